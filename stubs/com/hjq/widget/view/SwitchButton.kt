/*
 * Replacement for the com.hjq.widget switch (not served by any registry): a track and a thumb that
 * a tap toggles, telling its listener the new state.
 */
package com.hjq.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(button: SwitchButton, checked: Boolean)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var listener: OnCheckedChangeListener? = null

    var isChecked = false
        set(value) {
            if (field == value) return
            field = value
            invalidate()
            listener?.onCheckedChanged(this, value)
        }

    init {
        isClickable = true
        setOnClickListener { isChecked = !isChecked }
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    /**
     * The state is drawn at once, with no animation between states, unlike the library's switch,
     * which slides its thumb across.
     */
    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        val w = width.toFloat()
        paint.color = if (isChecked) Color.rgb(0x2E, 0x7D, 0x32) else Color.rgb(0xBD, 0xBD, 0xBD)
        canvas.drawRoundRect(0f, 0f, w, h, h / 2, h / 2, paint)
        paint.color = Color.WHITE
        canvas.drawCircle(if (isChecked) w - h / 2 else h / 2, h / 2, h / 2 - 4, paint)
    }
}
