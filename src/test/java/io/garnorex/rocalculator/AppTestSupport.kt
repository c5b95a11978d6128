package io.garnorex.rocalculator

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import io.garnorex.rocalculator.data.models.DMConstantValuesModel
import io.garnorex.rocalculator.data.network.ApiInterface
import io.garnorex.rocalculator.data.sharedPref.PreferenceHelper
import io.garnorex.rocalculator.ui.loginRegistration.register.RegisterModel
import io.garnorex.rocalculator.utils.BaseApplication
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStub
import java.net.InetAddress
import java.net.ServerSocket

const val IMEI = "356938035643809"

val backend: BackendStub by lazy { BackendStub().apply { start() } }

val app: BaseApplication get() = RuntimeEnvironment.getApplication() as BaseApplication

val prefs: SharedPreferences get() = PreferenceHelper.customPrefs(app, "ROCalculatorPref")

/** The phone: backend reachable, phone-state permission granted, an IMEI, online or not. */
fun phone(imei: String = IMEI, online: Boolean = true) {
    backend
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    shadowOf(app.getSystemService(TelephonyManager::class.java)).setImei(imei)
    if (!online) shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
}

fun register(mobile: String, imei: String = IMEI): String {
    backend
    return ApiInterface.create().register(RegisterModel(mobile, "$mobile@mail.example", imei, "")).execute().body()!!.sessionId
}

/** A registered user whose session is stored as the login screen stores it. */
fun loggedIn(mobile: String) {
    prefs.edit().putString("sessionId", register(mobile)).putString("mobile", mobile).putString("mobileImei", IMEI).apply()
}

fun constants(): DMConstantValuesModel = ApiInterface.create().getDealerMarginConstantValues().execute().body()!!

/** The backend at a path it doesn't serve, so every call gets a 404 with no body. */
val notFoundUrl: String get() = backend.let { System.getProperty("rocalculator.baseUrl")!!.replace("/app/", "/gone/") }

/** A loopback port that nothing listens on. */
val unreachableUrl: String
    get() = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { "http://${it.inetAddress.hostAddress}:${it.localPort}/app/" }

/** Runs block while the app's calls go to url. */
fun backendAt(url: String, block: () -> Unit) {
    val served = System.getProperty("rocalculator.baseUrl")
    System.setProperty("rocalculator.baseUrl", url)
    try { block() } finally { System.setProperty("rocalculator.baseUrl", served) }
}

fun <T : Activity> launch(screen: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(screen, intent).setup().get()

/** Runs the main looper until the condition holds, while replies arrive from the backend. */
fun waitUntil(condition: () -> Boolean) {
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

fun startedBy(activity: Activity): Intent {
    var intent: Intent? = null
    waitUntil { intent = shadowOf(activity).nextStartedActivity; intent != null }
    return intent!!
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)

fun Activity.click(id: Int) = findViewById<View>(id)!!.performClick()

fun dialog(): AlertDialog? = ShadowDialog.getLatestDialog() as AlertDialog?

/** The latest dialog's title and message. */
fun dialogText(): String = listOf(R.id.alertTitle, android.R.id.message)
    .mapNotNull { dialog()?.findViewById<TextView>(it)?.text }.joinToString(" ").trim()
