/*
 * Builds a labelled date-range field made of a tappable pill that opens a Material range picker
 * and a hint row with a Clear link. The picked range is kept in selectedRange so that reopening
 * the picker starts from it. Its formatted text goes in dates, which callers read. Only the
 * positive-button handler and the Clear handler change either value. The initial string only sets
 * the starting text and colours; no range is parsed from it, so the first opening shows no
 * selection.
 */
package com.dalretec.splittrip.ui

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import com.google.android.material.datepicker.MaterialDatePicker
import com.dalretec.splittrip.R

/**
 * A "Dates (optional)" row backed by a Material date-range calendar.
 */
class DatePickerField(ctx: Context, private val frag: Fragment, initial: String) {

    val view: LinearLayout
    private val pill: TextView
    private val clearBtn: TextView
    private var selectedRange: Pair<Long, Long>? = null
    /**
     * Starts as the given text, becomes the formatRange output after a pick, and is cleared to
     * blank by Clear.
     */
    var dates: String = initial
        private set

    init {
        view = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(label(ctx, "DATES (OPTIONAL)"))
        }

        pill = TextView(ctx).apply {
            // A blank initial value shows the grey placeholder. Any other text is shown as it is
            // in dark ink, and only in that case is Clear visible from the start.
            text = if (dates.isBlank()) "Pick dates (optional)" else dates
            setTextColor(if (dates.isBlank()) 0xFF8A8A96.toInt() else 0xFF101014.toInt())
            textSize = 16f; setTypeface(null, Typeface.BOLD); gravity = Gravity.CENTER_VERTICAL
            background = ctx.getDrawable(R.drawable.btn_pill_white)
            setPadding(dp(16, ctx), 0, dp(16, ctx), 0)
            isClickable = true
            pressDown(this)
            layoutParams = LinearLayout.LayoutParams(-1, dp(52, ctx)).apply { topMargin = dp(8, ctx) }
        }
        view.addView(pill)

        clearBtn = TextView(ctx).apply {
            text = "Clear"; setTextColor(0xFFE11D48.toInt()); textSize = 13f; setTypeface(null, Typeface.BOLD)
            visibility = if (dates.isBlank()) View.GONE else View.VISIBLE
        }
        val hintRow = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(8, ctx) }
            addView(TextView(ctx).apply {
                text = "Tap to pick from a calendar"; setTextColor(0xFF8A8A96.toInt()); textSize = 13f
            }, LinearLayout.LayoutParams(0, -2, 1f))
            addView(clearBtn)
        }
        view.addView(hintRow)

        pill.setOnClickListener { openPicker() }
        clearBtn.setOnClickListener {
            selectedRange = null; dates = ""
            pill.text = "Pick dates (optional)"; pill.setTextColor(0xFF8A8A96.toInt())
            clearBtn.visibility = View.GONE
        }
    }

    private fun openPicker() {
        val builder = MaterialDatePicker.Builder.dateRangePicker()
            .setTitleText("Pick trip dates")
            .setTheme(R.style.ThemeOverlay_SplitTrip_DatePicker)
        // Restores the previous pick so that reopening shows it already selected.
        selectedRange?.let { builder.setSelection(it) }
        val picker = builder.build()
        picker.addOnPositiveButtonClickListener { sel ->
            selectedRange = sel
            dates = formatRange(sel.first, sel.second)
            pill.text = dates
            pill.setTextColor(0xFF101014.toInt())
            clearBtn.visibility = View.VISIBLE
        }
        picker.show(frag.childFragmentManager, "date_range")
    }
}
