/*
 * Works through the Settle tab of the demo trip: the suggested payments, paying one through UPI,
 * saving a payee's UPI ID, and showing and sharing a pay QR. It then shares a link and a reminder,
 * marks payments paid and undoes them, and checks the celebration when everything is settled. The
 * other tests check the UPI and pay-page URIs under a German locale, and how recorded payments
 * change balances and the suggested steps. Rows are read straight from the settle RecyclerView, so
 * every row must be laid out.
 */
package com.dalretec.splittrip

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalretec.splittrip.data.Member
import com.dalretec.splittrip.data.SettlementRecord
import com.dalretec.splittrip.data.SettlementStep
import com.dalretec.splittrip.logic.PayPage
import com.dalretec.splittrip.logic.ThemeManager
import com.dalretec.splittrip.logic.UpiHelper
import com.dalretec.splittrip.ui.ConfettiView
import com.dalretec.splittrip.ui.MainActivity
import com.dalretec.splittrip.ui.SettleAdapter
import com.dalretec.splittrip.util.round2
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import java.util.Locale

/** A tall screen so every settle row is laid out. */
@Config(qualifiers = "h2000dp")
class SettleTest : AppTest() {
    /**
     * Set by settleUpOnDemoTrip before any row helper reads from it.
     */
    private lateinit var act: MainActivity

    /**
     * Picks the pager's RecyclerView whose adapter is SettleAdapter and returns its laid-out child
     * rows.
     */
    private fun rows(): List<View> = all<RecyclerView>(act.findViewById(R.id.vpLists))
        .first { it.adapter is SettleAdapter }.let { rv -> (0 until rv.childCount).map(rv::getChildAt) }
    /**
     * Each step reads as "route amount"; rows without a route label are skipped.
     */
    private fun steps() = rows().mapNotNull { r ->
        r.findViewById<TextView>(R.id.tvRoute)?.let { "${it.text} ${r.findViewById<TextView>(R.id.tvAmount).text}" }
    }
    private fun tap(route: String, id: Int) =
        click(rows().first { it.findViewById<TextView>(R.id.tvRoute)?.text?.toString() == route }.findViewById(id))
    /**
     * Every share goes through a chooser; this unwraps the intent inside it.
     */
    private fun chosen(): Intent = nextStarted()!!.let {
        assertEquals(Intent.ACTION_CHOOSER, it.action); it.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }
    private fun toSettle() = act.findViewById<TextView>(R.id.tvToSettle).text.toString()

    @Test fun settleUpOnDemoTrip() {
        val trip = db.createDemoTrip()
        act = start()
        click(act.findViewById<RecyclerView>(R.id.rvTrips).getChildAt(0))
        click(act.findViewById(R.id.tabSettle))
        assertEquals(listOf("Priya  →  Alex ₹2,183.33", "Kabir  →  Alex ₹2,183.33", "Ananya  →  Alex ₹1,150",
            "Ananya  →  Maya ₹1,033.33", "Rohan  →  Maya ₹383.33"), steps())

        tap("Priya  →  Alex", R.id.btnPayUpi)
        // The first field is the amount and the second is the payee's UPI ID.
        val (amount, upiId) = all<EditText>(dialogRoot())
        amount.setText("1000")
        click(withText(dialogRoot(), "Pay via UPI"))
        val pay = chosen()
        assertEquals(Intent.ACTION_VIEW, pay.action)
        // Before a UPI ID is saved, the payee address is built from the payee's phone number with
        // the @upi suffix.
        assertEquals(listOf("upi://pay", "9810012345@upi", "1000.00"), pay.data!!.let {
            listOf("${it.scheme}://${it.host}", it.getQueryParameter("pa"), it.getQueryParameter("am")) })
        upiId.setText("alex@okaxis")
        click(withText(dialogRoot(), "Save UPI ID"))
        press()
        // Once the dialog closes, 1000 is recorded from Priya to Alex. Her remaining 1,183.33 is
        // re-split as 150 to Alex and 1,033.33 to Maya, and Ananya now owes Alex instead of Maya.
        assertEquals(listOf("Kabir  →  Alex ₹2,183.33", "Ananya  →  Alex ₹2,183.33", "Priya  →  Alex ₹150",
            "Priya  →  Maya ₹1,033.33", "Rohan  →  Maya ₹383.33"), steps())
        val alex = db.getMembers(trip)[0]
        assertEquals("alex@okaxis", alex.upiId)
        click(act.findViewById(R.id.tabMembers))
        withText(act.findViewById(R.id.vpLists), "UPI: alex@okaxis  •  tap to edit")
        click(act.findViewById(R.id.tabSettle))

        // The note holds the trip name, the payer and the amount in rupees.
        val note = "SplitTrip: Weekend Trip — Demo — Kabir settles ₹2,183.33"
        tap("Kabir  →  Alex", R.id.btnShowQr)
        // The QR in the dialog is decoded with ZXing and must equal the UPI URI for Alex's saved
        // ID. Pressing the dialog button then shares it as a PNG through the FileProvider.
        val bmp = all<ImageView>(dialogRoot()).firstNotNullOf { it.drawable as? BitmapDrawable }.bitmap
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        val qr = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px))))
        assertEquals(UpiHelper.buildUriString(alex, 2183.33, note), qr.text)
        press()
        val image = chosen()
        assertEquals("image/png", image.type)
        val stream = image.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.dalretec.splittrip.fileprovider", "${stream.scheme}://${stream.authority}")
        for (id in listOf(R.id.btnShareLink, R.id.btnNudge)) {
            tap("Kabir  →  Alex", id)
            chosen().let { assertEquals("text/plain", it.type); assertTrue(it.getStringExtra(Intent.EXTRA_TEXT)!!.contains(PayPage.link(alex, 2183.33, note))) }
        }

        // Marking the 150 step paid adds a second record next to the 1000, leaving four steps.
        // Undo on the last row removes one record and brings the fifth step back.
        tap("Priya  →  Alex", R.id.btnMarkPaid)
        assertEquals(listOf(150.0, 1000.0), db.getSettlements(trip).map { it.amount }.sorted())
        assertEquals(4, steps().size)
        click(rows().last().findViewById(R.id.btnUndo))
        assertEquals(1, db.getSettlements(trip).size)
        assertEquals(5, steps().size)

        val added = mutableListOf<View>()
        // Counts ConfettiView children added to the content root.
        act.findViewById<ViewGroup>(android.R.id.content).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { added += child }
            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        // Marking the top step paid five times clears all five steps, so the trip reads as settled
        // and exactly one confetti view appears.
        repeat(5) { click(rows()[0].findViewById(R.id.btnMarkPaid)) }
        assertEquals("✓ Settled", toSettle())
        assertEquals(1, added.count { it is ConfettiView })
        // With celebrations off, settling again after an undo must add no new confetti.
        ThemeManager.setCelebrateSettled(act, false)
        click(rows()[0].findViewById(R.id.btnUndo))
        click(rows()[0].findViewById(R.id.btnMarkPaid))
        assertEquals("✓ Settled", toSettle())
        assertEquals(1, added.count { it is ConfettiView })
    }

    @Test fun upiAndPayPageLinks() {
        val m = Member(tripId = 1, name = "Ravi K", phone = "+91 98765-43210")
        val saved = Locale.getDefault()
        // A German default locale would write amounts with a comma, but the URIs must still use a
        // dot and two decimals. The 90-character note is cut to 80, and the +91 prefix is dropped
        // from the phone-based address. The pay-page link trims the saved UPI ID and encodes the
        // dash as UTF-8.
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals("upi://pay?pa=9876543210%40upi&pn=Ravi+K&am=1234.50&cu=INR&tn=" + "n".repeat(80),
                UpiHelper.buildUriString(m, 1234.5, "n".repeat(90)))
            assertEquals("https://updates.example/pay?pa=ravi%40okicici&pn=Ravi+K&am=0.50&tn=Goa+%E2%80%94+Ravi",
                PayPage.link(m.copy(upiId = " ravi@okicici "), 0.5, "Goa — Ravi"))
        } finally { Locale.setDefault(saved) }
        // A blank UPI ID falls back to the phone number, with its leading 0 dropped.
        assertEquals("9876543210@upi", UpiHelper.payeeAddress(m.copy(phone = "09876543210", upiId = " ")))
    }

    @Test fun balancesAndStepsAfterRecords() {
        val trip = db.createDemoTrip()
        val ids = db.getMembers(trip).map { it.id }
        // The demo trip has six members; destructuring takes the first five, and the sixth is read
        // as ids[5].
        val (alex, maya, rohan, priya, kabir) = ids
        db.addSettlement(SettlementRecord(tripId = trip, fromId = priya, toId = alex, amount = 1000.0))
        // Rohan pays 383 of 383.33, leaving -0.33, which is under the half-rupee cutoff, so no
        // step is suggested for him.
        db.addSettlement(SettlementRecord(tripId = trip, fromId = rohan, toId = maya, amount = 383.0))
        val s = db.getSummary(trip)
        // Balances run from most owed to most owing. Alex's 4,516.66 is the 5,516.66 owed before,
        // less the 1,000 received.
        assertEquals(listOf(4516.66, 1033.66, -0.33, -1183.33, -2183.33, -2183.33), s.balances.map { round2(it.net) })
        assertEquals(listOf(SettlementStep(kabir, alex, 2183.33), SettlementStep(ids[5], alex, 2183.33),
            SettlementStep(priya, alex, 150.0), SettlementStep(priya, maya, 1033.33)), s.steps)
    }
}
