/*
 * Runs the WeChat QR-code login page: onCreate asks the server for a code URL, draws it, and
 * LoginCheckHandler then polls the login status every 2 seconds. Each poll calls fetchWxUser; a
 * failure or an inactive reply schedules the next poll, while an active reply saves the user and,
 * depending on fromPage, closes with a result or opens PayPackageActivity. onPause cancels the
 * queued poll and onResume restarts it once a code has been shown. Replies that arrive while the
 * page is paused are dropped.
 */
package com.obsalia.channel.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.util.StringLogger;
import app.util2.WeakHandler;
import app.user.UserPrefs;
import app.router2.RouteNavigator;
import analytics.Analytics;
import network.JsonCallback;
import net.ApiClient;
import qrcode.QrCodeLoader;

import com.tv.loveyoga.hz.R;

import org.json.JSONObject;

/**
 * 微信登录
 */
public class WxLoginActivity extends Activity implements View.OnClickListener {

    private ImageView qrImage;
    private LoginCheckHandler handler;
    private boolean resumed;
    /**
     * Value of the "from_page" extra; the strings "516", "517" and "519" each pick their own path
     * after login.
     */
    private String fromPage;
    /**
     * Set once a code is shown, so onResume knows it should restart the polling that onPause
     * cancelled.
     */
    private boolean needsQrRefresh;

    /**
     * 向服务器请求登录结果
     */
    private void scheduleLoginCheck() {
        if (handler != null) {
            StringLogger.logMessage("checkWechatLogin");
            // Removing any queued poll first keeps at most one waiting, so repeated calls never
            // stack polls; the next poll runs 2000 ms later.
            handler.removeMessages(LoginCheckHandler.MSG_TIME_INTERVAL);
            handler.sendEmptyMessageDelayed(LoginCheckHandler.MSG_TIME_INTERVAL, 2000);
        }
    }

    /**
     * 向服务器请求登录二维码
     */
    private void requestQrCode() {
        ApiClient.loginByWechat(this, new JsonCallback() {
            @Override
            public void onFailure(int code, Throwable e) {
                // On failure the no-code image is shown and polling is never started.
                showQrPlaceholder();
                Analytics.getInstance().onEventWithValue("wechat_login_wqcode_get", "interface_failure");
            }

            @Override
            public void onSuccess(JSONObject json) {
                String codeUrl = json.optString("code_url");
                StringLogger.logMessage("initWechatLogin ：" + json);
                if (!TextUtils.isEmpty(codeUrl)) {
                    QrCodeLoader.load(WxLoginActivity.this, qrImage, codeUrl, R.drawable.wechat_logo_icn);
                    // Polling starts only after a non-empty code URL has been drawn.
                    needsQrRefresh = true;
                    scheduleLoginCheck();
                    Analytics.getInstance().onEventWithValue("wechat_login_wqcode_get", "success");
                } else {
                    showQrPlaceholder();
                    Analytics.getInstance().onEventWithValue("wechat_login_wqcode_get", "failure");
                }
            }
        });
    }

    /**
     * 显示错误二维码
     */
    private void showQrPlaceholder() {
        qrImage.setImageResource(R.drawable.no_qrcode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 800 is the package page opened after login; whatever that page returns, this one
        // ends with result 101.
        if (requestCode == 800) {
            setResult(101);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_privacy:
                // Each link opens the services/privacy page with its own key string, used exactly
                // as written.
                RouteNavigator.openServicesPrivacy(WxLoginActivity.this, "kye_type_privacy");
                break;
            case R.id.txt_services:
                RouteNavigator.openServicesPrivacy(WxLoginActivity.this, "key_type_service");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxlogin);
        qrImage = findViewById(R.id.weixin_login_rq_code);
        fromPage = getIntent().getStringExtra("from_page");
        // The handler is created before requestQrCode, so the reply to a successful request can
        // schedule polling.
        handler = new LoginCheckHandler(this);

        requestQrCode();

        findViewById(R.id.txt_privacy).setOnClickListener(this);
        View servicePrivacy = findViewById(R.id.txt_services);
        servicePrivacy.setOnClickListener(this);
        // Initial focus goes to the services link.
        servicePrivacy.requestFocus();

        if (!TextUtils.isEmpty(fromPage)) {
            Analytics.getInstance().onEventWithValue("LOGIN_PAGE_WITH_SOURCE", fromPage);
        }
        Analytics.getInstance().onEvent("PAGE_LOGIN");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.getInstance().onPageEnd(this, "PAGE_LOGIN");
        resumed = false;
        if (handler != null) {
            // Dropping the queued poll stops polling while the page is paused.
            handler.removeMessages(LoginCheckHandler.MSG_TIME_INTERVAL);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance().onPageStart(this, "PAGE_LOGIN");
        resumed = true;
        if (needsQrRefresh) {
            scheduleLoginCheck();
        }
    }

    /**
     * The activity is reached through reference; once that is cleared, messages are ignored and
     * polling ends.
     */
    public static class LoginCheckHandler extends WeakHandler<WxLoginActivity> {
        /**
         * Every poll uses this code, and removeMessages cancels by the same value.
         */
        public final static int MSG_TIME_INTERVAL = 273;

        public LoginCheckHandler(WxLoginActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final WxLoginActivity activity = this.reference.get();
            if (activity == null) {
                return;
            }
            if (MSG_TIME_INTERVAL == msg.what) {
                ApiClient.fetchWxUser(activity, new JsonCallback() {

                    @Override
                    public void onFailure(int code, Throwable e) {
                        // A failed request is retried 2 seconds later.
                        activity.scheduleLoginCheck();
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        // While paused the reply is dropped without scheduling another poll;
                        // onResume starts polling again.
                        if (!activity.resumed) {
                            return;
                        }
                        int activate = json.optInt("activate");
                        StringLogger.logMessage("checkWechatLogin :" + json.toString());
                        // Only activate == 1 saves the user and leaves; any other value, including
                        // a missing key (optInt gives 0), polls again.
                        if (activate == 1) {
                            UserPrefs.saveUserInfo(activity, json);
                            // fromPage is compared as a string, so "517" closes the page at once
                            // without setting a result.
                            if (String.valueOf(517).equals(activity.fromPage)) {
                                activity.finish();
                            } else if (String.valueOf(516).equals(activity.fromPage)) {
                                //单点登录成功后直接进入套餐页面
                                Intent intent = new Intent(activity, PayPackageActivity.class);
                                // Request code 800 brings the package page's result back to
                                // onActivityResult, which then ends this page with result 101.
                                activity.startActivityForResult(intent, 800);
                                Analytics.getInstance().onEventWithValue("wechat_login_succeed", "tips");
                            } else if (String.valueOf(519).equals(activity.fromPage)) {
                                // Source "519" ends the page with result 771.
                                activity.setResult(771);
                                activity.finish();
                            } else if (UserPrefs.isFormal(activity)) {
                                Toast.makeText(activity, R.string.migu_login_success, Toast.LENGTH_SHORT).show();
                                activity.setResult(769);
                                activity.finish();
                                Analytics.getInstance().onEventWithValue("wechat_login_succeed", "pay");
                            } else {
                                // 跳转套餐页面
                                Intent intent = new Intent(activity, PayPackageActivity.class);
                                // Any other user goes to the package page with the
                                // "from_login_page" extra, and the page's result again comes back
                                // through request 800.
                                intent.putExtra("from_login_page", "login_page");
                                activity.startActivityForResult(intent, 800);
                                Analytics.getInstance().onEventWithValue("wechat_login_succeed", "no_pay");
                            }
                        } else {
                            // Not active yet, so the next poll is queued.
                            activity.scheduleLoginCheck();
                        }
                    }
                });
            }
        }
    }
}
