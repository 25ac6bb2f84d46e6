/*
 * Opens the icon settings screen from a single button, but only once a password is stored in
 * shared preferences under "SP_PASSWORD". Otherwise it shows a message dialog whose confirm action
 * asks MainActivity to switch to fragment index 1.
 */
package com.velvibex.smvideo.ui.fragment

import android.view.View
import android.widget.Button
import com.velvibex.smvideo.R
import com.velvibex.smvideo.app.TitleBarFragment
import com.velvibex.smvideo.ui.activity.IconSettingActivity
import com.velvibex.smvideo.ui.activity.MainActivity
import com.velvibex.smvideo.ui.dialog.MessageDialog
import com.hjq.base.BaseDialog
import com.blankj.utilcode.util.SPUtils

class IconFragment : TitleBarFragment<MainActivity>() {

    companion object {
        fun newInstance(): IconFragment {
            val fragment = IconFragment()
            return fragment
        }
    }

    /**
     * requireView() throws before the view exists, so the first read must come after the layout is
     * inflated, as in initView().
     */
    private val btnSetIcon: Button by lazy { requireView().findViewById(R.id.btn_set_icon) }


    override fun getLayoutId(): Int {
        return R.layout.icon_fragment
    }

    override fun initView() {
        btnSetIcon.setOnClickListener(View.OnClickListener { view ->
            val password = SPUtils.getInstance().getString("SP_PASSWORD", "")
            // A missing key returns the empty default, so an absent password and an empty stored
            // one both lead to the dialog.
            if (password.isEmpty()) {
                tipDialog()
                return@OnClickListener
            }

            IconSettingActivity.start(attachActivity!!)
        })
    }


    override fun initData() {
    }

    override fun isStatusBarEnabled(): Boolean {
        // Inverts whatever the base class returns.
        return !super.isStatusBarEnabled()
    }

    private fun tipDialog() {
        MessageDialog.Builder(attachActivity!!)
            .setTitleText("提示")
            .setCancelText("取消")
            .setConfirmText("去设置")
            .setMessage("请先设置密码才能设置图标")
            .setListener(object : MessageDialog.OnListener {
                override fun onCancel(dialog: BaseDialog?) {
                }

                // Casts activity to MainActivity, matching the type argument given to
                // TitleBarFragment.
                override fun onConfirm(dialog: BaseDialog?) {
                    (activity as MainActivity).switchFragment(1)
                }
            })
            .show()
    }


}
