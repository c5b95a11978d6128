/*
 * Robolectric tests of the home screen's buttons. They cover fetching the calculator constants
 * online, reusing them when paid and offline, the no-internet and expired-trial alerts, the stock
 * reconciliation placeholder and the note shown before documents.
 */
package io.garnorex.rocalculator

import android.content.DialogInterface
import android.net.ConnectivityManager
import io.garnorex.rocalculator.data.models.DMConstantValuesModel
import io.garnorex.rocalculator.ui.DealerMarginCalc.DealerMarginCalcActivity
import io.garnorex.rocalculator.ui.documents.DocumentsMainActivity
import io.garnorex.rocalculator.ui.payment.PaymentActivity
import io.garnorex.rocalculator.utils.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /**
     * Returns the constants parcel that Home put in the calculator intent, so callers can compare
     * what each open received.
     */
    private fun openCalculator(home: HomeActivity): DMConstantValuesModel {
        home.click(R.id.btnDealerMarginCalc)
        val intent = startedBy(home)
        assertEquals(DealerMarginCalcActivity::class.java.name, intent.component!!.className)
        return intent.getParcelableExtra(app.getString(R.string.intentConstantData))!!
    }

    @Test
    fun unpaidOnlineFetchesConstantsAndPaidOfflineUsesTheCache() {
        phone()
        loggedIn("9000000031")
        val home = launch(HomeActivity::class.java)
        // An unpaid, online user gets constants from the stub backend, with MS and HSD rows in
        // that order.
        val fetched = openCalculator(home)
        assertEquals(listOf("MS", "HSD"), fetched.data.map { it.product })

        prefs.edit().putBoolean("isPaid", true).apply()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Once paid and offline, the same constants arrive with no network, so they come from what
        // the first fetch kept.
        assertEquals(fetched, openCalculator(home))
    }

    @Test
    fun unpaidOfflineGetsTheNoInternetAlert() {
        phone(online = false)
        launch(HomeActivity::class.java).click(R.id.btnDealerMarginCalc)
        // The dialog text is the title, then the check_internet_detail message.
        assertEquals("No internet " + app.getString(R.string.check_internet_detail), dialogText())
    }

    @Test
    fun expiredUserIsOfferedPayment() {
        phone()
        // With isExpired set, the calculator button offers payment instead; substringBefore keeps
        // only the title.
        prefs.edit().putBoolean("isExpired", true).apply()
        val home = launch(HomeActivity::class.java)
        home.click(R.id.btnDealerMarginCalc)
        assertEquals("Trial period expired", dialogText().substringBefore(" Your"))
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(PaymentActivity::class.java.name, startedBy(home).component!!.className)
    }

    @Test
    fun stockReconciliationIsComingSoonAndDocsOpenAfterTheNote() {
        phone()
        val home = launch(HomeActivity::class.java)
        home.click(R.id.btnStockReconCalc)
        assertEquals("Coming soon", dialogText())

        // The documents button first shows a note, and only its positive button starts the
        // documents screen.
        home.click(R.id.btnDocsManuals)
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(DocumentsMainActivity::class.java.name, startedBy(home).component!!.className)
    }
}
