/*
 * An on-screen keyboard that edits a target EditText directly. Each leaf key in the inflated
 * layout carries a String tag. A click either inserts that tag at the cursor or, for the special
 * tags, deletes, switches pads, or calls a listener. The lowercase, uppercase and symbol pads are
 * shown one at a time according to keyboardMode. Fade animations drive animState through 0
 * (hidden), 2 (animating) and 1 (shown): showKeyboard only starts from 0 and hideKeyboard only
 * from 1, so a show or hide requested mid-animation is dropped.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lovesport.lc.AutoRelativeLayout;

import com.tv.loveyoga.hz.R;

public class KeyboardView extends AutoRelativeLayout implements View.OnClickListener,
        View.OnKeyListener {

    /**
     * 大写字母键盘
     */
    private static final int CAPITAL_MODE     = 1;
    /**
     * 默认即小写字母键盘
     */
    private static final int LETTER_MODE      = 0;
    /**
     * 符号键盘
     */
    private static final int SYMBOL_MODE      = 2;
    /**
     * 删除字符键码
     */
    private static final String TAG_CODE_DELETE = "DELETE";
    /**
     * 键盘大小写及符号切换码
     */
    private static final String TAG_CODE_SYMBOL = "SYMBOL";

    /**
     * 大写切换码：与 SYMBOL 一样交给 toggleMode，第二次按下回到小写键盘。
     */
    private static final String TAG_CODE_CAPITAL = "CAPITAL";

    /**
     * 空格,录入一个空格符
     */
    private static final String TAG_CODE_SPACE  = "SPACE";
    /**
     * 下一个，跳转至输入下一个输入框
     */
    private static final String TAG_CODE_NEXT   = "NEXT";
    /**
     * 完成
     */
    private static final String TAG_CODE_DONE = "DONE";
    /**
     * 当前键盘状态 0-小写字母；1-大写字母；2-符号
     */
    private int keyboardMode = LETTER_MODE;

    /**
     * Played by hideKeyboard.
     */
    private AnimationSet animationSet;

    private Animation.AnimationListener showListener;

    /**
     * 动画效果状态
     */
    private int                   animState = 0; // 0-hidden; 1-shown; 2-animating

    private EditText              targetEditText;
    private View                  letterPad;
    private View                  capitalPad;
    private View                  symbolPad;

    private KeyboardAnimListener  animListener;

    @Override
    public void onClick(View v) {

        // A press needs a target field, so keys do nothing before showKeyboard or after
        // hideKeyboard clears the target.
        if (targetEditText == null || targetEditText.getText() == null) return;
        Editable editable = targetEditText.getText();
        // Insert and delete both use the selection start, so a ranged selection is not replaced.
        // Example: with "abc" and the cursor at 3, key "d" gives "abcd" and DELETE removes "c".
        int selectionStart = targetEditText.getSelectionStart();
        Object tag = v.getTag();
        if (tag instanceof String) {
            String val = (String) tag;

            switch (val){
                case TAG_CODE_DELETE:
                    // At position 0 nothing is removed, but onDelete below still fires.
                    if(selectionStart > 0)
                    editable.delete(selectionStart - 1, selectionStart);
                    if(actionListener != null){
                        actionListener.onDelete();
                    }
                    return;
                case TAG_CODE_SPACE:
                    // Space breaks out to the insert below as one space character.
                    val = " ";
                    break;
                case TAG_CODE_CAPITAL:
                case TAG_CODE_SYMBOL:
                    toggleMode(val);
                    return;
                case TAG_CODE_NEXT:
                    if(nextListener != null){
                        nextListener.onNext();
                    }
                    return;
                case TAG_CODE_DONE:
                    if(doneListener != null){
                        doneListener.onDone();
                    }
                    // The done listener runs first, then hideKeyboard clears the target and fades
                    // out.
                    hideKeyboard();
                    return;
            }
            // Any other String tag is typed literally, so a letter key's tag is the text it
            // enters; keys whose tag is not a String do nothing.
            editable.insert(selectionStart, val);

        }
    }

    /**
     * Hides all three pads, then shows exactly one. Pressing the same mode key twice returns to
     * lowercase, while the other mode key switches directly; for example, from symbol mode CAPITAL
     * shows the capital pad.
     */
    private void toggleMode(String code) {
        letterPad.setVisibility(View.GONE);
        capitalPad.setVisibility(View.GONE);
        symbolPad.setVisibility(View.GONE);
        switch (code){
            case TAG_CODE_SYMBOL:
                if (keyboardMode != SYMBOL_MODE) {
                    keyboardMode = SYMBOL_MODE;
                    symbolPad.setVisibility(View.VISIBLE);
                } else {
                    keyboardMode = LETTER_MODE;
                    letterPad.setVisibility(View.VISIBLE);
                }
                break ;

            case TAG_CODE_CAPITAL:
                if (keyboardMode != CAPITAL_MODE) {
                    keyboardMode = CAPITAL_MODE;
                    capitalPad.setVisibility(View.VISIBLE);
                }else{
                    keyboardMode = LETTER_MODE;
                    letterPad.setVisibility(View.VISIBLE);
                }
                break;

        }
        // Re-syncs the shift icon and the selected state of both mode keys with the new mode.
        updateModeKeys();
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        boolean consume = false;
        // Only back is consumed; other keys return false, so default focus movement and clicks
        // still happen.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            hideKeyboard();
            consume = true;
        }
        return consume;
    }

    public interface KeyboardActionListener{

        void onDelete();

    }

    public interface NextActionListener{

        void onNext();
    }

    private NextActionListener nextListener;

    public interface DoneActionListener {
        void onDone();
    }

    private DoneActionListener doneListener;



    public interface KeyboardAnimListener {

        void onShow();

        void onHide();
    }
    private KeyboardActionListener actionListener;


    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Show and hide animation listeners: showKeyboard plays the one, hideKeyboard the other
        showListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                animState = 2;
                KeyboardView.this.setVisibility(View.VISIBLE);
                if(animListener != null){
                    animListener.onShow();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only once this runs can hideKeyboard proceed.
                animState = 1;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        // The hide animation is loaded once and reused; at its end the view goes GONE and
        // animState returns to 0, which lets showKeyboard run again.
        animationSet = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.fade_out);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                animState = 2;
                if(animListener != null){
                    animListener.onHide();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                animState = 0;
                KeyboardView.this.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        initViews();
    }


    private void initViews() {
        inflate(getContext(), R.layout.keyboard, this);
        // Starts INVISIBLE, keeping its layout space until the first hide sets GONE.
        setVisibility(View.INVISIBLE);
        letterPad = findViewById(R.id.lower_case_layout);
        capitalPad = findViewById(R.id.upper_case_layout);
        symbolPad = findViewById(R.id.symbol_layout);

        TextView done = findViewById(R.id.kb_action_btn);
        // Must run after inflate; it wires only views present now, so keys added later get no
        // listener.
        setOnClickListenerForChildView(this);

    }

    private void updateModeKeys() {
        // Expects views tagged CAPITAL (an ImageView, or the cast fails) and SYMBOL in the layout;
        // findViewWithTag compares tags with equals.
        ImageView capitalView = findViewWithTag(TAG_CODE_CAPITAL);
        capitalView.setImageResource(keyboardMode == CAPITAL_MODE? R.drawable.shift_highlight_icn:R.drawable.shift_normal_icn);
        capitalView.setSelected(keyboardMode == CAPITAL_MODE );
        View symbolView = findViewWithTag(TAG_CODE_SYMBOL);
        symbolView.setSelected(keyboardMode == SYMBOL_MODE);
    }

    /**
     * Recurses depth-first; ViewGroups themselves get no listeners, only leaf views.
     */
    private void setOnClickListenerForChildView(ViewGroup parent) {

        int count = parent.getChildCount();
        int i = 0;
        while(i < count){
            View view = parent.getChildAt(i);
            if(view instanceof ViewGroup){
                setOnClickListenerForChildView((ViewGroup) view);
            }else{
                view.setOnClickListener(this);
                view.setOnKeyListener(this);
            }
            i++;
        }
    }

    /**
     * Shows the keyboard for the given field and moves focus onto its keys.
     */
    public void showKeyboard(EditText editText) {
        // The target is replaced even when the method returns early, so calling this while shown
        // only moves typing to the new field.
        setTargetEditText(editText);
        if(animState != 0){
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        animation.setAnimationListener(showListener);
        setVisibility(View.VISIBLE);
        startAnimation(animation);
        // Asks for focus so key navigation moves onto the keyboard.
        requestFocus();
    }

    /**
     * 记录当前输入框
     */
    public void setTargetEditText(EditText editText) {

        // Clears the highlight on the previous field so only the current one appears selected;
        // editText must not be null.
        if(targetEditText != null){
            targetEditText.setSelected(false);
        }
        this.targetEditText = editText;
        this.targetEditText.setSelected(true);
        this.targetEditText.setTextIsSelectable(true);
    }

    public void hideKeyboard() {
        // Only a fully shown keyboard hides; during either animation the request is ignored.
        if(animState != 1){
            return;
        }
        // With no target the keyboard stays shown and animState stays 1.
        if(targetEditText != null){
            targetEditText.setSelected(false);
            // Focus returns to the field before the fade starts.
            targetEditText.requestFocus();
            targetEditText = null;
            startAnimation(animationSet);
        }
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        this.actionListener = listener;
    }

    public void setKeyboardAnimListener(KeyboardAnimListener listener){
        this.animListener = listener;
    }

    public void setKeyboardDoneActionListener( DoneActionListener listener){
        this.doneListener = listener;
    }


}
