// Stand-in for the tourguide library's TourGuide (not served): plays overlay, pointer and tooltip on a target view.
package tourguide.tourguide

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.widget.FrameLayout

class TourGuide private constructor(private val activity: Activity) {
    private var mPointer: Pointer? = null
    private var mToolTip: ToolTip? = null
    private var mOverlay: Overlay? = null
    private var layer: TourLayer? = null

    fun pointer(setup: Pointer.() -> Unit) {
        mPointer = Pointer().apply(setup)
    }

    fun toolTip(setup: ToolTip.() -> Unit) {
        mToolTip = ToolTip().apply(setup)
    }

    fun overlay(setup: Overlay.() -> Unit) {
        mOverlay = Overlay().apply(setup)
    }

    // Adds a layer over the whole window holding the overlay, the pointer and the tooltip, each
    // laid out against the target's place in the window.
    fun playOn(target: View) {
        val layer = TourLayer(activity, target)
        val density = activity.resources.displayMetrics.density
        mOverlay?.let { overlay ->
            val view = OverlayView(activity, layer, overlay)
            layer.addView(view, MATCH_PARENT, MATCH_PARENT)
            overlay.enterAnimationOf?.let(view::startAnimation)
            overlay.exitAnimationOf?.let { layer.exitAnimations[view] = it }
        }
        mPointer?.let { pointer ->
            val view = PointerView(activity, pointer.colorOf())
            val size = (POINTER_SIZE_DP * density).toInt()
            layer.addView(view, size, size)
            layer.pointerView = view
            layer.pointerGravity = pointer.gravityOf()
        }
        mToolTip?.let { toolTip ->
            toolTip.mCustomView?.let { view ->
                view.elevation = if (toolTip.shadow) SHADOW_DP * density else 0f
                layer.addView(view, WRAP_CONTENT, WRAP_CONTENT)
                layer.toolTipView = view
                layer.toolTipGravity = toolTip.gravityOf()
                toolTip.enterAnimationOf?.let { view.startAnimation(it()) }
                toolTip.exitAnimationOf?.let { layer.exitAnimations[view] = it() }
            }
        }
        (activity.window.decorView as ViewGroup).addView(layer, MATCH_PARENT, MATCH_PARENT)
        this.layer = layer
    }

    // Takes the shown views out at once (they are drawn out with their exit animations) and drops
    // the layer when the longest exit animation is over. The configuration stays for the next playOn.
    fun cleanUp() {
        val layer = layer ?: return
        this.layer = null
        for (i in 0 until layer.childCount) {
            val view = layer.getChildAt(i)
            val exit = layer.exitAnimations[view]
            if (exit != null) view.startAnimation(exit) else view.clearAnimation()
        }
        layer.removeAllViews()
        val longest = layer.exitAnimations.values.maxOfOrNull { it.startOffset + it.duration } ?: 0L
        layer.postDelayed({ (layer.parent as? ViewGroup)?.removeView(layer) }, longest)
    }

    companion object {
        private const val POINTER_SIZE_DP = 24
        private const val SHADOW_DP = 4

        fun create(activity: Activity, setup: TourGuide.() -> Unit) = TourGuide(activity).apply(setup)
    }
}

private class TourLayer(context: Context, private val target: View) : FrameLayout(context) {
    val hole = Rect()
    val exitAnimations = HashMap<View, Animation>()
    var pointerView: View? = null
    var pointerGravity = Gravity.CENTER
    var toolTipView: View? = null
    var toolTipGravity = Gravity.CENTER
    private val current = Rect()
    private val placed = Rect()
    private val relayout = ViewTreeObserver.OnGlobalLayoutListener {
        targetRect(current)
        if (current != hole) requestLayout()
    }

    private fun targetRect(out: Rect) {
        val targetAt = IntArray(2)
        val layerAt = IntArray(2)
        target.getLocationInWindow(targetAt)
        getLocationInWindow(layerAt)
        val left = targetAt[0] - layerAt[0]
        val top = targetAt[1] - layerAt[1]
        out.set(left, top, left + target.width, top + target.height)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(relayout)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(relayout)
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        targetRect(hole)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            when (child) {
                pointerView -> {
                    // The pointer sits centred on the target's edge (or centre) its gravity names.
                    place(pointerGravity, child.measuredWidth, child.measuredHeight, false)
                    child.layout(placed.left, placed.top, placed.right, placed.bottom)
                }
                toolTipView -> {
                    // The tooltip sits beside the target on the side its gravity names, kept on screen.
                    place(toolTipGravity, child.measuredWidth, child.measuredHeight, true)
                    val x = placed.left.coerceIn(0, maxOf(0, width - child.measuredWidth))
                    val y = placed.top.coerceIn(0, maxOf(0, height - child.measuredHeight))
                    child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
                }
                else -> {
                    child.layout(0, 0, width, height)
                    child.invalidate()
                }
            }
        }
    }

    private fun place(gravity: Int, w: Int, h: Int, outside: Boolean) {
        val absolute = Gravity.getAbsoluteGravity(gravity, layoutDirection)
        val x = when (absolute and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.LEFT -> if (outside) hole.left - w else hole.left - w / 2
            Gravity.RIGHT -> if (outside) hole.right else hole.right - w / 2
            else -> hole.centerX() - w / 2
        }
        val y = when (absolute and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.TOP -> if (outside) hole.top - h else hole.top - h / 2
            Gravity.BOTTOM -> if (outside) hole.bottom else hole.bottom - h / 2
            else -> hole.centerY() - h / 2
        }
        placed.set(x, y, x + w, y + h)
    }
}

private class OverlayView(context: Context, private val layer: TourLayer, private val overlay: Overlay) : View(context) {
    private val paint = Paint().apply { color = OVERLAY_COLOR }

    /**
     * This stub always leaves a rectangular hole the size of the target's bounds. The tourguide
     * library's overlay also offers other hole styles, such as a circle.
     */
    override fun onDraw(canvas: Canvas) {
        val hole = layer.hole
        val w = width.toFloat()
        val h = height.toFloat()
        canvas.drawRect(0f, 0f, w, hole.top.toFloat(), paint)
        canvas.drawRect(0f, hole.bottom.toFloat(), w, h, paint)
        canvas.drawRect(0f, hole.top.toFloat(), hole.left.toFloat(), hole.bottom.toFloat(), paint)
        canvas.drawRect(hole.right.toFloat(), hole.top.toFloat(), w, hole.bottom.toFloat(), paint)
    }

    // A touch not taken here goes on to the activity's views below the layer.
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean =
        if (layer.hole.contains(event.x.toInt(), event.y.toInt())) overlay.disableClickThroughHoleOf()
        else overlay.disableClickOf()

    companion object {
        private const val OVERLAY_COLOR = 0x99000000.toInt()
    }
}

private class PointerView(context: Context, pointerColor: Int) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = pointerColor }

    override fun onDraw(canvas: Canvas) {
        val r = width / 2f
        paint.alpha = 0x66
        canvas.drawCircle(r, r, r, paint)
        paint.alpha = 0xFF
        canvas.drawCircle(r, r, r / 2, paint)
    }
}
