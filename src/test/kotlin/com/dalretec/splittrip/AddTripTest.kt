/*
 * Drives the add-trip dialog through MainActivity's real views. A whitespace-only name is refused
 * with a toast, the dialog stays open and nothing is stored. A padded name with a date range typed
 * into the Material date picker is saved trimmed and with formatted dates. A name with no dates is
 * saved with an empty date string. After each create, the trip's header is expected to show.
 */
package com.dalretec.splittrip

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.dalretec.splittrip.ui.TripsFragment
import com.google.android.material.datepicker.MaterialDatePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AddTripTest : AppTest() {
    /**
     * Clicks the add button, takes the latest dialog as the form and types the name into its first
     * EditText.
     */
    private fun openForm(a: FragmentActivity, name: String): AlertDialog {
        click(a.findViewById(R.id.btnAddTrip))
        return (dialog() as AlertDialog).also { all<EditText>(dialogRoot())[0].setText(name) }
    }

    private fun create(d: AlertDialog) = click(d.getButton(AlertDialog.BUTTON_POSITIVE))

    @Test fun addTripWithAndWithoutDates() {
        val a = start()
        // A name of only spaces counts as empty once trimmed.
        var d = openForm(a, "   ")
        create(d)
        assertEquals("Give the trip a name", toast())
        assertTrue(d.isShowing)
        assertTrue(db.getTrips().isEmpty())
        d.cancel()

        d = openForm(a, "  Goa weekend ")
        click(withText(dialogRoot(), "Pick dates (optional)"))
        val trips = a.supportFragmentManager.fragments.first { it is TripsFragment }
        val picker = trips.childFragmentManager.findFragmentByTag("date_range") as MaterialDatePicker<*>
        val pickerRoot = picker.requireDialog().window!!.decorView
        // The header toggle switches the picker from calendar to text input, so dates can be
        // typed; they are entered month first, as the expected "12 Mar" shows.
        click(pickerRoot.findViewById(com.google.android.material.R.id.mtrl_picker_header_toggle))
        val (from, to) = all<EditText>(pickerRoot)
        from.setText("03/12/2025"); to.setText("03/14/2025"); idle()
        click(pickerRoot.findViewById(com.google.android.material.R.id.confirm_button))
        assertEquals("12 Mar – 14 Mar", withText(d.window!!.decorView, "12 Mar – 14 Mar").text.toString())
        create(d)
        assertEquals(listOf("Goa weekend" to "12 Mar – 14 Mar"), db.getTrips().map { it.name to it.dates })
        assertEquals("Goa weekend", a.findViewById<TextView>(R.id.tvTripName).text.toString())
        assertTrue(a.findViewById<TextView>(R.id.tvTripMeta).text.startsWith("12 Mar – 14 Mar  •  0 members"))

        // Back to the list; the next check expects getTrips to return the newest trip first.
        click(a.findViewById(R.id.btnBack))
        create(openForm(a, "Pune"))
        assertEquals("Pune" to "", db.getTrips().first().let { it.name to it.dates })
        assertEquals("Pune", a.findViewById<TextView>(R.id.tvTripName).text.toString())
    }
}
