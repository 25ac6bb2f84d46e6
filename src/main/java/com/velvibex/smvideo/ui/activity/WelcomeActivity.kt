/*
 * Decides where startup goes based on whether a password string is saved in SPUtils. If one is
 * saved, it shows CalculatorChildFragment inside this activity and passes on the hot-boot and
 * first-launch flags. Otherwise it opens SplashActivity with the same flags and closes itself.
 * Pressing back needs a double press before the app is sent to the background and every activity
 * is finished.
 */
package com.velvibex.smvideo.ui.activity

import android.content.Intent
import com.blankj.utilcode.util.SPUtils
import com.velvibex.smvideo.R
import com.velvibex.smvideo.app.AppActivity
import com.velvibex.smvideo.calculator.CalculatorChildFragment
import com.velvibex.smvideo.manager.ActivityManager
import com.velvibex.smvideo.utils.DoubleClickHelper

/**
 * 欢迎页面
 * */
class WelcomeActivity : AppActivity() {

    companion object {

        private const val TAG = "WelcomeActivity"
        private const val EXTRA_IS_HOT_BOOT = "extra_is_hot_boot"
        private const val EXTRA_IS_FIRST_LAUNCH = "extra_is_first_launch"

        @JvmOverloads
        fun start(context: AppActivity, isHotBoot: Boolean = false, isFirstLaunch: Boolean = false) {
            val intent = Intent(context, WelcomeActivity::class.java)
            intent.putExtra(EXTRA_IS_HOT_BOOT, isHotBoot)
            intent.putExtra(EXTRA_IS_FIRST_LAUNCH, isFirstLaunch)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.welcome_activity
    }

    override fun initView() {
    }

    override fun initData() {
        val isHotBoot = intent.getBooleanExtra(EXTRA_IS_HOT_BOOT, false)
        // A missing extra counts as a first launch here, but start() sends false by default, so
        // only a launch without these extras gets true.
        val isFirstLaunch = intent.getBooleanExtra(EXTRA_IS_FIRST_LAUNCH, true)

        val password = SPUtils.getInstance().getString("SP_PASSWORD", "")
        // An empty string means no password is saved, so the fragment is skipped.
        if(password.isNotEmpty()){
            supportFragmentManager
                .beginTransaction()
                .add(R.id.v_content, CalculatorChildFragment.newInstance(isHotBoot, isFirstLaunch))
                .commit()
        }else {
            SplashActivity.start(this, isHotBoot, isFirstLaunch)
            // Finish so that back from the splash screen does not return to this empty host.
            finish()
        }
    }

    override fun onBackPressed() {
        // The first press only shows the exit hint; a second press within DoubleClickHelper's
        // window goes on to exit.
        if (!DoubleClickHelper.isOnDoubleClick()) {
            toast(R.string.home_exit_hint)
            return
        }
        // 直接移动到手机的后台运行
        moveTaskToBack(false)

        // Finishing waits 300 ms, after the task has already been moved to the background.
        postDelayed({ ActivityManager.getInstance().finishAllActivities() }, 300)
    }

}
