package com.dalretec.splittrip.logic

import com.dalretec.splittrip.data.Member
import java.net.URLEncoder
import java.util.Locale

/**
 * Builds the https "Tap to pay" link pointing at the hosted payment page.
 */
object PayPage {

    /** Address of the hosted payment page. */
    const val BASE_URL = "https://updates.example/pay"

    /**
     * HTTPS link to the payment page carrying the UPI parameters; falls back to a plain UPI URI
     * when no usable page address is configured.
     */
    fun link(member: Member, amount: Double, note: String): String {
        if (BASE_URL.isBlank() || BASE_URL.contains("example.invalid")) {
            return UpiHelper.buildUriString(member, amount, note)
        }
        val pa = URLEncoder.encode(UpiHelper.payeeAddress(member), "UTF-8")
        val pn = URLEncoder.encode(member.name.trim(), "UTF-8")
        val tn = URLEncoder.encode(note.take(80), "UTF-8")
        val am = String.format(Locale.US, "%.2f", amount)
        return "$BASE_URL?pa=$pa&pn=$pn&am=$am&tn=$tn"
    }

    /** Payee address used in the link. */
    fun payeeAddress(member: Member): String = UpiHelper.payeeAddress(member)
}
