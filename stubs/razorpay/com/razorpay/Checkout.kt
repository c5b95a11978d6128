/*
 * Stand-in for Razorpay Checkout (billing is not rebuilt here). It always answers unpaid: open()
 * reports a payment error to the activity's PaymentResultListener and takes no money.
 */
package com.razorpay

import android.app.Activity
import android.content.Context
import org.json.JSONObject

class Checkout {

    fun setImage(resId: Int) {}

    fun setFullScreenDisable(disable: Boolean) {}

    fun open(activity: Activity, options: JSONObject) {
        (activity as PaymentResultListener).onPaymentError(
            PAYMENT_UNAVAILABLE, "Payment is not available: this build has no billing service."
        )
    }

    companion object {
        private const val PAYMENT_UNAVAILABLE = 1

        @JvmStatic
        fun preload(context: Context) {}

        @JvmStatic
        fun clearUserData(context: Context) {}
    }
}
