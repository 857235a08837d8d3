/*
 * Holds one public static StateListener that any code may read or replace.
 */
package app.listener;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class ListenerHolder {
    public static StateListener listener;
}
