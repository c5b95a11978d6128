/*
 * Shows a page in a WebView, taking its title and address from intent extras keyed by webTitle and
 * webUrl, with JavaScript enabled. Every link the page follows loads in the same view rather than
 * opening another app. Back steps through the view's history before leaving the activity.
 */
package io.garnorex.rocalculator.ui.webpage

import android.support.annotation.RequiresApi
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import io.garnorex.rocalculator.R
import io.garnorex.rocalculator.ui.base.BaseActivity
import io.garnorex.rocalculator.utils.Constants.Companion.webTitle
import io.garnorex.rocalculator.utils.Constants.Companion.webUrl
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {

    lateinit var url: String

    override fun setToolbarTitle(): String? = intent?.getStringExtra(webTitle)

    override fun onActivityCreated() {

        url = intent.getStringExtra(webUrl)

        web_view.webViewClient = CustomWebViewClient()

        web_view.settings.javaScriptEnabled = true

        web_view.loadUrl(url)
    }

    override fun onBackPressed() {

        if (web_view.canGoBack()) {

            web_view.goBack()

        } else {

            super.onBackPressed()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun isBackArrowEnabled(): Boolean = true

    private class CustomWebViewClient : WebViewClient() {

        /**
         * Both overrides are needed: the request-based callback exists only from API 21, and the
         * string one serves older devices. Returning true after loadUrl keeps navigation inside
         * this view.
         */
        @RequiresApi(21)
        override fun shouldOverrideUrlLoading(

            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {

            view?.loadUrl(request?.url.toString())

            return true
        }

        override fun shouldOverrideUrlLoading(

            view: WebView?,
            url: String?
        ): Boolean {

            view?.loadUrl(url)

            return true
        }
    }
}
