/*
 * Config holding force-upgrade and new-version flags, the new version string, and response and
 * message text.
 */
package io.garnorex.rocalculator.ui.splash

data class BasicConfigModel(
        val forceUpgrade: Boolean,
        val newVersionAvailable: Boolean,
        val newVersionValue: String,
        val response: String,
        val message: String)
