/*
 * Rebuilds the DocumentsModel from the JSON extra sent by DocumentsMainActivity and shows either
 * its manuals or its documents in a vertical RecyclerView. The documentsType extra sets the
 * toolbar title and also picks the list: the manuals label selects manuals and any other value
 * selects documents. The chosen list must be non-null, or the !! throws.
 */
package io.garnorex.rocalculator.ui.documents

import android.support.v7.widget.LinearLayoutManager

import com.google.gson.Gson

import io.garnorex.rocalculator.R
import io.garnorex.rocalculator.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_dos_manuals.*

class DocumentsOrManualsActivity : BaseActivity() {

    private lateinit var docsList : List<String>

    override fun getLayoutId() = R.layout.activity_dos_manuals

    override fun isBackArrowEnabled() = true

    override fun setToolbarTitle(): String? = intent.getStringExtra("documentsType")

    override fun onActivityCreated() {

        val type = intent.getStringExtra("documentsType")
        val json = intent.getStringExtra("documentlist_json")
        val docModel: DocumentsModel = Gson().fromJson(json, DocumentsModel :: class.java)

        docsList =
            if (type == getString(R.string.manuals)){
                docModel.manuals!!
            } else{
                docModel.documents!!
            }

        val layoutManager = LinearLayoutManager(this)
        rv_docs_list.layoutManager = layoutManager
        rv_docs_list.adapter = DocumentsListAdapter(docsList)
    }
}
