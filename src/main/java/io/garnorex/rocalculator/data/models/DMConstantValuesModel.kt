/*
 * Holds a status response with three lists of constant records, every value a String, and makes
 * the whole tree Parcelable via @Parcelize; each nested type is Parcelable too, so the lists can
 * be written to a Parcel.
 */
package io.garnorex.rocalculator.data.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DMConstantValuesModel (

	val response : String,
	val message : String,
	val data : List<Data>,
	val manpower_range : List<ManpowerRange>,
	val business_return_range : List<BusinessReturnRange>
) : Parcelable {
	/**
	 * A range tied to a product; r_to alone is a var, so it can be reassigned after construction,
	 * and equals and hashCode follow the new value.
	 */
	@Parcelize
	data class ManpowerRange (

		val id : String,
		val product : String,
		val r_from : String,
		var r_to : String,
		val value : String
	): Parcelable

	/**
	 * Same range shape without product but with createddate; r_to is mutable here too.
	 */
	@Parcelize
	data class BusinessReturnRange (

		val id : String,
		val r_from : String,
		var r_to : String,
		val value : String,
		val createddate : String
	): Parcelable

	/**
	 * Per-product constants, each a String that callers must parse before any arithmetic.
	 */
	@Parcelize
	data class Data (

		val id : String,
		val product : String,
		val return_on_nfa : String,
		val returns_on_investment_for_land_and_building : String,
		val returns_on_investment_for_plant_and_machinery : String,
		val returns_on_investment_for_genset_compressor_fire : String,
		val operating_cost : String,
		val bank_charges : String,
		val dealer_remuneration : String,
		val salaries_and_wages : String,
		val gst_on_lfr : String,
		val returns_on_working_capital_in_percent : String,
		val product_loss_in_percent : String,
		val lfr_sslf_for_land_and_building : String,
		val lfr_sslf_for_plant_and_machinery : String,
		val lfr_sslf_gst_percent : String,
		val tds_for_land_and_building_in_percent : String,
		val tds_for_plant_and_machinery_in_percent : String,
		val tds_lfr_sslf_for_land_and_building : String,
		val tds_lfr_sslf_for_plant_and_machinery : String,
		val lfr_sslf_for_tds_gst_percent : String
	) : Parcelable
}
