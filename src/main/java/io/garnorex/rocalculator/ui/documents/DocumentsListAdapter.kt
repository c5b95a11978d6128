/*
 * Shows a numbered list of document URLs in a RecyclerView, with one inflated row for each string
 * in the given list. Binding sets each row's label from its position and a name taken from the
 * URL. It alternates two background colours by row parity, and a tap on a row opens that row's URL
 * in an external viewer.
 */
package io.garnorex.rocalculator.ui.documents

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import io.garnorex.rocalculator.R
import io.garnorex.rocalculator.utils.utils.CommonUtils

class DocumentsListAdapter(private val docsList: List<String>) : RecyclerView.Adapter<DocumentsListAdapter.ViewHolder>(){

    private var context: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType:Int): DocumentsListAdapter.ViewHolder {
        return DocumentsListAdapter.ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.document_item, parent, false).apply { this@DocumentsListAdapter.context = parent.context })
    }

    /**
     * The row count follows the list passed in, so an empty list shows no rows.
     */
    override fun getItemCount(): Int { return docsList.size }

    override fun onBindViewHolder(holder: DocumentsListAdapter.ViewHolder, position: Int) {
        // The adapter position is used three ways in bind: as the list index, as the display
        // number and as the stripe selector.
        holder.bind(docsList[position], position)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val sdk = Build.VERSION.SDK_INT

        @SuppressLint("SetTextI18n")
        fun bind(url:String, position: Int) {

            // The label is 1-based, so position 0 reads "1. " followed by whatever getNameFromUrl
            // returns for that URL.
            itemView.findViewById<TextView>(R.id.itemName).text = "${position+1}. ${CommonUtils.getNameFromUrl(url)}"

            // Even positions get colorLight1 and odd ones get colorLight, so the rows alternate.
            // Positions are never negative, so the remainder is always 0 or 1 and the else branch
            // is not reached.
            when (position % 2){

                0 -> {
                    if (sdk < Build.VERSION_CODES.JELLY_BEAN){ @Suppress("DEPRECATION")
                        itemView.setBackgroundColor(itemView.context.resources.getColor(R.color.colorLight1))
                    } else { @Suppress("DEPRECATION")
                        itemView.setBackgroundColor(itemView.context.resources.getColor(R.color.colorLight1))
                    }
                }

                1 -> {
                    if (sdk < Build.VERSION_CODES.JELLY_BEAN){ @Suppress("DEPRECATION")
                        itemView.setBackgroundColor(itemView.context.resources.getColor(R.color.colorLight))
                    } else { @Suppress("DEPRECATION")
                        itemView.setBackgroundColor(itemView.context.resources.getColor(R.color.colorLight))
                    }
                }

                else -> {}
            }
            // The listener is set again on every bind because recycled holders are reused for
            // other positions, and it must capture the current URL.
            itemView.setOnClickListener{view -> readPdf(view, url)}
        }

        private fun readPdf(itemView: View, url: String){
            // ACTION_VIEW on the parsed URL lets the system choose an app that handles it.
            // startActivity throws ActivityNotFoundException if no app does.
            itemView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
