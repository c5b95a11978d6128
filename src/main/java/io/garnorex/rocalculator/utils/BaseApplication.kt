/*
 * Holds one calculations model at application level; reading it before assignment throws.
 */
package io.garnorex.rocalculator.utils

import android.app.Application
import io.garnorex.rocalculator.data.models.DMCalculationsModel

class BaseApplication : Application() {

    lateinit var calculationsModel: DMCalculationsModel
}
