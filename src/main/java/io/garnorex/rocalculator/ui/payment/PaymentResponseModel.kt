/*
 * Payment reply holding response and message strings, a session ID and a paid flag.
 */
package io.garnorex.rocalculator.ui.payment

data class PaymentResponseModel(
        val response: String,
        val message: String,
        val sessionId: String,
        val paid: Boolean
)
