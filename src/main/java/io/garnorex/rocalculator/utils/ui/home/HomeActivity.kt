/*
 * Home screen whose three buttons lead to the dealer margin calculator, a coming-soon alert for
 * stock reconciliation, and a documents note that then opens the documents screen. Access to the
 * calculator is gated by triggerEvent, which reads the "isPaid" and "isExpired" flags from
 * sharedPref and the network state, then runs one of three callbacks. Online users fetch constants
 * from the API, and a successful response is cached as JSON in sharedPref. Paid users who are
 * offline read that cache instead. Both paths end in startDealerMarginCalcActivity.
 */
package io.garnorex.rocalculator.utils.ui.home

import android.content.Intent
import android.widget.Button
import com.google.gson.Gson
import io.garnorex.rocalculator.R
import io.garnorex.rocalculator.data.models.DMConstantValuesModel
import io.garnorex.rocalculator.data.network.ApiInterface
import io.garnorex.rocalculator.data.sharedPref.PreferenceHelper
import io.garnorex.rocalculator.ui.DealerMarginCalc.DealerMarginCalcActivity
import io.garnorex.rocalculator.ui.base.BaseActivity
import io.garnorex.rocalculator.ui.documents.DocumentsMainActivity
import io.garnorex.rocalculator.ui.payment.PaymentActivity
import io.garnorex.rocalculator.utils.utils.CommonUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeActivity : BaseActivity() {
    override fun onActivityCreated() {
        // Buttons click
        findViewById<Button>(R.id.btnDealerMarginCalc).setOnClickListener {
            // Get data from API and start DealerMarginCalcActivity
            getDealerMarginConstants()
        }

        findViewById<Button>(R.id.btnStockReconCalc).setOnClickListener {
            // TODO: Stock Reconciliation Calculator
            showAlert("", getString(R.string.comingSoon))
        }
        findViewById<Button>(R.id.btnDocsManuals).setOnClickListener {
            // Document and important information
            docsTapped()
        }
    }

    /**
     * The documents screen opens only from the alert's positive action, so dismissing the note in
     * any other way leaves the user on this screen.
     */
    private fun docsTapped() {
        showAlert(
            "Note",
            "If you have any manual, documents or important information, then write us at info@company.example, we will upload it after testing its authenticity.",
            false,
            positiveActionName = "Continue",
            action = {
                // start activity with documents
                startActivity(Intent(this, DocumentsMainActivity::class.java))
            }
        )
    }

    private fun getDealerMarginConstants() {
        triggerEvent(
            paidUserOnline = {
                triggerGetDealerMarginConstantsService()
            },
            paidUserOffline = {
                //  fetch stored data from the shared pref
                fetchStoredDataFromPref()
            },
            nonPaidUserOnline = {
                triggerGetDealerMarginConstantsService()
            }
        )

    }

    /**
     * Paid is checked before expired, so a user with both flags set is treated as paid. Expired
     * users get the upgrade prompt whatever the network state. Non-paid users who are offline get
     * a no-internet alert and never reach the cache; for example, isPaid=false, isExpired=false
     * with no network shows no_internet.
     */
    private fun triggerEvent(
        paidUserOnline: () -> Unit,
        paidUserOffline: () -> Unit,
        nonPaidUserOnline: () -> Unit
    ) {
        val isPaid = sharedPref.getBoolean("isPaid", false)
        val isExpired = sharedPref.getBoolean("isExpired", false)

        if (isPaid) {
            if (CommonUtils.isNetworkAvailable(this)) {
                paidUserOnline()
            } else {
                paidUserOffline()
            }
        } else if (isExpired) {
            showAlert(
                getString(R.string.trial_period_expired),
                getString(R.string.popup_become_pro),
                false,
                action = {
                    startActivity(Intent(this, PaymentActivity::class.java))
                }
            )
        } else {
            // Check network
            if (CommonUtils.isNetworkAvailable(this)) {
                nonPaidUserOnline()
            } else {
                showAlert(
                    getString(R.string.no_internet),
                    getString(R.string.check_internet_detail)
                )
            }
        }
    }

    /**
     * The empty default makes a missing key behave like an empty cache, so a paid user who never
     * fetched online is told to check the internet.
     */
    private fun fetchStoredDataFromPref() {
        val dmResponseString =
            sharedPref.getString("dealerMarginResponseJson", "")
        if (!dmResponseString.isNullOrEmpty()) {
            val constantValuesModel =
                Gson().fromJson(dmResponseString, DMConstantValuesModel::class.java)
            startDealerMarginCalcActivity(
                constantValuesModel
            )
        } else {
            showAlert(
                "",
                getString(R.string.checkInternet)
            )
        }
    }

    private fun triggerGetDealerMarginConstantsService() {
        val apiService = ApiInterface.create()
        val call = apiService.getDealerMarginConstantValues()
        call.enqueue(object : Callback<DMConstantValuesModel> {
            override fun onResponse(
                call: Call<DMConstantValuesModel>?,
                response: Response<DMConstantValuesModel>?
            ) {
                // Success needs a non-null body whose response field equals the string "100". Any
                // other case, including a null response or body, shows the retry alert and leaves
                // the earlier cache unchanged.
                if (response?.body() != null && response.body()!!.response == "100") {
                    // Save this response to the pref
                    val dmResponseString = Gson().toJson(response.body())
                    // The cache is overwritten on each successful fetch, so offline paid users get
                    // the most recent values.
                    PreferenceHelper.set(
                        sharedPref,
                        "dealerMarginResponseJson",
                        dmResponseString
                    )
                    // Start the activity
                    startDealerMarginCalcActivity(response.body()!!)
                } else {
                    showAlert("", getString(R.string.getDataFailedRetry))
                }
            }

            override fun onFailure(call: Call<DMConstantValuesModel>?, t: Throwable?) {
                // The throwable's string form is appended so the alert shows the cause.
                showAlert("", "${getString(R.string.getDataFailedRetry)} $t")
            }
        })
    }

    private fun startDealerMarginCalcActivity(constantValuesModel: DMConstantValuesModel) {
        val intent = Intent(this, DealerMarginCalcActivity::class.java)
        // The extra key comes from a string resource, so the receiving activity must read it with
        // the same resource. This putExtra overload also needs the model to be Parcelable or
        // Serializable.
        intent.putExtra(getString(R.string.intentConstantData), constantValuesModel)
        startActivity(intent)
    }

    /**
     * This layout must contain the three button ids used in onActivityCreated, or
     * setOnClickListener fails on a null view.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_home
    }
}
