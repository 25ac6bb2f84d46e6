/*
 * Builds a centered confirm-or-cancel dialog with a title, a message and two buttons, sized to 90%
 * of the screen width with a scale animation. Callers chain the Builder's setters to fill in texts
 * and attach an OnListener. The constructor sets the layout before any view lookup and registers
 * both buttons, so taps reach onClick. That optionally dismisses the dialog, then reports to the
 * listener.
 */
package com.velvibex.smvideo.ui.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import com.blankj.utilcode.util.ScreenUtils
import app.annotation.SingleClick
import com.velvibex.smvideo.R
import com.hjq.base.BaseDialog

class DelOriginalFileDialog {
    /**
     * onCancel has an empty default body, so implementers only have to supply onConfirm.
     */
    interface OnListener{
        fun onConfirm(dialog: BaseDialog?)
        fun onCancel(dialog: BaseDialog?){}
    }

    class Builder : BaseDialog.Builder<Builder?> {

        /**
         * Each lookup runs on first access, which must come after setContentView; if an id is
         * missing, the matching setter quietly does nothing.
         */
        private val containerLayout : ViewGroup? by lazy {
            findViewById<ViewGroup>(R.id.ll_ui_container)
        }
        private val titleView : TextView? by lazy {
            findViewById<TextView>(R.id.tv_ui_title)
        }
        private val msgView : TextView? by lazy {
            findViewById<TextView>(R.id.tv_ui_msg)
        }
        private val cancelView : TextView? by lazy {
            findViewById<TextView>(R.id.tv_ui_cancel)
        }
        private val confirmView : TextView? by lazy {
            findViewById<TextView>(R.id.tv_ui_confirm)
        }

        private var listener: OnListener? = null
        /**
         * Defaults to true, so a tap on either button closes the dialog unless
         * setAutoDismiss(false) is called.
         */
        private var autoDismiss = true

        constructor(activity: Activity) : super(activity) {
            setContentView(R.layout.del_original_file_dialog)
            setAnimStyle(BaseDialog.ANIM_SCALE)
            // 90% of the screen width
            setWidth((ScreenUtils.getScreenWidth() * 0.9f).toInt())
            setGravity(Gravity.CENTER)
            // Reading cancelView and confirmView here triggers their lookups, so this line must
            // stay after setContentView.
            setOnClickListener(cancelView, confirmView)
        }

        fun setTitle(@StringRes id: Int): Builder {
            return setTitle(getString(id))
        }

        fun setTitle(text: CharSequence?): Builder {
            titleView?.text = text
            return this
        }

        fun setMsg(text: CharSequence?): Builder {
            msgView?.text = text
            return this
        }

        fun setCancel(@StringRes id: Int): Builder {
            return setCancel(getString(id))
        }

        fun setCancel(text: CharSequence?): Builder {
            cancelView?.text = text
            return this
        }

        fun setConfirm(@StringRes id: Int): Builder {
            return setConfirm(getString(id))
        }

        fun setConfirm(text: CharSequence?): Builder {
            confirmView?.text = text
            return this
        }

        fun setListener(listener: OnListener?): Builder {
            this.listener = listener
            return this
        }

        fun setAutoDismiss(dismiss: Boolean): Builder {
            this.autoDismiss = dismiss
            return this
        }

        // Dismisses the dialog only when auto-dismiss is enabled
        fun dismissIfAutoDismiss(){
            if(autoDismiss){
                dismiss()
            }
        }

        @SingleClick
        override fun onClick(view: View) {
            // Taps on any other view id are ignored.
            when(view.id){
                R.id.tv_ui_cancel -> {
                    // Dismissal runs before the callback; with autoDismiss off, the dialog stays
                    // open until the listener closes it.
                    dismissIfAutoDismiss()
                    listener?.onCancel(dialog)
                }
                R.id.tv_ui_confirm -> {
                    dismissIfAutoDismiss()
                    listener?.onConfirm(dialog)
                }
            }
        }
    }
}
