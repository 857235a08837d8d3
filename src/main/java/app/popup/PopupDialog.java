/*
 * Popup dialog whose show and dismiss hooks do nothing. It is made through a Builder whose setters
 * store nothing and return the same builder, so calls can chain. build returns a new dialog each
 * time, whatever was set.
 */
package app.popup;

import android.app.Application;

public class PopupDialog {

    static {
        PopupPosition position = PopupPosition.BOTTOM_START;
    }

    public PopupDialog() {

    }

    public void onShow() {

    }

    public void onDismiss() {

    }

    public static class Builder {
        public Builder(Application application) {

        }

        public Builder setCancelable(boolean cancelable) {
            return this;
        }

        public Builder addItems(PopupBase popupMenu, PopupBase... items) {
            return this;
        }

        public Builder setMargin(int margin) {
            return this;
        }

        public PopupDialog build() {
            return new PopupDialog();
        }
    }
}
