/*
 * Checks how RequestHandler turns failed or malformed HTTP exchanges into the HTTP library's
 * exception types, each with its message taken from the app's string resources. requestFail
 * receives raw java.net exceptions. requestSucceed receives responses built by answer, which are
 * always HTTP 200, so every failure there comes from the body alone.
 */
package com.hjq.ad.http.model

import android.content.Context
import android.net.ConnectivityManager
import com.hjq.ad.R
import com.hjq.ad.http.api.InitApi
import com.hjq.http.exception.DataException
import com.hjq.http.exception.NetworkException
import com.hjq.http.exception.TimeoutException
import com.hjq.http.exception.TokenException
import com.velvibex.smvideo.AdHostActivity
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RequestHandlerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val handler = RequestHandler(app)
    /**
     * Built but not taken through its lifecycle; it only fills the owner argument.
     */
    private val owner = Robolectric.buildActivity(AdHostActivity::class.java).get()
    private val api = InitApi()

    /**
     * A 200 OK response to the init path, with the given text as its body.
     */
    private fun answer(body: String) = Response.Builder()
        .request(Request.Builder().url("http://localhost/api/appInit").build())
        .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(body.toResponseBody()).build()

    @Test
    fun failuresAreMappedToTheirMessages() {
        val timeout = handler.requestFail(owner, api, SocketTimeoutException())
        assertTrue(timeout is TimeoutException)
        assertEquals(app.getString(R.string.http_server_out_time), timeout.message)

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, an unknown host is expected to become a NetworkException with
        // the network-error message.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val offline = handler.requestFail(owner, api, UnknownHostException())
        assertTrue(offline is NetworkException)
        assertEquals(app.getString(R.string.http_network_error), offline.message)

        val badBody = assertThrows(DataException::class.java) {
            // A body that is not JSON cannot be parsed into InitApi.Data, so it must raise
            // DataException.
            handler.requestSucceed(owner, api, answer("{not json"), InitApi.Data::class.java)
        }
        assertEquals(app.getString(R.string.http_data_explain_error), badBody.message)

        val token = assertThrows(TokenException::class.java) {
            // The HTTP status is 200, yet code 1001 in the body must raise TokenException.
            handler.requestSucceed(owner, api, answer("""{"code":1001,"msg":"expired"}"""), HttpData::class.java)
        }
        assertEquals(app.getString(R.string.http_token_error), token.message)
    }
}
