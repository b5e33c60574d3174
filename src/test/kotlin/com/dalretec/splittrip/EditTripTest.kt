/*
 * Seeds two trips, where the target trip has members, an expense with splits and a settlement. It
 * edits the trip through its popup menu, then cancels and confirms a delete. It checks that every
 * row tied to the deleted trip is gone, that the other trip's member survives, and that the detail
 * screen has closed.
 */
package com.dalretec.splittrip

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dalretec.splittrip.data.Expense
import com.dalretec.splittrip.data.ExpenseSplit
import com.dalretec.splittrip.data.Member
import com.dalretec.splittrip.data.SettlementRecord
import com.dalretec.splittrip.ui.TripDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

class EditTripTest : AppTest() {
    /**
     * Opens the trip popup, finds the item whose title matches, and calls the popup's click
     * listener directly through the Robolectric shadow; first throws if no item has that title.
     */
    private fun menu(a: Activity, item: String) {
        click(a.findViewById(R.id.btnTripMenu))
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val menu = popup.menu
        val it = (0 until menu.size()).map { menu.getItem(it) }.first { it.title.toString() == item }
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(it); idle()
    }


    /**
     * Counts rows of the table whose column equals the id; table and column are put into the SQL
     * text, so only the test's own constants go there, while the id is a bound argument.
     */
    private fun rows(table: String, col: String, id: Long) =
        db.readableDatabase.rawQuery("SELECT 1 FROM $table WHERE $col=?", arrayOf("$id")).use { it.count }

    @Test fun editThenDeleteTrip() {
        // The "Other" trip and its member act as a control that deleting "Goa" must leave alone.
        val other = db.addTrip("Other", "")
        db.addMember(Member(tripId = other, name = "Zed", phone = ""))
        val id = db.addTrip("Goa", "1 Jan – 2 Jan")
        val m1 = db.addMember(Member(tripId = id, name = "Asha", phone = ""))
        val m2 = db.addMember(Member(tripId = id, name = "Ravi", phone = ""))
        val e = db.addExpense(Expense(tripId = id, title = "Fuel", amount = 100.0, paidById = m1, category = "Fuel", splitType = "Equal"),
            listOf(ExpenseSplit(0, m1, 50.0), ExpenseSplit(0, m2, 50.0)))
        db.addSettlement(SettlementRecord(tripId = id, fromId = m2, toId = m1, amount = 50.0))
        val a = start()
        // The row's click listener sits on the parent of the name text, so the parent is clicked.
        click(withText(a.findViewById(R.id.rvTrips), "Goa").parent as View)

        menu(a, "Edit trip")
        all<EditText>(dialogRoot())[0].setText(" Goa again ")
        // "Clear" drops the dates; the result expected below is the trimmed name with an empty
        // date string.
        click(withText(dialogRoot(), "Clear"))
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("Goa again" to "", db.getTrip(id)!!.let { it.name to it.dates })
        click(a.findViewById(R.id.btnBack))
        click(withText(a.findViewById(R.id.rvTrips), "Goa again").parent as View)

        menu(a, "Delete trip")
        // The negative button cancels, so the trip must still exist.
        press(AlertDialog.BUTTON_NEGATIVE)
        assertEquals("Goa again", db.getTrip(id)!!.name)
        menu(a, "Delete trip")
        press(AlertDialog.BUTTON_POSITIVE)
        assertNull(db.getTrip(id))
        // Splits are looked up by the expense id, since they hang off the expense rather than the
        // trip.
        assertEquals(listOf(0, 0, 0, 0), listOf(rows("members", "trip_id", id), rows("expenses", "trip_id", id),
            rows("expense_splits", "expense_id", e), rows("settlements", "trip_id", id)))
        assertEquals(1, rows("members", "trip_id", other))
        assertEquals(listOf("Other"), all<TextView>(a.findViewById(R.id.rvTrips))
            .filter { it.id == R.id.tvName }.map { it.text.toString() })
        assertFalse(a.supportFragmentManager.fragments.any { it is TripDetailFragment })
    }
}
