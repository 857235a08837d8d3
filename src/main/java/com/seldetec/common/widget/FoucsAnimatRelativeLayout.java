/*
 * Container that makes every added child focusable and clickable, scales the focused child up
 * through FocusScaleHelper and keeps it drawn above its siblings. Focus changes from each child go
 * to one shared handler. The handler forwards them to an optional listener, runs the grow or
 * shrink animation only when the child's enlarged tag changes, and invalidates the area around the
 * child. requestChildFocus records the current and previous focused indexes, and
 * getChildDrawingOrder uses them to draw the focused child last and the previous one just before
 * it. Clipping is off so that enlarged children can draw past their bounds.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.lovesport.lc.AutoRelativeLayout;

import com.tv.loveyoga.hz.R;

public class FoucsAnimatRelativeLayout extends AutoRelativeLayout implements View.OnClickListener {
    /**
     * Animation style passed to FocusScaleHelper, read from the animType attribute with a default
     * of 2.
     */
    private int animType;
    private FoucsAnimatRelativeLayout.ChildClickListener childClickListener;
    private FoucsAnimatRelativeLayout.FocusChangeListener childFocusListener;
    private OnFocusChangeListener focusChangeHandler;
    /**
     * Child indexes set by requestChildFocus. -1 means none has been recorded yet.
     */
    private int focusedIndex;
    private int lastFocusedIndex;
    /**
     * Extra margin added around a child when invalidating after its animation.
     */
    private Rect focusPadding;
    private Rect invalidRect;

    public FoucsAnimatRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoucsAnimatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.animType = 2;
        this.focusedIndex = -1;
        this.lastFocusedIndex = -1;
        this.focusPadding = new Rect();
        this.invalidRect = new Rect();
        this.focusChangeHandler = new OnFocusChangeListener() {
            @RequiresApi(
                    api = Build.VERSION_CODES.JELLY_BEAN
            )
            public void onFocusChange(View childView, boolean hasFocus) {
                if (FoucsAnimatRelativeLayout.this.childFocusListener != null) {
                    FoucsAnimatRelativeLayout.this.childFocusListener.onFocusChange(childView, hasFocus);
                }

                int focusKey = R.id.tag_enlarged;
                // The tag_enlarged tag records whether the child is currently scaled up. A missing
                // tag counts as false, so repeated focus events do not restart the animation.
                Boolean isFocused = (Boolean) childView.getTag(focusKey);
                if (isFocused == null) {
                    isFocused = Boolean.FALSE;
                }

                if (hasFocus) {
                    if (!isFocused.booleanValue()) {
                        FoucsAnimatRelativeLayout.this.animateFocusIn(childView);
                        // Invalidates the child's area in this layout's coordinates, widened by
                        // focusPadding, so the enlarged child is redrawn.
                        childView.getDrawingRect(FoucsAnimatRelativeLayout.this.invalidRect);
                        FoucsAnimatRelativeLayout.this.offsetDescendantRectToMyCoords(childView, FoucsAnimatRelativeLayout.this.invalidRect);
                        FoucsAnimatRelativeLayout.this.invalidRect.top = FoucsAnimatRelativeLayout.this.invalidRect.top - FoucsAnimatRelativeLayout.this.focusPadding.top;
                        FoucsAnimatRelativeLayout.this.invalidRect.bottom = FoucsAnimatRelativeLayout.this.invalidRect.bottom + FoucsAnimatRelativeLayout.this.focusPadding.bottom;
                        FoucsAnimatRelativeLayout.this.invalidRect.left = FoucsAnimatRelativeLayout.this.invalidRect.left - FoucsAnimatRelativeLayout.this.focusPadding.left;
                        FoucsAnimatRelativeLayout.this.invalidRect.right = FoucsAnimatRelativeLayout.this.invalidRect.right + FoucsAnimatRelativeLayout.this.focusPadding.right;
                        FoucsAnimatRelativeLayout.this.invalidate(FoucsAnimatRelativeLayout.this.invalidRect);
                    }

                    childView.setTag(focusKey, Boolean.TRUE);
                } else {
                    if (isFocused.booleanValue()) {
                        FoucsAnimatRelativeLayout.this.animateFocusOut(childView);
                        childView.getDrawingRect(FoucsAnimatRelativeLayout.this.invalidRect);
                        FoucsAnimatRelativeLayout.this.offsetDescendantRectToMyCoords(childView, FoucsAnimatRelativeLayout.this.invalidRect);
                        // When shrinking, the region widens by a further 300 on each side beyond
                        // focusPadding.
                        FoucsAnimatRelativeLayout.this.invalidRect.top = FoucsAnimatRelativeLayout.this.invalidRect.top - (FoucsAnimatRelativeLayout.this.focusPadding.top + 300);
                        FoucsAnimatRelativeLayout.this.invalidRect.bottom = FoucsAnimatRelativeLayout.this.invalidRect.bottom + (FoucsAnimatRelativeLayout.this.focusPadding.bottom + 300);
                        FoucsAnimatRelativeLayout.this.invalidRect.left = FoucsAnimatRelativeLayout.this.invalidRect.left - (FoucsAnimatRelativeLayout.this.focusPadding.left + 300);
                        FoucsAnimatRelativeLayout.this.invalidRect.right = FoucsAnimatRelativeLayout.this.invalidRect.right + (FoucsAnimatRelativeLayout.this.focusPadding.right + 300);
                        FoucsAnimatRelativeLayout.this.invalidate(FoucsAnimatRelativeLayout.this.invalidRect);
                    }

                    childView.setTag(focusKey, Boolean.FALSE);
                }

            }
        };
        // Enlarged children extend past their slots and past the padding, so clipping is turned
        // off.
        this.setClipChildren(false);
        this.setClipToPadding(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.foucsAnimatLayout);
        this.animType = a.getInt(R.styleable.foucsAnimatLayout_animType, 2);
        a.recycle();
        this.enableChildDrawingOrder();
        // Children are offered focus before the layout, so focus lands on a child.
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    @RequiresApi(
            api = Build.VERSION_CODES.JELLY_BEAN
    )
    private void animateFocusIn(View view) {
        FocusScaleHelper.getScaleAnimator(view, this.animType).animateFocus(true, false);
    }

    private int resolveDrawingIndex(int childCount, int i) {
        // Applies only when a recorded focus index is in range. Otherwise the default drawing
        // order is used.
        if (this.focusedIndex != -1 && this.focusedIndex < childCount) {
            // A previous focus left past the end by a removed child is no longer tracked.
            if (this.lastFocusedIndex != -1 && this.lastFocusedIndex < childCount && this.lastFocusedIndex != this.focusedIndex) {
                // Worked example with 5 children, focused 1 and previous 3: i=4 gives 1, i=3 gives
                // 3, i=2 (at least largerIndex-1) gives 4, i=1 gives 2 and i=0 gives 0. The
                // drawing order is therefore 0,2,4,3,1.
                int smallerIndex = Math.min(this.focusedIndex, this.lastFocusedIndex);
                int largerIndex = Math.max(this.focusedIndex, this.lastFocusedIndex);
                if (i == childCount - 1) {
                    return this.focusedIndex;
                } else if (i == childCount - 2) {
                    return this.lastFocusedIndex;
                } else if (i >= largerIndex - 1) {
                    return i + 2;
                } else {
                    return i >= smallerIndex ? i + 1 : i;
                }
            } else if (i == childCount - 1) {
                return this.focusedIndex;
            } else {
                // Single focus: with 4 children and focused 1, the order is 0,2,3,1, so the
                // focused index is skipped and drawn last.
                return i >= this.focusedIndex ? i + 1 : i;
            }
        } else {
            return super.getChildDrawingOrder(childCount, i);
        }
    }

    private void enableChildDrawingOrder() {
        this.setChildrenDrawingOrderEnabled(true);
    }

    @RequiresApi(
            api = Build.VERSION_CODES.JELLY_BEAN
    )
    private void animateFocusOut(View view) {
        FocusScaleHelper.getScaleAnimator(view, this.animType).animateFocus(false, false);
    }

    @Override
    @RequiresApi(
            api = Build.VERSION_CODES.JELLY_BEAN
    )
    public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Every addView overload reaches this method, so each child gets focus and click handling.
        // The child's own focus and click listeners are replaced by this layout's.
        child.setFocusable(true);
        child.setFocusableInTouchMode(true);
        child.setClickable(true);
        child.setOnFocusChangeListener(this.focusChangeHandler);
        child.setOnClickListener(this);
        // Asks the scale animator for the unfocused state as soon as the child is added.
        FocusScaleHelper.getScaleAnimator(child, this.animType).animateFocus(false, true);
    }

    protected int getChildDrawingOrder(int childCount, int i) {
        return this.resolveDrawingIndex(childCount, i);
    }

    public void onClick(View v) {
        if (this.childClickListener != null) {
            // Forwards clicks from any child. With no listener set, clicks are dropped.
            this.childClickListener.onClick(v);
        }

    }

    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Moves the old focus into lastFocusedIndex before storing the new one. Refocusing the
        // same child makes both equal, and the drawing order treats that as a single focus.
        this.lastFocusedIndex = this.focusedIndex;
        this.focusedIndex = this.indexOfChild(child);
    }

    public void setChildClickListener(FoucsAnimatRelativeLayout.ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public void setChildFocusChangeListener(FoucsAnimatRelativeLayout.FocusChangeListener childFocusListener) {
        this.childFocusListener = childFocusListener;
    }

    public interface FocusChangeListener {
        void onFocusChange(View view, boolean hasFocus);
    }

    public interface ChildClickListener {
        void onClick(View view);
    }
}
