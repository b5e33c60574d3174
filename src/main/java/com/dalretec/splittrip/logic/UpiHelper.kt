package com.dalretec.splittrip.logic

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.dalretec.splittrip.data.Member
import java.net.URLEncoder
import java.util.Locale

/**
 * UPI deep-linking helpers. These build a standard `upi://pay` request and hand it to any
 * installed UPI app (GPay, PhonePe, Paytm, BHIM, …) through the system chooser.
 */
object UpiHelper {

    /**
     * The payee VPA. Prefers the member's own UPI ID; if they only saved a phone number, falls
     * back to a `<digits>@upi` guess.
     */
    fun payeeAddress(member: Member): String =
        member.upiId.trim().takeIf { it.isNotEmpty() } ?: "${member.digits()}@upi"

    /** `upi://pay` URI string with URL-encoded payee, name and note. */
    fun buildUriString(member: Member, amount: Double, note: String): String {
        // URLEncoder escapes '@' too, so "ab@upi" becomes "ab%40upi", and a space in the name
        // becomes '+'.
        val pa = URLEncoder.encode(payeeAddress(member), "UTF-8")
        val pn = URLEncoder.encode(member.name.trim(), "UTF-8")
        // The note is cut to 80 characters before encoding, so the encoded text can still be
        // longer than 80.
        val tn = URLEncoder.encode(note.take(80), "UTF-8")
        val am = String.format(Locale.US, "%.2f", amount) // currency '.' decimal, never locale ','
        return "upi://pay?pa=$pa&pn=$pn&am=$am&cu=INR&tn=$tn"
    }

    /** The same, as a parsed [Uri]. */
    fun buildUri(member: Member, amount: Double, note: String): Uri = Uri.parse(buildUriString(member, amount, note))

    /** `upi://pay` for a *raw* VPA (e.g. one scanned from a merchant QR) — personal or business. */
    fun buildUriStringForAddress(pa: String, pn: String, amount: Double, note: String): String {
        val paE = URLEncoder.encode(pa.trim(), "UTF-8")
        val pnE = URLEncoder.encode(pn.trim(), "UTF-8")
        val tn = URLEncoder.encode(note.take(80), "UTF-8")
        val am = String.format(Locale.US, "%.2f", amount)
        return "upi://pay?pa=$paE&pn=$pnE&am=$am&cu=INR&tn=$tn"
    }

    /**
     * Build and launch a `upi://pay` for an arbitrary scanned address. Returns true on launch;
     * shows a Toast and returns false if no app can handle it.
     */
    fun payToAddress(context: Context, pa: String, pn: String, amount: Double, note: String): Boolean {
        val uri = Uri.parse(buildUriStringForAddress(pa, pn, amount, note))
        val intent = Intent(Intent.ACTION_VIEW, uri)
        return try {
            context.startActivity(
                Intent.createChooser(intent, "Pay ${pn.ifBlank { pa }} via UPI"),
            )
            true
        } catch (e: Exception) {
            Toast.makeText(
                context,
                "No UPI app found. Install GPay, PhonePe or Paytm to pay.",
                Toast.LENGTH_LONG,
            ).show()
            false
        }
    }

    /**
     * Launch the UPI chooser. Returns true if an activity was started.
     *
     * When the member has no saved UPI ID, the payment goes to the phone-derived VPA, so the user
     * is warned (via Toast) to verify the receiver's name inside the app.
     */
    fun pay(context: Context, member: Member, amount: Double, note: String): Boolean {
        val uri = buildUri(member, amount, note)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        return try {
            context.startActivity(
                Intent.createChooser(intent, "Pay ${member.name} via UPI"),
            )
            // The blank check lines up with the trimmed-empty fallback in payeeAddress, so the
            // warning appears whenever the phone-derived VPA was used.
            if (member.upiId.isBlank()) {
                // This is shown only after the chooser started; a failed launch shows just the
                // no-app Toast.
                Toast.makeText(
                    context,
                    "Paying ${member.name} by phone number — confirm their name in your UPI app. " +
                        "Save their UPI ID for a direct pay next time.",
                    Toast.LENGTH_LONG,
                ).show()
            }
            true
        } catch (e: Exception) {
            Toast.makeText(
                context,
                "No UPI app found. Install GPay, PhonePe or Paytm to pay.",
                Toast.LENGTH_LONG,
            ).show()
            false
        }
    }

    /** Share message for a pending settlement between two members. */
    fun shareText(tripName: String, from: Member, to: Member, amount: Double): String {
        val vpa = payeeAddress(to)
        return "SplitTrip — $tripName\n" +
            "${from.name} → ${to.name}: ₹${String.format("%.2f", amount)}\n" +
            "Pay via UPI: $vpa (${to.name}, ${to.phone})"
    }
}
