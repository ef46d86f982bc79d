/*
 * An image button that is measured with whichever of its two measure specs has the smaller size.
 */
package com.calnorix.widgets

import android.content.Context
import android.support.v7.widget.AppCompatImageButton
import android.util.AttributeSet

class SquareImageButton : AppCompatImageButton {
  constructor(context: Context) : super(context)
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // The measure spec with the smaller size is used for both dimensions
    val smallerSpec = if (MeasureSpec.getSize(widthMeasureSpec) <= MeasureSpec.getSize(heightMeasureSpec)) widthMeasureSpec else heightMeasureSpec
    // Passing the same spec twice gives equal width and height. For example, width 120 and height
    // 80 use the 80 spec for both.
    super.onMeasure(smallerSpec, smallerSpec)
  }
}
