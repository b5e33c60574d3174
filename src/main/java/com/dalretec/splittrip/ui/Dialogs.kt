package com.dalretec.splittrip.ui

import android.content.Context
import android.graphics.Typeface
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.dalretec.splittrip.R
import com.dalretec.splittrip.data.Member
import com.dalretec.splittrip.data.Trip
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Shared building blocks for the app's code-built dialogs, plus the trip, member, confirm and
 * UPI-ID dialogs. There are no dialog layouts: every form is a vertical LinearLayout of labels
 * and fields, shown through [showForm].
 */

/** dp to whole pixels (truncated), e.g. dp(12) at density 2.75 gives 33. */
fun dp(n: Int, ctx: Context): Int = (n * ctx.resources.displayMetrics.density).toInt()

/** Small bold caps label above a field; the top margin spaces it from the field before. */
fun label(ctx: Context, text: String): TextView = TextView(ctx).apply {
    this.text = text; isAllCaps = true
    textSize = 12f; setTypeface(null, Typeface.BOLD); setTextColor(0xFF101014.toInt())
    layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(16, ctx) }
}

/**
 * The English locale keeps month names fixed. The picker's millis are UTC midnights, so the
 * format reads them in UTC; the device zone could shift a day back.
 */
private val rangeFmt = SimpleDateFormat("d MMM", Locale.ENGLISH).apply {
    timeZone = TimeZone.getTimeZone("UTC")
}

/** A picked range as the trip's dates text, e.g. "12 Mar – 14 Mar". */
fun formatRange(startMillis: Long, endMillis: Long): String =
    "${rangeFmt.format(Date(startMillis))} – ${rangeFmt.format(Date(endMillis))}"

/** One text field styled like the date pill: white pill, dark bold text, 52 dp tall. */
fun input(ctx: Context, hint: String, value: String = "", type: Int = InputType.TYPE_CLASS_TEXT): EditText =
    EditText(ctx).apply {
        this.hint = hint; setText(value); inputType = type
        setTextColor(0xFF101014.toInt()); setHintTextColor(0xFF8A8A96.toInt())
        textSize = 16f; setTypeface(null, Typeface.BOLD)
        background = ctx.getDrawable(R.drawable.btn_pill_white)
        setPadding(dp(16, ctx), 0, dp(16, ctx), 0)
        layoutParams = LinearLayout.LayoutParams(-1, dp(52, ctx)).apply { topMargin = dp(8, ctx) }
    }

/**
 * Shows [content] in the app's dialog, padded 20 dp at the sides. The action button closes it
 * only when [onAction] returns true, so a refused input keeps the dialog open. Cancel, back and a
 * tap outside all cancel it, which runs [onCancel] once; a successful action only dismisses, so
 * [onCancel] does not run.
 */
fun showForm(
    ctx: Context, title: String, content: View, actionLabel: String,
    onCancel: () -> Unit = {}, onAction: () -> Boolean
): AlertDialog {
    // A custom view gets no inset of its own, so the body is padded off the dialog's edges here.
    content.setPadding(dp(20, ctx), dp(4, ctx), dp(20, ctx), dp(8, ctx))
    val dialog = AlertDialog.Builder(ctx)
        .setTitle(title)
        .setView(content)
        // The real listener is set after show(); a listener here would always dismiss.
        .setPositiveButton(actionLabel, null)
        // cancel() rather than the default dismiss, so the cancel listener covers this button too.
        .setNegativeButton("Cancel") { d, _ -> d.cancel() }
        .setOnCancelListener { onCancel() }
        .create()
    dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_brutalist)
    dialog.show()
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
        if (onAction()) dialog.dismiss()
    }
    return dialog
}

/** The column the dialogs below stack their labels and fields in; [showForm] pads it. */
private fun formBody(ctx: Context, vararg views: View): LinearLayout = LinearLayout(ctx).apply {
    orientation = LinearLayout.VERTICAL
    views.forEach { addView(it) }
}

// region Trips

fun showAddTrip(f: Fragment, onSave: (name: String, dates: String) -> Unit) {
    tripForm(f, "New trip", "", "", "Create", onSave)
}

fun showEditTrip(f: Fragment, trip: Trip, onSave: (name: String, dates: String) -> Unit) {
    tripForm(f, "Edit trip", trip.name, trip.dates, "Save", onSave)
}

/** Name plus optional dates; the date picker needs [f] to host its calendar. */
private fun tripForm(
    f: Fragment, title: String, name: String, dates: String, actionLabel: String,
    onSave: (name: String, dates: String) -> Unit
) {
    val ctx = f.requireContext()
    val nameIn = input(ctx, "e.g. Goa weekend", name, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
    val datesField = DatePickerField(ctx, f, dates)
    showForm(ctx, title, formBody(ctx, label(ctx, "TRIP NAME"), nameIn, datesField.view), actionLabel) {
        val n = nameIn.text.toString().trim()
        if (n.isEmpty()) { Toast.makeText(ctx, "Give the trip a name", Toast.LENGTH_SHORT).show(); false }
        else { onSave(n, datesField.dates.trim()); true }
    }
}

// endregion

/** Runs [onConfirm] only when the action button is tapped. An empty [message] shows no text. */
fun showConfirm(ctx: Context, title: String, message: String, actionLabel: String, onConfirm: () -> Unit) {
    val body = formBody(ctx)
    if (message.isNotEmpty()) body.addView(TextView(ctx).apply {
        text = message; textSize = 15f; setTextColor(0xFF4A4A55.toInt())
        layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(8, ctx) }
    })
    showForm(ctx, title, body, actionLabel) { onConfirm(); true }
}

// region Members

fun showAddMember(ctx: Context, onSave: (name: String, phone: String, upi: String) -> Unit) {
    memberForm(ctx, "Add member", "", "", "", "Add", onSave)
}

fun showEditMember(ctx: Context, member: Member, onSave: (name: String, phone: String, upi: String) -> Unit) {
    memberForm(ctx, "Edit member", member.name, member.phone, member.upiId, "Save", onSave)
}

/** Name is required; phone and UPI ID may be left blank. */
private fun memberForm(
    ctx: Context, title: String, name: String, phone: String, upi: String, actionLabel: String,
    onSave: (name: String, phone: String, upi: String) -> Unit
) {
    val nameIn = input(ctx, "Name", name, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
    val phoneIn = input(ctx, "Phone number", phone, InputType.TYPE_CLASS_PHONE)
    val upiIn = input(ctx, "name@bank", upi, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
    val body = formBody(
        ctx,
        label(ctx, "NAME"), nameIn,
        label(ctx, "PHONE"), phoneIn,
        label(ctx, "UPI ID (OPTIONAL)"), upiIn
    )
    showForm(ctx, title, body, actionLabel) {
        val n = nameIn.text.toString().trim()
        if (n.isEmpty()) { Toast.makeText(ctx, "Enter the member's name", Toast.LENGTH_SHORT).show(); false }
        else { onSave(n, phoneIn.text.toString().trim(), upiIn.text.toString().trim()); true }
    }
}

// endregion

/**
 * Asks for a UPI ID by hand. [onOk] gets the trimmed ID; Cancel, back or a tap outside run
 * [onCancel] instead.
 */
fun showEnterUpiId(ctx: Context, onOk: (upi: String) -> Unit, onCancel: () -> Unit) {
    val upiIn = input(ctx, "name@bank", "", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
    showForm(ctx, "Enter UPI ID", formBody(ctx, label(ctx, "UPI ID"), upiIn), "Continue", onCancel) {
        val upi = upiIn.text.toString().trim()
        if (upi.isEmpty()) { Toast.makeText(ctx, "Enter a UPI ID", Toast.LENGTH_SHORT).show(); false }
        else { onOk(upi); true }
    }
}
