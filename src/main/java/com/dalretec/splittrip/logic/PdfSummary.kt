/*
 * Builds the trip's settlement PDF in the app cache and returns its file. Settlement steps are
 * grouped by debtor and split into pages of one step each. Every page gets a shared header, the
 * debtor's card, a QR code and a Pay button. Each button's rectangle is recorded with its
 * zero-based page index. After all pages are finished, the document is written to bytes and
 * closed, then handed to PdfLinkAnnotator to add the clickable links.
 */
package com.dalretec.splittrip.logic

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.util.Log
import com.dalretec.splittrip.data.Member
import com.dalretec.splittrip.data.SettlementStep
import com.dalretec.splittrip.data.Trip
import com.dalretec.splittrip.data.TripSummary
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.NumberFormat
import java.util.Locale

/**
 * Branded, offline PDF settlement summary using Android's [PdfDocument] —
 * no external library. One page per settlement step, grouped by debtor,
 * so each QR gets room to stay scannable.
 *
 * The QR image is scannable as drawn, and each Pay button also carries a URI
 * annotation so the link itself is clickable.
 */
object PdfSummary {

    private const val PAGE_W = 595   // A4 @ 72dpi
    /**
     * The same height is passed to PdfLinkAnnotator.addLinks, so the link rectangles and the
     * drawing use one page size.
     */
    private const val PAGE_H = 842

    /**
     * Indian-locale currency fixed at exactly two decimals, so 1234.5 prints as ₹1,234.50.
     */
    private val inr = NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply {
        maximumFractionDigits = 2; minimumFractionDigits = 2
    }
    private fun money(v: Double) = inr.format(v)

    /**
     * Every call allocates a fresh anti-aliased Paint; bold switches to the default bold typeface.
     */
    private fun paint(size: Float, color: Int, bold: Boolean = false, align: Paint.Align = Paint.Align.LEFT) =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = size; this.color = color
            typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            textAlign = align
        }

    /**
     * Builds a new Paint for each string, so styles never leak between drawText calls.
     */
    private fun drawText(c: Canvas, text: String, x: Float, y: Float, size: Float, color: Int,
                         bold: Boolean = false, align: Paint.Align = Paint.Align.LEFT) =
        c.drawText(text, x, y, paint(size, color, bold, align))

    /**
     * cont is true for every chunk of a debtor after the first, which adds "(continued)" to the
     * name line.
     */
    data class Page(val debtor: Member, val steps: List<SettlementStep>, val cont: Boolean)

    fun generate(
        context: Context,
        trip: Trip,
        summary: TripSummary,
        members: List<Member>,
        linkFor: (to: Member, amount: Double, note: String) -> String
    ): File {
        // With duplicate ids, associateBy keeps the last member.
        val byId = members.associateBy { it.id }
        // groupBy keeps the order in which each debtor first appears, and the pages follow that
        // order.
        val byDebtor = summary.steps.groupBy { it.fromId }

        // Paginate so a long settlement list never gets clipped off the page.
        val perPage = 1
        val pages = ArrayList<Page>()
        for ((fromId, steps) in byDebtor) {
            // Steps whose debtor is not in members are dropped and get no page.
            val debtor = byId[fromId] ?: continue
            // With perPage = 1, a debtor with three steps yields three pages flagged false, true,
            // true.
            steps.chunked(perPage).forEachIndexed { index, chunk ->
                pages.add(Page(debtor, chunk, cont = index > 0))
            }
        }

        val doc = PdfDocument()
        val links = ArrayList<PdfLinkAnnotator.Link>()

        // Brand palette
        val lime = Color.parseColor("#C6F135")
        val black = Color.parseColor("#101014")
        val pink = Color.parseColor("#FF5C8A")
        val sun = Color.parseColor("#FFD93D")
        val grey = Color.parseColor("#4A4A55")
        val muted = Color.parseColor("#8A8A96")
        val cream = Color.parseColor("#FFFDF5")

        // This single summary page is drawn when there are no steps or no step has a known debtor.
        if (pages.isEmpty()) {
            val page = doc.startPage(PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, 1).create())
            val c = page.canvas
            generateHeader(cream, lime, black, trip, grey, muted, c, 1, 1)
            drawText(c, "All settled!", 40f, 280f, 44f, black, bold = true)
            drawText(c, "Nobody owes anybody anything.", 40f, 320f, 20f, grey)
            drawText(c, "Total spent ${money(summary.total)}  •  ${members.size} members", 40f, 360f, 16f, black, bold = true)
            doc.finishPage(page)
        } else {
        pages.forEachIndexed { idx, pg ->
            val page = doc.startPage(PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, idx + 1).create())
            val c = page.canvas
            // Page numbers are one-based, and the total counts only debtor pages.
            generateHeader(cream, lime, black, trip, grey, muted, c, idx + 1, pages.size)

            // Debtor name + totals
            var y = 240f
            drawText(c, "${pg.debtor.name}${if (pg.cont) "  (continued)" else ""}", 40f, y, 42f, black, bold = true)
            y += 34f
            // Sums every step of the debtor, not just this chunk, so steps of 300 and 200 show 500
            // on both pages.
            val totalOwed = byDebtor[pg.debtor.id]?.sumOf { it.amount } ?: 0.0
            drawText(c, "owes ${money(totalOwed)} in total", 40f, y, 20f, pink, bold = true)
            y += 28f

            // Settlement card
            val bal = summary.balances.find { it.member.id == pg.debtor.id }
            val cardTop = y
            val rowH = 32f
            // Top padding plus one row per step, bottom space and an optional balance line: one
            // step with a balance gives 24+32+40+28 = 124.
            val cardH = 24f + pg.steps.size * rowH + 40f + (if (bal != null) 28f else 0f)
            val card = RectF(40f, cardTop, 555f, cardTop + cardH)
            c.drawRoundRect(card, 24f, 24f, Paint().apply { color = Color.WHITE })
            c.drawRoundRect(card, 24f, 24f, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.color = black; style = Paint.Style.STROKE; strokeWidth = 3f
            })

            // The first row's baseline sits 38 points below the card's top edge.
            var ry = cardTop + 38f
            pg.steps.forEach { s ->
                val name = byId[s.toId]?.name ?: "?"
                drawText(c, "→  $name", 64f, ry, 20f, black, bold = true)
                drawText(c, money(s.amount), 531f, ry, 20f, black, bold = true, align = Paint.Align.RIGHT)
                ry += rowH
            }
            // The balance line sits just below the last row, inside the card's optional extra 28
            // points.
            if (bal != null) {
                drawText(c, "Paid ${money(bal.paid)}  •  Share ${money(bal.share)}", 64f, ry + 6f, 14f, grey)
            }

            // Payment blocks for each step
            var py = cardTop + cardH + 30f
            pg.steps.forEach { s ->
                val toMember = byId[s.toId] ?: return@forEach
                val note = "SplitTrip: ${trip.name} — ${pg.debtor.name} settles ${money(s.amount)}"
                // The button's link comes from the caller's linkFor, while the QR below encodes
                // UpiHelper's URI, so the two can differ.
                val uri = linkFor(toMember, s.amount, note)
                val upiUri = UpiHelper.buildUriString(toMember, s.amount, note)
                val qr = QrHelper.generateBitmap(upiUri, 400)

                val qrSize = 170f
                // Centres the QR: (595 − 170) / 2 = 212.5.
                val qrLeft = (PAGE_W - qrSize) / 2f
                c.drawBitmap(qr, Rect(0, 0, qr.width, qr.height),
                    RectF(qrLeft, py, qrLeft + qrSize, py + qrSize), null)
                py += qrSize + 16f

                drawText(c, "Pay ${money(s.amount)} to ${toMember.name}", PAGE_W / 2f, py, 18f, black, bold = true, align = Paint.Align.CENTER)
                py += 26f
                // If the recipient has no UPI id, their digits plus "@upi" are shown instead.
                val upiId = toMember.upiId.ifEmpty { toMember.digits() + "@upi" }
                drawText(c, upiId, PAGE_W / 2f, py, 14f, grey, align = Paint.Align.CENTER)
                py += 22f

                // Pay button (text + clickable link annotation)
                val btnW = 320f; val btnH = 54f
                val btnLeft = (PAGE_W - btnW) / 2f
                val btnRect = RectF(btnLeft, py, btnLeft + btnW, py + btnH)
                c.drawRoundRect(btnRect, 27f, 27f, Paint().apply { color = black })
                drawText(c, "Pay via UPI", PAGE_W / 2f, py + 35f, 18f, Color.WHITE, bold = true, align = Paint.Align.CENTER)
                // The link uses the button's exact canvas rectangle and the zero-based page index.
                links.add(PdfLinkAnnotator.Link(idx, btnRect.left, btnRect.top, btnRect.right, btnRect.bottom, uri))

                py += btnH + 22f
            }

            doc.finishPage(page)
        }
        }

        // Serialize, then inject clickable URI annotations into the raw PDF.
        val rawOut = ByteArrayOutputStream()
        // writeTo comes only after every page is finished, and the document is closed before
        // annotation.
        doc.writeTo(rawOut)
        doc.close()
        // If annotation throws, the error is logged and the plain PDF is kept, so the buttons are
        // drawn but not clickable.
        val finalBytes = try {
            PdfLinkAnnotator.addLinks(rawOut.toByteArray(), PAGE_H.toFloat(), links)
        } catch (e: Exception) {
            Log.e("SplitTrip", "PDF link annotation failed", e)
            rawOut.toByteArray()
        }

        val outDir = File(context.cacheDir, "pdf").apply { mkdirs() }
        // The name depends only on the trip id, so each run overwrites that trip's earlier file.
        val out = File(outDir, "splittrip-${trip.id}-settlement.pdf")
        FileOutputStream(out).use { it.write(finalBytes) }
        return out
    }
    /**
     * Called first on every page so later drawing lands on top: a cream background, a lime band
     * 168 points tall, a logo, trip name and dates, and a footer with the page counter.
     */
    private fun generateHeader(cream: Int, lime: Int, black: Int, trip: Trip, grey: Int, muted: Int, c: Canvas, pageNo: Int, totalPages: Int) {
        c.drawColor(cream)
        c.drawRect(0f, 0f, PAGE_W.toFloat(), 168f, Paint().apply { color = lime })

        val logoRect = RectF(40f, 40f, 104f, 104f)
        c.drawRoundRect(logoRect, 16f, 16f, Paint().apply { color = black })
        drawText(c, "₹", 72f, 90f, 44f, lime, bold = true, align = Paint.Align.CENTER)
        drawText(c, "SplitTrip", 124f, 78f, 30f, black, bold = true)
        drawText(c, trip.name, 124f, 108f, 16f, black, bold = false)
        drawText(c, trip.dates, 124f, 132f, 13f, grey, bold = false)

        drawText(c, "Page $pageNo of $totalPages", PAGE_W - 40f, PAGE_H - 12f, 11f, muted, align = Paint.Align.RIGHT)
        drawText(c, "SplitTrip  •  100% offline", 40f, PAGE_H - 12f, 11f, muted)
    }
}
