/*
 * Server reply for document requests, with a status code, a message and optional URL lists.
 */
package io.garnorex.rocalculator.ui.documents

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DocumentsModel(

    val response: String,

    val message: String,

    val type: String,

    val manuals: List<String>?,

    val documents: List<String>?

) : Parcelable
