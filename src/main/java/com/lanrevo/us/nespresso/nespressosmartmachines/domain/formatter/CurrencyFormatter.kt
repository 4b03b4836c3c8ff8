/*
 * Turns a float price into display text: formatProductPrice builds a DecimalFormat from the
 * NumberFormats separators, fraction limits and rounding strategy, then fills the sign, currency
 * and unsigned amount into the market pattern.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.formatter

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NumberFormats
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import javax.inject.Inject
import timber.log.Timber

class CurrencyFormatter @Inject constructor() {

    /**
     * The match ignores case; any value other than up or down gives UNNECESSARY, under which
     * DecimalFormat throws ArithmeticException when a value needs rounding.
     */
    fun parseRoundingMode(roundingStrategy: String): RoundingMode {
        return when (roundingStrategy.lowercase(Locale.ROOT)) {
            "up" -> RoundingMode.UP
            "down" -> RoundingMode.DOWN
            else -> RoundingMode.UNNECESSARY
        }
    }

    fun getMinusSignForPrice(price: Float, minusSign: String): String {
        return if (price < 0) minusSign else ""
    }

    fun formatProductPrice(productPriceFormats: NumberFormats, price: Float, currency: String): String {

        try {
            val symbols = DecimalFormatSymbols(Locale.getDefault()).apply {
                decimalSeparator = productPriceFormats.decimalSeparator.get(0)
                groupingSeparator = productPriceFormats.thousandsGroupingSeparator.get(0)
            }
            val formatter = DecimalFormat("#,###.#", symbols).apply {
                minimumFractionDigits = productPriceFormats.minimumFractionDigits
                maximumFractionDigits = productPriceFormats.maximumFractionDigits
                roundingMode = parseRoundingMode(productPriceFormats.roundingStrategy)
            }

            // Only the absolute value is formatted, so the sign shows just where {sign} sits:
            // pattern {sign}{currency}{amount}, price -3.5, sign "-", currency "$", two fraction
            // digits give -$3.50.
            return productPriceFormats.pattern
                .replace("{sign}", getMinusSignForPrice(price, productPriceFormats.minusSign))
                .replace("{currency}", currency)
                .replace("{amount}", formatter.format(Math.abs(price)))
        } catch (e: Exception) {
            // Empty separator strings and rounding failures end here, returning N/A instead of
            // throwing.
            Timber.e(e.message)
            return "N/A"
        }

    }

    companion object

}
