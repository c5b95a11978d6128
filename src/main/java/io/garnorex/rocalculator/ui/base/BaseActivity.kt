/*
 * Shared base for the app's screens. onCreate inflates the subclass layout, installs the toolbar
 * as action bar, opens the "ROCalculatorPref" preferences and then calls onActivityCreated.
 * Subclasses supply the layout id and may override the back arrow and title. The options menu, a
 * dialog helper and a reset-to-home navigation are shared by all subclasses.
 */
package io.garnorex.rocalculator.ui.base

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import io.garnorex.rocalculator.R
import io.garnorex.rocalculator.data.sharedPref.PreferenceHelper
import io.garnorex.rocalculator.ui.loginRegistration.login.LoginActivity
import io.garnorex.rocalculator.ui.loginRegistration.register.RegisterActivity
import io.garnorex.rocalculator.ui.payment.PaymentActivity
import io.garnorex.rocalculator.ui.webpage.WebActivity
import io.garnorex.rocalculator.utils.ui.home.HomeActivity

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate just before onActivityCreated, so subclasses can read it from that hook
     * onward; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var sharedPref: SharedPreferences

    abstract fun getLayoutId(): Int

    abstract fun onActivityCreated()

    protected open fun isBackArrowEnabled(): Boolean {
        return false
    }

    protected open fun setToolbarTitle(): String? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())

        // Every layout from getLayoutId must contain a Toolbar with id toolbar, because it becomes
        // the support action bar.
        with(findViewById<Toolbar>(R.id.toolbar)) {
            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(isBackArrowEnabled())
            // A null from setToolbarTitle falls back to the app name.
            supportActionBar?.title = setToolbarTitle() ?: getString(R.string.app_name)
        }

        sharedPref = PreferenceHelper.customPrefs(this, "ROCalculatorPref")

        // Runs last, so the subclass hook sees the content view, action bar and sharedPref already
        // set up.
        onActivityCreated()
    }

    /**
     * Builds and shows the dialog at once; the negative button is added only when negativeButton
     * is true.
     */
    protected fun showAlert(
        title: String,
        content: String,
        cancelable: Boolean = true,
        positiveActionName: String = getString(android.R.string.yes),
        action: () -> Unit = {},
        negativeButton: Boolean = false,
        negativeActionName: String = getString(android.R.string.no),
        negativeAction: () -> Unit = {}
    ) {
        with(AlertDialog.Builder(this)) {
            this.setTitle(title)
            this.setMessage(content)
            this.setCancelable(cancelable)
            // Each button dismisses the dialog first and then runs its callback.
            this.setPositiveButton(positiveActionName) { di, _ ->
                di.dismiss()
                action()
            }
            if (negativeButton) {
                this.setNegativeButton(negativeActionName) { di, _ ->
                    di.dismiss()
                    negativeAction()
                }
            }
            this.show()
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Login and register screens inflate no menu but still return true.
        if (this is LoginActivity || this is RegisterActivity) return true

        menuInflater.inflate(R.menu.menu_items, menu)

        // The pay item stays visible while "isPaid" is false or not yet stored.
        menu?.findItem(R.id.pay_now)?.isVisible = !sharedPref.getBoolean("isPaid", false)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
            }

            R.id.menu_help -> {
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("webUrl", "http://calculator.example/rocalc/pages/help.html")
                intent.putExtra("webTitle", getString(R.string.help))
                startActivity(intent)
            }

            R.id.menu_contact_us -> {
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("webUrl", "http://calculator.example/rocalc/pages/contact.html")
                intent.putExtra("webTitle", getString(R.string.contact_us))
                startActivity(intent)
            }

            R.id.pay_now -> {
                val intent = Intent(this, PaymentActivity::class.java)
                startActivity(intent)
            }
        }
        // Every branch falls through here, so the returned value comes from the superclass even
        // for items handled above.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Not cancelable, and its only button finishes this activity, so the user cannot stay on the
     * screen.
     */
    protected fun whenDeviceImeiNotMatched() {
        showAlert(
            "Mobile mismatch!",
            "This is not your primary mobile. Please use your primary mobile to access the application." +
                    " If you want any assistance, reach out to our support.", cancelable = false, positiveActionName = "Exit", action = { finish() }
        )
    }

    fun clearStackRedirectToHome() {
        val intent = Intent(this, HomeActivity::class.java)
        // CLEAR_TASK combined with NEW_TASK empties the current task, so HomeActivity becomes its
        // only activity and back then leaves the app.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)

    }
}
