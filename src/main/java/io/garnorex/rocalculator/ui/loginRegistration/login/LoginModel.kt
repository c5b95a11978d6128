/*
 * Parcelable login request carrying mobile, IMEI and Firebase id; deviceType defaults to
 * "android".
 */
package io.garnorex.rocalculator.ui.loginRegistration.login

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class LoginModel(
    val mobile: String,
    val imei: String,
    val firebaseId: String,
    val deviceType: String = "android"
) : Parcelable
