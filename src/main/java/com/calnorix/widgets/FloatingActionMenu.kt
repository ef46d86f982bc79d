/*
 * A RelativeLayout whose children are all FloatingActionButtons and which acts as a pop-up menu
 * over them. show() fades the whole layout in while sliding each visible button down to an evenly
 * spaced offset, and hide() runs the same animators in reverse. The button list and the animators
 * are built lazily, so show() must first be called after inflation and layout, once the buttons
 * have real heights. A tap on the layout itself hides the menu, a tap on a button goes to
 * menuClickListener, and setSelected tints one button with the accent colour and the rest with the
 * normal colour.
 */
package com.calnorix.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import timber.log.Timber.d

class FloatingActionMenu : RelativeLayout, View.OnClickListener {

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  private val selectedTint: ColorStateList by lazy { ColorStateList.valueOf(ContextCompat.getColor(context, R.color.accent)) }
  
  private val normalTint: ColorStateList by lazy { ColorStateList.valueOf(ContextCompat.getColor(context, R.color.tertiary_text_dark)) }

  /**
   * Index into fabs. Setting -1 or any out-of-range index makes getOrNull return null, so every
   * button gets the normal tint.
   */
  var selected: Int = -1
    set(value) {
      field = value
      setSelected(fabs.getOrNull(field))
    }

  init {
    // The layout starts hidden. It becomes VISIBLE only when the fade animator starts with alpha
    // at 0.
    this.visibility = View.INVISIBLE
  }

  var menuClickListener: OnClickListener = object : OnClickListener {
    override fun onClick(view: View?) {
      d("Menu Click Listener not set")
    }
  }

  private val fabAnimationDuration: Long = 150
  internal val fadeAnimationDuration: Long = 100
  /**
   * Multiplied by the first button's height to get the gap between stacked buttons.
   */
  internal val spacingMultiplier: Float = if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) 0.65f else 1.5f

  private val fabInterpolator = DecelerateInterpolator()

  /**
   * Casts every child, so any child that is not a FloatingActionButton throws on first access.
   */
  private val fabs: List<FloatingActionButton> by lazy {
    (0..childCount - 1).map { getChildAt(it) as FloatingActionButton }
  }

  /**
   * Built once, on the first show(). Buttons that are GONE then, and the heights at that moment,
   * stay fixed in these animators from then on.
   */
  private val fabAnimators: List<ValueAnimator> by lazy {
    createAnimationsForViews(getVisibleFabs(), spacingMultiplier)
  }

  private val fadeAnimator: ValueAnimator by lazy {
    ValueAnimator.ofFloat(0f, 1f).apply {
      interpolator = LinearInterpolator()
      duration = fadeAnimationDuration

      addUpdateListener { alpha = it.animatedValue as Float }

      addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animator: Animator) {
          // show() sets alpha to 0 first, so this fires there. On reverse() alpha starts at 1, so
          // it does not.
          if (alpha == 0f) {
            visibility = View.VISIBLE
          }
        }
        override fun onAnimationEnd(animator: Animator) {
          // Only a reversed run ends at alpha 0. The layout then becomes GONE, and a forward run
          // leaves it shown.
          if (alpha == 0f) {
            visibility = View.GONE
          }
        }
      })
    }
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    if (!isInEditMode) {
      setOnClickListener(this)
      fabs.forEach {
        // The drawable is wrapped so that the DrawableCompat tint calls in setSelected take
        // effect.
        it.setImageDrawable(DrawableCompat.wrap(it.drawable))
        it.setOnClickListener(this)
      }
    }
  }

  fun setSelected(view: View?) {
    fabs.forEach {
      var drawable = it.drawable
      DrawableCompat.setTintList(drawable, if (it == view) selectedTint else normalTint)
      it.setImageDrawable(drawable)
    }
  }

  internal fun getVisibleFabs() : List<FloatingActionButton> = fabs.filter { it.visibility != View.GONE }

  internal fun createAnimationsForViews(views: List<View>, multiplier: Float) : List<ValueAnimator> {
    // Throws if no buttons are visible.
    val increment : Float = views.first().height * multiplier

    d("distance: $increment")

    var counter : Int = 0
    // With a 56px first button and a multiplier of 1.5, the increment is 84, so three buttons end
    // at 0, 84 and 168.
    return views.map { view ->
      ValueAnimator.ofFloat(0f, counter++ * increment).apply {
        addUpdateListener { view.translationY = it.animatedValue as Float }
        duration = fabAnimationDuration
        interpolator = fabInterpolator
      }
    }
  }


  fun show() {
    d(".")
    // Setting alpha to 0 before starting lets the fade start listener make the layout visible.
    alpha = 0f
    bringToFront()

    fadeAnimator.start()
    fabAnimators.forEach { it.start() }
  }

  fun hide() {
    d(".")
    fadeAnimator.reverse()
    fabAnimators.forEach { it.reverse() }
  }

  override fun onClick(view: View) = if (view == this) hide() else menuClickListener.onClick(view)

}
