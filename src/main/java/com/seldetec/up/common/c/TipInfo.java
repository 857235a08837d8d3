package com.seldetec.up.common.c;

import android.text.TextUtils;

/**
 * A tip shown at the top of the home rows: the image that slides in.
 */
public class TipInfo {
    public String imageUrl;

    /**
     * A null or empty image URL makes the tip invalid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(imageUrl);
    }
}
