/*
 * Computes a fuel dealer's margin figures for the MS and HSD products on an AsyncTask background
 * thread and hands the filled-in model back through a callback on the UI thread. doInBackground
 * reads the first input model, picks out the constant rows for each product and writes every
 * derived figure back onto that same model, which it then returns. Most figures are a monthly
 * volume multiplied by a per-product constant; range lookups and a pro-rata split fill in the
 * manpower and remuneration fields. The top-level helpers round to four decimals and turn text
 * constants into numbers.
 */
package io.garnorex.rocalculator.ui.dealerMargin.dealerMarginCalc

import android.os.AsyncTask
import io.garnorex.rocalculator.data.models.DMCalculationsModel
import io.garnorex.rocalculator.data.models.DMConstantValuesModel
import java.util.Locale

class GetAsyncCalculations(private val callback: CalculationResultCallback) : AsyncTask<DMCalculationsModel, String, DMCalculationsModel>() {

    /**
     * Receives the result once onPostExecute runs, so the implementer may touch views from it.
     */
    interface CalculationResultCallback {
        fun onCalculationSuccess(calc: DMCalculationsModel)
    }

    /**
     * Product codes that must match the product field of the constant rows and manpower ranges
     * exactly, or the lookups below find nothing.
     */
    private val kMS = "MS"
    private val kHSD = "HSD"
    /**
     * Runs on the UI thread after doInBackground returns, passing on the model it returned.
     */
    override fun onPostExecute(result: DMCalculationsModel) {
        callback.onCalculationSuccess(result)
    }

    /**
     * Only params[0] is read, and it is mutated in place rather than copied, so the caller's model
     * holds the results even before the callback fires.
     */
    override fun doInBackground(vararg params: DMCalculationsModel): DMCalculationsModel {

        val dmCalculatedFormValues = params[0]

        //  Constant values for each product
        val ms_dm = dmCalculatedFormValues.constantValue.data.first { it.product == kMS }
        // first throws NoSuchElementException if no constant row has this exact product code,
        // which aborts the whole calculation.
        val hsd_dm = dmCalculatedFormValues.constantValue.data.first { it.product == kHSD }
        //  Step 1
        //      Return on NFA
        dmCalculatedFormValues.returnOnNfaMS = dmCalculatedFormValues.monthlyVolumeMS * ms_dm.return_on_nfa
        dmCalculatedFormValues.returnOnNfaHSD = dmCalculatedFormValues.monthlyVolumeHSD * hsd_dm.return_on_nfa
        //      Return on Land and Building
        dmCalculatedFormValues.roiLandBuildingMS =
            dmCalculatedFormValues.monthlyVolumeMS * ms_dm.returns_on_investment_for_land_and_building
        dmCalculatedFormValues.roiLandBuildingHSD =
            dmCalculatedFormValues.monthlyVolumeHSD * hsd_dm.returns_on_investment_for_land_and_building
        //      Return on Plant and Machinery
        dmCalculatedFormValues.roiPlantMS =
            dmCalculatedFormValues.monthlyVolumeMS * ms_dm.returns_on_investment_for_plant_and_machinery
        dmCalculatedFormValues.roiPlantHSD =
            dmCalculatedFormValues.monthlyVolumeHSD * hsd_dm.returns_on_investment_for_plant_and_machinery
        //      Returns on Genset Compressor and Fire
        dmCalculatedFormValues.roiGensetMS =
            dmCalculatedFormValues.monthlyVolumeMS * ms_dm.returns_on_investment_for_genset_compressor_fire
        dmCalculatedFormValues.roiGensetHSD =
            dmCalculatedFormValues.monthlyVolumeHSD * hsd_dm.returns_on_investment_for_genset_compressor_fire
        //      Operating Cost
        dmCalculatedFormValues.operatingCostMS =
            dmCalculatedFormValues.monthlyVolumeMS * ms_dm.operating_cost
        dmCalculatedFormValues.operatingCostHSD =
            dmCalculatedFormValues.monthlyVolumeHSD * hsd_dm.operating_cost
        //      Bank Charges
        dmCalculatedFormValues.bankChargesMS =
            dmCalculatedFormValues.monthlyVolumeMS * ms_dm.bank_charges
        dmCalculatedFormValues.bankChargesHSD =
            dmCalculatedFormValues.monthlyVolumeHSD * hsd_dm.bank_charges
        //      Salary and Wages
        dmCalculatedFormValues.salariesWagesMS =
            dmCalculatedFormValues.monthlyVolumeMS * ms_dm.salaries_and_wages
        dmCalculatedFormValues.salariesWagesHSD =
            dmCalculatedFormValues.monthlyVolumeHSD * hsd_dm.salaries_and_wages
        //      GST on LFR
        dmCalculatedFormValues.gstOnLfrMS =
            dmCalculatedFormValues.monthlyVolumeMS * ms_dm.gst_on_lfr
        dmCalculatedFormValues.gstOnLfrHSD =
            dmCalculatedFormValues.monthlyVolumeHSD * hsd_dm.gst_on_lfr
        //      Dealer Remuneration
        dmCalculatedFormValues.dealerRenumerationMS =
            dmCalculatedFormValues.monthlyVolumeMS * ms_dm.dealer_remuneration
        dmCalculatedFormValues.dealerRenumerationHSD =
            dmCalculatedFormValues.monthlyVolumeHSD * hsd_dm.dealer_remuneration
        //      Return on Working Capital * invoice(today) calculation
        dmCalculatedFormValues.returnsOnWorkingCapitalMS =
            decimal(dmCalculatedFormValues.monthlyVolumeMS * (dmCalculatedFormValues.invoiceVolumeMS * ms_dm.returns_on_working_capital_in_percent) / 100)
        dmCalculatedFormValues.returnsOnWorkingCapitalHSD =
            decimal(dmCalculatedFormValues.monthlyVolumeHSD * (dmCalculatedFormValues.invoiceVolumeHSD * hsd_dm.returns_on_working_capital_in_percent) / 100)
        //      Product Loss * invoice(today) calculation
        dmCalculatedFormValues.productLossMS =
            decimal(dmCalculatedFormValues.monthlyVolumeMS * (dmCalculatedFormValues.invoiceVolumeMS * ms_dm.product_loss_in_percent) / 100)
        dmCalculatedFormValues.productLossHSD =
            decimal(dmCalculatedFormValues.monthlyVolumeHSD * (dmCalculatedFormValues.invoiceVolumeHSD * hsd_dm.product_loss_in_percent) / 100)

        //      GST on LFR or SSLF for Land and Building
        dmCalculatedFormValues.lfrSslfForLandBuildingMS =
            dmCalculatedFormValues.monthlyVolumeMS * ms_dm.lfr_sslf_for_land_and_building
        dmCalculatedFormValues.lfrSslfForLandBuildingHSD =
            dmCalculatedFormValues.monthlyVolumeHSD * hsd_dm.lfr_sslf_for_land_and_building
        // Must come after the land and building amount above is set. Example: an amount of 500 at
        // 28 percent gives 140.
        dmCalculatedFormValues.gstOnLfrSslfForLand28MS =
            decimal((dmCalculatedFormValues.lfrSslfForLandBuildingMS * ms_dm.lfr_sslf_gst_percent) / 100)
        dmCalculatedFormValues.gstOnLfrSslfForLand28HSD =
            decimal((dmCalculatedFormValues.lfrSslfForLandBuildingHSD * hsd_dm.lfr_sslf_gst_percent) / 100)

        //      GST on LFR or SSLF for Plant and Machinery
        dmCalculatedFormValues.lfrSslfForPlantMS =
            dmCalculatedFormValues.monthlyVolumeMS * ms_dm.lfr_sslf_for_plant_and_machinery
        dmCalculatedFormValues.lfrSslfForPlantHSD =
            dmCalculatedFormValues.monthlyVolumeHSD * hsd_dm.lfr_sslf_for_plant_and_machinery
        dmCalculatedFormValues.gstOnLfrSslfForPlant28MS =
            decimal((dmCalculatedFormValues.lfrSslfForPlantMS * ms_dm.lfr_sslf_gst_percent) / 100)
        dmCalculatedFormValues.gstOnLfrSslfForPlant28HSD =
            decimal((dmCalculatedFormValues.lfrSslfForPlantHSD * hsd_dm.lfr_sslf_gst_percent) / 100)

        //  Additional Manpower
        //  additional_manpower_power_cost_per_kl
        dmCalculatedFormValues.additionalMapPowerPerKLMS =
            dmCalculatedFormValues.constantValue.let {
                // Looks the product's rate up by the combined volume of both products, not by this
                // product's own volume.
                betweenManpowerRange(
                    it.manpower_range,
                    kMS,
                    dmCalculatedFormValues.monthlyVolumeTotal
                )
            }
        dmCalculatedFormValues.additionalMapPowerPerKLHSD =
            dmCalculatedFormValues.constantValue.let { betweenManpowerRange(it.manpower_range, kHSD, dmCalculatedFormValues.monthlyVolumeTotal) }
        //  Input Sheet
        //  Fixed Dealer Remuneration
        dmCalculatedFormValues.fixedDealerRenumMS =
            dmCalculatedFormValues.constantValue.let { betweenBusinessReturnRange(it.business_return_range, dmCalculatedFormValues.monthlyVolumeTotal) }
        // Uses the same range lookup and total volume as the MS line, so both fixed remuneration
        // fields always hold the same value.
        dmCalculatedFormValues.fixedDealerRenumHSD =
            dmCalculatedFormValues.constantValue.let { betweenBusinessReturnRange(it.business_return_range, dmCalculatedFormValues.monthlyVolumeTotal) }

        //  Additional Dealer Remuneration
        dmCalculatedFormValues.additionalDealerRenumMS =
            getAdditionalDealerRenum(dmCalculatedFormValues, kMS)
        // Must run after fixedDealerRenumMS is set, since getAdditionalDealerRenum compares
        // against it.
        dmCalculatedFormValues.additionalDealerRenumHSD =
            getAdditionalDealerRenum(dmCalculatedFormValues, kHSD)

//      TDS on LFR/SSLF Land and Building
        dmCalculatedFormValues.lfrSslfTdsLandAndBuildingMS =
            dmCalculatedFormValues.monthlyVolumeMS * ms_dm.tds_lfr_sslf_for_land_and_building
//      TDS On LFR/SSLF - Plant & Machinery
        dmCalculatedFormValues.lfrSslfTdsPlantsMS =
            dmCalculatedFormValues.monthlyVolumeMS * ms_dm.tds_lfr_sslf_for_plant_and_machinery
        dmCalculatedFormValues.lfrSslfTdsLandAndBuildingHSD =
            dmCalculatedFormValues.monthlyVolumeHSD * hsd_dm.tds_lfr_sslf_for_land_and_building
        dmCalculatedFormValues.lfrSslfTdsPlantsHSD =
            dmCalculatedFormValues.monthlyVolumeHSD * hsd_dm.tds_lfr_sslf_for_plant_and_machinery
//  TDS Paid on LFRS
        dmCalculatedFormValues.tdsForLandBuilding10PercentSiteBMS =
            decimal((dmCalculatedFormValues.lfrSslfTdsLandAndBuildingMS * ms_dm.tds_for_land_and_building_in_percent) /100)

        // Depends on lfrSslfTdsLandAndBuildingHSD from the TDS lines just above, so those must be
        // set first.
        dmCalculatedFormValues.tdsForLandBuilding10PercentSiteBHSD =
            decimal((dmCalculatedFormValues.lfrSslfTdsLandAndBuildingHSD * hsd_dm.tds_for_land_and_building_in_percent) / 100)

        // Only rounds the plant TDS amount to four decimals; no rate is applied here.
        dmCalculatedFormValues.tdsForLfrPlantAndMachinerySiteBMS =
            decimal(dmCalculatedFormValues.lfrSslfTdsPlantsMS)

        dmCalculatedFormValues.tdsForLfrPlantAndMachinerySiteBHSD =
            decimal(dmCalculatedFormValues.lfrSslfTdsPlantsHSD)

        // The 2 percent rate is fixed in code, not read from the product constants. Example: 1000
        // gives 20.
        dmCalculatedFormValues.tdsOnLfr2PercentSiteBMS =
            decimal(dmCalculatedFormValues.tdsForLfrPlantAndMachinerySiteBMS * 0.02)

        dmCalculatedFormValues.tdsOnLfr2PercentSiteBHSD =
            decimal(dmCalculatedFormValues.tdsForLfrPlantAndMachinerySiteBHSD * 0.02)

        // Adds the land and building and plant amounts computed earlier, so those steps must stay
        // above this one.
        dmCalculatedFormValues.tdsForLfrLandBuildingPlantSiteAMS =
            decimal(dmCalculatedFormValues.lfrSslfForLandBuildingMS +
                    dmCalculatedFormValues.lfrSslfForPlantMS)

        dmCalculatedFormValues.tdsForLfrLandBuildingPlantSiteAHSD =
            decimal(dmCalculatedFormValues.lfrSslfForLandBuildingHSD +
                    dmCalculatedFormValues.lfrSslfForPlantHSD)

        // The 10 percent rate is fixed in code. Example: a combined amount of 1500 gives 150.
        dmCalculatedFormValues.tdsOnLfrL10PercentSiteAMS =
            decimal(dmCalculatedFormValues.tdsForLfrLandBuildingPlantSiteAMS * 0.10)

        dmCalculatedFormValues.tdsOnLfrL10PercentSiteAHSD =
            decimal(dmCalculatedFormValues.tdsForLfrLandBuildingPlantSiteAHSD * 0.10)


        return dmCalculatedFormValues
    }
}

/**
 * Lets a Double be multiplied by a numeric string. The product is rounded to four decimals, and a
 * string that does not parse yields 0.0 instead of an error.
 */
internal operator fun Double.times(value: String) : Double {
    var ans = 0.0
    try {
        ans = decimal(this * value.toDouble())
    } catch (e: NumberFormatException) {}
    return ans
}

/**
 * Same pattern as times: subtracts the parsed string and rounds, or gives 0.0 when parsing fails.
 */
private fun Double.minus(value: String) : Double {
    var ans = 0.0
    try {
        ans = decimal(this - value.toDouble())
    } catch (e: NumberFormatException) {}
    return ans
}

/**
 * Adds the parsed string and rounds, or gives 0.0 when parsing fails.
 */
private fun Double.plus(value: String) : Double {
    var ans = 0.0
    try {
        ans = decimal(this + value.toDouble())
    } catch (e: NumberFormatException) {}
    return ans
}

internal fun decimal(double: Double) : Double = String.format(Locale.US, "%.4f", double).toDouble()

/**
 * Returns the value of the first row for this product whose inclusive range holds the given
 * volume, or 0.0 when none does.
 */
internal fun betweenManpowerRange(
    manpower_range: List<DMConstantValuesModel.ManpowerRange>,
    product: String,
    value: Double
): Double {

    // Rows are checked in list order, so with overlapping ranges the earlier row wins.
    for (m in manpower_range) {
        //  An upper bound of 0 is open-ended, so this lookup raises it above the value
        val max = if (m.product == product && m.r_to.toDouble() == 0.0) {
            // Example: rows 0–5000 giving 10 and 5001–0 giving 20, with a volume of 7000. The
            // second row's bound becomes 7001.0, so 20 is returned.
            value.plus(1.0).toString()
        } else {
            m.r_to
        }

        if (product == m.product) {
            // Both ends are inclusive. A volume in a gap between rows, such as 5000.5 between 5000
            // and 5001, matches nothing. A bound string that does not parse throws
            // NumberFormatException.
            if (value >= m.r_from.toDouble() && value <= max.toDouble()) {
                return m.value.toDouble()
            }
        }
    }
    return 0.0
}

/**
 * Works like betweenManpowerRange but has no product filter, so every row is a candidate and the
 * first inclusive match wins.
 */
internal fun betweenBusinessReturnRange(
    businessReturnRange: List<DMConstantValuesModel.BusinessReturnRange>,
    value: Double
): Double {

    for (b in businessReturnRange) {
        //  An upper bound of 0 is open-ended, so this lookup raises it above the value
        val max = if (b.r_to.toDouble() == 0.0) {
            value.plus(1.0).toString()
        } else {
            b.r_to
        }

        // Outside every range, the loop ends and 0.0 is returned.
        if (value >= b.r_from.toDouble() && value <= max.toDouble()) {
            return b.value.toDouble()
        }
    }
    return 0.0
}

/**
 * Splits any shortfall of the total remuneration below the fixed remuneration between the
 * products, in proportion to each product's additional manpower. The MS fixed value serves as the
 * threshold for both products.
 */
internal fun getAdditionalDealerRenum(calcModel: DMCalculationsModel, product: String): Double {
    var ans = 0.0
    // A fixed remuneration of zero or less, or a total already at or above it, leaves the result
    // at 0.0.
    if (calcModel.fixedDealerRenumMS > 0) {
        if (calcModel.dealerRenumerationTotal < calcModel.fixedDealerRenumMS) {
            // Example: fixed 1000, total 600, MS manpower 3, total manpower 4 gives 3 * 400 / 4 =
            // 300. Any product code other than "MS" takes the HSD share. This is floating
            // division, so a manpower total of zero gives Infinity, or NaN when the product's own
            // share is also zero.
            ans =
                (if (product == "MS") calcModel.additionalManPowerMS else calcModel.additionalManPowerHSD) * (calcModel.fixedDealerRenumMS - calcModel.dealerRenumerationTotal) / calcModel.additionalManPowerTotal
        }
    }
    return ans
}
