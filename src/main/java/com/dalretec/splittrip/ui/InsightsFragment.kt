/*
 * Builds a trip-insights screen from stored trip data. The trip id travels from newInstance
 * through the fragment arguments into onCreate, and load, run from onViewCreated, uses it to read
 * the trip, its summary, expenses and members from SplitDbHelper. load fills the fixed cards of
 * the inflated layout, then builds the category and member rows in code through categoryRow and
 * memberRow. The view binding lives only from onCreateView to onDestroyView. With no expenses,
 * only the empty message shows and every card is hidden.
 */
package com.dalretec.splittrip.ui

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalretec.splittrip.R
import com.dalretec.splittrip.data.MemberBalance
import com.dalretec.splittrip.data.SplitDbHelper
import com.dalretec.splittrip.databinding.FragmentInsightsBinding
import com.dalretec.splittrip.logic.CategoryIcons
import com.dalretec.splittrip.logic.ThemeManager
import com.dalretec.splittrip.util.fmt

/**
 * Trip analytics. Turns the raw expense list into answers: how far along the
 * settle-up is, what the biggest single spend was, who the top payer is, and a
 * spending breakdown by category and by member.
 *
 * Totals, balances and settle-up steps come from [SplitDbHelper.getSummary].
 */
class InsightsFragment : Fragment() {

    /**
     * Binding for the current view; it is null outside the view lifecycle, and reading b then
     * throws.
     */
    private var _b: FragmentInsightsBinding? = null
    private val b get() = _b!!
    private var tripId: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 when no arguments were supplied; load then pops the screen if no trip is
        // found for that id.
        tripId = arguments?.getLong("tripId") ?: 0L
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View { _b = FragmentInsightsBinding.inflate(inflater, container, false); return b.root }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        b.btnBack.setOnClickListener { parentFragmentManager.popBackStack() }
        b.btnBack.pressDown()
        load()
    }

    /**
     * Converts dp to whole pixels by truncation, e.g. dp(12) at density 2.75 gives 33.
     */
    private fun dp(n: Int): Int = (n * resources.displayMetrics.density).toInt()

    private fun load() {
        val ctx = requireContext()
        val db = SplitDbHelper.get(ctx)
        val trip = db.getTrip(tripId)
        // Leaves the screen instead of drawing it when the trip cannot be read.
        if (trip == null) { parentFragmentManager.popBackStack(); return }
        val s = db.getSummary(tripId)
        val expenses = db.getExpenses(tripId)
        val membersById = db.getMembers(tripId).associateBy { it.id }

        b.tvTripName.text = trip.name
        b.tvTotal.text = s.total.fmt()
        b.tvPerPerson.text = s.perPerson.fmt()
        b.tvPerPerson.setTextColor(ThemeManager.currentAccent(ctx).color)
        // Amount still outstanding: the sum of all remaining settle-up steps.
        b.tvLeft.text = s.steps.sumOf { it.amount }.fmt()

        val hasData = expenses.isNotEmpty()
        b.tvEmpty.visibility = if (hasData) View.GONE else View.VISIBLE
        listOf(b.cardProgress, b.cardBiggest, b.cardTopPayer, b.cardCategories, b.cardMembers)
            .forEach { it.visibility = if (hasData) View.VISIBLE else View.GONE }
        // Everything below needs at least one expense, which also makes the later maxByOrNull on
        // expenses non-null.
        if (!hasData) return

        // ── Settle-up progress: payments already done vs. payments left ──
        val done = s.records.size
        // Recorded payments count as done and remaining steps as left, e.g. 2 records and 3 steps
        // give "2 of 5 payments done".
        val totalPayments = s.steps.size + done
        b.tvProgress.text = if (totalPayments == 0) "Nothing to settle"
            else "$done of $totalPayments payments done"
        // The fill weight is the done fraction, 0.4 in that example; with nothing to settle the
        // bar is drawn full.
        val frac = if (totalPayments == 0) 1f else done.toFloat() / totalPayments
        (b.progressFill.layoutParams as LinearLayout.LayoutParams).weight = frac
        // Reassigning the same params makes the view re-layout so the changed weight takes effect.
        b.progressFill.layoutParams = b.progressFill.layoutParams

        // ── Biggest single expense ──
        val biggest = expenses.maxByOrNull { it.amount }!!
        b.ivBiggestIcon.setImageResource(CategoryIcons.iconRes(biggest.category))
        b.ivBiggestIcon.backgroundTintList = ColorStateList.valueOf(CategoryIcons.color(biggest.category))
        b.ivBiggestIcon.imageTintList = ColorStateList.valueOf(CategoryIcons.iconTint(biggest.category))
        b.tvBiggestTitle.text = biggest.title
        b.tvBiggestMeta.text = "${membersById[biggest.paidById]?.name ?: "Someone"} paid  •  ${biggest.category}"
        b.tvBiggestAmount.text = biggest.amount.fmt()

        // ── Top payer ──
        val top = s.balances.maxByOrNull { it.paid }!!
        // maxByOrNull keeps the first member on a tie for the highest paid amount.
        b.tvTopAvatar.text = top.member.initial()
        b.tvTopAvatar.backgroundTintList = ColorStateList.valueOf(avatarColor(top.member))
        // White text is used only when colorIndex modulo 6 equals 3, dark text otherwise;
        // memberRow applies the same rule.
        b.tvTopAvatar.setTextColor(if (top.member.colorIndex % 6 == 3) 0xFFFFFFFF.toInt() else 0xFF101014.toInt())
        b.tvTopName.text = top.member.name
        // Truncated percentage of the trip total, e.g. 250 paid of 600 gives 41; a zero total
        // shows 0 and avoids dividing by zero.
        val share = if (s.total > 0) (top.paid / s.total * 100).toInt() else 0
        b.tvTopMeta.text = "Paid $share% of all spending"
        b.tvTopAmount.text = top.paid.fmt()

        // ── Spending by category (bar chart) ──
        val byCategory = expenses.groupBy { it.category }
            .mapValues { it.value.sumOf { e -> e.amount } }
            .entries.sortedByDescending { it.value }
        // Bars are scaled against the largest category, not the trip total, so with 300 and 150
        // the bars fill 1.0 and 0.5.
        val max = byCategory.firstOrNull()?.value ?: 0.0
        // Rows are rebuilt from scratch, so calling load again does not duplicate them.
        b.llCategories.removeAllViews()
        for ((cat, amt) in byCategory) {
            val frac = if (max > 0) (amt / max).toFloat() else 0f
            b.llCategories.addView(categoryRow(cat, amt, frac))
        }

        // ── Spending by member ──
        b.llMembers.removeAllViews()
        // Members are listed from highest to lowest amount paid.
        for (bal in s.balances.sortedByDescending { it.paid }) b.llMembers.addView(memberRow(bal))
    }

    /** One category row: colored icon · name · amount, over a proportional bar. */
    private fun categoryRow(cat: String, amount: Double, fraction: Float): View {
        val ctx = requireContext()
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the top margin spaces consecutive rows.
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(12) }

            addView(LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
                addView(ImageView(ctx).apply {
                    layoutParams = LinearLayout.LayoutParams(dp(40), dp(40))
                    setBackgroundResource(R.drawable.avatar_circle)
                    backgroundTintList = ColorStateList.valueOf(CategoryIcons.color(cat))
                    setImageResource(CategoryIcons.iconRes(cat))
                    imageTintList = ColorStateList.valueOf(CategoryIcons.iconTint(cat))
                    setPadding(dp(9), dp(9), dp(9), dp(9)); scaleType = ImageView.ScaleType.FIT_CENTER
                })
                addView(TextView(ctx).apply {
                    // Zero width with weight 1 lets the name take all space left between the icon
                    // and the amount.
                    layoutParams = LinearLayout.LayoutParams(0, -2, 1f).apply { marginStart = dp(12) }
                    text = cat; textSize = 15f
                    setTypeface(null, Typeface.BOLD); setTextColor(0xFF101014.toInt())
                })
                addView(TextView(ctx).apply {
                    text = amount.fmt(); textSize = 15f
                    setTypeface(null, Typeface.BOLD); setTextColor(0xFF101014.toInt())
                })
            })
            // Proportional bar — a weighted stack: filled portion over the track.
            addView(LinearLayout(ctx).apply {
                layoutParams = LinearLayout.LayoutParams(-1, dp(10)).apply { topMargin = dp(8) }
                orientation = LinearLayout.HORIZONTAL
                setBackgroundResource(R.drawable.bar_track)
                addView(View(ctx).apply {
                    // Zero width with weight fraction, beside a spacer weighted 1 - fraction,
                    // makes the filled part cover exactly that share of the track.
                    layoutParams = LinearLayout.LayoutParams(0, -1, fraction)
                    setBackgroundResource(R.drawable.bar_fill)
                    backgroundTintList = ColorStateList.valueOf(CategoryIcons.color(cat))
                })
                // Transparent spacer that shows the track for the unfilled remainder.
                addView(View(ctx).apply {
                    layoutParams = LinearLayout.LayoutParams(0, -1, 1f - fraction)
                })
            })
        }
    }

    /** One member row: avatar · name · paid / share · net position. */
    private fun memberRow(bal: MemberBalance): View {
        val ctx = requireContext()
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(12) }
            addView(TextView(ctx).apply {
                layoutParams = LinearLayout.LayoutParams(dp(44), dp(44))
                text = bal.member.initial(); gravity = Gravity.CENTER; textSize = 18f
                setTypeface(null, Typeface.BOLD)
                setBackgroundResource(R.drawable.avatar_circle)
                backgroundTintList = ColorStateList.valueOf(avatarColor(bal.member))
                // Avatar text color follows the same colorIndex rule as the top-payer avatar.
                setTextColor(if (bal.member.colorIndex % 6 == 3) 0xFFFFFFFF.toInt() else 0xFF101014.toInt())
            })
            addView(LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                // The weighted middle column pushes the net-position text to the row's end.
                layoutParams = LinearLayout.LayoutParams(0, -2, 1f).apply { marginStart = dp(12) }
                addView(TextView(ctx).apply {
                    text = bal.member.name; textSize = 15f
                    setTypeface(null, Typeface.BOLD); setTextColor(0xFF101014.toInt())
                })
                addView(TextView(ctx).apply {
                    text = "paid ${bal.paid.fmt()}  •  share ${bal.share.fmt()}"
                    textSize = 13f; setTextColor(0xFF4A4A55.toInt())
                })
            })
            // Net position: green if owed, red if they owe, grey if settled.
            addView(TextView(ctx).apply {
                textSize = 13f; setTypeface(null, Typeface.BOLD)
                when {
                    // Balances within 0.5 of zero either way count as settled, e.g. a net of 0.3
                    // shows "settled" and -12 shows "owes" with 12.
                    bal.net > 0.5 -> { text = "is owed " + bal.net.fmt(); setTextColor(0xFF16A34A.toInt()) }
                    // The amount owed is negated so it is shown as a positive figure.
                    bal.net < -0.5 -> { text = "owes " + (-bal.net).fmt(); setTextColor(0xFFE11D48.toInt()) }
                    else -> { text = "settled"; setTextColor(0xFF8A8A96.toInt()) }
                }
            })
        }
    }

    /**
     * Dropping the binding here lets the view hierarchy be freed while the fragment itself is
     * kept.
     */
    override fun onDestroyView() { super.onDestroyView(); _b = null }

    companion object {
        /**
         * The id goes into the arguments bundle so onCreate can read it again whenever the
         * fragment is recreated.
         */
        fun newInstance(tripId: Long) = InsightsFragment().apply {
            arguments = Bundle().apply { putLong("tripId", tripId) }
        }
    }
}
