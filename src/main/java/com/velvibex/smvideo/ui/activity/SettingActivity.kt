/*
 * Settings screen that opens the user agreement, privacy policy and privacy center pages in
 * BrowserActivity, and shows a toast when the switch is toggled. initView connects both the click
 * ids and the switch listener to this activity, so onClick and onCheckedChanged handle those
 * events.
 */
package com.velvibex.smvideo.ui.activity

import android.content.Intent
import android.view.View
import app.annotation.SingleClick
import app.config.AgreementUrls
import com.velvibex.smvideo.R
import com.velvibex.smvideo.app.AppActivity
import com.hjq.widget.view.SwitchButton

class SettingActivity : AppActivity(), SwitchButton.OnCheckedChangeListener {
    companion object {
        fun start(activity: AppActivity) {
            activity.startActivity(Intent(activity, SettingActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.setting_activity
    }

    override fun initData() {
    }

    override fun initView() {
        // Only these three ids reach onClick; any other view in the layout gets no click handling
        // here.
        setOnClickListener(R.id.sb_setting_agreement, R.id.sb_setting_privacy, R.id.sb_setting_privacy_center)
        findViewById<SwitchButton>(R.id.sb_setting_switch).setOnCheckedChangeListener(this)
    }

    /**
     * The new checked state goes to toast and is not stored anywhere.
     */
    override fun onCheckedChanged(button: SwitchButton, checked: Boolean) {
        toast(checked)
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.sb_setting_agreement -> BrowserActivity.start(this, AgreementUrls.getUserAgreementUrl())
            R.id.sb_setting_privacy -> BrowserActivity.start(this, AgreementUrls.getPrivacyPolicyUrl())
            // This page uses a fixed URL, while the other two get theirs from AgreementUrls.
            R.id.sb_setting_privacy_center -> BrowserActivity.start(this, "https://example.com/privacy-center")
        }
    }
}
