/*
 * Hosts a single MyActivityFragment placed straight into the activity's content view on creation;
 * the activity has no layout of its own.
 */
package com.obsalia.channel.page;

import android.app.Activity;
import android.os.Bundle;

/**
 * The user centre (/user/center): hosts MyActivityFragment.
 */
public class MyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().replace(android.R.id.content, new MyActivityFragment()).commit();
    }
}
