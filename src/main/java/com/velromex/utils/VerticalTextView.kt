/*
 * Draws a TextView's text turned a quarter turn so it reads bottom to top, in a strip fixed at 20
 * dp wide. onMeasure keeps the height measured by the parent class but replaces the width. onDraw
 * draws the rotated text itself using those stored sizes.
 */
package com.velromex.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class VerticalTextView : AppCompatTextView {
    private var _width: Int = 0
    private var _height: Int = 0
    private val _bounds = Rect()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle)


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        _height = this.measuredHeight
        _width = Utils.convertDpToPixel(20f,context).toInt()
        setMeasuredDimension(_width, _height)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // Moving the origin to the bottom-right corner and rotating -90 degrees points the x axis
        // up the view. The x offset then centres the text bounds along the height. save and
        // restore keep this transform from affecting later drawing.
        canvas.translate(_width.toFloat(), _height.toFloat())
        canvas.rotate(-90f)
        paint.color = getTextColors().defaultColor
        val text = text()
        paint.getTextBounds(text, 0, text.length, _bounds)
        canvas.drawText(
            text, (measuredHeight / 2 - _bounds.width() / 2).toFloat(), ((
                    _bounds.height() - _width) / 2).toFloat(), paint
        )
        canvas.restore()
    }

    private fun text(): String {
        return super.getText().toString()
    }
}
