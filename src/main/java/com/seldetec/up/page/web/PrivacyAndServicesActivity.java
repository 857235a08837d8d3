package com.seldetec.up.page.web;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tv.loveyoga.hz.R;

/**
 * The terms of service or the privacy policy (/app/servicesprivacy): "privacy_services_key" is
 * "key_type_service" for the terms; the callers send "kye_type_privacy" for the policy.
 */
@Route(path = "/app/servicesprivacy")
public class PrivacyAndServicesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        // Only the exact "key_type_service" picks the terms; any other value, or no extra, shows
        // the privacy policy.
        boolean services = "key_type_service".equals(getIntent().getStringExtra("privacy_services_key"));
        ((TextView) findViewById(R.id.tvTitle)).setText(services ? R.string.services_title : R.string.privacy_title);
        ((TextView) findViewById(R.id.content_text)).setText(services ? R.string.services_text : R.string.privacy_text);
    }
}
