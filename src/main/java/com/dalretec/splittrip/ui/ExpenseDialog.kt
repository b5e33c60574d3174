/*
 * The add / edit / scan expense dialog. All three entry points open the same form, built in code by
 * showExpenseForm; they differ only in the starting values, the title, the save button's label, an
 * optional line at the top and what Cancel does. The split arithmetic lives in computeSplits, which
 * works in whole paise so the shares always add up exactly to the amount.
 */
package com.dalretec.splittrip.ui

import android.content.Context
import android.graphics.Typeface
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.dalretec.splittrip.data.CATEGORIES
import com.dalretec.splittrip.data.Expense
import com.dalretec.splittrip.data.ExpenseSplit
import com.dalretec.splittrip.data.Member
import com.dalretec.splittrip.data.SPLIT_TYPES
import com.dalretec.splittrip.logic.SettlementEngine
import com.dalretec.splittrip.util.fmt
import com.dalretec.splittrip.util.round2
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs
import kotlin.math.floor

/** New expense: blank title and amount, first member paying, category "Other", everyone in an equal split. */
fun showAddExpense(ctx: Context, members: List<Member>, onSave: (Expense, List<ExpenseSplit>) -> Unit) =
    showExpenseForm(ctx, members, "Add expense", "Add", null, null, emptyList(), "", null, "Other", {}, onSave)

/**
 * Edits [expense]: the form starts from its values and [splits], and the saved expense keeps its id
 * and timestamp.
 */
fun showEditExpense(
    ctx: Context, members: List<Member>, expense: Expense, splits: List<ExpenseSplit>,
    onSave: (Expense, List<ExpenseSplit>) -> Unit
) = showExpenseForm(
    ctx, members, "Edit expense", "Save", null, expense, splits,
    expense.title, expense.amount, expense.category, {}, onSave
)

/**
 * Logs a scanned payment: title, amount and category come from [prefill], and its payee line is
 * shown above the form. [onCancel] runs when the dialog is cancelled without saving.
 */
fun showScanExpense(
    ctx: Context, members: List<Member>, prefill: ExpensePrefill,
    onSave: (Expense, List<ExpenseSplit>) -> Unit, onCancel: () -> Unit
) = showExpenseForm(
    ctx, members, "Log payment", prefill.saveLabel, prefill.payeeLine, null, emptyList(),
    prefill.title, prefill.amount, prefill.category, onCancel, onSave
)

/**
 * The one expense form. [existing] is the expense being edited (null for a new one); with no
 * [splits] every member starts checked. Payer and split type start from [existing], otherwise the
 * first member and "Equal".
 */
private fun showExpenseForm(
    ctx: Context, members: List<Member>, heading: String, actionLabel: String, topLine: String?,
    existing: Expense?, splits: List<ExpenseSplit>,
    title: String, amount: Double?, category: String,
    onCancel: () -> Unit, onSave: (Expense, List<ExpenseSplit>) -> Unit
) {
    val decimal = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    val form = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }

    topLine?.let {
        form.addView(TextView(ctx).apply {
            text = it; textSize = 14f; setTypeface(null, Typeface.BOLD); setTextColor(0xFF4A4A55.toInt())
            setPadding(0, 0, 0, dp(8, ctx))
        })
    }

    form.addView(label(ctx, "TITLE"))
    val titleIn = input(ctx, "e.g. Dinner", title)
    form.addView(titleIn)

    form.addView(label(ctx, "AMOUNT (₹)"))
    // A null amount (nothing to prefill) leaves the field blank.
    val amountIn = input(ctx, "0", amount?.let { num(it) } ?: "", decimal)
    form.addView(amountIn)

    form.addView(label(ctx, "PAID BY"))
    val payerSpin = spinner(ctx, members.map { it.name },
        if (existing == null) 0 else members.indexOfFirst { it.id == existing.paidById })
    form.addView(payerSpin)

    form.addView(label(ctx, "CATEGORY"))
    val categorySpin = spinner(ctx, CATEGORIES, CATEGORIES.indexOf(category))
    form.addView(categorySpin)

    form.addView(label(ctx, "SPLIT"))
    val typeSpin = spinner(ctx, SPLIT_TYPES, if (existing == null) 0 else SPLIT_TYPES.indexOf(existing.splitType))
    form.addView(typeSpin)

    form.addView(label(ctx, "SPLIT BETWEEN"))
    val shareById = splits.associate { it.memberId to it.share }
    val checks = mutableListOf<CheckBox>()
    val values = mutableListOf<EditText>()
    for (m in members) {
        val share = shareById[m.id]
        // Edit shows each split member's value in the expense's own split type; Equal needs none.
        val start = when {
            share == null || existing == null -> ""
            existing.splitType == "Unequal (₹)" || existing.splitType == "Shares" -> num(share)
            existing.splitType == "Percent (%)" -> num(share / existing.amount * 100, 4)
            else -> ""
        }
        val check = CheckBox(ctx).apply {
            text = m.name; textSize = 15f
            isChecked = splits.isEmpty() || share != null
        }
        val value = input(ctx, "", start, decimal)
        form.addView(LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            addView(check, LinearLayout.LayoutParams(0, -2, 1f))
            addView(value, LinearLayout.LayoutParams(dp(110, ctx), dp(52, ctx)).apply { marginStart = dp(8, ctx) })
        }, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(4, ctx) })
        checks.add(check); values.add(value)
    }

    // The per-member fields only show for the unequal types, hinted with what they hold.
    fun applyType(type: String) {
        val hint = when (type) { "Unequal (₹)" -> "₹"; "Shares" -> "shares"; "Percent (%)" -> "%"; else -> "" }
        values.forEach {
            it.hint = hint
            it.visibility = if (type == "Equal") View.GONE else View.VISIBLE
        }
    }
    applyType(SPLIT_TYPES[typeSpin.selectedItemPosition])
    typeSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) =
            applyType(SPLIT_TYPES[position])
        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    val scroll = ScrollView(ctx).apply { addView(form) }

    showForm(ctx, heading, scroll, actionLabel, onCancel) {
        // Each refusal shows a toast and returns false, which keeps the dialog open.
        fun refuse(msg: String): Boolean {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
            return false
        }
        val t = titleIn.text.toString().trim()
        val amt = round2(amountIn.text.toString().toDoubleOrNull() ?: 0.0)
        val type = SPLIT_TYPES[typeSpin.selectedItemPosition]
        val chosen = members.indices.filter { checks[it].isChecked }
        if (t.isEmpty()) return@showForm refuse("Give the expense a title")
        if (amt <= 0) return@showForm refuse("Enter an amount above ₹0")
        if (chosen.isEmpty()) return@showForm refuse("Pick at least one person to split with")

        // Blank or unreadable values count as 0.
        val (shares, error) = computeSplits(amt, type, chosen.map { values[it].text.toString().toDoubleOrNull() ?: 0.0 })
        if (shares == null) return@showForm refuse(error!!)

        val payer = members[payerSpin.selectedItemPosition].id
        val cat = CATEGORIES[categorySpin.selectedItemPosition]
        val expense = existing?.copy(title = t, amount = amt, paidById = payer, category = cat, splitType = type)
            ?: Expense(tripId = 0, title = t, amount = amt, paidById = payer, category = cat, splitType = type)
        onSave(expense, chosen.mapIndexed { i, idx -> ExpenseSplit(existing?.id ?: 0L, members[idx].id, shares[i]) })
        true
    }
}

/**
 * Splits [amount] by [splitType] over the selected members' [values] (₹, shares or percent, in
 * member order; ignored for Equal). Returns the shares, which add up exactly to the amount, with a
 * null message, or null shares with the message saying why the split is refused.
 *
 * Example: 900 as "Shares" with values 1 and 2 gives 300 and 600.
 */
internal fun computeSplits(amount: Double, splitType: String, values: List<Double>): Pair<List<Double>?, String?> {
    val total = Math.round(amount * 100)
    return when (splitType) {
        "Unequal (₹)" -> {
            val sum = values.sum()
            // Within half a paisa counts as adding up.
            if (abs(sum - amount) > 0.005) {
                val off = amount - sum
                null to "Amounts add up to ${fmt(sum)} — ${fmt(abs(off))} ${if (off > 0) "short of" else "over"} ${fmt(amount)}"
            } else fillPaise(values.map { Math.round(it * 100) }, total) to null
        }
        "Shares" ->
            if (values.any { it <= 0 }) null to "Give everyone selected a share above 0"
            else proportional(values, total) to null
        "Percent (%)" -> {
            val sum = values.sum()
            if (abs(sum - 100) > 0.005) null to "Percentages add up to ${num(sum)}% — they must make 100%"
            else proportional(values, total) to null
        }
        else -> SettlementEngine.equalShares(amount, values.size) to null
    }
}

/**
 * [total] paise split in proportion to [weights], each part rounded down to whole paise. The tiny
 * epsilon stops a part like 29999.9999… from losing a paisa to floating-point error.
 */
private fun proportional(weights: List<Double>, total: Long): List<Double> {
    val sum = weights.sum()
    return fillPaise(weights.map { floor(total * it / sum + 1e-6).toLong() }, total)
}

/**
 * Hands the paise left over after rounding (or taken back, if over) one at a time to the first
 * shares, so the result adds up exactly to [total] paise. For example 33333, 33333, 33333 of 100000
 * gives 333.34, 333.33 and 333.33.
 */
private fun fillPaise(paise: List<Long>, total: Long): List<Double> {
    val left = total - paise.sum()
    val step = if (left > 0) 1 else -1
    return paise.mapIndexed { i, p -> (p + if (i < abs(left)) step else 0) / 100.0 }
}

/** A number as typed in a field: at most [decimals] places, no trailing zeros, e.g. 300.0 gives "300". */
private fun num(v: Double, decimals: Int = 2): String =
    BigDecimal.valueOf(v).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

/** A full-width drop-down of [items] with [selected] picked. */
private fun spinner(ctx: Context, items: List<String>, selected: Int): Spinner = Spinner(ctx).apply {
    adapter = ArrayAdapter(ctx, android.R.layout.simple_spinner_item, items).apply {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
    setSelection(selected)
    layoutParams = LinearLayout.LayoutParams(-1, dp(48, ctx)).apply { topMargin = dp(8, ctx) }
}
