package com.seldetec.up.utils;

import android.app.DialogFragment;
import android.app.FragmentManager;

/**
 * The dialogs' base: a framework DialogFragment that can be shown after its page has saved its
 * state (an answer from the server arriving while the page is in the background) without failing.
 */
public class SafeDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        // Unlike commit(), this does not throw once the page's state is saved; the dialog may be
        // missing if the page is recreated from that state.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
