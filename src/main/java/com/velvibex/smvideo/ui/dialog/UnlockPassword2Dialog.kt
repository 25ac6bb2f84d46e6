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
            F(R.layout.dialog_unlock_password2)
            D(false)
            // The lazy lookup of confirmBtn first runs here, after F(...). If the view is missing,
            // null is passed.
            setOnClickListener(confirmBtn)

        }

        /**
         * Passing null clears the listener, so the click then only runs n().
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
                    // n() runs before the listener, which then gets whatever q() returns at that
                    // point, possibly null.
                    n()
                    listener?.onConfirm(q())
                }
            }

        }
    }

    interface OnListener {
        fun onConfirm(dialog: BaseDialog?)
    }
}
