/*
 * Runs the launch screen: it checks a stored agreement flag, initializes the application and ad
 * manager, shows a splash ad over a simulated progress bar, then moves on. initView registers an
 * ad-init listener that picks the background, and initData reads two intent extras to choose
 * between the agreement path and showing the ad directly. The ad callbacks lead to jumpToMain,
 * which either restarts this activity with isFirstLaunch false or opens MainActivity, then
 * finishes without animation.
 */
package com.velvibex.smvideo.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.config.AgreementUrls
import app.ui.dialog.AgreementDialog
import ad.common.AdConfig
import com.hjq.ad.ISplashActivity
import com.hjq.ad.listener.InitListener
import com.hjq.ad.listener.SplashAdListener
import com.blankj.utilcode.util.SPUtils
import com.velvibex.smvideo.R
import com.velvibex.smvideo.app.AppActivity
import com.velvibex.smvideo.app.AppApplication
import com.hjq.ad.AdManager
import com.hjq.base.BaseDialog
import com.squareup.picasso.Picasso
import java.util.Timer
import java.util.TimerTask

class SplashActivity : AppActivity(), ISplashActivity {

    private val flAd: FrameLayout? by lazy { findViewById(R.id.fl_ad) }
    private val progressBar: ProgressBar? by lazy { findViewById(R.id.progress_bar) }

    private val tvUserId: TextView? by lazy { findViewById(R.id.tv_userid) }

    private var progress = 0

    private val ivBackground: ImageView? by lazy { findViewById(R.id.iv_background) }

    /**
     * Defaults to true when the extra is missing, so a launcher start takes the agreement path;
     * onAdFinished clears it.
     */
    private var isFirstLaunch = true

    /**
     * jumpToMain checks this before navigating; both ad callbacks set it to true first.
     */
    private var canJumpImmediately = true

    /**
     * When true and isFirstLaunch is false, jumpToMain only finishes, returning to the activity
     * underneath.
     */
    private var isHotBoot = false

    override fun getLayoutId(): Int {
        return R.layout.splash_activity
    }

    /**
     * A MAIN/LAUNCHER intent arriving while this is not the task root means the task already
     * exists, so the splash finishes and returns before super.initActivity runs any setup.
     */
    override fun initActivity() {
        // 如果当前 Activity 不是任务的根 Activity，则不需要重复启动
        if (!isTaskRoot) {
            // 判断当前的 Activity 是否是忽略掉的 Activity
            intent?.let { intent ->
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    Intent.ACTION_MAIN == intent.action) {
                    finish()
                    return
                }
            }
        }

        super.initActivity()
    }

    /**
     * Leaving this empty without calling super keeps the back key from closing the splash.
     */
    override fun onBackPressed() {
        // 闪屏页屏蔽返回键
    }

    override fun initView() {
        // On success the image depends on AdManager.isAd() through showBg; on failure splash_2_bg
        // is loaded directly.
        AdManager.setInitListener(object : InitListener {
            override fun onInitSucceeded() {
                showBg()
            }

            override fun onInitFailed() {
                Picasso.get().load(R.drawable.splash_2_bg)
                    .into(ivBackground!!)
            }
        })
    }

    override fun initData() {
        tvUserId?.text = AdManager.getUserId()

        isHotBoot = intent.getBooleanExtra(EXTRA_IS_HOT_BOOT, false)
        isFirstLaunch = intent.getBooleanExtra(EXTRA_IS_FIRST_LAUNCH, true)

        // Only a cold first launch goes through the agreement check; hot boots and the second pass
        // started by jumpToMain go straight to the progress bar, background and ad.
        if (!isHotBoot && isFirstLaunch) {
            verifyUserAgreementWindow()
        } else {
            startTimer()

            showBg()
            showAd()
        }
    }

    private fun startTimer() {
        progressBar?.visibility = View.VISIBLE

        val timer = Timer()

        val maxProgress = 97

        val timerTask = object : TimerTask() {
            @SuppressLint("SetTextI18n")
            override fun run() {
                runOnUiThread {
                    // The check runs before the increment, so the bar stops at 97 and the tick
                    // after that cancels the timer.
                    if (progress == maxProgress) {
                        timer.cancel()
                        return@runOnUiThread
                    }
                    progress += 1
                    progressBar?.progress = progress
                }
            }
        }

        // First tick at 100 ms, then every 40 ms: 97 reaches the bar at 100 + 96 × 40 = 3940 ms.
        // Each tick posts to the UI thread, so progress only changes on the main thread.
        timer.schedule(timerTask, 100, 40)
    }

    private fun verifyUserAgreementWindow() {
        // Once "isAgreement" is true, later cold starts skip the dialog.
        val isAgreement =
            SPUtils.getInstance().getBoolean("isAgreement", false)
        if (isAgreement) {
            agreeUserAgreement()
        } else {
            showUserAgreementWindow()
        }
    }

    private fun showUserAgreementWindow() {
        AgreementDialog
            .Builder(this)
            .setCancelable(false)
            .setListener(object : AgreementDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    SPUtils.getInstance().put("isAgreement", true)

                    agreeUserAgreement()
                }

                // Declining closes the splash before anything is initialized.
                override fun onCancel(dialog: BaseDialog?) {
                    finish()
                }
            })
            .show()
    }

    private fun agreeUserAgreement() {
        // The steps run in order: app init, progress, AdManager.init with the AgreementUrls IDs,
        // then the ad request.
        AppApplication.init(application)

        startTimer()

        AdManager.init(
            AdConfig.builder()
                .setChannel(AgreementUrls.getChannel())
                .setAdAppId(AgreementUrls.getAppId())
                .setAdSplashId(AgreementUrls.getSplashId())
                .setAdHotSplashId(AgreementUrls.getHotSplashId())
                .setAdInterId(AgreementUrls.getInterId())
        )

        showAd()
    }

    private fun showAd() {
        AdManager.showSplashAd(this, flAd!!, isFirstLaunch, isHotBoot, object : SplashAdListener {
            override fun onAdShown() {

            }

            override fun onAdClosed() {
                canJumpImmediately = true

                jumpToMain()
            }

            // Clearing the flag makes jumpToMain open MainActivity; onAdClosed leaves it set.
            override fun onAdFinished() {
                canJumpImmediately = true
                isFirstLaunch = false

                jumpToMain()
            }
        })
    }

    private fun jumpToMain() {
        if (!canJumpImmediately) {
            return
        }

        // Example: a cold start (hotBoot false, firstLaunch true) whose ad is closed calls
        // start(this, false, false). The new splash then takes the else branch in initData, and
        // when its ad finishes, MainActivity opens.
        if (isFirstLaunch) {
            start(this, isHotBoot, false)
        } else if (!isHotBoot) {
            MainActivity.start(this)
        }

        finish()
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    private fun showBg() {
        Picasso.get()
            .load(
                if(!AdManager.isAd()) R.drawable.splash_2_bg
                else R.drawable.splash_bg
            )
            .into(ivBackground!!)
    }

    companion object {

        private const val EXTRA_IS_HOT_BOOT = "extra_is_hot_boot"
        private const val EXTRA_IS_FIRST_LAUNCH = "extra_is_first_launch"

        private const val TAG = "SplashActivity"

        /**
         * The extras are read back in initData; overridePendingTransition(0, 0) removes the switch
         * animation.
         */
        fun start(context: AppActivity, isHotBoot: Boolean, isFirstLaunch: Boolean) {
            val intent = Intent(context, SplashActivity::class.java)
            intent.putExtra(EXTRA_IS_HOT_BOOT, isHotBoot)
            intent.putExtra(EXTRA_IS_FIRST_LAUNCH, isFirstLaunch)
            context.startActivity(intent)
            context.overridePendingTransition(0, 0)
        }
    }




}
