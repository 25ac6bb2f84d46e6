/*
 * Builds a message dialog inside CommonDialog's frame by putting its own layout into the custom
 * content area. Confirm and cancel clicks are matched by view id. Each one closes the dialog when
 * auto-dismiss applies and then calls the listener, whose onCancel does nothing by default. create
 * refuses to build while the message text is empty.
 */
package com.velvibex.smvideo.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import app.annotation.SingleClick
import com.velvibex.smvideo.R
import com.hjq.base.BaseDialog

/*
    消息对话框
 */
class MessageDialog {

  class Builder(context: Context) : CommonDialog.Builder<Builder>(context) {
    private var listener: OnListener? = null
    /**
     * The lookup only succeeds after init has added message_dialog as the custom content.
     */
    private val messageView: TextView? by lazy {
      findViewById(R.id.tv_message_message)
    }

    init {
      setCustomContentView(R.layout.message_dialog)
    }

    fun setListener(listener: OnListener?): Builder {
      this.listener = listener
      return this
    }

    fun setMessage(@StringRes id: Int): Builder {
      // The resource id becomes text here and goes through the CharSequence overload.
      setMessage(getString(id))
      return this
    }

    fun setMessage(text: CharSequence?): Builder {
      messageView?.text = text
      return this
    }

    @SingleClick
    override fun onClick(view: View) {
      when (view.id) {
        R.id.tv_ui_confirm -> {
          dismissIfAutoDismiss()
          listener?.onConfirm(dialog)
        }

        R.id.tv_ui_cancel -> {
          dismissIfAutoDismiss()
          listener?.onCancel(dialog)
        }

        else -> {
        }
      }
    }

    override fun create(): BaseDialog {
      // If the view is missing, the null text becomes the string "null", so the empty check below
      // does not throw.
      val message = messageView?.text.toString()
      // An unset message or setMessage(null) leaves the text empty and ends here.
      if ("" == message) {
        throw IllegalArgumentException("Dialog message not null")
      }
      return super.create()
    }
  }

  interface OnListener {
    /**
     * 点击确定时回调
     */
    fun onConfirm(dialog: BaseDialog?)

    /**
     * 点击取消时回调
     */
    fun onCancel(dialog: BaseDialog?) {}
  }
}
