/*
 * Shows one trip's detail screen: a collapsible header with totals, and a three-page swipe pager
 * listing expenses, members and settlement rows. refresh() is the central path. It rereads the
 * trip, members, summary and expenses from the database helper, updates the header, and rebuilds
 * all three list adapters. Nearly every edit callback writes to the database and then calls
 * refresh() again. The page index `tab` drives the tab pill styling and decides what the primary
 * button does. Scrolling any list collapses or expands the header through paired height and
 * title-size animators, which are cancelled before the binding is cleared on view destruction.
 */
package com.dalretec.splittrip.ui

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.PopupMenu
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dalretec.splittrip.R
import com.dalretec.splittrip.data.Expense
import com.dalretec.splittrip.data.Member
import com.dalretec.splittrip.data.SettlementRecord
import com.dalretec.splittrip.data.SettlementStep
import com.dalretec.splittrip.data.SplitDbHelper
import com.dalretec.splittrip.data.Trip
import com.dalretec.splittrip.data.TripSummary
import com.dalretec.splittrip.databinding.FragmentTripDetailBinding
import com.dalretec.splittrip.logic.PayPage
import com.dalretec.splittrip.logic.PdfSummary
import com.dalretec.splittrip.logic.QrHelper
import com.dalretec.splittrip.logic.ThemeManager
import com.dalretec.splittrip.logic.UpiHelper
import com.dalretec.splittrip.util.fmt
import java.io.File

class TripDetailFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentTripDetailBinding? = null
    /**
     * Throws if read outside that window, including from a callback that fires after the view is
     * gone.
     */
    val b: FragmentTripDetailBinding get() = binding!!

    /** Pager key: 0 = Expenses, 1 = Members, 2 = Settle. */
    private var tab = 0
    /**
     * Cached from the last refresh(); used for the two-member guards, the next member's colour
     * index and the payer/payee lookups in the payment actions.
     */
    private var members: List<Member> = emptyList()
    /**
     * Stays null until the first refresh(), and shareSummary() does nothing while it is null.
     */
    private var summary: TripSummary? = null
    /**
     * Comes from the "tripId" argument; it is 0 when no arguments were given.
     */
    var tripId: Long = 0
    /** The step the user last opened the UPI app for. */
    private var lastPaidViaUpiStep: SettlementStep? = null
    /**
     * True only until the first refresh() finishes; that call animates the totals and is never
     * counted as a settle event for the confetti.
     */
    private var firstRefresh = true

    /** Sticky header: full height in px (measured once) and whether it's fully collapsed. */
    private var fullHeaderHeight = 0
    private var headerCollapsed = false
    /**
     * Kept so a new collapse or expand can cancel a run still in progress, and so onDestroyView
     * can stop both animators.
     */
    private var headerAnimator: ValueAnimator? = null
    private var titleAnimator: ValueAnimator? = null

    /** Swipe-pager over the three lists. */
    private lateinit var pagesAdapter: TripPagesAdapter
    /** Tripwire for the all-settled confetti. */
    private var wasSettled = false

    /**
     * Registered in a property initializer so registration happens before the fragment is created,
     * as the Activity Result API requires; a grant goes straight on to the scanner.
     */
    private val cameraPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) launchQrScanner()
            else Toast.makeText(requireContext(), "Camera permission is needed to scan a payment QR", Toast.LENGTH_LONG).show()
        }

    companion object {
        /**
         * Stores the id under the same "tripId" key that onCreate reads back.
         */
        fun newInstance(tripId: Long) = TripDetailFragment().apply {
            arguments = Bundle().apply { putLong("tripId", tripId) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments, or a missing key, both give 0.
        tripId = arguments?.getLong("tripId") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached here; the fragment manager adds the returned root itself.
        binding = FragmentTripDetailBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        b.btnBack.setOnClickListener { (activity as? MainActivity)?.showTrips() }
        b.btnBack.pressDown()
        b.btnTripMenu.setOnClickListener { showTripMenu() }
        b.btnTripMenu.pressDown()

        // The callback is handed to each page's list, so any of the three lists can drive the
        // header.
        pagesAdapter = TripPagesAdapter { rv, dy -> onListScrolled(rv, dy) }
        b.vpLists.adapter = pagesAdapter
        // With three pages, a limit of 2 keeps every page created, whichever one is showing.
        b.vpLists.offscreenPageLimit = 2
        // Fade and shrink each page as it moves away from the centre.
        b.vpLists.setPageTransformer { page, position ->
            val p = kotlin.math.abs(position)
            // At position ±1 (a full page away) this gives alpha 0.7 and scale 0.95; at ±0.5 it
            // gives alpha 0.85 and scale 0.975.
            page.alpha = 1f - p * 0.3f
            val scale = 1f - p * 0.05f
            page.scaleX = scale
            page.scaleY = scale
        }
        b.vpLists.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Only react to an actual tab change.
                if (tab != position) {
                    // Updating `tab` here is what keeps the primary button's action in step with
                    // swipes as well as tab taps.
                    tab = position
                    syncTabUi()
                }
            }
        })
        // Tab taps only move the pager; `tab` itself changes in onPageSelected once the page
        // settles.
        b.tabExpenses.setOnClickListener { b.vpLists.setCurrentItem(0, true) }
        b.tabMembers.setOnClickListener { b.vpLists.setCurrentItem(1, true) }
        b.tabSettle.setOnClickListener { b.vpLists.setCurrentItem(2, true) }
        b.tabExpenses.pressDown(); b.tabMembers.pressDown(); b.tabSettle.pressDown()

        // `tab` is read at click time, so the action always matches the page currently selected.
        b.btnPrimaryAction.setOnClickListener {
            when (tab) {
                0 -> addExpense()
                1 -> addMember()
                else -> shareSummary()
            }
        }
        b.btnPrimaryAction.pressDown()
        b.btnScanQr.setOnClickListener { startScanFlow() }
        b.btnScanQr.pressDown()
        // The secondary button shares the summary whatever page is showing.
        b.btnSecondaryAction.setOnClickListener { shareSummary() }

        // Measure the header once it has been laid out — needed as the expand/collapse anchor.
        b.collapsibleHeader.post { fullHeaderHeight = b.collapsibleHeader.height }

        // Fills the header and all three lists for the first time.
        refresh()
    }

    // region Overflow menu (edit / statistics / delete)

    private fun showTripMenu() {
        // Item ids 1, 2 and 3 are the keys the click listener switches on.
        val popup = PopupMenu(requireContext(), b.btnTripMenu)
        popup.menu.add(0, 1, 0, "Edit trip")
        popup.menu.add(0, 2, 0, "Insights & statistics")
        val delete = SpannableString("Delete trip")
        // Colours the whole "Delete trip" label red.
        delete.setSpan(ForegroundColorSpan(0xFFE11D48.toInt()), 0, delete.length, 0)
        popup.menu.add(0, 3, 0, delete)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                1 -> {
                    // If the trip is gone, the click is reported as unhandled and no dialog opens.
                    val trip = db().getTrip(tripId) ?: return@setOnMenuItemClickListener false
                    showEditTrip(this, trip) { name, dates ->
                        db().updateTrip(tripId, name, dates)
                        Toast.makeText(requireContext(), "Trip updated", Toast.LENGTH_SHORT).show()
                        refresh()
                    }
                }
                2 -> (activity as? MainActivity)?.openInsights(tripId)
                3 -> showConfirm(
                    requireContext(),
                    "Delete trip?",
                    "This deletes the trip, its members, expenses and settlement records. This can't be undone.",
                    "Delete"
                ) {
                    // After the trip is deleted the screen goes back to the trip list, since
                    // refresh() would find no trip.
                    SplitDbHelper.get(requireContext()).deleteTrip(tripId)
                    (activity as? MainActivity)?.showTrips()
                }
                else -> return@setOnMenuItemClickListener false
            }
            // Every known item falls through to here and counts as handled.
            true
        }
        popup.show()
    }

    /** List scrolled: stop seeding entrance fades; collapse/expand the sticky header. */
    private fun onListScrolled(rv: RecyclerView, dy: Int) {
        (rv.adapter as? EntranceAnimatable)?.let { if (it.entranceEnabled) it.entranceEnabled = false }
        when {
            // Collapses only on a downward scroll while the list can still scroll further down, so
            // a list already at its bottom leaves the header open.
            dy > 0 && !headerCollapsed && rv.canScrollVertically(1) -> setHeaderCollapsed(true)
            // Any upward scroll reopens a collapsed header.
            dy < 0 && headerCollapsed -> setHeaderCollapsed(false)
        }
    }

    /**
     * Animates the header's height between 0 and its measured full height, fading it and sliding it
     * up to 14px while it closes, and hides it once fully collapsed.
     */
    private fun setHeaderCollapsed(collapse: Boolean) {
        // Does nothing if the header is already in the requested state, or before the header has
        // been measured, when the progress ratio below would divide by zero.
        if (headerCollapsed == collapse || fullHeaderHeight == 0) return
        // The flag flips at once, so later scroll events in the same direction hit the guard above
        // instead of restarting the animation.
        headerCollapsed = collapse
        headerAnimator?.cancel()
        titleAnimator?.cancel()
        // Starts from the current height, so reversing mid-animation continues smoothly instead of
        // jumping.
        val startH = b.collapsibleHeader.height
        val endH = if (collapse) 0 else fullHeaderHeight
        headerAnimator = ValueAnimator.ofInt(startH, endH).apply {
            duration = 260
            interpolator = DecelerateInterpolator(1.8f)
            addUpdateListener {
                val h = it.animatedValue as Int
                // Height is changed through the layout params, and requestLayout makes the change
                // take effect on this frame.
                b.collapsibleHeader.layoutParams.height = h
                b.collapsibleHeader.requestLayout()
                // With a 200px header at h = 100, progress is 0.5, so alpha is 0.5 and
                // translationY is -7.
                val progress = h.toFloat() / fullHeaderHeight   // 1 = fully open → 0 = closed
                b.collapsibleHeader.alpha = progress
                b.collapsibleHeader.translationY = -14f * (1f - progress)
            }
            addListener(object : AnimatorListenerAdapter() {
                // Expanding must undo the GONE set at the end of a collapse before any height
                // shows.
                override fun onAnimationStart(a: Animator) { if (!collapse) b.collapsibleHeader.visibility = View.VISIBLE }
                override fun onAnimationEnd(a: Animator) { if (collapse) b.collapsibleHeader.visibility = View.GONE }
            })
            start()
        }
        // The title shrinks (in sp) in step with the header.
        val startSz = b.tvTripName.textSize / resources.displayMetrics.scaledDensity
        val endSz = if (collapse) 20f else 28f
        titleAnimator = ValueAnimator.ofFloat(startSz, endSz).apply {
            duration = 260
            interpolator = DecelerateInterpolator(1.8f)
            addUpdateListener { b.tvTripName.textSize = it.animatedValue as Float }
            start()
        }
    }

    // endregion

    fun db() = SplitDbHelper.get(requireContext())

    private fun syncTabUi() {
        // Pairs each tab button with its page index; the selected one gets the black pill and
        // white text.
        for ((btn, idx) in listOf(b.tabExpenses to 0, b.tabMembers to 1, b.tabSettle to 2)) {
            if (idx == tab) {
                btn.setBackgroundResource(R.drawable.btn_pill_black)
                btn.setTextColor(0xFFFFFFFF.toInt())
            } else {
                btn.setBackgroundResource(android.R.color.transparent)
                btn.setTextColor(0xFF101014.toInt())
            }
        }
        // Labels follow the same mapping as the primary button's click handler.
        b.btnPrimaryAction.text = when (tab) {
            0 -> "+  Add expense"
            1 -> "+  Add member"
            else -> "Share settlement summary"
        }
        // QR scanning is offered only on the Expenses page.
        b.btnScanQr.visibility = if (tab == 0) View.VISIBLE else View.GONE
    }

    fun refresh() {
        // Captured before firstRefresh is cleared further down, so the whole call sees the same
        // value.
        val freshLoad = firstRefresh
        // If the trip no longer exists, the screen returns to the trip list and nothing else is
        // read.
        val trip = db().getTrip(tripId) ?: run { (activity as? MainActivity)?.showTrips(); return }
        members = db().getMembers(tripId)
        summary = db().getSummary(tripId)
        // Assumes the database always returns a summary for an existing trip.
        val sum = summary!!
        val expenses = db().getExpenses(tripId)

        b.tvTripName.text = trip.name
        // Blank parts are dropped: empty dates with 4 members and 2 expenses show "4 members  •  2
        // expenses".
        b.tvTripMeta.text = listOf(trip.dates, "${members.size} members", "${expenses.size} expenses")
            .filter { it.isNotBlank() }.joinToString("  •  ")
        if (freshLoad) {
            // Only the first load animates the totals and pops the card in; later refreshes set
            // the text directly.
            b.tvTotal.countUpTo(sum.total)
            b.tvPerPerson.countUpTo(sum.perPerson)
            b.summaryCard.popIn()
            firstRefresh = false
        } else {
            b.tvTotal.text = fmt(sum.total)
            b.tvPerPerson.text = fmt(sum.perPerson)
        }
        b.tvPerPerson.setTextColor(ThemeManager.currentAccent(requireContext()).color)
        // One step shows "1 payment" and three show "3 payments"; no steps shows "✓ Settled".
        b.tvToSettle.text = if (sum.steps.isEmpty()) "✓ Settled" else "${sum.steps.size} payment${if (sum.steps.size == 1) "" else "s"}"

        // Holler when the group flips to all-settled — tripwire, so reopening a settled trip never pops.
        val nowSettled = sum.steps.isEmpty()
        // Confetti needs four things: no steps now, some steps on the previous refresh, a refresh
        // that isn't the first one, and the celebration setting turned on.
        if (nowSettled && !wasSettled && !freshLoad && ThemeManager.celebrateSettled(requireContext())) {
            activity?.let { ConfettiView.celebrate(it) }
        }
        // Updated on every refresh, so confetti fires only once each time the trip becomes
        // settled.
        wasSettled = nowSettled

        syncTabUi()

        // Id-to-member map the expense and settle rows use to show names.
        val byId = members.associateBy { it.id }

        val expenseAdapter = ExpenseAdapter(
            expenses, byId,
            onClick = { e -> editExpense(e) },
            onLongClick = { e ->
                showConfirm(requireContext(), "Delete expense?", "\"${e.title}\" — ${fmt(e.amount)}", "Delete") {
                    // After the delete, refresh() rereads everything so totals and balances
                    // reflect the removal.
                    db().deleteExpense(e.id); refresh()
                }
            }
        )

        // Edit or remove a member; removal is refused once they have activity.
        val memberAdapter = MemberAdapter(
            sum.balances,
            onClick = { m ->
                showEditMember(requireContext(), m) { name, phone, upi ->
                    db().updateMember(m.id, name, phone, upi)
                    Toast.makeText(requireContext(), "Member updated", Toast.LENGTH_SHORT).show()
                    refresh()
                }
            },
            onLongClick = { m ->
                if (db().memberHasActivity(m.id)) {
                    Toast.makeText(requireContext(), "${m.name} has expenses or payments — can't remove them", Toast.LENGTH_LONG).show()
                } else {
                    showConfirm(requireContext(), "Remove ${m.name}?", "", "Remove") {
                        db().deleteMember(m.id); refresh()
                    }
                }
            }
        )

        // Outstanding steps come first, followed by payments already recorded.
        val settleRows = buildList<SettleRow> {
            sum.steps.forEach { add(SettleRow.Step(it)) }
            sum.records.forEach { add(SettleRow.Record(it)) }
        }
        val settleAdapter = SettleAdapter(
            settleRows, byId,
            onPay = { step -> openPaySheet(step) },
            onMarkPaid = { step -> recordPayment(step, step.amount, false) },
            onShowQr = { step -> openQrSheet(step) },
            onShareLink = { step -> shareUpiLink(step) },
            onNudge = { step -> nudge(step) },
            onUndo = { rec ->
                db().deleteSettlement(rec.id); refresh()
            }
        )

        // All three adapters are replaced on every refresh; the empty flags and texts follow page
        // order 0, 1, 2.
        pagesAdapter.update(
            expenseAdapter, memberAdapter, settleAdapter,
            emptyVisible = booleanArrayOf(expenses.isEmpty(), members.isEmpty(), settleRows.isEmpty()),
            emptyTexts = arrayOf(
                getString(R.string.no_expenses),
                getString(R.string.no_members),
                getString(R.string.all_settled)
            )
        )
    }

    // region Members / expenses

    private fun addMember() = showAddMember(requireContext()) { name, phone, upi ->
        db().addMember(Member(tripId = tripId, name = name, phone = phone, upiId = upi, colorIndex = members.size % 6))
        // The reload updates `members`, so the next new member gets the next colour: a trip with 7
        // members gives the new one index 7 % 6 = 1.
        refresh()
    }

    private fun addExpense() {
        // An expense needs at least two members to split between.
        if (members.size < 2) {
            Toast.makeText(requireContext(), "Add at least 2 members first — a split needs someone to split with", Toast.LENGTH_LONG).show()
            // Setting `tab` before moving the pager makes onPageSelected see no change; refresh()
            // then restyles the tabs through syncTabUi.
            tab = 1; b.vpLists.setCurrentItem(1, true); refresh(); return
        }
        showAddExpense(requireContext(), members) { e, selected ->
            db().addExpense(e.copy(tripId = tripId), selected)
            // The expense row is written with this trip's id before the toast and reload.
            Toast.makeText(requireContext(), "Expense added", Toast.LENGTH_SHORT).show()
            refresh()
        }
    }

    private fun editExpense(e: Expense) {
        // The expense's current splits are passed in so the dialog opens with them.
        showEditExpense(requireContext(), members, e, db().getSplits(e.id)) { updated, selected ->
            db().updateExpense(updated.copy(tripId = tripId), selected)
            Toast.makeText(requireContext(), "Expense updated", Toast.LENGTH_SHORT).show()
            refresh()
        }
    }

    // endregion

    // region QR scanning

    private fun startScanFlow() {
        // Same two-member guard as addExpense, since a scanned payment also becomes a split
        // expense.
        if (members.size < 2) {
            Toast.makeText(requireContext(), "Add at least 2 members first — a split needs someone to split with", Toast.LENGTH_LONG).show()
            tab = 1; b.vpLists.setCurrentItem(1, true); refresh(); return
        }
        val granted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
        // Without the permission, the launcher asks for it and its callback opens the scanner once
        // it is granted.
        if (granted) launchQrScanner() else cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
    }

    /**
     * Does nothing unless the host activity is MainActivity.
     */
    private fun launchQrScanner() = (activity as? MainActivity)?.openScanner(tripId)

    // endregion

    // region Payments

    private fun openPaySheet(step: SettlementStep) {
        // If either member of the step can't be found, the sheet is not shown.
        val from = members.firstOrNull { it.id == step.fromId } ?: return
        val to = members.firstOrNull { it.id == step.toId } ?: return
        // Falls back to "SplitTrip" when the trip can't be read.
        val tripName = db().getTrip(tripId)?.name ?: "SplitTrip"
        // Opening the UPI app records nothing; a payment is stored only when the sheet's mark-paid
        // action calls recordPayment with viaUpi true and the amount the sheet passes back.
        showPaySheet(
            requireContext(), from, to, step.amount, tripName,
            onOpenUpi = { amt ->
                lastPaidViaUpiStep = step
                UpiHelper.pay(requireContext(), to, amt, "SplitTrip: $tripName — ${from.name} settles ${fmt(amt)}")
                Toast.makeText(requireContext(), "Confirm the payment in your UPI app, then tap “Mark as paid” to record it", Toast.LENGTH_LONG).show()
            },
            onMarkPaid = { amt -> recordPayment(step, amt, true) },
            onSaveUpi = { upi ->
                db().updateMemberUpi(to.id, upi)
                refresh()
            }
        )
    }

    /**
     * Uses the same member and trip lookups as openPaySheet, but only displays a QR and stores
     * nothing.
     */
    private fun openQrSheet(step: SettlementStep) {
        val from = members.firstOrNull { it.id == step.fromId } ?: return
        val to = members.firstOrNull { it.id == step.toId } ?: return
        val tripName = db().getTrip(tripId)?.name ?: "SplitTrip"
        showQrDialog(requireContext(), from, to, step.amount, tripName)
    }

    private fun shareUpiLink(step: SettlementStep) {
        val from = members.firstOrNull { it.id == step.fromId } ?: return
        val to = members.firstOrNull { it.id == step.toId } ?: return
        val tripName = db().getTrip(tripId)?.name ?: "SplitTrip"
        // The note names the trip, the payer and the amount, matching the note used by the pay
        // sheet.
        val link = PayPage.link(to, step.amount, "SplitTrip: $tripName — ${from.name} settles ${fmt(step.amount)}")
        QrHelper.shareLink(requireContext(), from, to, step.amount, link)
    }

    private fun nudge(step: SettlementStep) {
        val from = members.firstOrNull { it.id == step.fromId } ?: return
        val to = members.firstOrNull { it.id == step.toId } ?: return
        val tripName = db().getTrip(tripId)?.name ?: "SplitTrip"
        val link = PayPage.link(to, step.amount, "SplitTrip: $tripName — ${from.name} settles ${fmt(step.amount)}")
        // Includes the same pay link that shareUpiLink builds, so the payer can pay straight from
        // the message.
        val msg = "Hey ${from.name}! You owe ${fmt(step.amount)} to ${to.name} for $tripName (SplitTrip). Pay here: $link"
        val send = Intent(Intent.ACTION_SEND).apply { type = "text/plain"; putExtra(Intent.EXTRA_TEXT, msg) }
        // The system chooser lets the user pick which app sends the nudge.
        startActivity(Intent.createChooser(send, "Nudge ${from.name} via…"))
    }

    private fun recordPayment(step: SettlementStep, amount: Double, viaUpi: Boolean) {
        // Zero or negative amounts are rejected with a toast and nothing is stored.
        if (amount <= 0) { Toast.makeText(requireContext(), "Amount must be more than ₹0", Toast.LENGTH_SHORT).show(); return }
        // refresh() then rereads the summary, which now includes this record.
        db().addSettlement(SettlementRecord(tripId = tripId, fromId = step.fromId, toId = step.toId, amount = amount, viaUpi = viaUpi))
        Toast.makeText(requireContext(), "Payment recorded — balances updated", Toast.LENGTH_SHORT).show()
        refresh()
    }

    // endregion

    // region PDF settlement summary

    private fun shareSummary() {
        // Nothing happens before the first refresh() has loaded a summary.
        val sum = summary ?: return
        val trip = db().getTrip(tripId) ?: return
        val ctx = requireContext()
        try {
            // The generator gets a callback so each payment in the PDF can carry its own pay link.
            val pdf: File = PdfSummary.generate(ctx, trip, sum, members) { to, amount, note ->
                PayPage.link(to, amount, note)
            }
            // The authority string has to match the FileProvider declared for the app, or
            // getUriForFile throws and the text fallback runs.
            val uri = FileProvider.getUriForFile(ctx, "com.dalretec.splittrip.fileprovider", pdf)
            val send = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(
                    Intent.EXTRA_TEXT,
                    "SplitTrip — ${trip.name} settlement. One page per person who owes, " +
                        "with a QR code + pay link for each payment."
                )
                putExtra(Intent.EXTRA_SUBJECT, "SplitTrip — ${trip.name} settlement")
                // Lets the receiving app read the content URI of the PDF.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(send, "Share settlement PDF"))
        } catch (e: Exception) {
            // Any failure while building or sharing the PDF falls back to the plain-text summary.
            Log.e("SplitTrip", "PDF failed, falling back to text", e)
            Toast.makeText(ctx, "PDF failed — sharing as text instead", Toast.LENGTH_LONG).show()
            shareSummaryText(sum, trip)
        }
    }

    private fun shareSummaryText(sum: TripSummary, trip: Trip) {
        // Builds the same settlement as plain text from the cached members and summary.
        val byId = members.associateBy { it.id }
        val sb = StringBuilder()
        sb.appendLine("SplitTrip — ${trip.name} (${trip.dates})")
        sb.appendLine("Total spent: ${fmt(sum.total)}  •  Per person: ${fmt(sum.perPerson)}")
        sb.appendLine()
        if (sum.steps.isEmpty()) {
            sb.appendLine("All settled up — nobody owes anybody anything.")
        } else {
            sb.appendLine("To settle (${sum.steps.size} payment${if (sum.steps.size == 1) "" else "s"} — fewest possible):")
            sum.steps.forEach { s ->
                val f = byId[s.fromId]?.name ?: "?"
                val t = byId[s.toId]?.name ?: "?"
                sb.append("• $f → $t: ${fmt(s.amount)}")
                // A pay link is added only when the payee is found, since the link is built from
                // that member.
                byId[s.toId]?.let { to ->
                    val link = PayPage.link(to, s.amount, "SplitTrip: ${trip.name} — $f settles ${fmt(s.amount)}")
                    sb.append("\n  Pay link (Android — tap to open your UPI app): ").append(link)
                }
                // Ends each step's entry, with or without its link line.
                sb.appendLine()
            }
        }
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, sb.toString())
            putExtra(Intent.EXTRA_SUBJECT, "SplitTrip — ${trip.name} settlement")
        }
        startActivity(Intent.createChooser(send, "Share settlement"))
    }

    // endregion

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the header animators first: their listeners read the binding dropped below.
        headerAnimator?.cancel()
        titleAnimator?.cancel()
        // The fragment can outlive its view, so the binding is dropped here and `b` throws if used
        // afterwards.
        binding = null
    }
}
