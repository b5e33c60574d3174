/*
 * Works the expense screens of one trip end to end on a tall screen. One test adds four expenses,
 * one of each split type, then checks the stored shares, the summary figures and each member's
 * balance. It then edits one expense and deletes another, and checks that the figures follow. A
 * second test checks the two-member guard and every validation toast. A third calls computeSplits
 * directly to check rounding. Spinner index 0 is Equal, 1 is Unequal (₹), 2 is Shares and 3 is
 * Percent, as the error messages show.
 */
package com.dalretec.splittrip

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.dalretec.splittrip.data.Member
import com.dalretec.splittrip.ui.MainActivity
import com.dalretec.splittrip.ui.computeSplits
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** A tall screen, so all four expense cards are laid out below the trip header. */
@Config(qualifiers = "w411dp-h1280dp")
class ExpensesTest : AppTest() {
    /**
     * Set by openTrip; every helper below reads from this activity and this trip id.
     */
    private lateinit var activity: MainActivity
    private var trip = 0L

    /**
     * Starts the activity first, then writes the trip and members straight to the database, and
     * opens the trip by id instead of through the list.
     */
    private fun openTrip(vararg names: String) {
        activity = start()
        trip = db.addTrip("Goa", "")
        names.forEach { db.addMember(Member(tripId = trip, name = it, phone = "")) }
        activity.openTrip(trip); idle()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The list card showing [text]. */
    private fun card(text: String): View {
        // Climbs from the matching text to the view whose parent is rvPage, which is the whole
        // card in that list.
        var v: View = withText(activity.findViewById(R.id.vpLists), text)
        while ((v.parent as View).id != R.id.rvPage) v = v.parent as View
        return v
    }

    /** Fills the open expense form; [values] are per member in order, null leaves them unchecked. */
    private fun fill(title: String, amount: String, payer: Int, type: Int, vararg values: String?) {
        // Field 0 is the title, 1 the amount and from 2 on one value per member. Spinner 0 is the
        // payer, 2 the split type and 1 is left as is. Each checkbox is paired by index with
        // values; null unchecks it and blanks its field.
        val root = dialogRoot()
        val fields = all<EditText>(root)
        fields[0].setText(title); fields[1].setText(amount)
        all<Spinner>(root).let { it[0].setSelection(payer); it[2].setSelection(type) }
        all<CheckBox>(root).forEachIndexed { i, c -> c.isChecked = values[i] != null; fields[i + 2].setText(values[i] ?: "") }
    }


    /**
     * Opens a new expense form with the primary action button, fills it and presses the positive
     * button.
     */
    private fun add(title: String, amount: String, payer: Int, type: Int, vararg values: String?) {
        click(activity.findViewById(R.id.btnPrimaryAction))
        fill(title, amount, payer, type, *values); press()
    }

    /**
     * Maps each expense title to its split shares in stored order, so titles must be unique.
     */
    private fun shares() = db.getExpenses(trip).associate { e -> e.title to db.getSplits(e.id).map { it.share } }

    @Test fun addEditDeleteExpensesUpdateBalances() {
        openTrip("Asha", "Bala", "Chitra")
        // Dinner: an equal split of 1000 across three gives 333.33 each with 0.01 left, which goes
        // to the first member, Asha.
        add("Dinner", "1000", 0, 0, "", "", "")
        // Hotel: shares 1:2 of 900 between Asha and Bala give 300 and 600; Chitra is left out.
        add("Hotel", "900", 1, 2, "1", "2", null)
        add("Cab", "500", 2, 3, "60", "40", null)
        add("Tickets", "700", 0, 1, null, "300", "400")
        assertEquals(mapOf("Dinner" to listOf(333.34, 333.33, 333.33), "Hotel" to listOf(300.0, 600.0),
            "Cab" to listOf(300.0, 200.0), "Tickets" to listOf(300.0, 400.0)), shares())
        listOf("Dinner", "Hotel", "Cab", "Tickets").forEach { card(it) }
        // Total is 1000+900+500+700 = 3100, and 3100/3 gives 1033.33 per person. Asha paid 1700
        // and owes 333.34+300+300, so she gets 766.66. Bala paid 900 and owes 1433.33, so owes
        // 533.33. Chitra paid 500 and owes 733.33, so owes 233.33.
        assertEquals(listOf("₹3,100", "₹1,033.33", "2 payments"), listOf(text(R.id.tvTotal), text(R.id.tvPerPerson), text(R.id.tvToSettle)))
        val page = activity.findViewById<View>(R.id.vpLists)
        listOf("gets ₹766.66", "owes ₹533.33", "owes ₹233.33").forEach { withText(page, it) }

        click(card("Hotel"))
        // Switching Hotel to Equal gives 450 each. Asha now owes 1083.34 against 1700 paid, so
        // gets 616.66; Bala owes 1283.33 against 900, so owes 383.33.
        all<Spinner>(dialogRoot())[2].setSelection(0); press()
        assertEquals("Expense updated", toast())
        assertEquals(listOf(450.0, 450.0), shares()["Hotel"])
        listOf("gets ₹616.66", "owes ₹383.33", "owes ₹233.33").forEach { withText(page, it) }

        // A long press asks for confirmation before deleting; after it, the total drops by
        // Tickets' 700 to 2400.
        longClick(card("Tickets"))
        assertTrue(dialog().isShowing)
        press()
        assertEquals(setOf("Dinner", "Hotel", "Cab"), shares().keys)
        assertEquals("₹2,400", text(R.id.tvTotal))
    }

    /**
     * With one member the primary action refuses, switches to page 1 and relabels itself to add a
     * member. After Bala is added, each bad form must raise its own toast while the dialog stays
     * open and nothing is saved. For example, 40+50 = 90 gives "₹10 short of ₹100".
     */
    @Test fun addNeedsTwoMembersAndRefusesBadInput() {
        openTrip("Asha")
        val primary = activity.findViewById<TextView>(R.id.btnPrimaryAction)
        click(primary)
        assertEquals("Add at least 2 members first — a split needs someone to split with", toast())
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.vpLists).currentItem)
        assertEquals("+  Add member", primary.text.toString())
        click(primary)
        all<EditText>(dialogRoot())[0].setText("Bala"); press()
        click(activity.findViewById(R.id.tabExpenses))
        click(primary)
        mapOf(
            "Give the expense a title" to { fill(" ", "100", 0, 0, "", "") },
            "Enter an amount above ₹0" to { fill("Cab", "0", 0, 0, "", "") },
            "Pick at least one person to split with" to { fill("Cab", "100", 0, 0, null, null) },
            "Amounts add up to ₹90 — ₹10 short of ₹100" to { fill("Cab", "100", 0, 1, "40", "50") },
            "Percentages add up to 90% — they must make 100%" to { fill("Cab", "100", 0, 3, "40", "50") },
            "Give everyone selected a share above 0" to { fill("Cab", "100", 0, 2, "1", "0") }
        ).forEach { (msg, typeIn) -> typeIn(); press(); assertEquals(msg, toast()) }
        assertTrue(dialog().isShowing)
        assertTrue(db.getExpenses(trip).isEmpty())
    }

    /**
     * Results are rounded to paise and the leftover cent goes to the first entry. 1.0 at
     * 33.33/33.33/33.34% rounds to 0.33 each, and the extra 0.01 lifts the first to 0.34. Unequal
     * amounts within rounding of 700 are accepted and come out summing exactly. A real mismatch
     * returns null plus the message.
     */
    @Test fun splitsAddUpExactly() {
        assertEquals(listOf(33.34, 33.33, 33.33) to null, computeSplits(100.0, "Shares", listOf(1.0, 1.0, 1.0)))
        assertEquals(listOf(0.34, 0.33, 0.33) to null, computeSplits(1.0, "Percent (%)", listOf(33.33, 33.33, 33.34)))
        assertEquals(listOf(300.0, 400.0) to null, computeSplits(700.0, "Unequal (₹)", listOf(300.006, 399.996)))
        assertEquals(null to "Amounts add up to ₹800 — ₹100 over ₹700", computeSplits(700.0, "Unequal (₹)", listOf(300.0, 500.0)))
    }
}
