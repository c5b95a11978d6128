/*
 * Robolectric tests of login by mobile number against the stub backend: a match goes home and
 * stores the mobile, while an IMEI mismatch, an unknown number and a reply with no body each show
 * a dialog.
 */
package io.garnorex.rocalculator

import io.garnorex.rocalculator.ui.loginRegistration.login.LoginActivity
import io.garnorex.rocalculator.utils.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * The stored mobileImei stands for the IMEI this device registered with, and it is set before
     * the screen launches.
     */
    private fun logIn(mobile: String, deviceImei: String): LoginActivity {
        phone()
        prefs.edit().putString("mobileImei", deviceImei).apply()
        val screen = launch(LoginActivity::class.java)
        screen.type(R.id.etLoginPhone, mobile)
        screen.click(R.id.btnLogin)
        return screen
    }

    @Test
    fun registeredMobileLogsInAndGoesHome() {
        register("9000000021")
        val screen = logIn("9000000021", IMEI)
        assertEquals(HomeActivity::class.java.name, startedBy(screen).component!!.className)
        assertEquals("9000000021", prefs.getString("mobile", null))
    }

    @Test
    fun anotherDeviceGetsMobileMismatch() {
        register("9000000022")
        // The stored IMEI differs from the registered one, so login stops at the mismatch dialog
        // and isPaid is never written.
        logIn("9000000022", "111111111111111")
        waitUntil { dialogText().startsWith("Mobile mismatch!") }
        assertFalse(prefs.contains("isPaid"))
    }

    @Test
    fun unknownMobileGetsTheServerMessage() {
        logIn("9000000023", IMEI)
        waitUntil { dialogText() == "This mobile is not registered. Please register first." }
    }

    @Test
    fun aReplyWithoutABodyShowsTheRetryMessage() {
        // A 404 with no body gives the retry message, not a server message.
        backendAt(notFoundUrl) {
            logIn("9000000024", IMEI)
            waitUntil { dialogText() == app.getString(R.string.getDataFailedRetry) }
        }
    }
}
