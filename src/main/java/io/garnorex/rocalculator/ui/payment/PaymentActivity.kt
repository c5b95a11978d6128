/*
 * Runs a Razorpay checkout that upgrades the user to pro, then reports the payment to the backend.
 * On creation it reads the price from shared preferences, preloads Checkout, shows the price and
 * wires the pay button, which builds the options and opens the checkout. Razorpay reports back
 * through onPaymentSuccess or onPaymentError, since the activity implements PaymentResultListener.
 * A success sends the payment id, stored mobile and sessionId to savePaymentInfo. A "200" reply
 * saves the paid flag and returns home.
 */
package io.garnorex.rocalculator.ui.payment

import android.app.Activity
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import io.garnorex.rocalculator.R
import io.garnorex.rocalculator.data.network.ApiInterface
import io.garnorex.rocalculator.data.sharedPref.PreferenceHelper
import io.garnorex.rocalculator.ui.base.BaseActivity
import io.garnorex.rocalculator.utils.utils.toast
import kotlinx.android.synthetic.main.activity_payment.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import android.util.Log
import org.json.JSONObject

class PaymentActivity : BaseActivity(), PaymentResultListener {

    /**
     * Price string stored under "amount", read on creation and reused when building the checkout
     * options.
     */
    private var amount = ""

    override fun setToolbarTitle(): String? {
        return this.getString(R.string.become_a_pro)
    }

    override fun onActivityCreated() {

        /*
          Preload the Checkout form
         */
        Checkout.preload(this)

        amount = sharedPref.getString("amount","")!!

        // Without a stored price there is nothing to charge, so the screen closes.
        if (amount == ""){
            finish()
        }

        paymentTvBecomePro.text = String.format(getString(R.string.become_pro_user_and_get_full_access_to), amount)

        btn_pay.setOnClickListener {
            onClickPayment()
        }
    }

    private fun onClickPayment() {

        /*
          Instantiate Checkout
         */
        val checkout = Checkout()

        // Drops user data the SDK kept from earlier checkouts before a new one opens.
        Checkout.clearUserData(applicationContext)

        /*
          Set your logo here
         */
        checkout.setImage(R.mipmap.ic_launcher)

        checkout.setFullScreenDisable(true)

        /*
          Reference to current activity
         */
        val activity: Activity = this

        /*
          Pass your payment options to the Razorpay Checkout as a JSONObject
         */
        try {
            // Razorpay takes the amount in paise, so a stored "499" becomes 49900.
            val payment = amount.toInt() * 100
            val options = JSONObject()
            options.put("description", "User: "+sharedPref.getString("mobile",""))
            options.put("currency", "INR")
            options.put("amount", payment)

            /*
              Opens checkout
             */
            checkout.open(activity, options)
        } catch (e: Exception) {
        }
    }

    private fun triggerPaymentService(paymentId : String) {

        val mobile = sharedPref.getString("mobile","").toString()
        val sessionId = sharedPref.getString("sessionId","").toString()

        val paymentRequestModel = PaymentRequestModel(paymentId, mobile, sessionId)

        ApiInterface.create()
            .savePaymentInfo(paymentRequestModel)
            .enqueue(object : Callback<PaymentResponseModel> {
                override fun onResponse(
                    call: Call<PaymentResponseModel>?,
                    response: Response<PaymentResponseModel>?
                ) {
                    // Retrofit on Android delivers enqueue callbacks on the main thread, so alerts
                    // can be shown directly.
                    val resonseBodyModel = response?.body()
                    //Check here for error message and response code
                    if (resonseBodyModel != null && resonseBodyModel.response.equals("200")) {
                        PreferenceHelper.set(sharedPref, "isPaid", resonseBodyModel.paid)
                        // Confirming the alert calls clearStackRedirectToHome instead of leaving
                        // the checkout screen behind.
                        showAlert("Payment Success!", "Your payment is successful. You are now our PRO user.",false, action = {
                            clearStackRedirectToHome()
                        })
                    } else{
                        // A missing body or non-200 code shows the server message, or a generic
                        // retry text.
                        showAlert("", resonseBodyModel?.message ?: getString(R.string.getDataFailedRetry))
                    }
                }

                override fun onFailure(call: Call<PaymentResponseModel>?, t: Throwable?) {
                    // Network failures only surface as a toast of the throwable text.
                    toast(this@PaymentActivity, t.toString())
                }
            })
    }

    /*
      The name of the function has to be
      onPaymentSuccess
     */
    override fun onPaymentSuccess(paymentId: String?) {
        Log.d("onPaymentSuccess", paymentId.toString())
        // Only a non-null payment id reaches the backend.
        paymentId?.let { triggerPaymentService(it) }
    }

    /*
      The name of the function has to be
      onPaymentError
     */
    override fun onPaymentError(p0: Int, msg: String?) {
        // The error code is ignored and only the message is shown.
        showAlert("Failed!", msg.toString())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_payment
    }

    override fun isBackArrowEnabled(): Boolean {
        return true
    }

}
