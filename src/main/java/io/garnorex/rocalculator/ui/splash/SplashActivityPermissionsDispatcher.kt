/*
 * Gates the splash redirect behind the READ_PHONE_STATE permission. redirectWithPermissionCheck
 * calls redirect at once, shows a rationale with a request object, or asks the system. The
 * activity must pass its permission result to onRequestPermissionsResult, which checks for
 * REQUEST_REDIRECT and calls redirect, onPermissionDenied or onPermissionsNeverAskAgain.
 */
@file:JvmName("SplashActivityPermissionsDispatcher")

package io.garnorex.rocalculator.ui.splash

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Request code 0 ties the system request to the matching branch in onRequestPermissionsResult.
 */
@JvmField
internal val REQUEST_REDIRECT = 0

@JvmField
internal val PERMISSION_REDIRECT = arrayOf(

    "android.permission.READ_PHONE_STATE"
)

fun SplashActivity.redirectWithPermissionCheck() {

    if (PermissionUtils.hasSelfPermissions(

            this,
            *PERMISSION_REDIRECT
        )
    ) {

        redirect()

    } else {

        if (PermissionUtils.shouldShowRequestPermissionRationale(

                this,
                *PERMISSION_REDIRECT
            )
        ) {

            showRationaleForPermissions(SplashActivityRedirectPermissionRequest(

                this
            ))

        } else {

            ActivityCompat.requestPermissions(

                this,
                PERMISSION_REDIRECT,
                REQUEST_REDIRECT
            )
        }
    }
}

fun SplashActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {

    when (requestCode) {

        REQUEST_REDIRECT -> {

            if (PermissionUtils.verifyPermissions(*grantResults)) {

                redirect()

            } else {

                // After a denial, no rationale means the user chose not to be asked again, so the
                // never-ask path runs instead of plain denial.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(

                        this,
                        *PERMISSION_REDIRECT
                    )
                ) {

                    onPermissionsNeverAskAgain()

                } else {

                    onPermissionDenied()
                }
            }
            return
        }
    }
}
