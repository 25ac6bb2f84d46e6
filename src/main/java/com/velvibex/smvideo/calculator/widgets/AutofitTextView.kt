/*
 * Single-line text view that refits on each text or size change. It steps the font size down from
 * its starting size until the text fits the width inside the padding.
 */
package com.velvibex.smvideo.calculator.widgets

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/**
 * 文字过长时缩小字号以放入一行宽度
 */
class AutofitTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var maxTextSize = 0f

    init {
        // Captured once, so each refit restarts from this size and shorter text grows back.
        maxTextSize = textSize
        maxLines = 1
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        refitText()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refitText()
    }

    private fun refitText() {
        val available = width - paddingLeft - paddingRight
        // Skipped until layout gives a positive width.
        if (maxTextSize == 0f || available <= 0) return
        val minTextSize = maxTextSize / 3
        // Measures on a copy so the loop leaves the view's own paint unchanged.
        val paint = TextPaint(paint)
        var size = maxTextSize
        paint.textSize = size
        // With 48 px the floor is 16 px and each pass removes 1 px; text still too wide at the
        // floor overflows.
        while (size > minTextSize && paint.measureText(text.toString()) > available) {
            size -= 1f
            paint.textSize = size
        }
        // Uses pixels because maxTextSize came from textSize in pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }
}
