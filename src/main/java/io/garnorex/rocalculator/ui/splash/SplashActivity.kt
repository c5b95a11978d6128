/*
 * Decides where the app goes at launch. The generated redirectWithPermissionCheck asks for
 * READ_PHONE_STATE. Once it is granted, redirect stores the value from getImei and then takes one
 * of three routes: login when there is no saved session, home on cached flags when a stored paid
 * user is offline, or two chained calls. Those calls are getBasicConfig and then checkIsPaidUser,
 * whose reply updates the paid preferences before home opens. The denial, rationale and
 * never-ask-again handlers each show a dialog whose negative button finishes the activity.
 */
package io.garnorex.rocalculator.ui.splash

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import io.garnorex.rocalculator.R
import io.garnorex.rocalculator.data.models.SimpleRequest
import io.garnorex.rocalculator.data.network.ApiInterface
import io.garnorex.rocalculator.data.sharedPref.PreferenceHelper.get
import io.garnorex.rocalculator.data.sharedPref.PreferenceHelper.set
import io.garnorex.rocalculator.ui.base.BaseActivity
import io.garnorex.rocalculator.ui.loginRegistration.CheckUserPaidModel
import io.garnorex.rocalculator.ui.loginRegistration.login.LoginActivity
import io.garnorex.rocalculator.utils.ui.home.HomeActivity
import io.garnorex.rocalculator.utils.utils.CommonUtils
import io.garnorex.rocalculator.utils.utils.getImei
import io.garnorex.rocalculator.utils.utils.toast
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@RuntimePermissions
class SplashActivity : BaseActivity() {
    override fun onActivityCreated() {
        // Goes through the generated permission check, so redirect runs only after
        // READ_PHONE_STATE is granted; otherwise one of the annotated handlers below is called.
        redirectWithPermissionCheck()
    }

    override fun getLayoutId(): Int = R.layout.activity_splash

    @NeedsPermission(Manifest.permission.READ_PHONE_STATE)
    fun redirect() {

//        set it in pref
        sharedPref["mobileImei"] = getImei(this)

        // The empty default makes a missing session and a blank one both lead to login.
        val sessionId: String? = sharedPref["sessionId", ""]
        if (TextUtils.isEmpty(sessionId)) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        } else {
            // isPaid defaults to false, so a user with no stored flag always makes the network
            // calls. For example, isPaid true with no network goes straight to home on the
            // previously stored values.
            val isPaidUser: Boolean? = sharedPref["isPaid", false]
            if(isPaidUser == false){
                triggerGetBasicConfigService()
            }else{
                if(CommonUtils.isNetworkAvailable(this))
                    triggerGetBasicConfigService()
                else
                    redirectToHome()
            }
        }
    }

    @OnPermissionDenied(Manifest.permission.READ_PHONE_STATE)
    fun onPermissionDenied() {
        val msg = getString(R.string.permission_denied)
        val positiveButtonName = getString(R.string.grantPermission)
        val negativeButtonName = getString(R.string.exit)
        // The positive button restarts the whole check, which may show the system prompt or the
        // rationale again.
        showAlert("", msg, false, positiveButtonName, {
            redirectWithPermissionCheck()
        }, true, negativeButtonName, {
            finish()
        })
    }

    @OnShowRationale(Manifest.permission.READ_PHONE_STATE)
    fun showRationaleForPermissions(request: PermissionRequest) {
        showRationaleDialog(getString(R.string.runtime_permission_additional_msg), request)
    }

    @OnNeverAskAgain(Manifest.permission.READ_PHONE_STATE)
    fun onPermissionsNeverAskAgain() {
        val msg = getString(R.string.permission_denied)
        val detailMsg = getString(R.string.runtime_permission_additional_msg)
        val positiveButtonName = getString(R.string.setting)
        val negativeButtonName = getString(R.string.exit)
        // Once never-ask-again is set the system prompt no longer appears, so the only way to
        // grant the permission offered here is the app's settings page.
        showAlert(msg, detailMsg, false, positiveButtonName,
            {
                redirectToSettingsPage()
            }, true, negativeButtonName,
            {
                finish()
            })
    }

    private fun showRationaleDialog(message: String, request: PermissionRequest) {
        val positiveButtonName = getString(R.string.allow)
        val negativeButtonName = getString(R.string.deny)
        showAlert(
            "", message, false, positiveButtonName,
            {
                // proceed asks the system for the permission again, and cancel leads to the denied
                // handler.
                request.proceed()
            }, true, negativeButtonName,
            {
                request.cancel()
            })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray){
        // Passes the result to the generated two-argument overload, which calls redirect or the
        // denial handlers; without it the annotated methods would not run after the prompt.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun redirectToSettingsPage() {
        val intent = Intent()
        intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The "package" scheme with this app's own package name opens this app's details page.
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    private fun triggerGetBasicConfigService(){
        ApiInterface.create().getBasicConfig().enqueue(object : Callback<BasicConfigModel>{
            override fun onResponse(call: Call<BasicConfigModel>, response: Response<BasicConfigModel>?) {
                // The config body is never read, so any HTTP response, including an error status,
                // moves on to the paid-user check.
                triggerCheckPaidUserService()
            }

            override fun onFailure(call: Call<BasicConfigModel>, t: Throwable) {
                toast(this@SplashActivity, t.toString())
            }
        })
    }


    private fun triggerCheckPaidUserService(){
        // The request uses the identifier saved in redirect, so redirect must run before this.
        val mobile: String? = sharedPref["mobile", ""]
        val sessionId: String? = sharedPref["sessionId", ""]
        val mobileImei: String? = sharedPref["mobileImei", ""]
        val request =
            SimpleRequest(
                mobile!!,
                sessionId!!, mobileImei!!
            )
        return  ApiInterface.create().checkIsPaidUser(request).enqueue(object : Callback<CheckUserPaidModel>{
            override fun onResponse(
                call: Call<CheckUserPaidModel>?,
                response: Response<CheckUserPaidModel>?
            ) {
                val data = response?.body()
                // Only the code "220" counts as success. A null body or any other code shows an
                // alert, using the server's message when there is one.
                if (data?.response == "220") {
                    // On a device mismatch nothing is saved and home is not opened.
                    if(!data.deviceMatched){
                        whenDeviceImeiNotMatched()
                    }else{
                        // These stored flags are what the offline path in redirect relies on at
                        // the next launch.
                        sharedPref["isPaid"] = data.paid
                        sharedPref["isExpired"] = data.expired
                        sharedPref["amount"] = data.amount
                        sharedPref["days"] = data.days

                        redirectToHome()
                    }
                } else {
                    showAlert(
                        "",
                        data?.message ?: getString(R.string.getDataFailedRetry)
                    )
                }
            }

            override fun onFailure(call: Call<CheckUserPaidModel>?, t: Throwable?) {
                toast(this@SplashActivity, t.toString())
            }
        })
    }

    fun redirectToHome(){
        startActivity(Intent(this, HomeActivity::class.java))
        // Finishing removes the splash screen, so Back from home does not come back here.
        finish()
    }
}
