/*
 * Launches SplashActivity under Robolectric for each start path. A new install stores the device
 * IMEI and opens LoginActivity. A stored session is checked with the backend, and its days, amount
 * and paid state are saved before HomeActivity opens. A failing backend or a refused
 * READ_PHONE_STATE permission ends in a toast or a dialog.
 */
package io.garnorex.rocalculator

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import io.garnorex.rocalculator.ui.loginRegistration.login.LoginActivity
import io.garnorex.rocalculator.ui.splash.SplashActivity
import io.garnorex.rocalculator.utils.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun newInstallStoresTheImeiAndGoesToLogin() {
        phone()
        val splash = launch(SplashActivity::class.java)
        assertEquals(LoginActivity::class.java.name, startedBy(splash).component!!.className)
        assertEquals(IMEI, prefs.getString("mobileImei", null))
    }

    @Test
    fun storedSessionIsCheckedThenGoesHome() {
        phone()
        loggedIn("9000000001")
        val splash = launch(SplashActivity::class.java)
        assertEquals(HomeActivity::class.java.name, startedBy(splash).component!!.className)
        assertEquals("7", prefs.getString("days", null))
        assertEquals("499", prefs.getString("amount", null))
        // The default true makes this fail unless isPaid was written as false.
        assertFalse(prefs.getBoolean("isPaid", true))
    }

    @Test
    fun failedRepliesShowAMessage() {
        phone()
        loggedIn("9000000002")
        // An unreachable backend surfaces the ConnectException's name in a toast, while one at
        // notFoundUrl shows the retry dialog instead.
        backendAt(unreachableUrl) {
            launch(SplashActivity::class.java)
            waitUntil { ShadowToast.getTextOfLatestToast()?.contains("ConnectException") == true }
        }
        backendAt(notFoundUrl) {
            launch(SplashActivity::class.java)
            waitUntil { dialogText() == app.getString(R.string.getDataFailedRetry) }
        }
    }

    @Test
    fun refusedPermissionShowsItsAlerts() {
        // Unlike the other tests this one skips phone() and delivers the refused permission result
        // by hand.
        val splash = launch(SplashActivity::class.java)
        val phoneState = Manifest.permission.READ_PHONE_STATE
        val refused = intArrayOf(PackageManager.PERMISSION_DENIED)

        // While a rationale may still be shown, the alert offers to ask again.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(phoneState, true)
        splash.onRequestPermissionsResult(0, arrayOf(phoneState), refused)
        assertEquals("Permission denied", dialogText())
        assertEquals("Grant permission", dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).text)

        // Once no rationale may be shown, as after a permanent denial, the alert's button points
        // to Settings instead.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(phoneState, false)
        splash.onRequestPermissionsResult(0, arrayOf(phoneState), refused)
        assertEquals("Settings", dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).text)
    }
}
