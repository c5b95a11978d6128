@file:JvmName("GetAsyncCalculationsKt")

package io.garnorex.rocalculator.ui.dealerMargin.dealerMarginCalc

import io.garnorex.rocalculator.data.models.DMCalculationsModel
import io.garnorex.rocalculator.data.models.DMConstantValuesModel
import java.util.Locale

/**
 * Text that does not parse gives 0.0 instead of throwing. Any other result is rounded to 4 places.
 */
internal operator fun Double.times(value: String) : Double {
    var ans = 0.0
    try {
        ans = decimal(this * value.toDouble())
    } catch (e: NumberFormatException) {}
    return ans
}

private fun Double.minus(value: String) : Double {
    var ans = 0.0
    try {
        ans = decimal(this - value.toDouble())
    } catch (e: NumberFormatException) {}
    return ans
}

private fun Double.plus(value: String) : Double {
    var ans = 0.0
    try {
        ans = decimal(this + value.toDouble())
    } catch (e: NumberFormatException) {}
    return ans
}

internal fun decimal(double: Double) : Double = String.format(Locale.US, "%.4f", double).toDouble()

/**
 * Returns the value of the first row for this product whose inclusive range holds value, or 0.0
 * when none matches. Where bounds touch, the earlier row wins. Bounds that do not parse throw
 * NumberFormatException.
 */
internal fun betweenManpowerRange(
    manpower_range: List<DMConstantValuesModel.ManpowerRange>,
    product: String,
    value: Double
): Double {

    for (m in manpower_range) {
        //  An upper bound of 0 is open-ended, so this lookup raises it above the value
        val max = if (m.product == product && m.r_to.toDouble() == 0.0) {
            value.plus(1.0).toString()
        } else {
            m.r_to
        }

        if (product == m.product) {
            if (value >= m.r_from.toDouble() && value <= max.toDouble()) {
                return m.value.toDouble()
            }
        }
    }
    return 0.0
}

/**
 * Same lookup as betweenManpowerRange, but across all rows with no product filter.
 */
internal fun betweenBusinessReturnRange(
    businessReturnRange: List<DMConstantValuesModel.BusinessReturnRange>,
    value: Double
): Double {

    for (b in businessReturnRange) {
        //  An upper bound of 0 is open-ended, so this lookup raises it above the value
        val max = if (b.r_to.toDouble() == 0.0) {
            value.plus(1.0).toString()
        } else {
            b.r_to
        }

        if (value >= b.r_from.toDouble() && value <= max.toDouble()) {
            return b.value.toDouble()
        }
    }
    return 0.0
}

/**
 * When the fixed remuneration is positive and above the total, the shortfall is split by this
 * product's share of the additional manpower. For example, 3 × (10000 − 8000) / 5 = 1200.
 */
internal fun getAdditionalDealerRenum(calcModel: DMCalculationsModel, product: String): Double {
    var ans = 0.0
    if (calcModel.fixedDealerRenumMS > 0) {
        if (calcModel.dealerRenumerationTotal < calcModel.fixedDealerRenumMS) {
            ans =
                (if (product == "MS") calcModel.additionalManPowerMS else calcModel.additionalManPowerHSD) * (calcModel.fixedDealerRenumMS - calcModel.dealerRenumerationTotal) / calcModel.additionalManPowerTotal
        }
    }
    return ans
}
