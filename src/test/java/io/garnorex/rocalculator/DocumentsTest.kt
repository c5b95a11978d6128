/*
 * Robolectric tests of the documents screens. Each main button opens a list screen titled after
 * its button, with numbered rows showing the file name after the last slash. Clicking a row opens
 * its full URL with ACTION_VIEW. The failing cases show the server's message, or a retry message
 * when the reply has no body.
 */
package io.garnorex.rocalculator

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import io.garnorex.rocalculator.ui.documents.DocumentsMainActivity
import io.garnorex.rocalculator.ui.documents.DocumentsOrManualsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocumentsTest {

    /**
     * Robolectric records the started intent but doesn't start the activity, so the list is
     * launched by hand with that intent.
     */
    private fun rows(main: DocumentsMainActivity, button: Int): DocumentsOrManualsActivity {
        main.click(button)
        return launch(DocumentsOrManualsActivity::class.java, startedBy(main))
    }

    private fun DocumentsOrManualsActivity.row(position: Int) =
        findViewById<RecyclerView>(R.id.rv_docs_list)!!.getChildAt(position) as TextView

    @Test
    fun eachButtonListsItsUrlsAndARowOpensItsUrl() {
        phone()
        loggedIn("9000000061")
        val main = launch(DocumentsMainActivity::class.java)

        val documents = rows(main, R.id.btnDocsMainImptDocs)
        assertEquals("Important Documents", documents.supportActionBar!!.title)
        assertEquals("1. Marketing_Discipline_Guidelines.pdf", documents.row(0).text.toString())
        assertEquals("2. Dealer_Margin_Circular.pdf", documents.row(1).text.toString())
        documents.row(1).performClick()
        val view = shadowOf(documents).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("http://docs.backend.example/files/Dealer_Margin_Circular.pdf", view.dataString)

        val manuals = rows(main, R.id.btnDocsMainManuals)
        assertEquals("Manuals", manuals.supportActionBar!!.title)
        assertEquals("1. Dispensing_Unit_Manual.pdf", manuals.row(0).text.toString())
    }

    @Test
    fun withoutASessionTheServerMessageShowsAndWithoutABodyTheRetryMessage() {
        // Without loggedIn no session is stored, and the server's reply text appears as the dialog
        // message.
        phone()
        val main = launch(DocumentsMainActivity::class.java)
        main.click(R.id.btnDocsMainManuals)
        waitUntil { dialogText() == "Your session has expired. Please log in again." }
        // Under notFoundUrl every call is a 404 with no body, which gives the generic retry
        // message. backendAt restores the URL afterwards even if the wait times out.
        backendAt(notFoundUrl) {
            main.click(R.id.btnDocsMainImptDocs)
            waitUntil { dialogText() == app.getString(R.string.getDataFailedRetry) }
        }
    }
}
