/*
 * Lets the rationale UI resume or drop the phone-state request: proceed sends the system request
 * with the shared array and code, and cancel reports denial. The activity is held weakly, so both
 * do nothing once it is collected.
 */
package io.garnorex.rocalculator.ui.splash

import android.support.v4.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class SplashActivityRedirectPermissionRequest(

    target: SplashActivity
) : PermissionRequest {

    private val weakTarget: WeakReference<SplashActivity> = WeakReference(target)

    override fun proceed() {

        val target = weakTarget.get() ?: return

        ActivityCompat.requestPermissions(

            target,
            PERMISSION_REDIRECT,
            REQUEST_REDIRECT
        )
    }

    override fun cancel() {

        val target = weakTarget.get() ?: return

        target.onPermissionDenied()
    }
}
