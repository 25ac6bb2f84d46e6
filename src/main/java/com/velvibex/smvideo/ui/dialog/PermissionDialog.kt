/*
 * Builds a non-cancelable permission-request dialog that is 80% of the screen width and has an
 * icon, a title, a description, and cancel and confirm buttons. Each setter writes straight into a
 * view from the inflated layout and returns the builder, so calls can be chained. The click
 * handlers read the listener fields when a button is clicked, so listeners may be set at any point
 * before that. Each button passes the current dialog to its listener, if one is set, and then
 * dismisses it.
 */
package com.velvibex.smvideo.ui.dialog

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.blankj.utilcode.util.ScreenUtils
import com.velvibex.smvideo.R
import com.hjq.base.BaseDialog

/**
 * 权限申请弹窗
 */
class PermissionDialog {

    class Builder(context: Context
                  ) : BaseDialog.Builder<Builder>(context) {

        /**
         * The lookup first runs when a setter is called, after init has set the content view. A
         * missing id yields null, and the matching setter then does nothing.
         */
        private val ivIcon: ImageView? by lazy { findViewById<ImageView>(R.id.iv_icon) }

        private val tvTitle: TextView? by lazy { findViewById<TextView>(R.id.tv_title) }

        private val tvDesc: TextView? by lazy { findViewById<TextView>(R.id.tv_desc) }

        private var onConfirmListener: OnConfirmListener? = null
        private var onCancelListener: OnCancelListener? = null

        init {
            setContentView(R.layout.dialog_permission)
            // This is 80% of ScreenUtils.getScreenWidth(), truncated by toInt(); for 1080 that gives 864.
            setWidth(( ScreenUtils.getScreenWidth() * 0.8f).toInt())
            // Back presses and outside touches do not close the dialog, so the two buttons below
            // are what close it.
            setCancelable(false)

            findViewById<Button>(R.id.btn_dialog_cancel)
                ?.setOnClickListener {
                    // The listener is skipped when none is set or dialog returns null. dismiss() runs in
                    // every case, always after the listener.
                    dialog?.let { onCancelListener?.onCancel(it) }
                    dismiss()
                }

            findViewById<Button>(R.id.btn_dialog_confirm)
                ?.setOnClickListener {
                    // Like cancel, the listener runs before dismiss(), so it receives the dialog
                    // while it is still showing.
                    dialog?.let { onConfirmListener?.onConfirm(it) }
                    dismiss()
                }
        }

        fun setIconRes(@DrawableRes iconId: Int): Builder {
            ivIcon?.setImageResource(iconId)
            return this
        }

        /**
         * The string is resolved here and then handed to setTitleText, so both title paths share
         * its null-safe view update.
         */
        fun setTitleRes(@StringRes resId: Int): Builder {
            setTitleText(context.getString(resId))
            return this
        }

        fun setTitleText(title: CharSequence?): Builder {
            tvTitle?.text = title
            return this
        }

        fun setDescriptionRes(@StringRes resId: Int): Builder {
            setDescriptionText(context.getString(resId))
            return this
        }

        fun setDescriptionText(text: CharSequence?): Builder {
            tvDesc?.text = text
            return this
        }

        fun setOnConfirmListener(listener: OnConfirmListener): Builder {
            onConfirmListener = listener
            return this
        }

        fun setOnCancelListener(listener: OnCancelListener): Builder {
            onCancelListener = listener
            return this
        }

        interface OnConfirmListener {
            fun onConfirm(dialog: BaseDialog)
        }

        interface OnCancelListener {
            fun onCancel(dialog: BaseDialog)
        }
    }
}
