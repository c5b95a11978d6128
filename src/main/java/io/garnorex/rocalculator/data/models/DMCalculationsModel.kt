/*
 * Holds one calculation's MS and HSD cost figures and derives every subtotal, net amount and
 * per-KL rate from them. Callers construct it with the volumes and then assign the mutable
 * component vars. Each getter-only val recomputes on every read, so derived figures always reflect
 * the latest assignments and the order of assignment does not matter. Most figures come in MS, HSD
 * and Total forms, where Total is the sum of the other two. Results build in layers: fixed and
 * variable totals, then LFR/SSLF deductions per site, then differential margin for credit notes,
 * then division by monthly volume.
 */
package io.garnorex.rocalculator.data.models

import java.io.Serializable

/**
 * Only the seven constructor values take part in equals, hashCode, toString and copy. Two models
 * with different cost vars therefore compare equal, and copy() returns an instance whose vars are
 * back at 0.0. Java serialization writes the var backing fields but not the getter-only values. It
 * also needs constantValue's class to be serializable.
 */
data class DMCalculationsModel(
    val invoiceVolumeMS: Double,
    val invoiceVolumeHSD : Double,
    val monthlyVolumeMS : Double,
    val monthlyVolumeHSD :  Double,
    val siteType: String,
    val date: String,
    val constantValue : DMConstantValuesModel
): Serializable {
    val monthlyVolumeTotal : Double
        get() = monthlyVolumeHSD + monthlyVolumeMS

    /**
     * Every component var starts at 0.0, and any component left unassigned counts as zero in each
     * sum that reads it.
     */
    var returnOnNfaMS : Double = 0.0
    var returnOnNfaHSD : Double = 0.0
    val returnOnNfaTotal : Double get() = returnOnNfaMS + returnOnNfaHSD

    var roiLandBuildingMS : Double = 0.0
    var roiLandBuildingHSD : Double = 0.0
    val roiLandBuildingTotal : Double
        get() = roiLandBuildingMS + roiLandBuildingHSD

    var roiPlantMS : Double = 0.0
    var roiPlantHSD : Double = 0.0
    val roiPlantTotal : Double
        get() = roiPlantMS + roiPlantHSD

    var roiGensetMS : Double = 0.0
    var roiGensetHSD : Double = 0.0
    val roiGensetTotal : Double
        get() = roiGensetMS + roiGensetHSD

    var operatingCostMS : Double = 0.0
    var operatingCostHSD : Double = 0.0
    val operatingCostTotal : Double
        get() = operatingCostMS + operatingCostHSD

    var bankChargesMS : Double = 0.0
    var bankChargesHSD : Double = 0.0
    val bankChargesTotal : Double
        get() = bankChargesMS + bankChargesHSD

    var salariesWagesMS : Double = 0.0
    var salariesWagesHSD : Double = 0.0
    val salariesWagesTotal: Double
        get() = salariesWagesMS + salariesWagesHSD

    var gstOnLfrMS : Double = 0.0
    var gstOnLfrHSD : Double = 0.0
    val gstOnLfrTotal : Double
        get() = gstOnLfrMS + gstOnLfrHSD

    /**
     * Fixed DM before dealer remuneration adds seven fixed components for the fuel. returnOnNfa is
     * not among them, so setting it changes only returnOnNfaTotal.
     */
    val totalFixedDMExclDealerRenumMS : Double get() = roiLandBuildingMS + roiPlantMS + roiGensetMS + operatingCostMS + bankChargesMS + salariesWagesMS + gstOnLfrMS
    val totalFixedDMExclDealerRenumHSD : Double get() = roiLandBuildingHSD + roiPlantHSD + roiGensetHSD + operatingCostHSD + bankChargesHSD + salariesWagesHSD + gstOnLfrHSD
    val totalFixedDMExclDealerRenumTotal : Double get() = totalFixedDMExclDealerRenumMS + totalFixedDMExclDealerRenumHSD

    var dealerRenumerationMS : Double = 0.0
    var dealerRenumerationHSD : Double = 0.0
    val dealerRenumerationTotal : Double
        get() = dealerRenumerationMS + dealerRenumerationHSD

    val totalFixedDMInclDealerRenumMS : Double get() = totalFixedDMExclDealerRenumMS + dealerRenumerationMS
    val totalFixedDMInclDealerRenumHSD : Double get() = totalFixedDMExclDealerRenumHSD + dealerRenumerationHSD
    val totalFixedDMInclDealerRenumTotal : Double get() = totalFixedDMInclDealerRenumMS + totalFixedDMInclDealerRenumHSD

    var returnsOnWorkingCapitalMS : Double = 0.0
    var returnsOnWorkingCapitalHSD : Double = 0.0
    val returnsOnWorkingCapitalTotal : Double get() = returnsOnWorkingCapitalMS + returnsOnWorkingCapitalHSD

    var productLossMS : Double = 0.0
    var productLossHSD : Double = 0.0
    val productLossTotal : Double
        get() = productLossMS + productLossHSD

    /**
     * Variable DM is working-capital return plus product loss for the same fuel.
     */
    val totalVariableDMMS : Double get() = returnsOnWorkingCapitalMS + productLossMS
    val totalVariableDMHSD : Double get() = returnsOnWorkingCapitalHSD + productLossHSD

    val totalVariableDMTotal : Double get() = totalVariableDMMS + totalVariableDMHSD

    /**
     * Grand totals add variable DM to fixed DM. For example, variable 50, fixed excluding
     * renumeration 300 and dealer renumeration 100 give 350 here and 450 in the including form
     * below.
     */
    val totalDMExclDealertRenumMS : Double get() = totalVariableDMMS + totalFixedDMExclDealerRenumMS
    val totalDMExclDealertRenumHSD : Double get() = totalVariableDMHSD + totalFixedDMExclDealerRenumHSD
    val totalDMExclDealertRenumTotal : Double get() = totalDMExclDealertRenumMS + totalDMExclDealertRenumHSD

    val totalDMInclDealertRenumMS : Double get() = totalVariableDMMS + totalFixedDMInclDealerRenumMS
    val totalDMInclDealertRenumHSD : Double get() = totalVariableDMHSD + totalFixedDMInclDealerRenumHSD
    val totalDMInclDealertRenumTotal : Double get() = totalDMInclDealertRenumMS + totalDMInclDealertRenumHSD

    var lfrSslfForLandBuildingMS : Double = 0.0
    var lfrSslfForLandBuildingHSD : Double = 0.0
    val lfrSslfForLandBuildingTotal : Double get() = lfrSslfForLandBuildingMS + lfrSslfForLandBuildingHSD

    var gstOnLfrSslfForLand28MS : Double = 0.0
    var gstOnLfrSslfForLand28HSD : Double = 0.0
    val gstOnLfrSslfForLand28Total : Double get() = gstOnLfrSslfForLand28MS + gstOnLfrSslfForLand28HSD

    var lfrSslfForPlantMS : Double = 0.0
    var lfrSslfForPlantHSD : Double = 0.0
    val lfrSslfForPlantTotal : Double get() = lfrSslfForPlantMS + lfrSslfForPlantHSD

    var gstOnLfrSslfForPlant28MS : Double = 0.0
    var gstOnLfrSslfForPlant28HSD : Double = 0.0
    val gstOnLfrSslfForPlant28Total : Double get() = gstOnLfrSslfForPlant28MS + gstOnLfrSslfForPlant28HSD

    /**
     * The site A deduction adds four amounts: land/building LFR, its GST, plant LFR and its GST.
     * With 40, 7, 20 and 5 the deduction is 72.
     */
    val lfrSslfGstForSiteAMS : Double get() = lfrSslfForLandBuildingMS + gstOnLfrSslfForLand28MS + lfrSslfForPlantMS + gstOnLfrSslfForPlant28MS
    val lfrSslfGstForSiteAHSD : Double get() = lfrSslfForLandBuildingHSD + gstOnLfrSslfForLand28HSD + lfrSslfForPlantHSD + gstOnLfrSslfForPlant28HSD
    val lfrSslfGstForSiteATotal : Double get() = lfrSslfGstForSiteAMS + lfrSslfGstForSiteAHSD

    /**
     * The site B deduction leaves out lfrSslfForLandBuilding but keeps its GST. With the same 40,
     * 7, 20 and 5 it is 32, not 72.
     */
    val lfrSslfGstForSiteBMS : Double get() = gstOnLfrSslfForLand28MS + lfrSslfForPlantMS + gstOnLfrSslfForPlant28MS
    val lfrSslfGstForSiteBHSD : Double get() = gstOnLfrSslfForLand28HSD + lfrSslfForPlantHSD + gstOnLfrSslfForPlant28HSD
    val lfrSslfGstForSiteBTotal : Double get() = lfrSslfGstForSiteBMS + lfrSslfGstForSiteBHSD

    /**
     * The invoice net subtracts the site deduction from total DM including dealer renumeration.
     * For example, 450 minus 72 gives 378 for site A, and 450 minus 32 gives 418 for site B.
     */
    val totalDMNetOfLfrSslfASiteInvoiceMS : Double get() = totalDMInclDealertRenumMS - lfrSslfGstForSiteAMS
    val totalDMNetOfLfrSslfASiteInvoiceHSD : Double get() = totalDMInclDealertRenumHSD - lfrSslfGstForSiteAHSD
    val totalDMNetOfLfrSslfASiteInvoiceTotal : Double get() = totalDMNetOfLfrSslfASiteInvoiceMS + totalDMNetOfLfrSslfASiteInvoiceHSD

    /**
     * Per-KL rates divide by that fuel's monthly volume. Because this is Double division, a zero
     * volume yields Infinity, or NaN when the amount is also 0.0, instead of throwing.
     */
    val totalDMNetOfLfrPerKLASiteInvoiceMS : Double get() = totalDMNetOfLfrSslfASiteInvoiceMS / monthlyVolumeMS
    val totalDMNetOfLfrPerKLASiteInvoiceHSD : Double get() = totalDMNetOfLfrSslfASiteInvoiceHSD / monthlyVolumeHSD
    /**
     * The total rate adds the two per-fuel rates rather than dividing the total amount by the
     * total volume. For example, MS 100/10 and HSD 100/50 give 10 + 2 = 12, not 200/60.
     */
    val totalDMNetOfLfrPerKLASiteInvoiceTotal : Double get() = totalDMNetOfLfrPerKLASiteInvoiceMS + totalDMNetOfLfrPerKLASiteInvoiceHSD

    val totalDMNetOfLfrSslfBSiteInvoiceMS : Double get() = totalDMInclDealertRenumMS - lfrSslfGstForSiteBMS
    val totalDMNetOfLfrSslfBSiteInvoiceHSD : Double get() = totalDMInclDealertRenumHSD - lfrSslfGstForSiteBHSD
    val totalDMNetOfLfrSslfBSiteInvoiceTotal : Double get() = totalDMNetOfLfrSslfBSiteInvoiceMS + totalDMNetOfLfrSslfBSiteInvoiceHSD

    val totalDMNetOfLfrPerKLBSiteInvoiceMS : Double get() = totalDMNetOfLfrSslfBSiteInvoiceMS / monthlyVolumeMS
    val totalDMNetOfLfrPerKLBSiteInvoiceHSD : Double get() = totalDMNetOfLfrSslfBSiteInvoiceHSD / monthlyVolumeHSD
    val totalDMNetOfLfrPerKLBSiteInvoiceTotal : Double get() = totalDMNetOfLfrPerKLBSiteInvoiceMS + totalDMNetOfLfrPerKLBSiteInvoiceHSD

    var additionalMapPowerPerKLMS : Double = 0.0
    var additionalMapPowerPerKLHSD : Double = 0.0
    val additionalMapPowerPerKLTotal : Double
        get() = additionalMapPowerPerKLMS + additionalMapPowerPerKLHSD

    /**
     * This turns the per-KL rate into an amount by multiplying by volume. For example, 0.5 per KL
     * on 200 KL gives 100.
     */
    val additionalManPowerMS : Double get() = additionalMapPowerPerKLMS * monthlyVolumeMS
    val additionalManPowerHSD : Double get() = additionalMapPowerPerKLHSD * monthlyVolumeHSD
    val additionalManPowerTotal : Double get() = additionalManPowerMS + additionalManPowerHSD

    var fixedDealerRenumMS : Double = 0.0
    var fixedDealerRenumHSD : Double = 0.0
    val fixedDealerRenumerationTotal : Double get() = fixedDealerRenumMS + fixedDealerRenumHSD

    var additionalDealerRenumMS : Double = 0.0
    var additionalDealerRenumHSD : Double = 0.0
    val additionalDealerRenumTotal : Double get() = additionalDealerRenumMS + additionalDealerRenumHSD

    /**
     * This goes the other way, turning the assigned amount into a per-KL rate. It has the same
     * zero-volume behaviour as the other divisions.
     */
    val additionalDealerRenumPerKLMS : Double get() = additionalDealerRenumMS/monthlyVolumeMS
    val additionalDealerRenumPerKLHSD : Double get() = additionalDealerRenumHSD/monthlyVolumeHSD
    val additionalDealerRenumPerKLTotal : Double get() = additionalDealerRenumPerKLMS + additionalDealerRenumPerKLHSD

    /**
     * Differential margin combines the assigned additional dealer renumeration with the manpower
     * amount derived above, not with the per-KL input.
     */
    val totalDifferencialMarginMS : Double get() = additionalDealerRenumMS + additionalManPowerMS
    val totalDifferencialMarginHSD : Double get() = additionalDealerRenumHSD + additionalManPowerHSD
    val totalDifferencialMarginTotal : Double get() = totalDifferencialMarginMS + totalDifferencialMarginHSD

    /**
     * The margin rate is the combined margin over the fuel's volume. For example, (100 + 100) /
     * 200 gives 1.0 per KL.
     */
    val totalDifferencialMarginPerKLMS : Double get() = totalDifferencialMarginMS / monthlyVolumeMS
    val totalDifferencialMarginPerKLHSD : Double get() = totalDifferencialMarginHSD / monthlyVolumeHSD
    val totalDifferencialMarginPerKLTotal : Double get() = totalDifferencialMarginPerKLMS + totalDifferencialMarginPerKLHSD

    /**
     * The credit-note net adds the differential margin back onto the invoice net for the same
     * site. For example, 378 + 200 gives 578 for site A.
     */
    val totalDMNetOfLfrSslfASiteCreditNoteMS : Double get() = totalDifferencialMarginMS + totalDMNetOfLfrSslfASiteInvoiceMS
    val totalDMNetOfLfrSslfASiteCreditNoteHSD : Double get() = totalDifferencialMarginHSD + totalDMNetOfLfrSslfASiteInvoiceHSD
    val totalDMNetOfLfrSslfASiteCreditNoteTotal : Double get() = totalDMNetOfLfrSslfASiteCreditNoteMS + totalDMNetOfLfrSslfASiteCreditNoteHSD

    val totalDMNetOfLfrPerKLASiteCreditNoteMS : Double get() = totalDMNetOfLfrSslfASiteCreditNoteMS / monthlyVolumeMS
    val totalDMNetOfLfrPerKLASiteCreditNoteHSD : Double get() = totalDMNetOfLfrSslfASiteCreditNoteHSD / monthlyVolumeHSD
    val totalDMNetOfLfrPerKLASiteCreditNoteTotal : Double get() = totalDMNetOfLfrPerKLASiteCreditNoteMS + totalDMNetOfLfrPerKLASiteCreditNoteHSD

    /**
     * Site B follows the same rule on its own invoice net. For example, 418 + 200 gives 618.
     */
    val totalDMNetOfLfrSslfBSiteCreditNoteMS : Double get() = totalDifferencialMarginMS + totalDMNetOfLfrSslfBSiteInvoiceMS
    val totalDMNetOfLfrSslfBSiteCreditNoteHSD : Double get() = totalDifferencialMarginHSD + totalDMNetOfLfrSslfBSiteInvoiceHSD
    val totalDMNetOfLfrSslfBSiteCreditNoteTotal : Double get() = totalDMNetOfLfrSslfBSiteCreditNoteMS + totalDMNetOfLfrSslfBSiteCreditNoteHSD

    val totalDMNetOfLfrPerKLBSiteCreditNoteMS : Double get() = totalDMNetOfLfrSslfBSiteCreditNoteMS / monthlyVolumeMS
    val totalDMNetOfLfrPerKLBSiteCreditNoteHSD : Double get() = totalDMNetOfLfrSslfBSiteCreditNoteHSD / monthlyVolumeHSD
    val totalDMNetOfLfrPerKLBSiteCreditNoteTotal : Double get() = totalDMNetOfLfrPerKLBSiteCreditNoteMS + totalDMNetOfLfrPerKLBSiteCreditNoteHSD

    /**
     * TDS components are independent vars that no other getter fills in. Each one stays 0.0 until
     * it is assigned.
     */
    var lfrSslfTdsLandAndBuildingMS : Double = 0.0
    var lfrSslfTdsLandAndBuildingHSD : Double = 0.0
    val lfrSslfTdsLandAndBuildingTotal : Double get() = lfrSslfTdsLandAndBuildingMS + lfrSslfTdsLandAndBuildingHSD

    var lfrSslfTdsPlantsMS : Double = 0.0
    var lfrSslfTdsPlantsHSD : Double = 0.0
    val lfrSslfTdsPlantsTotal : Double get() = lfrSslfTdsPlantsMS + lfrSslfTdsPlantsHSD

    var tdsForLandBuilding10PercentSiteBMS : Double = 0.0
    var tdsForLandBuilding10PercentSiteBHSD : Double = 0.0
    val tdsForLandBuilding10PercentSiteBTotal : Double get() = tdsForLandBuilding10PercentSiteBMS + tdsForLandBuilding10PercentSiteBHSD

    var tdsOnLfr2PercentSiteBMS : Double = 0.0
    var tdsOnLfr2PercentSiteBHSD : Double = 0.0
    val tdsOnLfr2PercentSiteBTotal : Double get() = tdsOnLfr2PercentSiteBMS + tdsOnLfr2PercentSiteBHSD

    /**
     * The initializer copies lfrSslfTdsPlantsMS/HSD once, during construction, when those vars are
     * still 0.0. Later writes to the source vars never reach these fields, so they hold a value
     * only if assigned directly.
     */
    var tdsForLfrPlantAndMachinerySiteBMS : Double = lfrSslfTdsPlantsMS
    var tdsForLfrPlantAndMachinerySiteBHSD : Double = lfrSslfTdsPlantsHSD
    val tdsForLfrPlantAndMachinerySiteBTotal : Double get() = tdsForLfrPlantAndMachinerySiteBMS + tdsForLfrPlantAndMachinerySiteBHSD

    /**
     * Site B TDS adds the land/building figure and the LFR figure only. The plant-and-machinery
     * fields above feed just their own Total.
     */
    val totalTdsSiteBMS : Double get() = tdsForLandBuilding10PercentSiteBMS + tdsOnLfr2PercentSiteBMS
    val totalTdsSiteBHSD : Double get() = tdsForLandBuilding10PercentSiteBHSD + tdsOnLfr2PercentSiteBHSD
    val totalTdsSiteBMSHSD : Double get() = totalTdsSiteBMS + totalTdsSiteBHSD

    var tdsForLfrLandBuildingPlantSiteAMS : Double = 0.0
    var tdsForLfrLandBuildingPlantSiteAHSD : Double = 0.0
    val tdsForLfrLandBuildingPlantSiteATotal : Double get() = tdsForLfrLandBuildingPlantSiteAMS + tdsForLfrLandBuildingPlantSiteAHSD

    var tdsOnLfrL10PercentSiteAMS : Double = 0.0
    var tdsOnLfrL10PercentSiteAHSD : Double = 0.0
    val tdsOnLfrL10PercentSiteATotal : Double get() = tdsOnLfrL10PercentSiteAMS + tdsOnLfrL10PercentSiteAHSD

    /**
     * Site A TDS equals the combined land/building/plant figure alone. tdsOnLfrL10PercentSiteA is
     * not added here.
     */
    val totalTdsSiteAMS : Double get() = tdsForLfrLandBuildingPlantSiteAMS
    val totalTdsSiteAHSD : Double get() = tdsForLfrLandBuildingPlantSiteAHSD
    val totalTdsSiteAMSHSD : Double get() = totalTdsSiteAMS + totalTdsSiteAHSD

    /**
     * The abstract per-KL credit note adds the assigned manpower rate to the derived dealer
     * renumeration rate. For example, 0.5 + 100/200 gives 1.0.
     */
    val dmAbstractCreditNotePerKLMS : Double get() = additionalMapPowerPerKLMS + additionalDealerRenumPerKLMS
    val dmAbstractCreditNotePerKLHSD : Double get() = additionalMapPowerPerKLHSD + additionalDealerRenumPerKLHSD
    val dmAbstractCreditNotePerKLTotal : Double get() = dmAbstractCreditNotePerKLMS + dmAbstractCreditNotePerKLHSD

    /**
     * The break-up values use the same formula as the abstract ones, so for each fuel both always
     * return identical numbers. The break-up has no Total form.
     */
    val dmBreakUpCreditNotePerKLHSD : Double get() = additionalMapPowerPerKLHSD + additionalDealerRenumPerKLHSD
    val dmBreakUpCreditNotePerKLMS : Double get() = additionalMapPowerPerKLMS + additionalDealerRenumPerKLMS
}
