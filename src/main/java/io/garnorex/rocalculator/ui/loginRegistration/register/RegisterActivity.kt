/*
 * Registration screen that checks the phone and email fields, sends a register request, and then
 * checks the user's paid status. The register call sends a RegisterModel built from both fields
 * and the "mobileImei" value in sharedPref. A "100" reply saves sessionId and mobile to sharedPref
 * before the paid check starts, because that check reads them back from sharedPref. A "220"
 * paid-check reply saves the paid flags and calls clearStackRedirectToHome. The exception is a
 * device mismatch, which calls whenDeviceImeiNotMatched instead. Other replies show an alert, and
 * network failures show a toast.
 */
package io.garnorex.rocalculator.ui.loginRegistration.register

import io.garnorex.rocalculator.R
import io.garnorex.rocalculator.data.models.SimpleRequest
import io.garnorex.rocalculator.data.models.SimpleResponse
import io.garnorex.rocalculator.data.network.ApiInterface
import io.garnorex.rocalculator.data.sharedPref.PreferenceHelper
import io.garnorex.rocalculator.ui.base.BaseActivity
import io.garnorex.rocalculator.ui.loginRegistration.CheckUserPaidModel
import io.garnorex.rocalculator.utils.utils.CommonUtils
import io.garnorex.rocalculator.utils.utils.afterTextChanged
import io.garnorex.rocalculator.utils.utils.toast

import kotlinx.android.synthetic.main.activity_register.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterActivity : BaseActivity() {
    override fun onActivityCreated() {
        btnRegistration.setOnClickListener { registrationTapped() }

        // Editing a field clears its error, so a message set by isValidated goes away as soon as
        // the user types.
        etRegisterEmail.afterTextChanged {
            tilRegisterEmail.isErrorEnabled = false
        }

        etRegisterPhone.afterTextChanged {
            tilRegisterPhone.isErrorEnabled = false
        }
    }

    private fun registrationTapped() {
        if (isValidated()) {
            val mobile = etRegisterPhone.text.toString()
            val email = etRegisterEmail.text.toString()
            // The IMEI is not read from the device here; it comes from the value stored earlier
            // under "mobileImei".
            val mobileImei = sharedPref.getString("mobileImei", "")!!
            val registerModel = RegisterModel(mobile, email, mobileImei, "qty")
            triggerRegistrationService(registerModel)
        }
    }

    /**
     * The checks stop at the first failure, phone first. If both fields are invalid, only the
     * phone error is shown until it is corrected.
     */
    private fun isValidated(): Boolean {
        if (!CommonUtils.isValidMobile(etRegisterPhone.text.toString())) {
            tilRegisterPhone.isErrorEnabled = true
            tilRegisterPhone.error = getString(R.string.mobile_number_mandatory)
            return false
        }

        if (!CommonUtils.isValidMail(etRegisterEmail.text.toString())) {
            tilRegisterEmail.isErrorEnabled = true
            tilRegisterEmail.error = getString(R.string.email_address_mandatory)
            return false
        }

        return true
    }

    private fun triggerRegistrationService(model: RegisterModel) {
        val call = ApiInterface.create().register(model)
        call.enqueue(object : Callback<SimpleResponse> {
            override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                val body = response?.body()
                // "100" is the only success code; anything else shows the server message, or the
                // retry message when the body is missing.
                if ("100" == body?.response) {
                    // These writes must come before triggerCheckPaidUserService, which takes no
                    // arguments and reads sessionId and mobile from sharedPref.
                    PreferenceHelper.set(sharedPref, "sessionId", body.sessionId)
                    PreferenceHelper.set(sharedPref, "mobile", model.mobile)
                    triggerCheckPaidUserService()
                } else {
                    showAlert("", body?.message ?: getString(R.string.getDataFailedRetry))
                }
            }

            override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                // Transport or parsing failures only show the throwable text; nothing is stored
                // and no further call is made.
                toast(t.toString())
            }

        })
    }

    private fun triggerCheckPaidUserService() {
        val mobile = sharedPref.getString("mobile", "")!!
        // The request is filled from sharedPref values saved by the register response, plus the
        // stored IMEI.
        val request = SimpleRequest(
            mobile,
            sharedPref.getString("sessionId", "")!!,
            sharedPref.getString("mobileImei", "")!!
        )
        val call = ApiInterface.create().checkIsPaidUser(request)
        call.enqueue(object : Callback<CheckUserPaidModel> {
            override fun onResponse(
                call: Call<CheckUserPaidModel>?,
                response: Response<CheckUserPaidModel>?
            ) {
                val model: CheckUserPaidModel? = response?.body()
                // The equality with a non-null literal means model is non-null inside this branch,
                // so its fields are read without safe calls.
                if ("220" == model?.response) {
                    if (!model.deviceMatched) {
                        // On a device mismatch no paid flags are saved and no redirect happens.
                        whenDeviceImeiNotMatched()
                    } else {
                        PreferenceHelper.set(
                            sharedPref,
                            "isPaid",
                            model.paid
                        )
                        PreferenceHelper.set(
                            sharedPref,
                            "isExpired",
                            model.expired
                        )
                        PreferenceHelper.set(
                            sharedPref,
                            "amount",
                            model.amount
                        )
                        PreferenceHelper.set(
                            sharedPref,
                            "days",
                            model.days
                        )
                        // The redirect comes only after all four values are saved.
                        clearStackRedirectToHome()
                    }
                } else {
                    // A missing body, for example on a non-success HTTP status, also lands here
                    // and shows the retry message.
                    showAlert(
                        "",
                        model?.message
                            ?: getString(R.string.getDataFailedRetry)
                    )
                }
            }

            override fun onFailure(call: Call<CheckUserPaidModel>?, t: Throwable?) {
                toast(t.toString())
            }
        })

    }

    /**
     * This must stay activity_register, because the synthetic view references imported above come
     * from that layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }
}
