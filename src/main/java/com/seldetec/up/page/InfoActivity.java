/*
 * Builds a diagnostic text page. On create it sets the shared text layout's title, then writes one
 * multi-line string with one "Label: value" line per fact, taken from the version, channel,
 * network client, device, user prefs, push and system helpers.
 */
package com.seldetec.up.page;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tv.loveyoga.hz.R;

import net.ApiClient;

import app.user.SystemInfo;
import app.user.UserPrefs;
import app.util2.ChannelInfo;
import app.util2.DeviceInfo;
import app.util2.FileUtils;
import push.PushManager;

/**
 * The debug page (/app/debug): the app's and the device's ids as the requests send them.
 */
@Route(path = "/app/debug")
public class InfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.info_title);
        String info = "Version: " + FileUtils.getVersionName(this) + " (" + FileUtils.getVersionCode(this) + ")"
                + "\nChannel: " + ChannelInfo.getChannel(this)
                + "\nFlavor: " + ApiClient.flavor
                + "\nAPI: " + ApiClient.getScheme() + "://" + ApiClient.getHost()
                + "\nDevice id: " + DeviceInfo.getDeviceId(this)
                + "\nUser id: " + UserPrefs.getUserId(this)
                + "\nPush alias: " + PushManager.getAlias()
                + "\nDevice: " + SystemInfo.getBrand() + " " + SystemInfo.getModel() + ", Android " + SystemInfo.getOsVersion();
        ((TextView) findViewById(R.id.content_text)).setText(info);
    }
}
