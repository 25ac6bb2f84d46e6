package com.velvibex.smvideo.ui.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.velvibex.smvideo.R
import com.hjq.base.BaseDialog

/**
 * 解锁密码
 */
class UnlockPassword2Dialog {

    class Builder(context: Context
    ) : BaseDialog.Builder<Builder>(context) {

        private val passwordView: TextView? by lazy { findViewById<TextView>(R.id.tv_unlock_password) }
        private val confirmBtn: Button? by lazy { findViewById<Button>(R.id.btn_confirm) }

        private var listener: OnListener? = null

        init {
            setContentView(R.layout.dialog_unlock_password2)
            setCancelable(false)
            // The lazy lookup of confirmBtn first runs here, after setContentView(...). If the view is missing,
            // null is passed.
            setOnClickListener(confirmBtn)

        }

        /**
         * Passing null clears the listener, so the click then only runs dismiss().
         */
        fun setListener(listener: OnListener?): Builder {
            this.listener = listener
            return this
        }

        fun setPassword(password: String): Builder {
            passwordView?.text = password
            return this
        }

        override fun onClick(view: View) {
            when (view) {
                confirmBtn -> {
                    // dismiss() runs before the listener, which then gets whatever dialog returns at that
                    // point, possibly null.
                    dismiss()
                    listener?.onConfirm(dialog)
                }
            }

        }
    }

    interface OnListener {
        fun onConfirm(dialog: BaseDialog?)
    }
}
