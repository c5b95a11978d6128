/*
 * Logs each HTTP exchange made through the OkHttp client and returns the response unchanged.
 * Before sending, it logs the request's URL, connection, headers and body size. After the call, it
 * logs the elapsed time and the response body size. The response body is read fully into memory
 * first, so its size is known while the caller can still read the body.
 */
package io.garnorex.rocalculator.data.network

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

class HttpInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val t1 = System.nanoTime()
        Log.d("HttpInterceptor", "---------------------------------------")
        Log.d(
            "HttpInterceptor", String.format(
                "Sending request %s on %s%n%s",
                request.url(), chain.connection(), request.headers()
            )
        )

        // The request body is copied into a scratch buffer only to count its bytes, so a GET with
        // no body logs 0.
        val buffer = Buffer()
        val requestBody = request.body()
        requestBody?.writeTo(buffer)
        Log.d("HttpInterceptor", "Request body of ${buffer.size()} bytes")

        val response = chain.proceed(request)

        // Buffer the whole response body so it can be read without consuming it
        val responseBody = response.body()
        val source = responseBody?.source()
        source?.request(Long.MAX_VALUE)
        val responseBuffer = source?.buffer()

        // t2 is taken after the body is buffered, so the logged time includes the download.
        // Dividing (t2 - t1) by 1e6 turns nanoseconds into milliseconds, so 2,500,000 ns logs as
        // 2.5ms.
        val t2 = System.nanoTime()
        Log.d(
            "HttpInterceptor", String.format(
                "Received response for %s in %.1fms%n",
                response.request().url(), (t2 - t1) / 1e6
            )
        )
        // This is null when the response has no body and is then logged as "null bytes".
        val responseBodySize = responseBuffer?.size()

        Log.d("HttpInterceptor", "Response body of $responseBodySize bytes")
        Log.d("HttpInterceptor", "---------------------------------------")
        return response
    }
}
