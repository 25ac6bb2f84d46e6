/*
 * Shows the user-agreement text in a dialog. The Builder's init block fills a string resource with
 * the user-agreement and privacy-policy URLs, parses it as HTML, and swaps each link span for a
 * ClickableSpan that opens the URL in BrowserActivity. The cancel and confirm buttons both dismiss
 * the dialog first and then call the optional OnListener, so setListener must be called before the
 * user taps.
 */
package app.ui.dialog

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import app.annotation.SingleClick
import app.config.AgreementUrls
import com.velvibex.smvideo.R
import com.velvibex.smvideo.app.AppActivity
import com.velvibex.smvideo.ui.activity.BrowserActivity
import com.hjq.base.BaseDialog

/**
 *    desc   : 自定义中心对话框
 */
class AgreementDialog {

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {
        /** 消息文本  */
        private val mMessageView: TextView

        private var mListener: OnListener? = null

        init {
            // 设置布局
            setContentView(R.layout.agreement_dialog)
            mMessageView = findViewById(R.id.tv_message)!!
            val agreementText = getContext().resources.getString(R.string.user_agreement_dialog)
            // The resource is a format string: its first placeholder takes the user-agreement URL
            // and its second the privacy-policy URL.
            val msg = String.format(
                agreementText,
                AgreementUrls.getUserAgreementUrl(),
                AgreementUrls.getPrivacyPolicyUrl()
            )
            mMessageView.text = getClickableHtml(msg)
            // Without LinkMovementMethod the spans would draw but taps on them would never reach
            // ClickableSpan.onClick.
            mMessageView.movementMethod = LinkMovementMethod.getInstance()
            // 设置点击事件
            findViewById<View>(R.id.tv_ui_cancel)?.setOnClickListener(this)
            findViewById<View>(R.id.tv_ui_confirm)?.setOnClickListener(this)
        }

        /**
         * 获取可点击的html
         */
        private fun getClickableHtml(html: String): CharSequence {
            val spanned = Html.fromHtml(html)
            val builder = SpannableStringBuilder(spanned)
            // Each anchor tag in the parsed HTML yields one URLSpan, and every one found across
            // the whole text is replaced.
            val spans = builder.getSpans(0, spanned.length, URLSpan::class.java)
            for (span in spans) {
                setLinkClickable(builder, span)
            }
            return builder
        }

        private fun setLinkClickable(
            clickableHtmlBuilder: SpannableStringBuilder,
            urlSpan: URLSpan
        ) {
            // Start, end and flags are read before removeSpan, because a removed span no longer
            // reports its position.
            val start = clickableHtmlBuilder.getSpanStart(urlSpan)
            val end = clickableHtmlBuilder.getSpanEnd(urlSpan)
            val flags = clickableHtmlBuilder.getSpanFlags(urlSpan)
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    val url = urlSpan.url
                    // This cast only succeeds when the builder was created with an AppActivity as
                    // its context.
                    BrowserActivity.start(getContext() as AppActivity, url)
                }

                override fun updateDrawState(textPaint: TextPaint) {
                    textPaint.color = Color.argb(255, 244, 66, 54)
                    textPaint.isUnderlineText = false
                }
            }
            //设置一个需要点击的超文本连接上，并去掉原链接，否则点击会交给它打开外部浏览器
            clickableHtmlBuilder.removeSpan(urlSpan)
            clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags)
        }

        fun setListener(listener: OnListener?): Builder {
            mListener = listener
            return this
        }

        override fun create(): BaseDialog {
            // Even after HTML parsing, an empty formatted message stops creation with an
            // exception.
            if ("" == mMessageView.text.toString()) {
                throw IllegalArgumentException("Dialog message not null")
            }
            return super.create()
        }

        @SingleClick
        override fun onClick(view: View) {
            when (view.id) {
                R.id.tv_ui_cancel -> {
                    dismiss()
                    // With no listener, the tap just closes the dialog.
                    val listener = mListener ?: return
                    listener.onCancel(dialog)
                }
                R.id.tv_ui_confirm -> {
                    dismiss()
                    val listener = mListener ?: return
                    listener.onConfirm(dialog)
                }
                else -> {}
            }
        }
    }

    /**
     * onCancel has an empty default body, so implementers need only override onConfirm.
     */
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
