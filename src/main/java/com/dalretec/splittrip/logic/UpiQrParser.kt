package com.dalretec.splittrip.logic

import java.net.URLDecoder

/**
 * Pulls a payee out of a scanned QR a UPI payment would use:
 *  - a `upi://pay?pa=...` deep link (static QR),
 *  - an NPCI "BharatQR" EMVCo code,
 *  - a bare `name@provider` VPA, or
 *  - a VPA-shaped token embedded in longer text.
 * Returns the [ScannedUpi] we can pay, or null if the text isn't a UPI payment we recognise.
 */
object UpiQrParser {

    /** A loose-but-useful shape for a VPA: `local@handle`. */
    private val bareVpa = Regex("^[A-Za-z0-9._\\-]{2,}@[A-Za-z][A-Za-z0-9\\-]{1,}$")

    /**
     * Extract a VPA-shaped token anywhere in the text (e.g. `pa=payee@upi&am=..` inside a URL).
     * The handle part needs at least 3 chars here.
     */
    private val embeddedVpa = Regex(
        "([A-Za-z0-9._\\-]{2,}@[A-Za-z][A-Za-z0-9\\-]{2,})(?![A-Za-z0-9.])",
    )

    fun parse(text: String?): ScannedUpi? {
        val raw = text?.trim().orEmpty()
        if (raw.isEmpty()) return null

        // 1) upi://pay?... deep link
        if (raw.lowercase().startsWith("upi://pay")) {
            val query = raw.substringAfter('?', missingDelimiterValue = "")
            if (query.isEmpty()) return null
            val params = mutableMapOf<String, String>()
            for (pair in query.split('&')) {
                val i = pair.indexOf('=')
                // This skips pairs with no '=' or an empty key, such as "&&" or "=x".
                if (i <= 0) continue
                // Keys are lowercased so "PA=" works; a repeated key keeps the last value.
                val k = pair.substring(0, i).lowercase()
                val v = try {
                    // A malformed % escape makes decode throw, and the raw value is kept instead;
                    // '+' decodes to a space.
                    URLDecoder.decode(pair.substring(i + 1), "UTF-8")
                } catch (e: Exception) {
                    pair.substring(i + 1)
                }
                params[k] = v
            }
            val pa = params["pa"]?.trim().orEmpty()
            if (pa.isEmpty()) return null
            return ScannedUpi(
                pa = pa,
                pn = params["pn"]?.trim().orEmpty(),
                amount = params["am"]?.trim()?.toDoubleOrNull()?.takeIf { it > 0 },
                note = params["tn"]?.trim()?.takeIf { it.isNotEmpty() },
            )
        }

        // 2) NPCI BharatQR (EMVCo TLV) — the UPI VPA sits in merchant-account tag 26,
        //    with "upi.npci.org" at sub-tag 00 and the VPA at sub-tag 01.
        parseBrCode(raw)?.let { return it }

        // 3) bare VPA
        if (bareVpa.matches(raw)) {
            // A bare VPA carries no name, amount or note.
            return ScannedUpi(pa = raw, pn = "", amount = null, note = null)
        }

        // 4) a VPA may sit inside longer text such as a URL — pull it out if we can.
        return findEmbeddedVpa(raw)
    }

    /**
     * Best-effort extraction of a VPA from any token that *looks* like one.
     * Returns null if nothing usable is found.
     */
    private fun findEmbeddedVpa(raw: String): ScannedUpi? {
        val m = embeddedVpa.find(raw) ?: return null
        val pa = m.groupValues[1]
        // Pick up am/pn too, in case the text carries them.
        val am = Regex("am=([0-9]+(?:\\.[0-9]{1,2})?)").find(raw)?.groupValues?.get(1)
            ?.toDoubleOrNull()?.takeIf { it > 0 }
        // The name ends at '&' or whitespace.
        val pn = Regex("pn=([^&\\s]+)").find(raw)?.groupValues?.get(1)
            ?.let { try { URLDecoder.decode(it, "UTF-8") } catch (e: Exception) { it } }
            ?: ""
        return ScannedUpi(pa = pa, pn = pn, amount = am, note = null)
    }

    /**
     * Read an EMVCo TLV into a tag→value map. Returns null if the text isn't pure TLV, which is
     * how we tell a BharatQR from a UPI deep link or a plain URL.
     */
    private fun parseTlv(s: String): Map<String, String>? {
        val out = LinkedHashMap<String, String>()
        var i = 0
        while (i < s.length) {
            // Each entry needs a 2-digit tag and a 2-digit length, so "5903ABC" reads as tag 59,
            // length 3, value "ABC", and the next entry starts at 7.
            if (i + 4 > s.length) return null
            val tag = s.substring(i, i + 2)
            if (!tag.all { it.isDigit() }) return null
            val len = s.substring(i + 2, i + 4).toIntOrNull() ?: return null
            val vs = i + 4
            val ve = vs + len
            // toIntOrNull accepts "-1", so a negative length has to be rejected here.
            if (len < 0 || ve > s.length) return null
            // A repeated tag keeps its last value.
            out[tag] = s.substring(vs, ve)
            i = ve
        }
        return out
    }

    private fun parseBrCode(raw: String): ScannedUpi? {
        val tags = parseTlv(raw) ?: return null
        val mai = tags["26"] ?: return null // Merchant Account Information
        // The value of tag 26 is itself TLV.
        val srv = parseTlv(mai) ?: return null
        if (srv["00"] != "upi.npci.org") return null // not a UPI merchant account
        val pa = srv["01"]?.trim().orEmpty()
        if (pa.isEmpty()) return null
        return ScannedUpi(
            pa = pa,
            pn = tags["59"]?.trim().orEmpty(), // Merchant Name
            amount = tags["54"]?.trim()?.toDoubleOrNull()?.takeIf { it > 0 },
            note = null,
        )
    }
}
