/*
 * Shows two login options for a focus-driven screen: a WeChat QR code and a phone/SMS form.
 * onCreateView inflates the layout, wires the QR entry and then the phone entry, and requests the
 * QR code URL at once. Once a code is shown, the fragment polls the login status while it is
 * resumed, and a pause counter ends any poll chain that outlives a pause. Focus moving between the
 * two entries swaps which form is visible and scales the focused entry. Login success and tracking
 * events go to the host activity only when it implements LoginPageListener; otherwise they are
 * dropped.
 */
package com.seldetec.common.page;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldetec.common.widget.FocusScaleHelper;
import com.seldetec.common.widget.PhoneNumLayout;
import com.tv.loveyoga.hz.R;

import qrcode.QrCodeLoader;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import net.ApiClient;
import network.JsonCallback;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class LoginFragment extends Fragment implements View.OnKeyListener {
    /**
     * Set only after a QR code URL loads; onResume reads it to decide whether to restart polling.
     */
    public boolean qrCodeShown;
    /**
     * True from onResume until onPause; the poll callbacks check it before doing work.
     */
    public boolean resumed;
    /** Counts pauses: a poll chain started before the last pause ends. */
    private int pauses;

    private ImageView qrImage;
    private PhoneNumLayout phoneNumLayout;
    private View phoneSwitchView;

    private View qrView;
    private View phoneView;

    public LoginFragment() {
        new Handler();
    }

    /**
     * Polls every 1.5 s while resumed; each reply schedules the next poll, so pausing ends the
     * chain (a timer or reply from before it is dropped) and onResume restarts it.
     */
    private void pollLoginStatus() {
        // A call while detached or paused does nothing; onResume or a freshly loaded QR code
        // starts the next chain.
        if (getActivity() != null && resumed) {
            // Snapshot of the pause count. For example, a chain captured as 3 is stopped once
            // onPause makes the count 4: its pending timer and any later reply see 3 != 4 and
            // stop, while onResume starts a new chain tagged 4.
            final int chain = pauses;

            // The single timer tick is delivered on the main thread, the same thread as the
            // lifecycle callbacks that change pauses and resumed.
            Observable.timer(1500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            if (chain != pauses) {
                                return;
                            }
                            ApiClient.fetchWxUser(getActivity(), new JsonCallback() {
                                @Override
                                public void onFailure(int code, Throwable error) {
                                    // A failed request polls again if no pause happened;
                                    // pollLoginStatus itself still refuses when the fragment is
                                    // paused or detached.
                                    if (chain == pauses) {
                                        pollLoginStatus();
                                    }
                                }

                                @Override
                                public void onSuccess(JSONObject data) {
                                    if (!resumed || chain != pauses) {
                                        return;
                                    }
                                    // An activate value of 1 ends the chain and reports success;
                                    // any other value, including a missing key that optInt reads
                                    // as 0, schedules the next poll.
                                    if (data.optInt("activate") == 1) {
                                        notifyLoginSuccess(data);
                                    } else {
                                        pollLoginStatus();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
        }
    }

    /**
     * Returns the view or null. On null it logs every frame of the current stack and then the id,
     * so a layout that lacks an expected id can be traced; every caller null-checks the result.
     */
    private View findViewOrLog(View rootView, int viewId) {
        View ret = rootView.findViewById(viewId);
        if (ret == null) {
            // Any throwable raised while walking the stack is swallowed so logging cannot break
            // view setup.
            try {
                StackTraceElement[] stack = new Throwable().getStackTrace();
                for (int i = 0; i < stack.length; ++i) {
                    StackTraceElement caller = stack[i];
                    String name = caller.getClassName() + "." + caller.getMethodName() + "(...)";
                    Log.e("LoginFragment", name);
                    Log.e("LoginFragment", caller.getMethodName() + "--" + caller.getFileName() + "--" + caller.getLineNumber());
                }
            } catch (Throwable e) {}
            Log.e("LoginFragment","id : "+viewId + "find view is null ");
        }
        return ret;
    }

    private void loadQrCode() {
        ApiClient.loginByWechat(getActivity(), new JsonCallback() {
            @Override
            public void onFailure(int code, Throwable error) {
                // The placeholder replaces the code, and qrCodeShown stays false, so no polling
                // ever starts from this path.
                if (qrImage != null) {
                    qrImage.setImageResource(R.drawable.no_qrcode);
                }

                trackEvent("wechat_login_wqcode_get", "interface_failure");
            }

            @Override
            public void onSuccess(JSONObject data) {
                final String url = data.optString("code_url");
                // An empty URL, a detached fragment or a missing image view all take the else
                // branch and are tracked with the label "failure", apart from "interface_failure"
                // for a failed request.
                if (!TextUtils.isEmpty(url) && getActivity() != null && qrImage != null)  {
                    QrCodeLoader
                            .load(getActivity(), qrImage, url, R.drawable.wechat_logo_icn);
                    qrCodeShown = true;
                    // If this reply arrives before onResume, the call does nothing; onResume then
                    // starts polling because qrCodeShown is already true.
                    pollLoginStatus();

                    trackEvent("wechat_login_wqcode_get", "success");
                } else {
                    if (qrImage != null) {
                        qrImage.setImageResource(R.drawable.no_qrcode);
                    }

                    trackEvent("wechat_login_wqcode_get", "failure");
                }
            }
        });
    }

    private void updateFocusState(View focusedView, boolean focused) {
        if (focusedView == null) {
            return;
        }
        final int id = focusedView.getId();
        // Only gaining focus swaps the forms: wx_login shows wx_login_layout and hides the phone
        // form, and phone_login does the reverse. INVISIBLE keeps both forms' layout space.
        if (focused) {
            if (id == R.id.wx_login) {
                if (phoneNumLayout != null) {
                    phoneNumLayout.setVisibility(View.INVISIBLE);
                }

                if (phoneSwitchView != null) {
                    phoneSwitchView.setVisibility(View.VISIBLE);
                }
            } else if (id == R.id.phone_login) {
                if (phoneNumLayout != null) {
                    phoneNumLayout.setVisibility(View.VISIBLE);
                }

                if (phoneSwitchView != null) {
                    phoneSwitchView.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Runs on both gain and loss, so the entry losing focus animates back as well.
        FocusScaleHelper.getScaleAnimator(focusedView, 1).animateFocus(focused, false);

        if (focusedView instanceof ViewGroup) {
            ViewGroup rootView = (ViewGroup) focusedView;
            int childCount = rootView.getChildCount();
            if (childCount > 0) {
                View child;
                // Only direct children are touched: child ViewGroups take the selected state, and
                // child ImageViews are visible while focused and GONE otherwise.
                for (int i = 0; i < childCount; ++i) {
                    child = rootView.getChildAt(i);
                    if (child instanceof ViewGroup) {
                        child.setSelected(focused);
                    } else if (child instanceof ImageView) {
                        child.setVisibility(focused ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Overridable, but any layout returned must still hold the ids looked up in initQrView and
     * initPhoneView.
     */
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    public void initPhoneView(View rootView) {
        //Phones
        phoneView = findViewOrLog(rootView, R.id.phone_login);
        if (phoneView != null) {
            setFocusListener(phoneView);
            phoneView.setOnKeyListener(this);
            phoneView.setNextFocusRightId(R.id.phone_num);
            phoneView.setNextFocusDownId(R.id.phone_num);
            // initPhoneView runs after initQrView, so the phone entry is the one that requests
            // initial focus.
            phoneView.requestFocus();
        }
        View phoneLayout = findViewOrLog(rootView, R.id.phone_login_layout);
        if (phoneLayout != null) {
            // The cast requires phone_login_layout to be a PhoneNumLayout; any other view type
            // throws ClassCastException.
            phoneNumLayout = (PhoneNumLayout) phoneLayout;
            phoneNumLayout.setSmsCodeCallback(new PhoneNumLayout.SmsCodeCallback() {
                @Override
                public void onSubmit(String phone, String code) {
                    ApiClient.loginBySms(getActivity(), phone, code, new JsonCallback() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            // A reply without "status" is ignored. With it, only status 1 with a
                            // non-empty msg shows the result text and toasts msg; other statuses
                            // give no feedback.
                            if (data == null || !data.has("status")) {
                                return;
                            }
                            final int status = data.optInt("status", 0);
                            final String msg = data.optString("msg", "");
                            if (status == 1 && !TextUtils.isEmpty(msg)) {
                                if (getActivity() != null) {
                                    phoneNumLayout.showResult(getActivity().getResources().getString(R.string.sms_login_result));
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, Throwable error) {
                            // Feedback is shown only while attached, because the string comes from
                            // the activity's resources.
                            if (getActivity() != null) {
                                phoneNumLayout.showResult(getActivity().getResources().getString(R.string.sms_login_failed));
                            }
                        }
                    });
                }
            });
        }
    }

    public void initViews(View rootView) {
        // The QR entry is wired first, so its code request starts before the phone form exists;
        // the phone entry then takes focus.
        initQrView(rootView);
        initPhoneView(rootView);
    }

    public void initQrView(View rootView) {
        qrView = findViewOrLog(rootView, R.id.wx_login);
        if (qrView != null) {
            qrView.setOnKeyListener(this);

            setFocusListener(qrView);
        }

        phoneSwitchView = findViewOrLog(rootView, R.id.wx_login_layout);
        final View image = findViewOrLog(rootView, R.id.weixin_login_rq_code);
        if (image != null) {
            qrImage = (ImageView) image;

        }

        loadQrCode();
    }

    public void notifyLoginSuccess(JSONObject data) {
        final Activity activity = getActivity();
        // Without a listener host, the login data is dropped and nothing else happens.
        if (activity != null && activity instanceof LoginPageListener) {
            ((LoginPageListener) activity).onLoginSuccess(data);
        }
    }

    public void trackEvent(String event, String label) {
        final Activity activity = getActivity();
        if (activity != null && activity instanceof LoginPageListener) {
            ((LoginPageListener) activity).onTrackEvent(event, label);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (v != null) {
            final int id = v.getId();
            // Returning true consumes DPAD_DOWN on the phone entry before any focus search runs;
            // every other key and view falls through to default handling.
            if (id == R.id.phone_login && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        resumed = false;
        // Bumping the counter makes every pending poll timer or reply see a mismatch and stop.
        pauses++;
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;

        // Polling restarts only after a QR code has loaded; before that, loadQrCode's success path
        // starts it.
        if (qrCodeShown) {
            pollLoginStatus();
        }
    }

    public void setFocusListener(View target) {
        // Focus loss is ignored because the view gaining focus updates both entries. If focus
        // moves to some third view, both entries keep their current look.
        target.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == null) {
                    return;
                }
                if (hasFocus) {
                    final int id = v.getId();
                    if (id == R.id.wx_login) {
                        updateFocusState(qrView, true);
                        updateFocusState(phoneView, false);
                    } else if (id == R.id.phone_login) {
                        updateFocusState(qrView, false);
                        updateFocusState(phoneView, true);
                    }
                }
            }
        });
    }
}
