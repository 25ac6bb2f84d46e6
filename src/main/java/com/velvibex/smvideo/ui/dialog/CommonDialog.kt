/*
 * Builds a centered dialog with a scale animation from the ui_dialog layout, with a title,
 * optional custom content, and cancel and confirm buttons. Views are looked up lazily by id
 * against that layout. The self-typed generic B lets chained setters on a subclass return the
 * subclass type. dismissIfAutoDismiss closes the dialog only while autoDismiss is true, which is
 * the default.
 */
package com.velvibex.smvideo.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.velvibex.smvideo.R
import com.hjq.base.BaseDialog

class CommonDialog {

    /**
     * B must be the concrete subclass itself, because every setter casts this to B without a
     * check.
     */
    open class Builder<B : Builder<B>>(context: Context) :
            BaseDialog.Builder<B>(context) {

        /** 点击按钮后是否自动关闭对话框  */
        private var autoDismiss = true
        /** 容器布局  */
        private val containerLayout: ViewGroup? by lazy { findViewById<ViewGroup>(R.id.ll_ui_container) }
        /** 提示标题  */
        private val titleView: TextView? by lazy { findViewById<TextView>(R.id.tv_ui_title) }
        /** 取消按钮  */
        private val cancelView: TextView? by lazy { findViewById<TextView>(R.id.tv_ui_cancel) }
        /** 确定按钮  */
        private val confirmView: TextView? by lazy { findViewById<TextView>(R.id.tv_ui_confirm) }

        init {
            // This runs before any lazy view is read, so each findViewById call resolves against
            // this layout.
            setContentView(R.layout.ui_dialog)
            setAnimStyle(BaseDialog.ANIM_SCALE)
            setGravity(Gravity.CENTER)
            // Passing the buttons here forces the lazy lookups of cancelView and confirmView,
            // after setContentView.
            setOnClickListener(cancelView, confirmView)
        }

        /**
         * 设置容器布局
         */
        fun setCustomContentView(@LayoutRes id: Int): B {
            // Inflating against containerLayout with attach false gives the view the container's
            // layout params; the next call adds it.
            val view = LayoutInflater.from(context).inflate(id, containerLayout, false)
            return setCustomContentView(view)
        }

        /**
         * 设置容器布局
         */
        fun setCustomContentView(view: View?): B {
            // Index 1 places the view after the container's first child, so the container must
            // already have at least one child or addView throws. If containerLayout is null, the
            // view is silently dropped.
            containerLayout?.addView(view, 1)
            return this as B
        }

        /**
         * 设置取消按钮
         */
        fun setCancelText(@StringRes id: Int): B {
            return setCancelText(getString(id))
        }

        fun setCancelText(text: CharSequence?): B {
            // If the view is not found, the lookup gives null and the text is ignored; the same
            // holds for the other setters.
            cancelView?.text = text
            return this as B
        }

        /**
         * 设置确定按钮
         */
        fun setConfirmText(@StringRes id: Int): B {
            return setConfirmText(getString(id))
        }

        fun setConfirmText(text: CharSequence?): B {
            confirmView?.text = text
            return this as B
        }

        /**
         * 设置标题
         */
        fun setTitleText(@StringRes id: Int): B {
            return setTitleText(getString(id))
        }

        fun setTitleText(text: CharSequence?): B {
            titleView?.text = text
            return this as B
        }

        /**
         * 设置自动关闭
         */
        fun setAutoDismiss(dismiss: Boolean): B {
            autoDismiss = dismiss
            return this as B
        }

        /**
         * 如果开启了自动关闭，就关闭对话框
         */
        fun dismissIfAutoDismiss() {
            // When autoDismiss is set to false, the dialog stays open until it is dismissed
            // elsewhere.
            if (autoDismiss) {
                dismiss()
            }
        }
    }

}
