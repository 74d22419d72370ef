/*
 * Contract for turning an OkHttp Response into a value of T.
 */
package app.net.converter

import okhttp3.Response
import java.io.IOException

/**
 * 用于响应转换，比如json转java对象
 */
interface ResponseConverter<T> {
    @Throws(IOException::class)
    fun convert(response: Response): T
}
