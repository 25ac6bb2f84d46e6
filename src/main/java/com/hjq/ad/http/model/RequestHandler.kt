/*
 * Turns raw HTTP outcomes into the results or exceptions that callers of the request layer
 * receive. requestFail maps low-level failures to library exception types, with messages taken
 * from the application's string resources. requestSucceed tests the requested result type in
 * order. Response, Headers and InputStream are returned before the body is read as text. String,
 * JSONObject and JSONArray are built straight from that text. Any other type is parsed as JSON,
 * and an HttpData result is then either returned or thrown according to its flags.
 */
package com.hjq.ad.http.model

import android.Manifest
import android.app.Application

import androidx.annotation.RequiresPermission
import androidx.lifecycle.LifecycleOwner

import shared.util.json.convert.JsonParser

import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.JsonSyntaxException
import com.hjq.ad.R
import com.hjq.http.EasyLog
import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestHandler
import com.hjq.http.exception.CancelException
import com.hjq.http.exception.DataException
import com.hjq.http.exception.HttpException
import com.hjq.http.exception.NetworkException
import com.hjq.http.exception.ResponseException
import com.hjq.http.exception.ResultException
import com.hjq.http.exception.ServerException
import com.hjq.http.exception.TimeoutException
import com.hjq.http.exception.TokenException

import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.Headers
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

public class RequestHandler(private val application: Application) : IRequestHandler {

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public override fun requestFail(
        lifecycle: LifecycleOwner,
        api: IRequestApi,
        e: Exception
    ): Exception {
        // Branch order matters: SocketTimeoutException and UnknownHostException are both
        // IOException subclasses, so they must be tested before the IOException branch, which
        // would otherwise report them as cancellations.
        return when {
            e is HttpException -> {
                if (e is TokenException) {
                    // 登录信息失效
                }
                e
            }
            e is SocketTimeoutException -> {
                // 验证超时
                TimeoutException(application.getString(R.string.http_server_out_time), e)
            }
            // An unknown host counts as a server fault when the device reports a connection, and
            // as a network fault otherwise. The connectivity check is why the method needs
            // ACCESS_NETWORK_STATE.
            e is UnknownHostException -> {
                // 判断有无网络
                if (NetworkUtils.isConnected()) {
                    // 有网络
                    ServerException(application.getString(R.string.http_server_error), e)
                } else {
                    // 无网络
                    NetworkException(application.getString(R.string.http_network_error), e)
                }
            }
            e is IOException -> {
                // 请求被取消
                CancelException("", e)
            }
            else -> {
                HttpException(e.message, e)
            }
        }
    }

    @Throws(Exception::class)
    public override fun requestSucceed(
        lifecycle: LifecycleOwner,
        api: IRequestApi,
        response: Response,
        type: Type
    ): Any? {
        // 表示不对结果进行处理，直接返回
        if (Response::class.java == type) {
            // This check comes before the status check, so a Response result type also receives
            // non-2xx responses.
            return response
        }

        // 验证请求是否成功
        if (!response.isSuccessful) {
            throw ResponseException(
                "${application.getString(R.string.http_response_error)}，responseCode：${response.code}，message：${response.message}",
                response
            )
        }

        // 表示返回的 Headers
        if (Headers::class.java == type) {
            return response.headers
        }

        // With no body, null is returned for every result type handled past this point, String and
        // JSONObject included.
        val body = response.body ?: return null

        // 表示返回的是流
        if (InputStream::class.java == type) {
            // The stream is returned unread, so the body stays open until the caller consumes it.
            return body.byteStream()
        }

        val text: String = try {
            // string() reads the whole body, which cannot be read a second time, so every later
            // branch works from text.
            body.string()
        } catch (e: IOException) {
            // 返回结果格式不对
            throw DataException(application.getString(R.string.http_data_explain_error), e)
        }


        EasyLog.json(text)


        // 判断返回类型是不是 String 类型
        if (String::class.java == type) {
            return text
        }

        // 判断返回类型是不是 JSONObject 类型
        if (JSONObject::class.java == type) {
            return try {
                JSONObject(text)
            } catch (e: JSONException) {
                // 返回结果格式不对
                throw DataException(application.getString(R.string.http_data_explain_error), e)
            }
        }

        // 判断返回类型是不是 JSONArray 类型
        if (JSONArray::class.java == type) {
            return try {
                JSONArray(text)
            } catch (e: JSONException) {
                // 返回结果格式不对
                throw DataException(application.getString(R.string.http_data_explain_error), e)
            }
        }

        // 解析 Json
        val data: Any? = try {
            JsonParser.fromJson(text, type)
        } catch (e: JsonSyntaxException) {
            // 返回结果格式不对
            throw DataException(application.getString(R.string.http_data_explain_error), e)
        }

        // For an HttpData, a success returns it unchanged, a token failure throws TokenException,
        // and any other state throws ResultException carrying the server message and the whole
        // object.
        if (data !is HttpData) {
            // 不是标准的 HttpData 类型，直接返回数据本身
            return data
        } else {
            when {
                data.isRequestSucceed() -> {
                    // 请求成功，直接返回数据
                }
                data.isTokenFailure() -> {
                    // Token 验证失效，抛出异常让调用方知道
                    throw TokenException(application.getString(R.string.http_token_error))
                }
                else -> {
                    throw ResultException(data.getMessage(), data)
                }
            }
            return data
        }
    }
}
