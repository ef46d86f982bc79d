/*
 * Extension helpers for Android views: dp-to-pixel conversion, resource lookups, reflective view
 * creation, layout params built from a lambda, RelativeLayout rules exposed as properties, padding
 * as a value, rendering a view into a bitmap, and dimming a view when it is disabled. Each helper
 * works alone and keeps no state of its own; every result comes straight from the view, its
 * Context or the framework call it wraps.
 */
package com.calnorix.infrastructure

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * Scales by the screen density, so at density 2.0 a call with 8f returns 16f.
 */
fun View.dp(value: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics)
}

/**
 * toInt truncates toward zero, so at density 1.0 a call with 1.5f gives 1.
 */
fun View.dip(value: Float) = dp(value).toInt()

fun Context.dimen(id: Int) = resources.getDimension(id)
fun View.dimen(id: Int) = this.context.dimen(id)


fun View.colorRes(id: Int): Int = ContextCompat.getColor(context, id)

fun Resources.bitmap(res: Int): Bitmap = BitmapFactory.decodeResource(this, res)
fun View.bitmap(res: Int): Bitmap = resources.bitmap(res)

fun View.drawableRes(id: Int): Drawable = ContextCompat.getDrawable(context, id)


/**
 * The list is a snapshot built from indices; when there are no children, 0..-1 is empty and the
 * result is an empty list.
 */
inline fun ViewGroup.children(): List<View> = (0..childCount - 1).map { getChildAt(it) }

// Creates a view of type TV reflectively, using the style constructor when resId is set
private inline fun <reified TV : View> v(context: Context, resId: Int = 0, init: TV.() -> Unit): TV {
    // With a non-zero resId, the three-argument constructor gets a null AttributeSet and resId as
    // its default style. A view type without the chosen constructor makes getConstructor throw
    // NoSuchMethodException.
    val tv = when(resId) {
        0 -> TV::class.java.getConstructor(Context::class.java).newInstance(context)
        else -> TV::class.java.getConstructor(Context::class.java, AttributeSet::class.java, Int::class.java).newInstance(context, null, resId)
    }
    tv.init()
    return tv
}

private inline fun <reified TV : View> v(view: ViewGroup, init: TV.() -> Unit): TV {
    val tv = TV::class.java.getConstructor(Context::class.java).newInstance(view.context)
    // The view is added before init runs, so layout params set inside init replace the defaults
    // that addView assigned.
    view.addView(tv)
    tv.init()
    return tv
}

inline fun RelativeLayoutParams(init: RelativeLayout.LayoutParams.() -> Unit) : RelativeLayout.LayoutParams {
    // Both dimensions start as WRAP_CONTENT, and init can override them or add rules.
    return RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply { init() }
}

inline fun LinearLayoutParams(init: LinearLayout.LayoutParams.() -> Unit) : LinearLayout.LayoutParams {
    // WRAP_CONTENT is inherited from ViewGroup.LayoutParams, so the RelativeLayout constant has
    // the same value here and in FrameLayoutParams.
    return LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply { init() }
}

inline fun FrameLayoutParams(init: FrameLayout.LayoutParams.() -> Unit) : FrameLayout.LayoutParams {
    return FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply { init() }
}

/**
 * Stored as the absolute LEFT_OF rule. The value is the anchor view's id, and the getter reads 0
 * when no rule is set.
 */
var RelativeLayout.LayoutParams.startOf: Int
    get() = getRule(RelativeLayout.LEFT_OF)
    set(value) {
        addRule(RelativeLayout.LEFT_OF, value)
    }

var RelativeLayout.LayoutParams.endOf: Int
    get() = getRule(RelativeLayout.RIGHT_OF)
    set(value) {
        addRule(RelativeLayout.RIGHT_OF, value)
    }

var RelativeLayout.LayoutParams.alignLeft: Int
    get() = getRule(RelativeLayout.ALIGN_LEFT)
    set(value) {
        addRule(RelativeLayout.ALIGN_LEFT, value)
    }

var RelativeLayout.LayoutParams.alignRight: Int
    get() = getRule(RelativeLayout.ALIGN_RIGHT)
    set(value) {
        addRule(RelativeLayout.ALIGN_RIGHT, value)
    }

var RelativeLayout.LayoutParams.below: Int
    get() = getRule(RelativeLayout.BELOW)
    set(value) {
        addRule(RelativeLayout.BELOW, value)
    }

var RelativeLayout.LayoutParams.alignParentRight: Boolean
    get() {
        // addRule without an anchor stores RelativeLayout.TRUE.
        return getRule(RelativeLayout.ALIGN_PARENT_RIGHT) == RelativeLayout.TRUE
    }
    set(value) {
        // false removes the rule entirely instead of storing 0 for it.
        if (value) {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        } else {
            removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }
    }

var RelativeLayout.LayoutParams.alignParentLeft: Boolean
    get() {
        return getRule(RelativeLayout.ALIGN_PARENT_LEFT) == RelativeLayout.TRUE
    }
    set(value) {
        if (value) {
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        } else {
            removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
        }
    }

fun color(hex: String): ColorDrawable {
    // parseColor throws IllegalArgumentException for a string it cannot parse, such as one without
    // the leading '#'.
    return ColorDrawable(Color.parseColor(hex))
}

fun color(argb: Int): ColorDrawable {
    return ColorDrawable(argb)
}

var View.padding: Padding
    get() = Padding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    set(value) {
        setPadding(value.left, value.top, value.right, value.bottom)
    }

inline fun View.padding(init: Padding.() -> Unit) {
    // Fields that init does not set keep Padding's own defaults, not the view's current padding.
    val padding = Padding().apply { init() }
    this.padding = padding
}

fun View.asBitmap(w: Int, h: Int): Bitmap {
    // A detached view has no size until it is measured and laid out, and would draw nothing. An
    // attached view keeps this size until its parent lays it out again.
    measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
    layout(0, 0, this.measuredWidth, this.measuredHeight)
    // ARGB_8888 uses 4 bytes per pixel, so a 100×50 bitmap takes 20000 bytes.
    val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val c = Canvas(bmp)
    draw(c)
    return bmp
}

var TextView.textColor: Int
    get() = currentTextColor
    set(value) {
        setTextColor(value)
    }

var View.isUserInteractionEnabled: Boolean
    get() = this.isEnabled
    set(value) {
        setUserInteractionEnabled(value, false)
    }

fun View.setUserInteractionEnabled(value: Boolean, animated: Boolean) {
    // Enabled state changes at once, even while the alpha animation is still running; disabled
    // views fade to 0.5 and enabled ones return to 1.
    isEnabled = value
    when {
        !value -> when(animated) {
            true -> this.animate().alpha(0.5f).start()
            false -> alpha = 0.5f
        }
        else -> when(animated) {
            true -> this.animate().alpha(1f).start()
            false -> alpha = 1f
        }
    }
}
