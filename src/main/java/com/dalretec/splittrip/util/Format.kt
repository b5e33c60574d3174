package com.dalretec.splittrip.util

import java.text.NumberFormat
import java.util.Locale

/** Indian Rupee currency format without fractional digits. */
@Suppress("DEPRECATION")
private val inr: NumberFormat = NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply {
    maximumFractionDigits = 0
}

@Suppress("DEPRECATION")
fun fmt(amount: Double): String {
    // Rounding to paise first makes 99.999 count as the whole amount 100.0.
    val a = kotlin.math.round(amount * 100) / 100.0
    // Whole amounts drop the decimals; 12.5 keeps two decimals instead of rounding to 13.
    return if (a == kotlin.math.floor(a)) inr.format(a)
    else NumberFormat.getCurrencyInstance(Locale("en", "IN"))
        .apply { maximumFractionDigits = 2 }
        .format(a)
}

@JvmName("fmtOf") fun Double.fmt(): String = fmt(this)

/** Signed amount: "+" prefix for zero or positive values, "-" for negative ones. */
fun fmtSigned(amount: Double): String =
    if (amount >= 0) "+" + fmt(amount) else "-" + fmt(-amount)

fun round2(v: Double): Double = kotlin.math.round(v * 100) / 100.0
