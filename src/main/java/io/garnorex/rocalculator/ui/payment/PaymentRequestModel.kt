/*
 * Immutable payment request of ID, mobile and session ID, made Parcelable by @Parcelize so it can
 * travel in a Bundle.
 */
package io.garnorex.rocalculator.ui.payment

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PaymentRequestModel(val paymentId: String, val mobile: String, val sessionId: String): Parcelable
