/*
 * Validates the phone number, sends it with the stored device IMEI to the login call, and on
 * success chains straight into a paid-status check. The two requests must run in order: the login
 * reply's session id and the mobile are saved to shared preferences, and the second request reads
 * them back from sharedPref rather than taking them as arguments. Only a paid-status reply whose
 * device matches saves the subscription values and calls clearStackRedirectToHome. Other reply
 * codes show the server message or a generic retry alert, and transport failures are shown as a
 * toast.
 */
package io.garnorex.rocalculator.ui.loginRegistration.login

import android.content.Intent
import io.garnorex.rocalculator.R
import io.garnorex.rocalculator.data.models.SimpleRequest
import io.garnorex.rocalculator.data.models.SimpleResponse
import io.garnorex.rocalculator.data.network.ApiInterface
import io.garnorex.rocalculator.data.sharedPref.PreferenceHelper
import io.garnorex.rocalculator.ui.base.BaseActivity
import io.garnorex.rocalculator.ui.loginRegistration.CheckUserPaidModel
import io.garnorex.rocalculator.ui.loginRegistration.register.RegisterActivity
import io.garnorex.rocalculator.utils.utils.CommonUtils
import io.garnorex.rocalculator.utils.utils.afterTextChanged
import io.garnorex.rocalculator.utils.utils.toast
import kotlinx.android.synthetic.main.activity_login.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun onActivityCreated() {
        btnLogin.setOnClickListener { loginTapped() }
        btnRegistration.setOnClickListener { registrationTapped() }
        // Clears the error set by loginTapped as soon as the number is edited, so a stale message
        // does not stay on screen.
        etLoginPhone.afterTextChanged {
            tilLoginPhone.isErrorEnabled=false
        }
    }

    private fun loginTapped() {
        // Only a number that passes isValidMobile reaches the network; otherwise the error goes on
        // the input layout and nothing is sent.
        if (CommonUtils.isValidMobile(etLoginPhone.text.toString())) {
            val mobile = etLoginPhone.text.toString()
            // The device IMEI is read from preferences under "mobileImei", falling back to an
            // empty value if it was never stored.
            val loginModel = LoginModel(mobile, sharedPref.getString("mobileImei", "")!!,"hjshjh")
            triggerLoginService(loginModel)
        } else {
            tilLoginPhone.isErrorEnabled=true
            tilLoginPhone.error = getString(R.string.mobile_number_mandatory)
        }
    }

    private fun triggerLoginService(loginModel : LoginModel) {

        // enqueue runs the request asynchronously, and Retrofit on Android delivers its callbacks
        // on the main thread, so views and alerts can be touched directly.
        val apiService = ApiInterface.create().login(loginModel)
        apiService.enqueue(object : Callback<SimpleResponse> {
            override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                var body=response?.body()
                // A missing body (non-2xx status or failed parse) and any code other than "110"
                // both fall through to the alert branch.
                if (body!=null && body.response=="110"){
                    PreferenceHelper.set(sharedPref,"sessionId",body.sessionId)
                    PreferenceHelper.set(sharedPref,"mobile",loginModel.mobile)
                    triggerCheckPaidUserService()
                }else{
                    showAlert("",body?.message ?: getString(R.string.getDataFailedRetry))
                }
            }
            // Network and conversion errors land here, and the raw throwable text is shown to the
            // user.
            override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                (this@LoginActivity).toast(t.toString())
            }
        })
    }

    private fun triggerCheckPaidUserService() {

        val simpleRequest= SimpleRequest(sharedPref.getString("mobile","")!!,
            sharedPref.getString("sessionId","")!!, sharedPref.getString("mobileImei","")!!)

            val apiService = ApiInterface.create().checkIsPaidUser(simpleRequest)
            apiService.enqueue(object : Callback<CheckUserPaidModel> {
                override fun onResponse(call: Call<CheckUserPaidModel>?, response: Response<CheckUserPaidModel>?) {
                    var body=response?.body()
                    // A null body makes this comparison false, so reaching the inner branch proves
                    // body is non-null and the !! below cannot throw.
                    if (body?.response=="220"){
                        // A device mismatch ends the flow before any paid-status value is saved.
                        if (!body!!.deviceMatched) {
                            whenDeviceImeiNotMatched()
                        }else{
                            PreferenceHelper.set(sharedPref, "isPaid",body.paid)
                            PreferenceHelper.set(sharedPref, "isExpired",body.expired)
                            PreferenceHelper.set(sharedPref, "amount",body.amount)
                            PreferenceHelper.set(sharedPref, "days",body.days)
                            clearStackRedirectToHome()
                        }
                    }else{
                        showAlert("",body?.message ?: getString(R.string.getDataFailedRetry))
                    }
                }
                override fun onFailure(call: Call<CheckUserPaidModel>?, t: Throwable?) {
                    (this@LoginActivity).toast(t.toString())
                }
            })
    }

    /**
     * Opens registration on top of this screen, which stays in the back stack.
     */
    private fun registrationTapped() {
        startActivity(Intent(this, RegisterActivity::class.java))
    }
}
