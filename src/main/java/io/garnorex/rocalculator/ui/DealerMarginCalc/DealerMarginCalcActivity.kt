/*
 * Collects petrol and diesel invoice and monthly figures, a month and year and a site group,
 * checks them, and passes them to a background calculation whose result opens the results screen.
 * onActivityCreated preselects the current month and year in the spinners and makes each input's
 * error clear as soon as its text changes. The compute button runs validateFields, then a
 * paid-or-trial check read from shared preferences, then redirectToMarginResults. That step needs
 * the launching intent to carry a DMConstantValuesModel extra, and it runs GetAsyncCalculations
 * with this activity as the callback. onCalculationSuccess hands the result to the next screen
 * through the application object rather than through the intent.
 */
package io.garnorex.rocalculator.ui.DealerMarginCalc

import android.content.Intent
import android.support.design.widget.TextInputLayout
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RadioButton

import io.garnorex.rocalculator.R
import io.garnorex.rocalculator.data.models.DMCalculationsModel
import io.garnorex.rocalculator.data.models.DMConstantValuesModel
import io.garnorex.rocalculator.data.sharedPref.PreferenceHelper.get
import io.garnorex.rocalculator.ui.base.BaseActivity
import io.garnorex.rocalculator.ui.dealerMargin.dealerMarginCalc.GetAsyncCalculations
import io.garnorex.rocalculator.ui.dealerMargin.dealerMarginResult.DealerMarginResultActivity
import io.garnorex.rocalculator.ui.payment.PaymentActivity
import io.garnorex.rocalculator.utils.BaseApplication
import io.garnorex.rocalculator.utils.utils.afterTextChanged
import kotlinx.android.synthetic.main.activity_dealer_margin_calc.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DealerMarginCalcActivity :BaseActivity(), GetAsyncCalculations.CalculationResultCallback{

    override fun setToolbarTitle(): String? {
        return getString(R.string.dealer_margin_calculator)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dealer_margin_calc
    }

    override fun onActivityCreated() {

        //set default selected date to current month-year
        val cal = Calendar.getInstance()
        val date = cal.time
        // Locale.US makes the month part an English three-letter abbreviation, which is matched by
        // prefix against monthArray below.
        val format = SimpleDateFormat("MMM-yyyy", Locale.US)
        val value = format.format(date)

        //Setup months in spinner
        val monthArray = resources.getStringArray(R.array.monthArray)
        val monthAdapter = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_item, monthArray
        )
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner_month.setAdapter(monthAdapter)
        val month = value.split("-")[0]
        var monthMatchedVal = ""
        for(i in monthArray){
            // Picks the first entry that begins with the abbreviation, so "Mar" selects an entry
            // such as "March".
            if(i.startsWith(month)) {
                monthMatchedVal = i
                break
            }
        }
        spinner_month.setSelection(monthArray.indexOf(monthMatchedVal))

        //Setup years in spinner
        val yearArray = resources.getStringArray(R.array.yearArray)
        val yearAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item, yearArray
        )
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner_year.setAdapter(yearAdapter)
        // The four-digit year text must equal a yearArray entry exactly for indexOf to find it.
        spinner_year.setSelection(yearArray.indexOf(value.split("-")[1]))

        btn_compute?.setOnClickListener{onComputeTapped(it)}

        //Clear validation errors when the text changes
        et_invoice_petrol.afterTextChanged {
            // Errors are set by validateEditText on compute; any edit clears them.
            til_invoice_petrol.isErrorEnabled = false
        }
        et_invoice_diesel.afterTextChanged {
            til_invoice_diesel.isErrorEnabled = false
        }
        et_monthly_petrol.afterTextChanged {
            til_monthly_petrol.isErrorEnabled = false
        }
        et_monthly_diesel.afterTextChanged {
            til_monthly_diesel.isErrorEnabled = false
        }
    }

    override fun isBackArrowEnabled(): Boolean {
        return true
    }

    private fun onComputeTapped(view: View){
        if(validateFields()){
            // Reads through the PreferenceHelper get operator, using the second argument when the
            // key is absent.
            val isPaid:Boolean = sharedPref["isPaid", false]!!
            if(!isPaid){
                val day:String = sharedPref["amount", ""]!!
                // Unpaid users see this alert on every compute. "Buy now" opens PaymentActivity,
                // while the other button still goes on to the results, so trial users are not
                // blocked.
                showAlert(
                    "Buy now", "Trial period expires in ${sharedPref["days", "0"]!!} " +
                    "days. Become pro user. @introductory offer. Just Rs. $day",
                    false,"Buy now",{
                        val openPayment = Intent(this, PaymentActivity::class.java)
                        startActivity(openPayment)
                    }, true, "CONTINUE trial run"){
                        redirectToMarginResults()
                    }
            }else{
                redirectToMarginResults()
            }
        }
    }



    private fun redirectToMarginResults(){
        // Takes the first three characters, so "March" becomes "Mar", giving the same MMM-yyyy
        // shape built at creation.
        val month = spinner_month.selectedItem.toString().substring(0..2)
        val year = spinner_year.selectedItem
        val selectedMY = month + "-" + year
        // Throws if the activity was started without extras or without this key.
        val dmConstantValues =
            intent.extras!!.getParcelable<DMConstantValuesModel>(getString(R.string.intentConstantData))
        val selectedId: Int = rgSiteGroup.checkedRadioButtonId
        // The checked button's label, not its id, is what goes into the calculation model as the
        // site group.
        val radioButton = findViewById<RadioButton>(selectedId)
        // The four doubles must stay in this order: petrol invoice, diesel invoice, petrol
        // monthly, diesel monthly.
        GetAsyncCalculations(this).execute(
            DMCalculationsModel(
                StrToDouble(et_invoice_petrol),
                StrToDouble(et_invoice_diesel),
                StrToDouble(et_monthly_petrol),
                StrToDouble(et_monthly_diesel),
                radioButton.text.toString(),
                selectedMY,
                dmConstantValues!!
            )
        )
    }

    override fun onCalculationSuccess(calc: DMCalculationsModel) {
        val openResultPage = Intent(this, DealerMarginResultActivity::class.java)
        (applicationContext as BaseApplication).calculationsModel = calc
        startActivity(openResultPage)
    }

    private fun StrToDouble(et: EditText): Double{
        // Throws on empty or non-numeric text, so it is called only after validateEditText has
        // accepted every field.
        return et.text.toString().toDouble()
    }


    private fun validateFields():Boolean{
        val mArrEditText = arrayOf<EditText>(
            et_invoice_petrol,et_invoice_diesel,et_monthly_petrol, et_monthly_diesel)
        val mArrTextInputLayout = arrayOf<TextInputLayout>(
            til_invoice_petrol, til_invoice_diesel, til_monthly_petrol, til_monthly_diesel
        )
        // Position 0 in either spinner is rejected, and the fields are then not checked at all.
        if(spinner_month.selectedItemPosition != 0 && spinner_year.selectedItemPosition != 0){
            return validateEditText(mArrEditText, mArrTextInputLayout)
        }else{
            showAlert("","Please select the proper month and year")
        }
        return false
    }

    /**
     * Stops at the first empty or non-numeric field, focusing it and showing the error on the layout at the same
     * index; et and til must be in matching order.
     */
    private fun validateEditText(et:Array<EditText>, til:Array<TextInputLayout>):Boolean{
        for((i,value) in et.withIndex()){
            if(value.text.toString().toDoubleOrNull() == null){
                value.requestFocus()
                til[i].error = getString(R.string.mandatory_field)
                return false
            }
        }
        return true
    }

}
