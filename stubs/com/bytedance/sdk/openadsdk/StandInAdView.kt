/*
 * Plain stand-in for the ad SDK's ad views (an outside ad service, not rebuilt here): a coloured
 * panel that says it is an ad. It reports its show once it is on screen, a tap on the panel as a
 * click, and a close after its countdown or a tap on its close label.
 */
package com.bytedance.sdk.openadsdk

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

internal class StandInAdView(
    context: Context,
    label: String,
    private var seconds: Int,
    private val onShow: () -> Unit,
    private val onClick: () -> Unit,
    private val onClose: (countdownEnded: Boolean) -> Unit,
) : FrameLayout(context) {
    private var shown = false
    private var closed = false
    private val closeView = TextView(context)
    private val tick = object : Runnable {
        override fun run() {
            seconds--
            if (seconds <= 0) close(true) else {
                closeView.text = "跳过 $seconds"
                postDelayed(this, 1000)
            }
        }
    }

    init {
        setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x5F))
        addView(TextView(context).apply {
            text = label
            textSize = 22f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            setOnClickListener { onClick() }
        }, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        closeView.text = if (seconds > 0) "跳过 $seconds" else "×"
        closeView.textSize = 16f
        closeView.setTextColor(Color.BLACK)
        closeView.setBackgroundColor(Color.rgb(0xF5, 0xC5, 0x18))
        closeView.setPadding(24, 12, 24, 12)
        closeView.setOnClickListener { close(false) }
        addView(closeView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!shown) {
            shown = true
            post { onShow() }
            if (seconds > 0) postDelayed(tick, 1000)
        }
    }

    fun close(countdownEnded: Boolean) {
        if (closed) return
        closed = true
        removeCallbacks(tick)
        (parent as? ViewGroup)?.removeView(this)
        onClose(countdownEnded)
    }

    companion object {
        /** Shows an ad over the whole activity window. */
        fun showFullScreen(activity: android.app.Activity, view: StandInAdView) {
            (activity.window.decorView as ViewGroup).addView(
                view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }

        const val FULL_SCREEN_SECONDS = 5
        const val SPLASH_SECONDS = 3
        const val ECPM = "100"
    }
}
