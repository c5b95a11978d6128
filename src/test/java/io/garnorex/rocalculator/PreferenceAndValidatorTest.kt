/*
 * Checks that PreferenceHelper's set and indexed get read each value back as the type it was
 * written with, in step with the plain SharedPreferences getters. Also checks that CommonUtils'
 * mobile and mail validators accept and refuse sample inputs.
 */
package io.garnorex.rocalculator

import io.garnorex.rocalculator.data.sharedPref.PreferenceHelper
import io.garnorex.rocalculator.data.sharedPref.PreferenceHelper.get
import io.garnorex.rocalculator.data.sharedPref.PreferenceHelper.set
import io.garnorex.rocalculator.utils.utils.CommonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferenceAndValidatorTest {

    @Test
    fun valuesReadBackUnderTheirOwnType() {
        val prefs = prefs
        PreferenceHelper.set(prefs, "sessionId", "s-1")
        PreferenceHelper.set(prefs, "isPaid", true)
        prefs["amount"] = "499"

        assertEquals("s-1", prefs["sessionId", ""])
        assertEquals(true, prefs["isPaid", false])
        assertTrue(prefs.getBoolean("isPaid", false))
        assertEquals("499", prefs.getString("amount", null))
        // Keys never written give back the default passed to get.
        assertEquals(false, prefs["isExpired", false])
        assertEquals("0", prefs["days", "0"])
    }

    @Test
    fun validatorsAcceptAndRefuse() {
        assertTrue(CommonUtils.isValidMobile("9876543210"))
        // Nine digits, eleven digits and letters are all refused; of these samples only the
        // ten-digit one passes.
        assertFalse(CommonUtils.isValidMobile("987654321"))
        assertFalse(CommonUtils.isValidMobile("98765432101"))
        assertFalse(CommonUtils.isValidMobile("98765abcde"))
        assertTrue(CommonUtils.isValidMail("dealer@mail.example"))
        // An empty string and a mail with no domain are both refused.
        assertFalse(CommonUtils.isValidMail(""))
        assertFalse(CommonUtils.isValidMail("dealer@"))
    }
}
