/*
 * Login screen at the route /user/login that forwards page and event callbacks to Analytics. After
 * a successful login it stores the user data and chooses where to go from the from_page extra and
 * the membership state. The source page is read once in onCreate and used again when login
 * succeeds.
 */
package com.obsalia.channel.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seldetec.common.page.LoginPageListener;
import com.seldetec.common.page.LoginActivity;
import com.tv.loveyoga.hz.R;

import analytics.Analytics;

import org.json.JSONObject;

import app.user.UserPrefs;

@Route(path = "/user/login")
public class NewLoginActivity extends LoginActivity implements LoginPageListener {

    /**
     * Taken from the from_page extra; it may be null, which matches none of the listed sources in
     * onLoginSuccess.
     */
    private String fromPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMessage(R.drawable.weixin_login_bg);
        Intent intent = getIntent();
        if(intent != null){
            this.fromPage = intent.getStringExtra("from_page");
            // The source event is sent only when a source is given, while the page itself is
            // tracked in every case.
            if (!TextUtils.isEmpty(fromPage)) {
                Analytics.getInstance().onEvent("LOGIN_PAGE_WITH_SOURCE", fromPage);
            }
        }

        Analytics.getInstance().trackPage("PAGE_LOGIN");
    }

    @Override
    public void onPageLeave(String pageName) {
        Analytics.getInstance().leavePage(this, pageName);
    }

    @Override
    public void onPageEnter(String pageName) {
        Analytics.getInstance().enterPage(this, pageName);
    }

    @Override
    public void onLoginSuccess(JSONObject data) {
        // Saved first because the isFormal check below reads what was just stored. The listed
        // sources are checked before membership, so they decide the route even for a member; for
        // example, from_page "516" opens the pay page with request code 800 whatever the
        // membership state.
        UserPrefs.saveUserInfo(this, data);

        if (String.valueOf(517).equals(fromPage)) {
            finish();
        } else if(String.valueOf(516).equals(fromPage)) {
            Intent payIntent = new Intent(this, PayPackageActivity.class);
            startActivityForResult(payIntent, 800);
            Analytics.getInstance().onEvent("wechat_login_succeed", "tips");
        } else if(String.valueOf(519).equals(fromPage)){
            setResult(771);
            finish();
        } else if(UserPrefs.isFormal(this)){
            // 已购买用户
            Toast.makeText(this, R.string.migu_login_success, Toast.LENGTH_SHORT).show();
            setResult(769);
            finish();
            Analytics.getInstance().onEvent("wechat_login_succeed", "pay");
        } else if("player_page".equals(fromPage)){
            // 播放页登录未购买跳转
            setResult(769);
            finish();
        } else {
            // 购买流程入口跳转页
            Intent payIntent = new Intent(this, PayPackageActivity.class);
            payIntent.putExtra("from_login_page", "login_page");
            startActivityForResult(payIntent, 800);
            Analytics.getInstance().onEvent("wechat_login_succeed", "no_pay");
        }
    }

    @Override
    public void onTrackEvent(String eventId, String param) {
        Analytics.getInstance().onEvent(eventId, param);
    }

}
