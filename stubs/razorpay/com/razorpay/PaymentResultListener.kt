/*
 * Stand-in for Razorpay's checkout result callback (billing is not rebuilt here); see Checkout.kt.
 */
package com.razorpay

interface PaymentResultListener {

    fun onPaymentSuccess(paymentId: String?)

    fun onPaymentError(code: Int, message: String?)
}
