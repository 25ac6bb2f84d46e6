/*
 * Builds the "mine" page, which shows the app version, the user id from AdManager and a native ad,
 * and opens other screens from four rows. initView registers the row clicks and writes the version
 * text. initData fills the user id and loads the ad into the fl_ad container. Views and system
 * services are resolved lazily on first access. Clicks go through onClick, which starts the
 * matching activity from the host activity.
 */
package com.velvibex.smvideo.ui.fragment

import android.content.Context
import android.media.AudioManager
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvibex.smvideo.R
import com.velvibex.smvideo.app.TitleBarFragment
import com.velvibex.smvideo.ui.activity.BrowserActivity
import com.velvibex.smvideo.ui.activity.FeedbackActivity
import com.velvibex.smvideo.ui.activity.MainActivity
import com.velvibex.smvideo.ui.activity.SettingActivity
import com.blankj.utilcode.util.AppUtils
import com.hjq.ad.AdManager
import app.annotation.SingleClick
import app.config.AgreementUrls

/**
 *    desc   : 我的
 */
class MineFragment : TitleBarFragment<MainActivity>() {

    companion object {

        private const val TAG = "MineFragment"

        /**
         * Creates the fragment with no arguments.
         */
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    /**
     * These nullable views are looked up once, on first access; if the id is absent, the ?. writes
     * below are skipped.
     */
    private val tvAppVersion: TextView? by lazy { findViewById(R.id.tv_app_version) }
    private val flAd: ViewGroup? by lazy { findViewById(R.id.fl_ad) }
    private val tvUserId: TextView? by lazy { findViewById(R.id.tv_userid) }
    private val audioManager: AudioManager by lazy {
        requireContext().getSystemService(
            Context.AUDIO_SERVICE
        ) as AudioManager
    }
    private val vibrator: Vibrator by lazy {
        requireContext().getSystemService(
            Context.VIBRATOR_SERVICE
        ) as Vibrator
    }

    /**
     * Becomes true only once the ad container was found and an ad request was made.
     */
    private var isShowNativeAd = false


    override fun getLayoutId(): Int {
        return R.layout.mine_fragment
    }

    /**
     * For example, a version name of 1.2.0 is shown as "V1.2.0".
     */
    override fun initView() {
        // 设置点击监听
        setOnClickListener(R.id.ll_feedback, R.id.ll_privacy, R.id.ll_agreement, R.id.ll_setting)

        // 设置应用版本
        tvAppVersion?.text = "V${AppUtils.getAppVersionName()}"
    }

    override fun initData() {
        // The user id is written as AdManager returns it.
        tvUserId?.text = AdManager.getUserId()
        showNativeAd()
    }

    /**
     * Nothing loads when fl_ad is missing; otherwise the ad is attached into that container, and a
     * null host activity throws at the !!.
     */
    private fun showNativeAd() {
        flAd?.let {
            isShowNativeAd = true;
            AdManager.showNativeAd(
                attachActivity!!,
                AgreementUrls.nativeAdId(),
                it
            )
        }
    }

    /**
     * [View.OnClickListener]
     */
    @SingleClick
    override fun onClick(view: View) {
        // Every branch throws if the fragment is detached.
        when (view.id) {
            R.id.ll_feedback -> {
                // 跳转到意见反馈页
                FeedbackActivity.start(attachActivity!!)
            }

            R.id.ll_privacy -> {
                // 跳去隐私协议页
                BrowserActivity.start(attachActivity!!, AgreementUrls.getPrivacyPolicyUrl())
            }

            R.id.ll_agreement -> {
                // 跳转到用户协议页
                BrowserActivity.start(attachActivity!!, AgreementUrls.getUserAgreementUrl())
            }

            // Opens the settings screen.
            R.id.ll_setting -> SettingActivity.start(attachActivity!!)
        }
    }


    /**
     * Returns the inverse of the base class result, so the setting is on exactly when the parent's
     * is off.
     */
    override fun isStatusBarEnabled(): Boolean {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled()
    }

    override fun isStatusBarDarkFont(): Boolean {
        // 状态栏使用深色字体
        return true
    }

    /**
     * Only delegates to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
