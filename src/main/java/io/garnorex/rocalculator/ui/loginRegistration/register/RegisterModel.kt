/*
 * Parcelable holder of mobile, email, imei and firebaseId strings, with deviceType defaulting to
 * "android".
 */
package io.garnorex.rocalculator.ui.loginRegistration.register

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RegisterModel(val mobile: String, val email: String, val imei: String, val firebaseId: String, val deviceType: String = "android") : Parcelable
