package com.seldetec.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lovesport.lc.AutoRelativeLayout;

import com.tv.loveyoga.hz.R;

import org.json.JSONObject;

import net.ApiClient;
import network.JsonCallback;

/**
 * Phone login form: the number and the SMS code are typed on the on-screen keyboard (a field's
 * click shows it); "get code" asks the server to text a code to the number, "log in" hands both
 * to the SmsCodeCallback.
 */
public class PhoneNumLayout extends AutoRelativeLayout implements View.OnClickListener {

    /**
     * Receives the number and code as typed; nothing is checked here.
     */
    public interface SmsCodeCallback {
        void onSubmit(String phone, String code);
    }

    private EditText phoneView;
    private EditText codeView;
    private TextView resultView;
    private KeyboardView keyboardView;
    private SmsCodeCallback smsCodeCallback;

    public PhoneNumLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneNumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view, so the ids below must exist in phone_num_layout.
        inflate(context, R.layout.phone_num_layout, this);
        phoneView = findViewById(R.id.phone_num);
        codeView = findViewById(R.id.sms_code);
        resultView = findViewById(R.id.phone_login_status);
        keyboardView = findViewById(R.id.du_keyboard_layout);
        phoneView.setOnClickListener(this);
        codeView.setOnClickListener(this);
        findViewById(R.id.get_sms_code).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    public void setSmsCodeCallback(SmsCodeCallback callback) {
        this.smsCodeCallback = callback;
    }

    public void showResult(String result) {
        resultView.setText(result);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.phone_num || id == R.id.sms_code) {
            // Only the two fields reach this branch, so the cast to EditText holds; the keyboard
            // types into the clicked field.
            keyboardView.showKeyboard((EditText) v);
        } else if (id == R.id.get_sms_code) {
            // Without a code the same call asks for one; an empty number sends nothing.
            ApiClient.loginBySms(getContext(), phoneView.getText().toString(), null, new JsonCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    // The server's message is shown whatever the reply says.
                    showResult(json.optString("msg"));
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    showResult(getResources().getString(R.string.sms_login_failed));
                }
            });
        } else if (id == R.id.btn_login && smsCodeCallback != null) {
            // Reached only when a callback is set; until then "log in" does nothing.
            smsCodeCallback.onSubmit(phoneView.getText().toString(), codeView.getText().toString());
        }
    }
}
