/*
 * Shows the dealer-margin figures held in the application's shared calculations model as a table
 * of label, MS, HSD and Total columns. onActivityCreated reads BaseApplication.calculationsModel
 * as it stands when the screen is created, so the screen that starts this one must fill the model
 * first; otherwise the table shows whatever the model already holds. Each addRow call appends one
 * TableRow to tlResult, so the order of the calls is the order on screen. addRow prints Doubles to
 * two decimals and any other value as its text.
 */
package io.garnorex.rocalculator.ui.dealerMargin.dealerMarginResult

import android.widget.TableRow
import android.widget.TextView
import io.garnorex.rocalculator.R
import io.garnorex.rocalculator.ui.base.BaseActivity
import io.garnorex.rocalculator.utils.BaseApplication
import kotlinx.android.synthetic.main.activity_dealer_margin_result.*
import java.util.Locale

/**
 * The three overrides give BaseActivity the layout, the back-arrow setting and the toolbar title
 * through its overridable hooks.
 */
class DealerMarginResultActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_dealer_margin_result

    override fun isBackArrowEnabled(): Boolean = true

    override fun setToolbarTitle(): String? = getString(R.string.dealer_margin_calculator)

    /**
     * Rows are keyed by their first cell when tests read the table, so a changed label text breaks
     * any lookup by that label.
     */
    override fun onActivityCreated() {
        val calc = (application as BaseApplication).calculationsModel
        // Joins the site type and date with a comma, e.g. "Site B, Dec-2026".
        tvResultSiteDate.text = "${calc.siteType}, ${calc.date}"

        // The header passes Strings, which addRow prints unchanged; the empty first cell sits
        // above the label column.
        addRow("", "MS", "HSD", "Total")
        // Inside with(calc), the bare property names below resolve against the calculations model.
        with(calc) {
            addRow("Monthly volume (KL)", monthlyVolumeMS, monthlyVolumeHSD, monthlyVolumeTotal)
            addRow("Return on NFA", returnOnNfaMS, returnOnNfaHSD, returnOnNfaTotal)
            addRow("ROI on land and building", roiLandBuildingMS, roiLandBuildingHSD, roiLandBuildingTotal)
            addRow("ROI on plant and machinery", roiPlantMS, roiPlantHSD, roiPlantTotal)
            addRow("ROI on genset, compressor and fire", roiGensetMS, roiGensetHSD, roiGensetTotal)
            addRow("Operating cost", operatingCostMS, operatingCostHSD, operatingCostTotal)
            addRow("Bank charges", bankChargesMS, bankChargesHSD, bankChargesTotal)
            addRow("Salaries and wages", salariesWagesMS, salariesWagesHSD, salariesWagesTotal)
            addRow("GST on LFR", gstOnLfrMS, gstOnLfrHSD, gstOnLfrTotal)
            addRow("Total fixed DM excl. dealer remuneration", totalFixedDMExclDealerRenumMS, totalFixedDMExclDealerRenumHSD, totalFixedDMExclDealerRenumTotal)
            addRow("Dealer remuneration", dealerRenumerationMS, dealerRenumerationHSD, dealerRenumerationTotal)
            addRow("Total fixed DM incl. dealer remuneration", totalFixedDMInclDealerRenumMS, totalFixedDMInclDealerRenumHSD, totalFixedDMInclDealerRenumTotal)
            addRow("Returns on working capital", returnsOnWorkingCapitalMS, returnsOnWorkingCapitalHSD, returnsOnWorkingCapitalTotal)
            addRow("Product loss", productLossMS, productLossHSD, productLossTotal)
            addRow("Total variable DM", totalVariableDMMS, totalVariableDMHSD, totalVariableDMTotal)
            addRow("Total DM excl. dealer remuneration", totalDMExclDealertRenumMS, totalDMExclDealertRenumHSD, totalDMExclDealertRenumTotal)
            addRow("Total DM incl. dealer remuneration", totalDMInclDealertRenumMS, totalDMInclDealertRenumHSD, totalDMInclDealertRenumTotal)
            addRow("LFR/SSLF for land and building", lfrSslfForLandBuildingMS, lfrSslfForLandBuildingHSD, lfrSslfForLandBuildingTotal)
            addRow("GST on LFR/SSLF for land", gstOnLfrSslfForLand28MS, gstOnLfrSslfForLand28HSD, gstOnLfrSslfForLand28Total)
            addRow("LFR/SSLF for plant and machinery", lfrSslfForPlantMS, lfrSslfForPlantHSD, lfrSslfForPlantTotal)
            addRow("GST on LFR/SSLF for plant", gstOnLfrSslfForPlant28MS, gstOnLfrSslfForPlant28HSD, gstOnLfrSslfForPlant28Total)
            addRow("LFR/SSLF with GST, site A", lfrSslfGstForSiteAMS, lfrSslfGstForSiteAHSD, lfrSslfGstForSiteATotal)
            addRow("LFR/SSLF with GST, site B", lfrSslfGstForSiteBMS, lfrSslfGstForSiteBHSD, lfrSslfGstForSiteBTotal)
            addRow("Total DM net of LFR/SSLF, site A invoice", totalDMNetOfLfrSslfASiteInvoiceMS, totalDMNetOfLfrSslfASiteInvoiceHSD, totalDMNetOfLfrSslfASiteInvoiceTotal)
            addRow("Per KL, site A invoice", totalDMNetOfLfrPerKLASiteInvoiceMS, totalDMNetOfLfrPerKLASiteInvoiceHSD, totalDMNetOfLfrPerKLASiteInvoiceTotal)
            addRow("Total DM net of LFR/SSLF, site B invoice", totalDMNetOfLfrSslfBSiteInvoiceMS, totalDMNetOfLfrSslfBSiteInvoiceHSD, totalDMNetOfLfrSslfBSiteInvoiceTotal)
            addRow("Per KL, site B invoice", totalDMNetOfLfrPerKLBSiteInvoiceMS, totalDMNetOfLfrPerKLBSiteInvoiceHSD, totalDMNetOfLfrPerKLBSiteInvoiceTotal)
            addRow("Additional manpower per KL", additionalMapPowerPerKLMS, additionalMapPowerPerKLHSD, additionalMapPowerPerKLTotal)
            addRow("Additional manpower", additionalManPowerMS, additionalManPowerHSD, additionalManPowerTotal)
            addRow("Fixed dealer remuneration", fixedDealerRenumMS, fixedDealerRenumHSD, fixedDealerRenumerationTotal)
            addRow("Additional dealer remuneration", additionalDealerRenumMS, additionalDealerRenumHSD, additionalDealerRenumTotal)
            addRow("Additional dealer remuneration per KL", additionalDealerRenumPerKLMS, additionalDealerRenumPerKLHSD, additionalDealerRenumPerKLTotal)
            addRow("Total differential margin", totalDifferencialMarginMS, totalDifferencialMarginHSD, totalDifferencialMarginTotal)
            addRow("Differential margin per KL", totalDifferencialMarginPerKLMS, totalDifferencialMarginPerKLHSD, totalDifferencialMarginPerKLTotal)
            addRow("Total DM net of LFR/SSLF, site A credit note", totalDMNetOfLfrSslfASiteCreditNoteMS, totalDMNetOfLfrSslfASiteCreditNoteHSD, totalDMNetOfLfrSslfASiteCreditNoteTotal)
            addRow("Per KL, site A credit note", totalDMNetOfLfrPerKLASiteCreditNoteMS, totalDMNetOfLfrPerKLASiteCreditNoteHSD, totalDMNetOfLfrPerKLASiteCreditNoteTotal)
            addRow("Total DM net of LFR/SSLF, site B credit note", totalDMNetOfLfrSslfBSiteCreditNoteMS, totalDMNetOfLfrSslfBSiteCreditNoteHSD, totalDMNetOfLfrSslfBSiteCreditNoteTotal)
            addRow("Per KL, site B credit note", totalDMNetOfLfrPerKLBSiteCreditNoteMS, totalDMNetOfLfrPerKLBSiteCreditNoteHSD, totalDMNetOfLfrPerKLBSiteCreditNoteTotal)
            addRow("TDS LFR/SSLF land and building", lfrSslfTdsLandAndBuildingMS, lfrSslfTdsLandAndBuildingHSD, lfrSslfTdsLandAndBuildingTotal)
            addRow("TDS LFR/SSLF plant and machinery", lfrSslfTdsPlantsMS, lfrSslfTdsPlantsHSD, lfrSslfTdsPlantsTotal)
            addRow("TDS for land and building, site B", tdsForLandBuilding10PercentSiteBMS, tdsForLandBuilding10PercentSiteBHSD, tdsForLandBuilding10PercentSiteBTotal)
            addRow("TDS on LFR 2%, site B", tdsOnLfr2PercentSiteBMS, tdsOnLfr2PercentSiteBHSD, tdsOnLfr2PercentSiteBTotal)
            addRow("TDS for LFR plant and machinery, site B", tdsForLfrPlantAndMachinerySiteBMS, tdsForLfrPlantAndMachinerySiteBHSD, tdsForLfrPlantAndMachinerySiteBTotal)
            // The third figure in this row comes from totalTdsSiteBMSHSD, and in the site A TDS
            // row from totalTdsSiteAMSHSD.
            addRow("Total TDS, site B", totalTdsSiteBMS, totalTdsSiteBHSD, totalTdsSiteBMSHSD)
            addRow("TDS for LFR land, building and plant, site A", tdsForLfrLandBuildingPlantSiteAMS, tdsForLfrLandBuildingPlantSiteAHSD, tdsForLfrLandBuildingPlantSiteATotal)
            addRow("TDS on LFR 10%, site A", tdsOnLfrL10PercentSiteAMS, tdsOnLfrL10PercentSiteAHSD, tdsOnLfrL10PercentSiteATotal)
            addRow("Total TDS, site A", totalTdsSiteAMS, totalTdsSiteAHSD, totalTdsSiteAMSHSD)
            addRow("DM abstract credit note per KL", dmAbstractCreditNotePerKLMS, dmAbstractCreditNotePerKLHSD, dmAbstractCreditNotePerKLTotal)
            // Only two values are passed here, so this row has a label, an MS cell and an HSD cell
            // and no Total cell, e.g. "277.27", "221.82".
            addRow("DM break-up credit note per KL", dmBreakUpCreditNotePerKLMS, dmBreakUpCreditNotePerKLHSD)
        }
    }

    // One table row: the label, then each figure to two decimals.
    private fun addRow(label: String, vararg values: Any) {
        // A new row is built for each call, with the label cell first and then one cell per value
        // in argument order.
        val row = TableRow(this)
        (listOf(label) + values.map { if (it is Double) String.format(Locale.US, "%.2f", it) else "$it" }).forEach {
            row.addView(TextView(this).apply {
                text = it
                // setPadding takes pixels, so the spacing is 8 px on each side whatever the screen
                // density.
                setPadding(8, 8, 8, 8)
            })
        }
        // Appending at the end puts each row below the one before, so a second onActivityCreated
        // on the same table would repeat every row.
        tlResult.addView(row)
    }
}
