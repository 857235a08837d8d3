package com.seldetec.up.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.HorizontalGridView;

import app.display.DimenUtils;

/**
 * 切图 - 横向列表
 */

public class AutoHorizontalGridView extends HorizontalGridView {

  /**
   * Defers to the three-argument constructor with defStyle 0, so adaptation runs for layouts
   * inflated from XML too.
   */
  public AutoHorizontalGridView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The grid is built by the superclass first, so DimenUtils.scalePadding always sees a fully constructed
   * view.
   */
  public AutoHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    DimenUtils.scalePadding(this);
  }

}
