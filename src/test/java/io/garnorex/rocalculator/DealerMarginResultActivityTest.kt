/*
 * End-to-end check of the result table: a paid user computes for site B with volumes 10, 20, 40
 * and 60, and the result screen is launched with the intent the calculator started.
 */
package io.garnorex.rocalculator

import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import io.garnorex.rocalculator.ui.dealerMargin.dealerMarginResult.DealerMarginResultActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DealerMarginResultActivityTest {

    @Test
    fun showsTheFiguresComputedFromTheBackendConstants() {
        // When isPaid is true, compute goes straight on, with no trial dialog to dismiss.
        prefs.edit().putBoolean("isPaid", true).apply()
        val calculator = calculator("10", "20", "40", "60")
        calculator.click(R.id.rbSiteB)
        calculator.click(R.id.btn_compute)
        val result = launch(DealerMarginResultActivity::class.java, startedBy(calculator))

        // The US-locale MMM-yyyy pattern matches the date text the calculator records for the
        // current month.
        val month = SimpleDateFormat("MMM-yyyy", Locale.US).format(Date())
        assertEquals("Site B, $month", result.findViewById<TextView>(R.id.tvResultSiteDate)!!.text.toString())
        val table = result.findViewById<TableLayout>(R.id.tlResult)!!
        // Rows are keyed by their label cell, and the header row's key is "".
        val rows = (0 until table.childCount).map { row ->
            (table.getChildAt(row) as TableRow).let { r -> (0 until r.childCount).map { (r.getChildAt(it) as TextView).text.toString() } }
        }.associateBy { it[0] }
        // Monthly 40 + 60 KL: manpower band 0-100 gives 150 and 120 per KL, fixed remuneration
        // 50000 against 40 x 400 + 60 x 380 = 38800, so 11200 is split 6000 : 7200.
        assertEquals(listOf("4820.00", "6600.00", "11420.00"), rows.getValue("Return on NFA").drop(1))
        assertEquals(listOf("6000.00", "7200.00", "13200.00"), rows.getValue("Additional manpower").drop(1))
        assertEquals(listOf("5090.91", "6109.09", "11200.00"), rows.getValue("Additional dealer remuneration").drop(1))
        // This row has only MS and HSD cells.
        assertEquals(listOf("277.27", "221.82"), rows.getValue("DM break-up credit note per KL").drop(1))
    }
}
