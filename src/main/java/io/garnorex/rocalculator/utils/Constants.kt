/*
 * Gathers string keys for intent extras and stored values, plus the contact and help page
 * addresses. webTitle and webUrl are the extra keys that WebActivity reads for its toolbar title
 * and the page it loads.
 */
package io.garnorex.rocalculator.utils

class Constants {

    companion object {

        const val DEALER_MARGIN_RESPONSE_JSON = "dealerMarginResponseJson"

        const val AMOUNT = "amount"

        const val DAYS = "days"

        const val MOBILE = "mobile"

        const val IS_PAID = "isPaid"

        const val IS_EXPIRED = "isExpired"

        const val DOCUMENTS_LIST_JSON = "documentlist_json"

        const val DOCUMENTS_TYPE = "documentsType"

        const val MOBILE_IMEI = "mobileImei"

        const val SESSION_ID = "sessionId"

        const val webTitle = "webTitle"

        const val webUrl = "webUrl"

        const val contactUsWebUrl = "http://app.example/rocalc/pages/contact.html"

        const val helpWebUrl = "http://app.example/rocalc/pages/help.html"
    }
}
