package com.seldetec.up.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.VerticalGridView;

import app.display.DimenUtils;

/**
 * 切图 - 纵向列表
 */

public class AutoVerticalGridView extends VerticalGridView {

  /**
   * Defers to the three-argument constructor with defStyle 0, so adaptation runs on every XML
   * inflation.
   */
  public AutoVerticalGridView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The grid is built by the superclass first, so DimenUtils.scalePadding always sees a fully constructed
   * view.
   */
  public AutoVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    DimenUtils.scalePadding(this);
  }

}
