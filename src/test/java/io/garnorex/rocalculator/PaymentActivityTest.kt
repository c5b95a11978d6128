/*
 * Drives PaymentActivity under Robolectric. The price text comes from the stored amount, and a pay
 * click ends in failure. Only a direct onPaymentSuccess call marks the user paid, and only once
 * the backend has saved it; that call then leads on to HomeActivity. Without a stored amount the
 * screen finishes at once.
 */
package io.garnorex.rocalculator

import android.content.DialogInterface
import android.widget.TextView
import io.garnorex.rocalculator.data.models.SimpleRequest
import io.garnorex.rocalculator.data.network.ApiInterface
import io.garnorex.rocalculator.ui.payment.PaymentActivity
import io.garnorex.rocalculator.utils.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentActivityTest {

    @Test
    fun payFailsWithTheBillingStandInAndASuccessStoresPaid() {
        phone()
        loggedIn("9000000071")
        prefs.edit().putString("amount", "499").apply()
        val screen = launch(PaymentActivity::class.java)
        assertTrue(screen.findViewById<TextView>(R.id.paymentTvBecomePro)!!.text.contains("Rs. 499"))

        screen.click(R.id.btn_pay)
        // A failed pay click shows a "Failed!" dialog and leaves isPaid unset, so a failed payment
        // is never recorded as paid.
        assertTrue(dialogText().startsWith("Failed!"))
        assertFalse(prefs.contains("isPaid"))

        // Only a test may report a success: PaymentActivity then saves it on the backend.
        backendAt(notFoundUrl) {
            screen.onPaymentSuccess("pay_test_0")
            waitUntil { dialogText() == app.getString(R.string.getDataFailedRetry) }
        }
        // While the backend was at notFoundUrl the success only showed the retry message, so
        // nothing was stored locally.
        assertFalse(prefs.contains("isPaid"))
        screen.onPaymentSuccess("pay_test_1")
        waitUntil { dialogText().startsWith("Payment Success!") }
        assertTrue(prefs.getBoolean("isPaid", false))
        val check = SimpleRequest("9000000071", prefs.getString("sessionId", "")!!, IMEI)
        // Asks the backend itself, with the stored session and IMEI, so the test proves the
        // payment was saved there and not just in the local flag.
        assertTrue(ApiInterface.create().checkIsPaidUser(check).execute().body()!!.paid)
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(HomeActivity::class.java.name, startedBy(screen).component!!.className)
    }

    @Test
    fun closesWithoutAnAmount() {
        phone()
        // With no amount stored, the activity is already finishing straight after launch.
        assertTrue(launch(PaymentActivity::class.java).isFinishing)
    }
}
