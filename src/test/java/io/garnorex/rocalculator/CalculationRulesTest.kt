/*
 * Plain JVM unit tests for the calculator's lookup functions, the additional dealer remuneration
 * split, the Double-times-String operator and the derived totals in DMCalculationsModel. Each test
 * builds its own model through model() and sets only the fields its assertions read, leaving the
 * rest at their defaults.
 */
package io.garnorex.rocalculator

import io.garnorex.rocalculator.data.models.DMCalculationsModel
import io.garnorex.rocalculator.data.models.DMConstantValuesModel
import io.garnorex.rocalculator.data.models.DMConstantValuesModel.BusinessReturnRange
import io.garnorex.rocalculator.data.models.DMConstantValuesModel.ManpowerRange
import io.garnorex.rocalculator.ui.dealerMargin.dealerMarginCalc.betweenBusinessReturnRange
import io.garnorex.rocalculator.ui.dealerMargin.dealerMarginCalc.betweenManpowerRange
import io.garnorex.rocalculator.ui.dealerMargin.dealerMarginCalc.getAdditionalDealerRenum
import io.garnorex.rocalculator.ui.dealerMargin.dealerMarginCalc.times
import org.junit.Assert.assertEquals
import org.junit.Test

class CalculationRulesTest {

    /**
     * Fills only the two monthly volumes, the site and the date; the constants carry empty range
     * lists, so nothing here comes from a lookup.
     */
    private fun model(monthlyMS: Double, monthlyHSD: Double) = DMCalculationsModel(
        0.0, 0.0, monthlyMS, monthlyHSD, "Site A", "Dec-2026",
        DMConstantValuesModel("100", "", emptyList(), emptyList(), emptyList())
    )

    @Test
    fun manpowerLookupHasInclusiveBoundsAnOpenBandAProductFilterAndNoMatch() {
        // There are three MS bands (0-100, 100-200, and 200 with an upper bound of "0" as the open
        // band) and one HSD band.
        val ranges = listOf(
            ManpowerRange("1", "MS", "0", "100", "150"),
            ManpowerRange("2", "MS", "100", "200", "100"),
            ManpowerRange("3", "HSD", "0", "100", "120"),
            ManpowerRange("4", "MS", "200", "0", "50")
        )
        // 100 lies in both the first and second MS bands, and 150 comes back, so bounds are
        // inclusive and the first band listed wins. 200 gives 100 for the same reason.
        assertEquals(150.0, betweenManpowerRange(ranges, "MS", 100.0), 0.0)
        assertEquals(100.0, betweenManpowerRange(ranges, "MS", 200.0), 0.0)
        // With an upper bound of "0" there is no upper limit, so both 5000 and 9000 fall in the
        // last band.
        assertEquals(50.0, betweenManpowerRange(ranges, "MS", 5000.0), 0.0)
        assertEquals(50.0, betweenManpowerRange(ranges, "MS", 9000.0), 0.0)
        assertEquals(120.0, betweenManpowerRange(ranges, "HSD", 0.0), 0.0)
        // A volume that no band for that product matches gives 0.
        assertEquals(0.0, betweenManpowerRange(ranges, "HSD", 150.0), 0.0)
    }

    @Test
    fun businessReturnLookupTakesEveryRowAndOpensTheLastBand() {
        val ranges = listOf(
            BusinessReturnRange("1", "10", "100", "50000", ""),
            BusinessReturnRange("2", "100", "0", "80000", "")
        )
        // 100 lies in both bands and takes the first; 900 and 5000 fall in the open last band; 5
        // is below every band and gives 0.
        assertEquals(50000.0, betweenBusinessReturnRange(ranges, 100.0), 0.0)
        assertEquals(80000.0, betweenBusinessReturnRange(ranges, 900.0), 0.0)
        assertEquals(80000.0, betweenBusinessReturnRange(ranges, 5000.0), 0.0)
        assertEquals(0.0, betweenBusinessReturnRange(ranges, 5.0), 0.0)
    }

    @Test
    fun additionalDealerRemunerationSplitsTheShortfallByManpowerShare() {
        // Worked case: 150 x 40 = 6000 and 120 x 60 = 7200 make 13200 of manpower. Remuneration is
        // 16000 + 22800 = 38800, so 50000 - 38800 = 11200 is split 6000 : 7200.
        val calc = model(40.0, 60.0)
        calc.additionalMapPowerPerKLMS = 150.0
        calc.additionalMapPowerPerKLHSD = 120.0
        calc.dealerRenumerationMS = 16000.0
        calc.dealerRenumerationHSD = 22800.0
        calc.fixedDealerRenumMS = 50000.0
        assertEquals(6000 * 11200 / 13200.0, getAdditionalDealerRenum(calc, "MS"), 1e-9)
        assertEquals(7200 * 11200 / 13200.0, getAdditionalDealerRenum(calc, "HSD"), 1e-9)

        // At 30000 the fixed figure is below the 38800 already paid, so there is no shortfall.
        // Setting fixedDealerRenumMS to 0 also zeroes the HSD share.
        calc.fixedDealerRenumMS = 30000.0
        assertEquals(0.0, getAdditionalDealerRenum(calc, "MS"), 0.0)
        calc.fixedDealerRenumMS = 0.0
        assertEquals(0.0, getAdditionalDealerRenum(calc, "HSD"), 0.0)
    }

    @Test
    fun timesRoundsToFourPlacesAndGivesZeroForTextThatDoesNotParse() {
        // The product is rounded to four places (0.333333 becomes 0.3333), and text that doesn't
        // parse counts as 0.
        assertEquals(0.3333, 1.0 * "0.333333", 0.0)
        assertEquals(0.0, 40.0 * "n/a", 0.0)
    }

    @Test
    fun modelTotalsAndSiteSums() {
        // Worked totals: 15 = 10 + 5; 135 = 15 + 100 + 20; site A 94 = 50 + 9 + 30 + 5; site B 44
        // leaves out the 50; 41 = 135 - 94; (135 - 44) / 40; 2.5 x 40 = 100; 141 = 41 + 100.
        val calc = model(40.0, 60.0)
        calc.returnOnNfaMS = 1000.0
        calc.roiLandBuildingMS = 10.0
        calc.gstOnLfrMS = 5.0
        calc.dealerRenumerationMS = 100.0
        calc.productLossMS = 20.0
        calc.lfrSslfForLandBuildingMS = 50.0
        calc.gstOnLfrSslfForLand28MS = 9.0
        calc.lfrSslfForPlantMS = 30.0
        calc.gstOnLfrSslfForPlant28MS = 5.0
        calc.additionalMapPowerPerKLMS = 2.5

        assertEquals(15.0, calc.totalFixedDMExclDealerRenumMS, 0.0)
        assertEquals(135.0, calc.totalDMInclDealertRenumMS, 0.0)
        assertEquals(94.0, calc.lfrSslfGstForSiteAMS, 0.0)
        assertEquals(44.0, calc.lfrSslfGstForSiteBMS, 0.0)
        assertEquals(41.0, calc.totalDMNetOfLfrSslfASiteInvoiceMS, 0.0)
        assertEquals(91.0 / 40, calc.totalDMNetOfLfrPerKLBSiteInvoiceMS, 1e-12)
        assertEquals(100.0, calc.additionalManPowerMS, 0.0)
        assertEquals(141.0, calc.totalDMNetOfLfrSslfASiteCreditNoteMS, 0.0)
        assertEquals(100.0, calc.monthlyVolumeTotal, 0.0)
    }
}
