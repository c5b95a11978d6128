/*
 * Drives RegisterActivity under Robolectric through three outcomes. Valid phone and mail register,
 * store the session, mobile, days and expiry state, and open HomeActivity. With a backend at
 * notFoundUrl, the retry message shows twice: first before any session is stored, then after
 * registration when the paid check follows. Invalid input marks its field with an error and starts
 * nothing. The second and third tests reuse one screen, so their clicks depend on the order of the
 * typed values before them.
 */
package io.garnorex.rocalculator

import android.support.design.widget.TextInputLayout
import io.garnorex.rocalculator.ui.loginRegistration.register.RegisterActivity
import io.garnorex.rocalculator.utils.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {

    @Test
    fun goodPhoneAndMailRegisterAndGoHome() {
        phone()
        prefs.edit().putString("mobileImei", IMEI).apply()
        val screen = launch(RegisterActivity::class.java)
        screen.type(R.id.etRegisterPhone, "9000000011")
        screen.type(R.id.etRegisterEmail, "dealer@mail.example")
        screen.click(R.id.btnRegistration)

        assertEquals(HomeActivity::class.java.name, startedBy(screen).component!!.className)
        assertTrue(prefs.getString("sessionId", "")!!.isNotEmpty())
        assertEquals("9000000011", prefs.getString("mobile", null))
        // The default true for isExpired makes the check fail unless the key was written as false.
        assertEquals("7", prefs.getString("days", null))
        assertFalse(prefs.getBoolean("isExpired", true))

        // Every backend call is logged with its address, but no body's content.
        val logged = ShadowLog.getLogsForTag("HttpInterceptor").map { it.msg }
        assertTrue(logged.any { it.startsWith("Sending request") && it.contains("checkIsPaid.php") })
        // Neither the mail nor the session id may appear in any logged line.
        assertFalse(logged.any { it.contains("dealer@mail.example") || it.contains(prefs.getString("sessionId", "")!!) })
    }

    @Test
    fun repliesWithoutABodyShowTheRetryMessage() {
        phone()
        val screen = launch(RegisterActivity::class.java)
        screen.type(R.id.etRegisterPhone, "9000000013")
        screen.type(R.id.etRegisterEmail, "dealer@mail.example")
        val retry = app.getString(R.string.getDataFailedRetry)
        backendAt(notFoundUrl) { screen.click(R.id.btnRegistration); waitUntil { dialogText() == retry } }
        assertFalse(prefs.contains("sessionId"))

        // Registered, but the paid check that follows gets no body.
        dialog()!!.dismiss()
        screen.click(R.id.btnRegistration)
        // The click runs outside backendAt, so registration stores a session; the paid check that
        // follows meets notFoundUrl and brings the retry dialog back.
        backendAt(notFoundUrl) { waitUntil { dialog()!!.isShowing && dialogText() == retry } }
        assertTrue(prefs.contains("sessionId"))
    }

    @Test
    fun badPhoneOrMailShowsItsFieldErrorAndSendsNothing() {
        phone()
        val screen = launch(RegisterActivity::class.java)
        screen.type(R.id.etRegisterPhone, "90000")
        screen.click(R.id.btnRegistration)
        assertEquals(app.getString(R.string.mobile_number_mandatory), screen.findViewById<TextInputLayout>(R.id.tilRegisterPhone)!!.error)

        screen.type(R.id.etRegisterPhone, "9000000012")
        screen.type(R.id.etRegisterEmail, "not-a-mail")
        screen.click(R.id.btnRegistration)
        assertEquals(app.getString(R.string.email_address_mandatory), screen.findViewById<TextInputLayout>(R.id.tilRegisterEmail)!!.error)
        // Correcting the phone clears its error, so only the mail field reports one.
        assertFalse(screen.findViewById<TextInputLayout>(R.id.tilRegisterPhone)!!.isErrorEnabled)

        // Waits and drains the main looper so any late request or navigation would surface before
        // asserting that none happened.
        Thread.sleep(200)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(prefs.contains("sessionId"))
    }
}
