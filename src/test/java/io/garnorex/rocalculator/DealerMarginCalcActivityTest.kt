/*
 * Robolectric tests of the calculator screen: required-field and numeric checks, the month check
 * and the trial dialog on the way to the result screen. calculator() opens the screen the way Home
 * does, with the backend's constants in the intent, then types the given volumes.
 */
package io.garnorex.rocalculator

import android.content.DialogInterface
import android.content.Intent
import android.support.design.widget.TextInputLayout
import android.widget.Spinner
import io.garnorex.rocalculator.ui.DealerMarginCalc.DealerMarginCalcActivity
import io.garnorex.rocalculator.ui.dealerMargin.dealerMarginResult.DealerMarginResultActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** The calculator as Home opens it, with the backend's constants and four volumes typed. */
fun calculator(vararg volumes: String): DealerMarginCalcActivity {
    phone()
    // The constants come from the stub backend and travel as a parcelable extra under the
    // intentConstantData key.
    val intent = Intent(app, DealerMarginCalcActivity::class.java)
        .putExtra(app.getString(R.string.intentConstantData), constants())
    val screen = launch(DealerMarginCalcActivity::class.java, intent)
    // zip stops at the shorter list, so passing fewer than four volumes leaves the later fields
    // empty.
    listOf(R.id.et_invoice_petrol, R.id.et_invoice_diesel, R.id.et_monthly_petrol, R.id.et_monthly_diesel)
        .zip(volumes).forEach { (id, volume) -> screen.type(id, volume) }
    return screen
}

@RunWith(RobolectricTestRunner::class)
class DealerMarginCalcActivityTest {

    @Test
    fun currentMonthIsPreselectedAndAnEmptyOrNonNumericFieldIsRefused() {
        // With three volumes, monthly diesel stays empty. The spinner position is the month
        // number, so position 0 is an entry before January.
        val screen = calculator("10", "20", "40")
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, screen.findViewById<Spinner>(R.id.spinner_month)!!.selectedItemPosition)
        screen.click(R.id.btn_compute)
        assertEquals(app.getString(R.string.mandatory_field), screen.findViewById<TextInputLayout>(R.id.til_monthly_diesel)!!.error)
        // A lone "." is not a number and gets the same error, and no dialog appears.
        screen.type(R.id.et_monthly_diesel, ".")
        screen.click(R.id.btn_compute)
        assertEquals(app.getString(R.string.mandatory_field), screen.findViewById<TextInputLayout>(R.id.til_monthly_diesel)!!.error)
        assertEquals(null, dialog())
    }

    @Test
    fun firstMonthEntryIsRefused() {
        val screen = calculator("10", "20", "40", "60")
        screen.findViewById<Spinner>(R.id.spinner_month)!!.setSelection(0)
        screen.click(R.id.btn_compute)
        assertEquals("Please select the proper month and year", dialogText())
    }

    @Test
    fun trialOfferContinuesToTheCalculation() {
        // These prefs fill the trial dialog's days and price; isPaid is unset, so the dialog
        // shows.
        prefs.edit().putString("days", "5").putString("amount", "499").apply()
        val screen = calculator("10", "20", "40", "60")
        screen.click(R.id.btn_compute)
        assertEquals("Buy now Trial period expires in 5 days. Become pro user. @introductory offer. Just Rs. 499", dialogText())
        dialog()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(DealerMarginResultActivity::class.java.name, startedBy(screen).component!!.className)
        // 40 KL of monthly petrol times the backend's 120.5 gives 4820.
        assertEquals(40 * 120.5, app.calculationsModel.returnOnNfaMS, 0.0)
    }
}
