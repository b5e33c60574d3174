package com.dalretec.splittrip.ui

import android.content.Context
import android.graphics.Typeface
import android.text.InputType
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.dalretec.splittrip.R
import com.dalretec.splittrip.data.Member
import com.dalretec.splittrip.logic.PayPage
import com.dalretec.splittrip.logic.QrHelper
import com.dalretec.splittrip.logic.UpiHelper
import com.dalretec.splittrip.util.fmt
import java.util.Locale

/**
 * The settle-up sheet for one step: "from → to", an editable amount (part payments allowed), a
 * "Pay via UPI" button that keeps the sheet open, and "Mark as paid", which closes it. A payee
 * with no UPI ID also gets a field to save one.
 */
fun showPaySheet(
    ctx: Context, from: Member, to: Member, amount: Double, tripName: String,
    onOpenUpi: (Double) -> Unit, onMarkPaid: (Double) -> Unit, onSaveUpi: (String) -> Unit
) {
    // Locale.US keeps a '.' decimal, which toDoubleOrNull reads back.
    val amountField = input(
        ctx, "Amount", String.format(Locale.US, "%.2f", amount),
        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    )
    // A blank or unreadable amount becomes 0.0; recordPayment refuses it with its own Toast.
    val typed = { amountField.text.toString().trim().toDoubleOrNull() ?: 0.0 }

    // showForm pads the body as it pads the other dialogs.
    val content = LinearLayout(ctx).apply {
        orientation = LinearLayout.VERTICAL
        addView(TextView(ctx).apply {
            text = "${from.name} → ${to.name}"; textSize = 20f
            setTypeface(null, Typeface.BOLD); setTextColor(0xFF101014.toInt())
        })
        addView(label(ctx, "AMOUNT (₹)"))
        addView(amountField)
        // The sheet stays open so the user can come back and mark the payment as paid.
        addView(pillButton(ctx, "Pay via UPI", R.drawable.btn_pill_lime, 0xFF101014.toInt(), 16) { onOpenUpi(typed()) })
    }

    // Without a UPI ID the payment goes to the phone-number VPA, so offer to save the real one.
    if (to.upiId.isBlank()) {
        val upiField = input(ctx, "name@bank")
        content.addView(label(ctx, "${to.name}'s UPI ID"))
        content.addView(upiField)
        content.addView(pillButton(ctx, "Save UPI ID", R.drawable.btn_pill_black, 0xFFFFFFFF.toInt(), 8) {
            val upi = upiField.text.toString().trim()
            if (upi.isEmpty()) Toast.makeText(ctx, "Enter a UPI ID first", Toast.LENGTH_SHORT).show()
            else onSaveUpi(upi)
        })
    }

    // The dialog's action button records the payment and closes the sheet.
    showForm(ctx, "Settle up", content, "Mark as paid") { onMarkPaid(typed()); true }
}

/**
 * The payee's UPI QR code with their name, UPI address and the amount. "Share" sends the QR
 * image with the pay page link and leaves the dialog open; Cancel closes it.
 */
fun showQrDialog(ctx: Context, from: Member, to: Member, amount: Double, tripName: String) {
    // The same note the other payment paths use, so every route shows one payment description.
    val note = "SplitTrip: $tripName — ${from.name} settles ${fmt(amount)}"
    val upiLink = UpiHelper.buildUriString(to, amount, note)

    val content = LinearLayout(ctx).apply {
        orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER_HORIZONTAL
        addView(ImageView(ctx).apply {
            setImageBitmap(QrHelper.generateBitmap(upiLink))
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams = LinearLayout.LayoutParams(dp(240, ctx), dp(240, ctx))
        })
        addView(TextView(ctx).apply {
            text = to.name; textSize = 18f; gravity = Gravity.CENTER
            setTypeface(null, Typeface.BOLD); setTextColor(0xFF101014.toInt())
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(12, ctx) }
        })
        addView(TextView(ctx).apply {
            text = UpiHelper.payeeAddress(to); textSize = 13f; gravity = Gravity.CENTER
            setTextColor(0xFF4A4A55.toInt())
        })
        addView(TextView(ctx).apply {
            text = fmt(amount); textSize = 24f; gravity = Gravity.CENTER
            setTypeface(null, Typeface.BOLD); setTextColor(0xFF101014.toInt())
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(8, ctx) }
        })
    }

    // Returning false keeps the dialog open after sharing; Cancel/back is the close button.
    showForm(ctx, "Scan to pay", content, "Share") {
        QrHelper.shareQr(ctx, to, amount, PayPage.link(to, amount, note), upiLink)
        false
    }
}

/** A full-width pill button in the sheet's style. */
private fun pillButton(ctx: Context, label: String, bg: Int, textColor: Int, topMarginDp: Int, onClick: () -> Unit) =
    TextView(ctx).apply {
        text = label; gravity = Gravity.CENTER; textSize = 16f
        setTypeface(null, Typeface.BOLD); setTextColor(textColor)
        setBackgroundResource(bg)
        setPadding(dp(16, ctx), 0, dp(16, ctx), 0)
        layoutParams = LinearLayout.LayoutParams(-1, dp(52, ctx)).apply { topMargin = dp(topMarginDp, ctx) }
        pressDown()
        setOnClickListener { onClick() }
    }
