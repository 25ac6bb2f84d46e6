/*
 * Collects feedback text and an optional contact. On the commit click, it sends them through
 * FeedbackApi together with device and app details. Success shows a toast and closes the page;
 * failure shows the error message and keeps the input for another try.
 */
package com.velvibex.smvideo.ui.activity

import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.EditText
import ad.common.AdConfig
import app.annotation.SingleClick
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.hjq.ad.http.model.HttpData
import com.hjq.ad.utils.DeviceSUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.velvibex.smvideo.R
import com.velvibex.smvideo.app.AppActivity
import com.velvibex.smvideo.http.api.FeedbackApi

/**
 * 意见反馈
 */
class FeedbackActivity : AppActivity() {

    companion object {
        fun start(activity: AppActivity) {
            activity.startActivity(Intent(activity, FeedbackActivity::class.java))
        }
    }

    private val feedbackView: EditText by lazy { findViewById(R.id.et_feedback) }
    private val contactView: EditText by lazy { findViewById(R.id.et_contact) }

    override fun getLayoutId(): Int = R.layout.feedback_activity

    override fun initView() {
        // Only the commit button is registered, so onClick treats every click as a submit.
        setOnClickListener(R.id.btn_commit)
    }

    override fun initData() {
    }

    @SingleClick
    override fun onClick(view: View) {
        val feedback = feedbackView.text.toString().trim()
        // Feedback that is empty after trimming stops here, before any request is built.
        if (feedback.isEmpty()) {
            toast("请输入反馈内容")
            return
        }
        // Contact may be empty; device fields come from DeviceSUtils, where getIMEI always returns
        // an empty string.
        val api = FeedbackApi()
            .setFeedback(feedback)
            .setContact(contactView.text.toString().trim())
            .setModel(DeviceUtils.getModel())
            .setAndroidId(DeviceSUtils.getAId())
            .setImei(DeviceSUtils.getIMEI())
            .setOaid(DeviceSUtils.getOAID())
            .setBrand(Build.BRAND)
            .setOsVersion(DeviceUtils.getSDKVersionName())
            .setPkg(AppUtils.getAppPackageName())
            .setChannel(AdConfig.channel)
            .setAppVersion(AppUtils.getAppVersionName())
        // The activity is passed as the request's lifecycle owner.
        EasyHttp.post(this).api(api).request(object : OnHttpListener<HttpData> {
            override fun onSucceed(result: HttpData?) {
                toast("提交成功，感谢您的反馈")
                finish()
            }

            override fun onFail(e: Exception?) {
                toast("提交失败：${e?.message}")
            }
        })
    }
}
