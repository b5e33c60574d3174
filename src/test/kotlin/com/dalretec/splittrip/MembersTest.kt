/*
 * Works the members tab of one trip. A blank name is refused and the dialog stays open. Names and
 * phones are saved trimmed. Editing a member sets a UPI id that the card then shows. A member tied
 * to an expense can't be removed, while a member with none is removed after confirmation and
 * vanishes from the list.
 */
package com.dalretec.splittrip

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalretec.splittrip.data.Expense
import com.dalretec.splittrip.data.ExpenseSplit
import com.dalretec.splittrip.ui.MemberAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MembersTest : AppTest() {
    /**
     * Types the strings into the dialog's fields in order, where zip stops at the shorter list,
     * and then presses the positive button.
     */
    private fun save(vararg fields: String) {
        all<EditText>(dialogRoot()).zip(fields).forEach { (f, s) -> f.setText(s) }
        press()
    }

    @Test fun addEditAndRemoveMembers() {
        val trip = db.addTrip("Goa", "")
        val a = start()
        click(withText(a.findViewById(R.id.rvTrips), "Goa").parent as View)
        click(a.findViewById(R.id.tabMembers))
        val add = a.findViewById<TextView>(R.id.btnPrimaryAction)
        assertEquals("+  Add member", add.text.toString())
        // Only name and phone are typed here; the blank name must bring the toast and leave the
        // dialog open.
        click(add); save(" ", "1")
        assertEquals("Enter the member's name", toast())
        assertTrue(dialog().isShowing)
        // The third field holds the UPI id, as the tuple checked below shows; name and phone are
        // expected trimmed.
        save(" Asha ", " 98100 12345 ", "")
        click(add); save("Ravi", "", "")
        assertEquals(listOf(Triple("Asha", "98100 12345", ""), Triple("Ravi", "", "")),
            db.getMembers(trip).map { Triple(it.name, it.phone, it.upiId) })

        val pages = a.findViewById<View>(R.id.vpLists)
        // Scrolls the member list so that position is bound, then goes two parents up from the
        // name text to the card that holds the click listeners.
        fun card(name: String, pos: Int): View {
            all<RecyclerView>(pages).first { it.adapter is MemberAdapter }.scrollToPosition(pos); idle()
            return withText(pages, name).parent.parent as View
        }
        click(card("Ravi", 1)); save("Ravi", "", "ravi@upi")
        assertEquals("ravi@upi", db.getMembers(trip)[1].upiId)
        assertTrue(all<TextView>(card("Ravi", 1)).any { it.text.toString() == "UPI: ravi@upi  •  tap to edit" })

        val asha = db.getMembers(trip)[0].id
        // An expense paid by Asha is what makes her removal refused below.
        db.addExpense(Expense(tripId = trip, title = "Fuel", amount = 100.0, paidById = asha, category = "Fuel", splitType = "Equal"), listOf(ExpenseSplit(0, asha, 100.0)))
        longClick(card("Asha", 0))
        assertEquals("Asha has expenses or payments — can't remove them", toast())
        assertEquals(2, db.getMembers(trip).size)
        longClick(card("Ravi", 1))
        assertEquals("Remove Ravi?", all<TextView>(dialogRoot()).first { it.text.startsWith("Remove ") }.text.toString())
        press()
        assertEquals(listOf(asha), db.getMembers(trip).map { it.id })
        // Only shown views count, so an unseen leftover view holding "Ravi" doesn't fail the
        // check.
        assertTrue(all<TextView>(pages).none { it.text.toString() == "Ravi" && it.isShown })
    }
}
