/*
 * Replacement for the com.hjq.http client (not served by any registry): the failures a request
 * handler reports.
 */
package com.hjq.http.exception

import okhttp3.Response

open class HttpException(message: String?, cause: Throwable? = null) : Exception(message, cause)

class TokenException(message: String?) : HttpException(message)

class TimeoutException(message: String?, cause: Throwable?) : HttpException(message, cause)

class ServerException(message: String?, cause: Throwable?) : HttpException(message, cause)

class NetworkException(message: String?, cause: Throwable?) : HttpException(message, cause)

class CancelException(message: String?, cause: Throwable?) : HttpException(message, cause)

class DataException(message: String?, cause: Throwable?) : HttpException(message, cause)

class ResponseException(message: String?, val response: Response) : HttpException(message)

class ResultException(message: String?, val data: Any?) : HttpException(message)
