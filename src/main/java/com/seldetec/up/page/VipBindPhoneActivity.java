package com.seldetec.up.page;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seldetec.common.widget.PhoneNumLayout;
import com.tv.loveyoga.hz.R;

import org.json.JSONObject;

import app.user.UserPrefs;
import net.ApiClient;
import network.JsonCallback;

/**
 * Binds a phone number to the user's account (/app/bindphone): the number and the SMS code that
 * the server texts to it, as in the phone login. A bound number is kept and the page closes.
 */
@Route(path = "/app/bindphone")
public class VipBindPhoneActivity extends Activity implements PhoneNumLayout.SmsCodeCallback {

    private PhoneNumLayout phoneNumLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        phoneNumLayout = findViewById(R.id.phone_login_layout);
        // The shared login form is reused here; only its button is relabelled for binding.
        phoneNumLayout.setSmsCodeCallback(this);
        ((TextView) findViewById(R.id.btn_login)).setText(R.string.bind_phone_submit);
    }

    @Override
    public void onSubmit(final String phone, String code) {
        ApiClient.bindMobile(this, phone, code, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // Only status 1 counts as bound. Any other status keeps the page open and shows
                // the server's message in the form.
                if (json.optInt("status") == 1) {
                    // The number is stored locally only after the server accepts it.
                    UserPrefs.setMobile(VipBindPhoneActivity.this, phone);
                    Toast.makeText(VipBindPhoneActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the page that opened this one that the number was bound.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    phoneNumLayout.showResult(json.optString("msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
            }
        });
    }
}
