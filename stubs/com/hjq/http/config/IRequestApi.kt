/*
 * Replacement for the com.hjq.http client (not served by any registry): the request types it
 * knows. An api object names its path under the server's host; its fields are the JSON body.
 */
package com.hjq.http.config

import androidx.lifecycle.LifecycleOwner
import java.lang.reflect.Type
import okhttp3.Response

interface IRequestApi {
    fun getApi(): String
}

interface IRequestServer {
    fun getHost(): String
}

/** Turns an answer into the listener's type, and a failure into the exception it reports. */
interface IRequestHandler {
    @Throws(Exception::class)
    fun requestSucceed(lifecycle: LifecycleOwner, api: IRequestApi, response: Response, type: Type): Any?

    fun requestFail(lifecycle: LifecycleOwner, api: IRequestApi, e: Exception): Exception
}

/** May change the JSON fields and the headers of each request before it is sent. */
fun interface IRequestInterceptor {
    fun interceptArguments(api: IRequestApi, params: MutableMap<String, Any?>, headers: MutableMap<String, String>)
}
