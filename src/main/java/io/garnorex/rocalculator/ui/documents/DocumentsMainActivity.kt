/*
 * Offers two buttons that fetch either the manuals list or the documents list from the server, and
 * on a successful reply open DocumentsOrManualsActivity to show it. Each button passes a localized
 * label string that does two jobs: getService compares it to pick the API call, and redirect
 * forwards it as the extra that the next screen uses for its title and its choice of list. The
 * reply body is turned back into JSON with Gson and passed on as a string extra. onActivityCreated
 * builds simpleRequest before the listeners exist, so no tap can reach the lateinit field unset.
 */
package io.garnorex.rocalculator.ui.documents

import android.content.Intent

import com.google.gson.Gson

import io.garnorex.rocalculator.R
import io.garnorex.rocalculator.data.models.SimpleRequest
import io.garnorex.rocalculator.data.network.ApiInterface
import io.garnorex.rocalculator.ui.base.BaseActivity
import io.garnorex.rocalculator.utils.utils.toast

import kotlinx.android.synthetic.main.activity_documents_main.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DocumentsMainActivity : BaseActivity() {

    lateinit var simpleRequest: SimpleRequest

    override fun getLayoutId() = R.layout.activity_documents_main

    override fun isBackArrowEnabled() = true

    override fun setToolbarTitle() = getString(R.string.impt_docs_manuals)

    override fun onActivityCreated() {
        // Each field falls back to an empty string when the preference is absent.
        simpleRequest = SimpleRequest(
            mobile = "${sharedPref.getString("mobile", "")}",
            sessionId = "${sharedPref.getString("sessionId", "")}",
            imei = "${sharedPref.getString("mobileImei", "")}")

        btnDocsMainImptDocs.setOnClickListener { imptDocsTapped() }
        btnDocsMainManuals.setOnClickListener { manualsTapped() }
    }

    private fun manualsTapped() {
        triggerGetDocumentsService(getString(R.string.manuals))
    }

    private fun imptDocsTapped() {
        triggerGetDocumentsService(getString(R.string.imt_docs))
    }

    private fun getService(value: String): Call<DocumentsModel> {

        // Any label other than the manuals string, including the documents label, goes to
        // getDocuments.
        return if (value == getString(R.string.manuals)){
            ApiInterface.create().getManuals(simpleRequest)
        } else ApiInterface.create().getDocuments(simpleRequest)
    }

    private fun triggerGetDocumentsService(type: String) {

        getService(type).enqueue(object : Callback<DocumentsModel> {

            override fun onResponse(call: Call<DocumentsModel>?, response: Response<DocumentsModel>?) {

                // The body is null for an HTTP error status, so model?.response is null and the
                // alert branch runs with the fallback message.
                val model = response?.body()

                // Codes 180 and 190 carry the list; any other code is shown as an alert
                if (model?.response != "180" && model?.response != "190") {
                    showAlert("", model?.message ?: getString(R.string.getDataFailedRetry))
                } else {
                    // Serialising the body gives a string extra, which DocumentsOrManualsActivity
                    // parses back into a DocumentsModel.
                    val jsonList = Gson().toJson(response!!.body())
                    redirect(jsonList, type)
                }
            }

            // Network and conversion failures only show the throwable's text as a toast.
            override fun onFailure(call: Call<DocumentsModel>?, t: Throwable?) { toast("$t") }
        })
    }

    private fun redirect(res: String, type: String){

        val intent =  Intent(this@DocumentsMainActivity, DocumentsOrManualsActivity::class.java)
        intent.putExtra("documentsType", type)
        intent.putExtra("documentlist_json", res)
        startActivity(intent)
    }
}
