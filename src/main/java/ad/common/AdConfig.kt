/*
 * Holds process-wide ad settings in one singleton: the channel, user id, placement ids, the
 * personalization flag and interstitial show counters and times. A Builder collects values, and
 * build() copies every one of them into the singleton at once, so fields left unset on the Builder
 * overwrite earlier values with defaults. Channel and user id are read lazily from
 * SharedPreferences through SPUtils and cached in memory. Once saveInitConfig stores a response,
 * its non-empty interstitial id takes precedence over the locally set one.
 */
package ad.common

import android.app.Application
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.hjq.ad.http.api.InitApi
import java.util.Random

object AdConfig {


    /**
     * Canal de anuncios, guardado en SharedPreferences; por defecto "test"
     */
    var channel :String = ""
        get() {
            // Storage is read only while the cached value is empty, and an empty stored value also
            // falls back to "test", so this getter never returns an empty string. Setting "" saves
            // "", yet the next read still yields "test".
            if (field.isEmpty()){
                field = SPUtils.getInstance().getString("channel","test")
                if (field.isEmpty()){
                    field = "test"
                }
            }
            return field
        }
        set(value) {
            field = value
            SPUtils.getInstance().put("channel", value)
        }

    /*
     * Identificación de usuario
     */
    var userId:String = ""
        get() {
            if (field.isNotEmpty()){
                return field
            }
            // The id is generated once with 6 characters, saved under "SP_USRE_ID", and reused on
            // later launches.
            field = SPUtils.getInstance().getString("SP_USRE_ID","")
            if (field.isEmpty()){
                field = generateRandomString(6);
                SPUtils.getInstance().put("SP_USRE_ID", field)
            }
            return field
        }
        private set

    /**
     * Genera una cadena aleatoria de letras minúsculas y dígitos
     * @param length longitud de la cadena
     * @return la cadena generada
     */
    fun generateRandomString(length: Int): String {
        val random = Random()
        // Each index from 0 to 35 picks from 26 letters and then 10 digits; for example, 27 maps
        // to '1'. A length of zero or less gives an empty string.
        val indexes = (1..length).map { random.nextInt(36) }
        return indexes.map { "abcdefghijklmnopqrstuvwxyz0123456789"[it] }.joinToString("")
    }
    
    /**
     * Siempre devuelve true.
     */
    fun isDebug(): Boolean {
        return true
    }
    /**
     * 插屏广告展示次数
     */
    var interAdShowCount:Int = 0
        private set // Solo se modifica mediante addInterAdShowCount

    fun addInterAdShowCount() {
        // Nothing here resets the counter, so it grows for the whole process lifetime.
        interAdShowCount++
    }
    /**
     * 插屏广告关闭时间
     */
    var interAdCloseTime:Long=0
    /**
     * 插屏广告展示时间
     */
    var interAdShowTime:Long=0
        private set

    fun setInterAddShowTime(time: Long) {
        interAdShowTime = time
    }

    /*
    * 是否允许显示个性化广告
    * */
    var personalads:Boolean = true
    val app: Application
        get() = Utils.getApp()
    //appId
    var adAppId:String = ""

    //splashId
    var adSplashId:String = ""
    //hotSplashId
    var adHotSplashId:String = ""
    //interId，初始化接口返回的值优先
    var adInterId:String = ""
        get() {
            // The init response's id wins only when it is non-null and non-empty; otherwise the
            // value from the Builder or a direct assignment is returned.
            if (!getInitConfig().adInterId.isNullOrEmpty()) {
                return getInitConfig().adInterId!!
            }
            return field
        }

    //feedId
    var adFeedId:String = ""
    //初始化接口返回的参数
    private var initConfig: InitApi.Data? = null

    /**
     * With no saved config, each call returns a new default InitApi.Data, so changes made to it
     * are not kept.
     */
    fun getInitConfig(): InitApi.Data {
        if (initConfig != null) {
            return initConfig!!
        }
        return InitApi.Data()
    }

    fun saveInitConfig(config: InitApi.Data?) {
        // Passing null clears the saved response, so the default fallback applies again.
        initConfig = config
    }

    fun builder(): Builder {
        return Builder()
    }

    class Builder() {
        private var channel: String = ""
        private var adAppId:String = ""
        private var adSplashId: String = ""
        private var adHotSplashId: String = ""
        private var adInterId: String = ""
        private var adFeedId: String = ""
        private var personalads: Boolean = true
        /**
        **设置广告渠道
         */
        fun setChannel(channel: String): Builder {
            this.channel = channel
            return this
        }

        /**
         * 是否允许展示个性化广告
         */
        fun setPersonalads(personal: Boolean): Builder {
            this.personalads = personal;
            return this
        }


        /**
         * 设置广告AppID
         */
        fun setAdAppId(id: String): Builder {
            this.adAppId = id;
            return this
        }

        /**
         * 设置开屏广告ID
         */
        fun setAdSplashId(id: String): Builder {
            this.adSplashId = id;
            return this
        }

        /**
         * 设置热启动广告ID
         */
        fun setAdHotSplashId(id: String): Builder {
            this.adHotSplashId = id;
            return this
        }

        /**
         * 设置插屏广告ID
         */
        fun setAdInterId(id: String): Builder {
            this.adInterId = id;
            return this
        }

        /**
         * 设置信息流广告ID
         */
        fun setAdFeedId(id: String): Builder {
            this.adFeedId = id;
            return this
        }



        /**
         * 应用广告配置
         */
        fun build() {
            // This assignment goes through the channel setter, so the value is also persisted; an
            // unset Builder channel saves "", which the getter reports as "test".
            AdConfig.channel = this.channel
            AdConfig.adAppId = adAppId
            AdConfig.adSplashId = adSplashId
            AdConfig.adHotSplashId = adHotSplashId
            AdConfig.adInterId = adInterId
            AdConfig.adFeedId = adFeedId
            AdConfig.personalads = personalads
        }
    }



}
