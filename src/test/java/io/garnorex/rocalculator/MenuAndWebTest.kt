/*
 * Robolectric tests of the home options menu and the web page screen. Help and Contact us start
 * WebActivity with a title and URL. Pay now shows until isPaid is set. The up arrow closes the
 * documents screen, and Back leaves the web page screen.
 */
package io.garnorex.rocalculator

import android.content.Intent
import android.support.v7.view.menu.MenuBuilder
import android.webkit.WebView
import io.garnorex.rocalculator.ui.documents.DocumentsMainActivity
import io.garnorex.rocalculator.ui.payment.PaymentActivity
import io.garnorex.rocalculator.ui.webpage.WebActivity
import io.garnorex.rocalculator.utils.Constants
import io.garnorex.rocalculator.utils.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuAndWebTest {

    /**
     * Builds a fresh menu and fills it through onCreateOptionsMenu, so the visibility can be read
     * without showing the menu.
     */
    private fun payNowVisible(home: HomeActivity) =
        MenuBuilder(home).also { home.onCreateOptionsMenu(it) }.findItem(R.id.pay_now).isVisible

    @Test
    fun helpAndContactOpenTheirPages() {
        phone()
        val home = launch(HomeActivity::class.java)
        // Each item must start WebActivity with its own title extra and an http URL.
        listOf(R.id.menu_help to "Help", R.id.menu_contact_us to "Contact us").forEach { (item, title) ->
            shadowOf(home).clickMenuItem(item)
            val page = shadowOf(home).nextStartedActivity
            assertEquals(WebActivity::class.java.name, page.component!!.className)
            assertEquals(title, page.getStringExtra(Constants.webTitle))
            assertTrue(page.getStringExtra(Constants.webUrl)!!.startsWith("http"))
        }
    }

    @Test
    fun payNowShowsUntilPaidAndTheUpArrowCloses() {
        phone()
        val unpaid = launch(HomeActivity::class.java)
        assertTrue(payNowVisible(unpaid))
        shadowOf(unpaid).clickMenuItem(R.id.pay_now)
        assertEquals(PaymentActivity::class.java.name, shadowOf(unpaid).nextStartedActivity.component!!.className)

        prefs.edit().putBoolean("isPaid", true).apply()
        // A new HomeActivity is launched because the visibility is decided when its menu is
        // created after isPaid is set.
        assertFalse(payNowVisible(launch(HomeActivity::class.java)))

        val documents = launch(DocumentsMainActivity::class.java)
        // android.R.id.home is the up arrow, and handling it finishes the screen.
        shadowOf(documents).clickMenuItem(android.R.id.home)
        assertTrue(documents.isFinishing)
    }

    @Test
    fun webPageLoadsItsUrlAndBackLeavesWithoutHistory() {
        val url = "http://pages.example/help.html"
        // This screen needs no phone() setup; it only needs the URL and title extras.
        val intent = Intent(app, WebActivity::class.java).putExtra(Constants.webUrl, url).putExtra(Constants.webTitle, "Help")
        val web = launch(WebActivity::class.java, intent)
        assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals("Help", web.supportActionBar!!.title)
        // Back finishes the screen rather than stepping back through the WebView's history.
        web.onBackPressed()
        assertTrue(web.isFinishing)
    }
}
