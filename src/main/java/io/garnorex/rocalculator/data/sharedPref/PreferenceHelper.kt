package io.garnorex.rocalculator.data.sharedPref

import android.content.Context
import android.content.SharedPreferences

object PreferenceHelper {

    fun customPrefs(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Stores the value under its own type, so getString and getBoolean read it back.
     */
    operator fun SharedPreferences.set(key: String, value: Any?) {
        val editor = edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value as String?)
        }
        editor.apply()
    }

    @JvmName("setValue")
    fun set(prefs: SharedPreferences, key: String, value: Any?) {
        prefs[key] = value
    }

    /**
     * The default value decides the type that is read.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> SharedPreferences.get(key: String, defaultValue: T): T? = when (defaultValue) {
        is Boolean -> getBoolean(key, defaultValue) as T?
        else -> getString(key, defaultValue as String?) as T?
    }
}
