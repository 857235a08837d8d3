/*
 * Callback interface for show, hide and dismiss events, one method each.
 */
package app.listener;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public interface StateListener {
    void onShow();
    void onHide();
    void onDismiss();
}
