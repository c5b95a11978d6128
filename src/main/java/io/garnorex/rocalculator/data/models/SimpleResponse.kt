/*
 * Reply parsed by Gson for the register and login calls, carrying status, message and session id.
 */
package io.garnorex.rocalculator.data.models

data class SimpleResponse(val response: String, val message: String, val sessionId: String)
