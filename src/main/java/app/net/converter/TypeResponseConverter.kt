/*
 * Implements the response contract by passing the stored type to the Response.convert extension,
 * whose registry converter produces the T value.
 */
package app.net.converter

import app.net.convert.convert
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.Type

/**
 * description: 响应体转换器，按 type 转换响应
 */
open class TypeResponseConverter<T> : BaseResponseConverter<T> {

    constructor() {}

    constructor(type: Type) : super(type) {}

    @Throws(IOException::class)
    override fun convert(response: Response): T {
        return response.convert(type)
    }

}
