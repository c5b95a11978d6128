/*
 * The start command's entry (not a test): Robolectric stands in for the phone. The backend
 * stand-in runs on a free loopback port, READ_PHONE_STATE is granted and the TelephonyManager has
 * an IMEI, then the manifest's launcher activity starts as Android starts it. Each screen that
 * shows is printed with its texts, following the screens the app opens.
 */
package io.garnorex.rocalculator

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val backend = BackendStub()
        println("Backend stand-in at ${backend.start()}")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setImei("356938035643809")

        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(screen, intent).setup().get()
            // Runs the main looper while the backend's replies arrive.
            repeat(50) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            println("Screen: ${screen.simpleName}, title \"${activity.title}\"")
            printTexts(activity.window.decorView)
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
                println("Dialog:")
                printTexts(it.window!!.decorView)
            }
            intent = shadowOf(activity).nextStartedActivity
        }
        backend.stop()
    }

    private fun printTexts(view: View) {
        if (view is TextView && view.isShown && view.text.isNotEmpty()) println("  ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
