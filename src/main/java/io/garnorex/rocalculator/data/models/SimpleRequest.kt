/*
 * Parcelable request body of mobile, session id and IMEI, sent by several POST endpoints.
 */
package io.garnorex.rocalculator.data.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SimpleRequest(val mobile:String, val sessionId: String, val imei: String) : Parcelable
