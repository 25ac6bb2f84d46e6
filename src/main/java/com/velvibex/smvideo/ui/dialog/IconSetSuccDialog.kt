/*
 * Builds a dialog that shows a password string and a single confirm button after an icon change
 * succeeds. The builder sets its layout in init, so the lazy view lookups only resolve after that
 * and setPassword can write straight into the text view. Pressing confirm closes the dialog first
 * and then hands it to the listener.
 */
package com.velvibex.smvideo.ui.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.velvibex.smvideo.R
import com.hjq.base.BaseDialog

/*
    修改icon成功后的对话框
 */
class IconSetSuccDialog {
  class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {
    private var listener: OnListener? = null
    private val passwordView: TextView? by lazy {
      findViewById(R.id.tv_unlock_password)
    }
    private val confirmBtn: Button? by lazy {
      findViewById(R.id.btn_confirm)
    }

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
          dismiss()
          // With no listener set, the click only closes the dialog.
          listener?.onConfirm(dialog)
        }
      }
    }

    init {
      // 设置布局
      setContentView(R.layout.dialog_icon_set_succ)
      // The back key and outside taps do not close this dialog, so the confirm button is the way
      // out.
      setCancelable(false)

      // 设置点击监听
      setOnClickListener(confirmBtn)
    }
  }

  interface OnListener {
    /**
     * 点击确定时回调
     */
    fun onConfirm(dialog: BaseDialog?)
  }
}
