/*
 * Replacement for the com.hjq.http client (not served by any registry), on OkHttp and Gson: a POST
 * of the api object's fields as JSON to the server's host + the api's path, its answer turned into
 * the listener's type by the configured handler, and the result given on the main thread while
 * the owner is not destroyed.
 */
package com.hjq.http

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.OnHttpListener
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

object EasyHttp {
    fun post(lifecycleOwner: LifecycleOwner) = PostRequest(lifecycleOwner)
}

class PostRequest(private val owner: LifecycleOwner) {
    private lateinit var api: IRequestApi
    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun api(api: IRequestApi) = apply { this.api = api }

    fun <T> request(listener: OnHttpListener<T>) {
        val config = EasyConfig.getInstance()
        val params: MutableMap<String, Any?> =
            gson.fromJson(gson.toJson(api), object : TypeToken<MutableMap<String, Any?>>() {}.type) ?: mutableMapOf()
        val headers = mutableMapOf<String, String>()
        config.interceptor?.interceptArguments(api, params, headers)
        val url = config.server!!.getHost() + api.getApi()
        val request = Request.Builder().url(url)
            .apply { headers.forEach { (name, value) -> header(name, value) } }
            .post(gson.toJson(params).toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        EasyLog.print("POST $url ${gson.toJson(params)}")
        send(config, request, resultType(listener), listener, config.retryCount)
    }

    private fun <T> send(config: EasyConfig, request: Request, type: Type, listener: OnHttpListener<T>, retries: Int) {
        config.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (retries > 0) {
                    // A retry starts at once here, with no wait between tries, unlike EasyHttp,
                    // which waits its configured retry time first.
                    send(config, request, type, listener, retries - 1)
                } else {
                    fail(config, listener, e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val result = try {
                    response.use { config.handler!!.requestSucceed(owner, api, it, type) }
                } catch (e: Exception) {
                    fail(config, listener, e)
                    return
                }
                @Suppress("UNCHECKED_CAST")
                deliver { listener.onSucceed(result as T?) }
            }
        })
    }

    private fun <T> fail(config: EasyConfig, listener: OnHttpListener<T>, e: Exception) {
        val error = config.handler?.requestFail(owner, api, e) ?: e
        EasyLog.print("request failed: $error")
        deliver { listener.onFail(error) }
    }

    private fun deliver(block: () -> Unit) {
        mainHandler.post {
            // Only the callback is dropped once the owner is destroyed and the call itself runs
            // on, unlike EasyHttp, which cancels the owner's requests on destroy.
            if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                block()
            }
        }
    }

    /** The T of the OnHttpListener<T> that the listener's class implements. */
    private fun resultType(listener: OnHttpListener<*>): Type {
        var type: Class<*>? = listener.javaClass
        while (type != null) {
            type.genericInterfaces.filterIsInstance<ParameterizedType>()
                .firstOrNull { it.rawType == OnHttpListener::class.java }
                ?.let { return it.actualTypeArguments[0] }
            type = type.superclass
        }
        return Any::class.java
    }
}
