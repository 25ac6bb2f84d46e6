package com.velvibex.smvideo.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.hjq.base.BaseDialog
import com.velvibex.smvideo.R

/**
 * Holds only a nested listener and builder; nothing is created from this class itself.
 */
class UnlockPasswordDialog {

    interface OnListener {
        fun onConfirm(dialog: BaseDialog?)
    }

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {
        private var listener: OnListener? = null

        // Views are looked up lazily on first use
        private val passwordView: TextView? by lazy { findViewById<TextView>(R.id.tv_unlock_password) }
        private val confirmBtn: Button? by lazy { findViewById<Button>(R.id.btn_confirm) }

        init {
            setContentView(R.layout.dialog_unlock_password)
            setCancelable(false)
            setGravity(Gravity.CENTER)
            // Reading confirmBtn here runs its lazy lookup, which comes after the layout id is
            // passed to setContentView.
            setOnClickListener(confirmBtn)
        }

        fun setListener(listener: OnListener?): Builder {
            this.listener = listener
            return this
        }

        /**
         * Writes straight into the view, so a missing view makes this a silent no-op.
         */
        fun setPassword(password: String): Builder {
            passwordView?.text = password
            return this
        }

        override fun onClick(view: View) {
            // Clicks from any other view are ignored.
            if (view == confirmBtn) {
                dismiss()
                // With no listener set, confirming only calls dismiss().
                listener?.onConfirm(dialog)
            }
        }
    }
}
