/*
 * Each reader returns the caller's default when the key is absent, and put writes with apply.
 */
package common.lib.core.core.util

import android.content.Context

/** One SharedPreferences file, read and written by key. */
class SpUtils(context: Context, name: String) {
    private val sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(key: String, def: String): String = sp.getString(key, def) ?: def

    fun getBoolean(key: String, def: Boolean) = sp.getBoolean(key, def)

    fun getLong(key: String, def: Long) = sp.getLong(key, def)

    fun getInt(key: String, def: Int) = sp.getInt(key, def)

    /** Stores a Boolean, Int or Long as such, anything else as its string. */
    fun put(key: String, value: Any) {
        val editor = sp.edit()
        // A Float or Double falls to the else branch and is stored as text, so it has to be read
        // back with getString.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply()
    }
}
