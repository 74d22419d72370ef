/*
 * Converts a Response into R by taking its body from ExceptionHelper.throwIfFatal, closing it,
 * then delegating to the registry's converter.
 */
package app.net.convert

import app.net.ConverterRegistry
import app.net.exception.ExceptionHelper
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.Type

@Throws(IOException::class)
fun <R> Response.convert(type: Type): R {
    val body = ExceptionHelper.throwIfFatal(this)
    val isSuccessful = ConverterRegistry.isSuccessful(this)
    closeQuietly(null)
    val converter = ConverterRegistry.getConverter(this)
    // The !! throws NullPointerException if the registry returns no converter.
    return converter!!.convert(body, type, isSuccessful)
}
