/*
 * Stateless helpers for connectivity checks, mobile and email validation, the last path segment of
 * a URL, the device IMEI, short toasts and an EditText text callback. None of them keeps state
 * between calls.
 */
package io.garnorex.rocalculator.utils.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.widget.EditText
import android.widget.Toast

object CommonUtils {

    /**
     * An absent active network (null) counts as offline, so the result is true only when a network
     * exists and reports itself connected.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    /**
     * Needs exactly ten characters, all digits: "+919000000000" fails on both counts. Char.isDigit
     * also accepts non-ASCII Unicode digits.
     */
    fun isValidMobile(mobile: String): Boolean = mobile.length == 10 && mobile.all { it.isDigit() }

    /**
     * An empty string returns false before the pattern is tried.
     */
    fun isValidMail(email: String): Boolean =
        email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    fun getNameFromUrl(url: String): String = url.substringAfterLast('/')
}

@SuppressLint("MissingPermission", "HardwareIds")
fun getImei(context: Context): String {
    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    @Suppress("DEPRECATION")
    val imei: String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) telephonyManager.imei else telephonyManager.deviceId
    return imei ?: ""
}

fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * Context.toast compiles to the same static JVM signature, so this overload needs its own JVM
 * name.
 */
@JvmName("toastIn")
fun toast(context: Context, message: String) {
    context.toast(message)
}

/**
 * Only the after-change event is forwarded, as a String; it also fires on programmatic setText,
 * and a null Editable arrives as "null".
 */
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            afterTextChanged.invoke(editable.toString())
        }
    })
}
