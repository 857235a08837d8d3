/*
 * Hosts LoginFragment in page_container, reports page enter and leave only when a subclass
 * implements LoginPageListener, and finishes with result 101 once the activity started with
 * request code 800 returns.
 */
package com.seldetec.common.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tv.loveyoga.hz.R;
import app.util2.BackgroundLoader;

public class LoginActivity extends Activity {
    LoginFragment loginFragment;

    /**
     * Overridable so a subclass can supply its own LoginFragment; it is called only on a fresh
     * create, never on a restore.
     */
    public LoginFragment createFragment() {
        return new LoginFragment();
    }

    public void showMessage(int msgRes) {
        BackgroundLoader
                .load(getApplicationContext(), msgRes, findViewById(R.id.page_container));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code from request 800 leads to result 101 and finish; other request codes
        // pass through untouched.
        if (requestCode == 800) {
            setResult(101);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // A restored instance gets its fragment back from the fragment manager.
        if (savedInstanceState != null) {
            loginFragment = (LoginFragment) getFragmentManager().findFragmentById(R.id.page_container);
            return;
        }
        loginFragment = createFragment();
        // commitAllowingStateLoss lets the add go through even if the state was already saved, at
        // the cost that this transaction can be lost on restore.
        getFragmentManager().beginTransaction()
                .add(R.id.page_container, loginFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // LoginActivity does not implement LoginPageListener itself, so only a subclass that does
        // receives these calls; both use the page name "PAGE_LOGIN".
        if (this instanceof LoginPageListener) {
            ((LoginPageListener)this).onPageLeave("PAGE_LOGIN");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (this instanceof LoginPageListener) {
            ((LoginPageListener)this).onPageEnter("PAGE_LOGIN");
        }
    }
}
