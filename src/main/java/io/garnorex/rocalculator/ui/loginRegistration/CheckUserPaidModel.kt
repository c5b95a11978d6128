/*
 * Carries the paid-status reply; login reads response and deviceMatched, then stores paid,
 * expired, amount and days.
 */
package io.garnorex.rocalculator.ui.loginRegistration

data class CheckUserPaidModel(val response: String, val message: String, val sessionId: String,
                              val paid: Boolean, val expired: Boolean, val amount: String, val days: String,
                              val deviceMatched: Boolean)
