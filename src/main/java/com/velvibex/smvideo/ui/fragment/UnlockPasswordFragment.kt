/*
 * On the first button click, generates an unlock password, stores it under the SP_PASSWORD key and
 * shows one dialog for it. An empty stored value counts as not set, and later clicks show a second
 * dialog with the saved password.
 */
package com.velvibex.smvideo.ui.fragment

import android.view.View
import app.annotation.SingleClick
import com.blankj.utilcode.util.SPUtils
import com.velvibex.smvideo.R
import com.velvibex.smvideo.app.TitleBarFragment
import com.velvibex.smvideo.ui.activity.MainActivity
import com.velvibex.smvideo.ui.dialog.UnlockPassword2Dialog
import com.velvibex.smvideo.ui.dialog.UnlockPasswordDialog
import kotlin.random.Random

/**
 * 解锁密码：第一次生成 4 位密码并保存，之后显示已保存的密码
 */
class UnlockPasswordFragment : TitleBarFragment<MainActivity>() {

    override fun getLayoutId(): Int = R.layout.unlock_password_fragment

    override fun initView() {
        setOnClickListener(R.id.btn_unlock_password)
    }

    override fun initData() {
    }

    @SingleClick
    override fun onClick(view: View) {
        val password = SPUtils.getInstance().getString("SP_PASSWORD", "")
        if (password.isEmpty()) {
            // 计算器输入时开头的 0 会被替换，所以密码从 1000 开始
            val newPassword = Random.nextInt(1000, 10000).toString()
            SPUtils.getInstance().put("SP_PASSWORD", newPassword)
            UnlockPasswordDialog.Builder(requireContext()).setPassword(newPassword).show()
        } else {
            UnlockPassword2Dialog.Builder(requireContext()).setPassword(password).show()
        }
    }
}
