/*
 * On-screen keyboard that types into a target EditText, with each key identified by its String
 * tag. The constructor inflates the keyboard layout and registers this view as click and key
 * listener on every leaf view. onClick edits the target's text at the cursor. For CAPITAL and
 * SYMBOL it hands off to switchMode, which swaps among the letter, capital and symbol layouts and
 * refreshes the key highlights. setTargetEditText must be called before keys have any effect, and
 * it relabels the action key.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lovesport.lc.AutoRelativeLayout;

import com.tv.loveyoga.hz.R;

public class DuKeyboardView extends AutoRelativeLayout implements View.OnClickListener, View.OnKeyListener {
    private View letterLayout;
    private View capitalLayout;
    private View symbolLayout;
    private TextView actionKey;
    private EditText targetEditText;
    /**
     * 0 shows the letter layout, 1 the capital layout and 2 the symbol layout.
     */
    private int keyboardMode = 0;
    /**
     * Set by the constructor's animation listeners: 2 while an animation runs, 1 after showing and
     * 0 after hiding.
     */
    private int animState;
    private KeyboardAnimListener keyboardAnimListener;


    public DuKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves key events to the default handling of each key view.
        return false;
    }

    public static abstract class KeyboardCallback {
    }

    public void setCallBack(KeyboardCallback callBack) {
    }

    public interface KeyboardActionListener {
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
    }

    public interface KeyboardDoneListener {
    }

    public void setKeyboardDoneActionListener(KeyboardDoneListener listener) {
    }

    /**
     * Hides all three layouts, then shows one. Pressing the same mode key again returns to
     * letters: from mode 1, CAPITAL gives mode 0, and from mode 2, CAPITAL gives mode 1.
     */
    private void switchMode(String tag) {
        this.letterLayout.setVisibility(View.GONE);
        this.capitalLayout.setVisibility(View.GONE);
        this.symbolLayout.setVisibility(View.GONE);
        switch (tag) {
            case "SYMBOL":
                if (this.keyboardMode != 2) {
                    this.keyboardMode = 2;
                    this.symbolLayout.setVisibility(View.VISIBLE);
                } else {
                    this.keyboardMode = 0;
                    this.letterLayout.setVisibility(View.VISIBLE);
                }
                break;
            case "CAPITAL":
                if (this.keyboardMode != 1) {
                    this.keyboardMode = 1;
                    this.capitalLayout.setVisibility(View.VISIBLE);
                } else {
                    this.keyboardMode = 0;
                    this.letterLayout.setVisibility(View.VISIBLE);
                }

        }
        this.refreshShiftIcon();
    }

    private void initViews() {
        // The inflated layout must contain the three layouts and the action key looked up below.
        RelativeLayout.inflate(this.getContext(), R.layout.keyboard, this);
        this.setVisibility(View.VISIBLE);
        this.letterLayout = this.findViewById(R.id.lower_case_layout);
        this.capitalLayout = this.findViewById(R.id.upper_case_layout);
        this.symbolLayout = this.findViewById(R.id.symbol_layout);
        this.actionKey = this.findViewById(R.id.kb_action_btn);
        // Runs once here, so key views added later get no listeners.
        this.setOnClickListenerForChildView(this);
    }

    private void refreshShiftIcon() {
        // findViewWithTag returns the first view with that tag, and the CAPITAL key must be an
        // ImageView.
        ImageView shiftIcon = this.findViewWithTag("CAPITAL");
        shiftIcon.setImageResource(this.keyboardMode == 1 ? R.drawable.shift_highlight_icn : R.drawable.shift_normal_icn);
        shiftIcon.setSelected(this.keyboardMode == 1);
        View symbolIcon = this.findViewWithTag("SYMBOL");
        symbolIcon.setSelected(this.keyboardMode == 2);
    }

    /**
     * Recurses into nested groups. Only leaf views get the listeners, not the groups themselves.
     */
    private void setOnClickListenerForChildView(ViewGroup parent) {
        int count = parent.getChildCount();

        for (int i = 0; i < count; ++i) {
            View childView = parent.getChildAt(i);
            if (childView instanceof ViewGroup) {
                this.setOnClickListenerForChildView((ViewGroup) childView);
            } else {
                childView.setOnClickListener(this);
                childView.setOnKeyListener(this);
            }
        }

    }

    public void onClick(View v) {
        // Without a target, or with no text, clicks do nothing, and that includes mode switches.
        if (this.targetEditText != null && this.targetEditText.getText() != null) {
            Editable editable = this.targetEditText.getText();
            int selectionStart = this.targetEditText.getSelectionStart();
            Object tag = v.getTag();
            if (tag instanceof String) {
                String tagStr = (String) tag;
                switch (tagStr) {
                    case "DELETE":
                        // Removes the character before the cursor: for "abc" with the cursor at 3
                        // it deletes range 2 to 3, giving "ab". At cursor 0 nothing changes.
                        if (selectionStart > 0) {
                            editable.delete(selectionStart - 1, selectionStart);
                        }

                        return;
                    case "NEXT":
                    // The action key edits nothing.
                    case "DONE":
                        return;
                    case "CAPITAL":
                    case "SYMBOL":
                        this.switchMode(tagStr);
                        return;
                    case "SPACE":
                        // Falls out of the switch so that a space is inserted below. Letter tags
                        // take the same path unchanged.
                        tagStr = " ";
                }

                // Inserts the tag text itself at the cursor, so a key tagged "q" inserts q.
                editable.insert(selectionStart, tagStr);
            }
        }
    }

    public void setKeyboardAnimListener(KeyboardAnimListener listener) {
        this.keyboardAnimListener = listener;
    }

    public void setTargetEditText(EditText editText) {
        // Clears the selected state of the previous target so only the current one looks selected.
        if (this.targetEditText != null) {
            this.targetEditText.setSelected(false);
        }

        this.targetEditText = editText;
        // editText must not be null, because it is dereferenced right away.
        this.targetEditText.setSelected(true);
        this.targetEditText.setTextIsSelectable(true);
        // -1 is View.NO_ID. With no next focus target the action key reads DONE, otherwise NEXT.
        if (this.targetEditText.getNextFocusDownId() == -1) {
            this.actionKey.setText("DONE");
            this.actionKey.setTag("DONE");
        } else {
            this.actionKey.setText("NEXT");
            this.actionKey.setTag("NEXT");
        }
    }

    public DuKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // At start this listener marks the animation as running, makes the keyboard visible and
        // notifies keyboardAnimListener. At the end it sets state 1.
        Animation.AnimationListener showAnimationListener = new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                DuKeyboardView.this.animState = 2;
                DuKeyboardView.this.setVisibility(VISIBLE);
                if (keyboardAnimListener != null) {
                    keyboardAnimListener.onShowStart();
                }
            }

            public void onAnimationEnd(Animation animation) {
                DuKeyboardView.this.animState = 1;
            }

            public void onAnimationRepeat(Animation animation) {
            }
        };
        // At start this listener notifies keyboardAnimListener. It sets state 0 and GONE only when
        // the animation ends.
        Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                DuKeyboardView.this.animState = 2;
                if (keyboardAnimListener != null) {
                    keyboardAnimListener.onHideStart();
                }
            }

            public void onAnimationEnd(Animation animation) {
                DuKeyboardView.this.animState = 0;
                DuKeyboardView.this.setVisibility(GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        };
        this.initViews();
    }

    public interface KeyboardAnimListener {
        void onShowStart();

        void onHideStart();
    }
}
