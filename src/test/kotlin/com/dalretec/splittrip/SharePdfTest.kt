/*
 * Checks the settlement PDF shared from the Settle tab. It expects one page per suggested payment,
 * each with its pay link. A settled trip gives a single page with no link, and the share falls
 * back to plain text when the PDF cannot be written. The PDF is read back from the app cache as
 * raw bytes, and pageLinks pulls out each page's links.
 */
package com.dalretec.splittrip

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalretec.splittrip.data.SettlementRecord
import com.dalretec.splittrip.logic.PayPage
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File
import java.text.NumberFormat
import java.util.Locale

class SharePdfTest : AppTest() {
    private lateinit var share: TextView

    /**
     * Opening the Settle tab turns the primary button into the share action that shared() clicks.
     */
    private fun openSettleTab() {
        val act = start()
        click(act.findViewById<RecyclerView>(R.id.rvTrips).getChildAt(0))
        click(act.findViewById(R.id.tabSettle))
        share = act.findViewById(R.id.btnPrimaryAction)
        assertEquals("Share settlement summary", share.text.toString())
    }

    @Suppress("DEPRECATION")
    private fun shared(): Intent {
        click(share)
        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    @Suppress("DEPRECATION")
    private fun pdfOf(send: Intent, id: Long): String {
        assertEquals("application/pdf", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.dalretec.splittrip.fileprovider", uri.authority)
        assertEquals("/pdf/splittrip-$id-settlement.pdf", uri.path)
        // ISO-8859-1 maps each byte to one character, so the binary file reads as text without
        // decoding errors.
        return File(app.cacheDir, "pdf/splittrip-$id-settlement.pdf").readText(Charsets.ISO_8859_1)
    }

    @Test fun sharesPdfWithOnePagePerPaymentAndItsPayLink() {
        val id = db.createDemoTrip()
        openSettleTab()
        val pdf = pdfOf(shared(), id)
        val inr = NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply { minimumFractionDigits = 2 }
        val byId = db.getMembers(id).associateBy { it.id }
        // Steps are grouped by payer, so each payer's pages come together. Each page should hold
        // one link at the same box, pointing at that step's pay page, with the amount in the note
        // in Indian rupee format with two decimals.
        val expected = db.getSummary(id).steps.groupBy { it.fromId }.values.flatten().map { s ->
            val note = "SplitTrip: Weekend Trip — Demo — ${byId.getValue(s.fromId).name} settles ${inr.format(s.amount)}"
            listOf("137.50 98.00 457.50 152.00 " + PayPage.link(byId.getValue(s.toId), s.amount, note))
        }
        assertEquals(5, expected.size)
        assertEquals(expected, pageLinks(pdf))
    }

    @Test fun settledTripSharesOneBarePageAndAFailedPdfSharesText() {
        val id = db.createDemoTrip()
        // Recording every suggested step settles the trip, which then gives one page with no
        // links.
        db.getSummary(id).steps.forEach {
            db.addSettlement(SettlementRecord(tripId = id, fromId = it.fromId, toId = it.toId, amount = it.amount, viaUpi = false))
        }
        openSettleTab()
        assertEquals(listOf(emptyList<String>()), pageLinks(pdfOf(shared(), id)))

        // A plain file now sits where the pdf folder goes, so writing the PDF fails and the share
        // falls back to text with a toast.
        File(app.cacheDir, "pdf").apply { deleteRecursively(); writeText("") }
        val send = shared()
        assertEquals("text/plain", send.type)
        assertEquals("PDF failed — sharing as text instead", toast())
    }
}
