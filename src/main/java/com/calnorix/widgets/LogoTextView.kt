/*
 * Gives each instance a font loaded from an asset whose path is stored in a string resource. The
 * Typeface is cached in the companion object and shared by all instances. Every constructor
 * applies it.
 */
package com.calnorix.widgets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import timber.log.Timber.d

class LogoTextView : TextView {

  companion object {
    var font : Typeface? = null

    fun getFont(context: Context, resId: Int): Typeface {
      // Once font is set, later calls return it whatever resId they pass.
      if (font == null) {
        val fontPath = context.getString(resId)
        d("loading font: " + fontPath)

        font = Typeface.createFromAsset(context.assets, fontPath)
      }
      return font!!
    }
  }

  constructor(context: Context) : super(context){
    applyFont(context)
  }
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
    applyFont(context)
  }
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    applyFont(context)
  }
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
    applyFont(context)
  }
  fun applyFont(context: Context) {
    typeface = getFont(context, R.string.font_logo)
  }
}
