/*
 * Requests one feed ad for an ad slot and, once the mediated ad renders as an express (template)
 * view, puts that view into a given ViewGroup. showNativeAd builds the request and wires two
 * listeners that share one Ref.ObjectRef. The feed listener stores the loaded ad in that ref and
 * starts rendering. The render listener later reads the ref to place the view, report show and
 * click with the ad's eCPM, and attach a dislike callback that clears the container. A view
 * appears only if loading and then rendering both succeed.
 */
package app.ad.reward

import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.hjq.ad.AdActivity
import com.hjq.ad.manager.GMAdManagerHolder
import ad.common.AdConfig
import kotlin.jvm.internal.Ref

object GMNativeAd {
    private fun getNativeAdHeight(): Float {
        return 200f
    }

    /**
     * Returns without sending any request when ads are off in the init config, when
     * GMAdManagerHolder.isLimited() is true, when codeId is empty, or when the SDK is not ready.
     */
    fun showNativeAd(activity: AdActivity,codeId: String, viewGroup:ViewGroup,userId: String="") {
        LogUtils.dTag("GMAdManagerHolder","showNativeAd")
        if(!AdConfig.getInitConfig().isAd||GMAdManagerHolder.isLimited()||codeId.isEmpty()){
            LogUtils.dTag("GMAdManagerHolder","showNativeAd limit")
            return
        }
        if(!TTAdSdk.isSdkReady()){
            LogUtils.dTag("GMAdManagerHolder","showNativeAd isSdkReady false")
            return
        }
        // The express size is in dp, so the width goes through SizeUtils.px2dp while the height stays 200. The
        // image size passes the height through SizeUtils.dp2px instead.
        val adSlot=
        AdSlot.Builder()
            .setCodeId(codeId)//广告位id

            .setImageAcceptedSize(ScreenUtils.getScreenWidth(), SizeUtils.dp2px(getNativeAdHeight()))

            .setExpressViewAcceptedSize(SizeUtils.px2dp(ScreenUtils.getScreenWidth().toFloat()).toFloat() , getNativeAdHeight()) //期望模板广告view的size,单位dp

            .setAdCount(1)
            .build()
        // createAdNative is typed as nullable, and the safe call below means a null loader drops
        // the request with no log or callback.
        val  mTTAdNative: TTAdNative? = TTAdSdk.getAdManager().createAdNative(activity)
        // The ref starts empty and is filled only in onFeedAdLoad, so the render listener's reads
        // before then see null.
        val ref = Ref.ObjectRef<TTFeedAd>()
        val renderListener = NativeRenderListener(ref, viewGroup,activity)
        val feedAdListener = NativeFeedAdListener(ref, renderListener)
        mTTAdNative?.loadFeedAd(adSlot, feedAdListener)

    }

    class NativeFeedAdListener(private val ref: Ref.ObjectRef<TTFeedAd>, private val renderListener: NativeRenderListener) : TTAdNative.FeedAdListener  {
        override fun onError(code: Int, message: String?) {
            LogUtils.dTag("GMAdManagerHolder","showNativeAd onRenderFail"+code+":"+message)
        }


        /**
         * Only the first ad of the list is used, and a null or empty list does nothing. A
         * non-express ad is still stored in the ref but is never rendered, so no view appears for
         * it.
         */
        override fun onFeedAdLoad(list: MutableList<TTFeedAd>?) {
            LogUtils.dTag("GMAdManagerHolder","showNativeAd onFeedAdLoad "+list?.size)
            list?.run {
                if(this.size>0){
                    ref.element=this[0]
                    val feedAd = ref.element
                    if (feedAd!=null && feedAd.mediationManager.isExpress) { //模板渲染

                        feedAd.setExpressRenderListener(renderListener)
                        feedAd.render()
                    }
                }
            }
        }
    }

    class NativeRenderListener(private val ref: Ref.ObjectRef<TTFeedAd>, private val group: ViewGroup, private val activity: AdActivity
    ) : MediationExpressRenderListener {
        override fun onAdClick() {
            LogUtils.dTag("GMAdManagerHolder","showNativeAd onAdClick")
            GMAdManagerHolder.reportClick(ref.element?.mediationManager?.showEcpm)
        }

        override fun onAdShow() {
            LogUtils.dTag("GMAdManagerHolder","showNativeAd onAdShow")
            GMAdManagerHolder.reportShow(activity, ref.element?.mediationManager?.showEcpm, "native")
            // The dislike callback is attached only here, so a dislike choice can clear the
            // container only after the ad has been shown.
            ref.element?.setDislikeCallback(activity, DislikeListener(group))
        }

        override fun onRenderFail(view: View?, msg: String?, code: Int) {
            LogUtils.dTag("GMAdManagerHolder","showNativeAd onRenderFail"+code+":"+msg)
        }

        /**
         * Places the ad's own adView rather than the view parameter. Clearing the group first
         * leaves it holding only this ad, and a null adView leaves the container untouched.
         */
        override fun onRenderSuccess(view: View?, width: Float, height: Float, isExpress: Boolean) {
            LogUtils.dTag("GMAdManagerHolder","showNativeAd onRenderSuccess")
            ref.element?.adView?.run {
                group.removeAllViews()
                group.addView(this)
            }
        }


        internal class DislikeListener(private val group: ViewGroup) : TTAdDislike.DislikeInteractionCallback {
            /**
             * Any selected reason empties the whole group, including children that are not the ad.
             */
            override fun onSelected(position: Int, value: String, enforce: Boolean) {

                group.removeAllViews()
            }

            override fun onCancel() {
            }
            override fun onShow() {
            }
        }
    }
}
