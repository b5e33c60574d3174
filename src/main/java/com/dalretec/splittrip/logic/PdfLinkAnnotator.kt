package com.dalretec.splittrip.logic

import java.util.Locale

/**
 * Adds clickable URI link annotations to a PDF written by Android's PdfDocument, which has no
 * API for links. The links go in as an incremental update appended to the file: the original
 * bytes stay as they are, followed by the new annotation objects, the rewritten page objects,
 * a new xref section and a trailer pointing back at the old one.
 *
 * Only what PdfDocument (Skia) writes is read: a classic, uncompressed xref table and plain
 * dictionaries. Anything else throws.
 */
object PdfLinkAnnotator {

    /**
     * A clickable rectangle on page [pageIndex] (zero-based, in document order), in canvas
     * coordinates: y grows downward from the top of the page.
     */
    data class Link(
        val pageIndex: Int,
        val left: Float,
        val top: Float,
        val right: Float,
        val bottom: Float,
        val uri: String,
    )

    private val latin1 = Charsets.ISO_8859_1
    private val refRe = Regex("(\\d+)\\s+(\\d+)\\s+R")

    fun addLinks(pdf: ByteArray, pageHeight: Float, links: List<Link>): ByteArray {
        if (links.isEmpty()) return pdf
        val text = String(pdf, latin1)

        // Last startxref -> classic xref table -> trailer.
        val sx = text.lastIndexOf("startxref")
        require(sx >= 0) { "no startxref" }
        val xrefAt = Regex("startxref\\s+(\\d+)").find(text, sx)!!.groupValues[1].toInt()
        val offsets = HashMap<Int, Int>()
        val trailer = readXref(text, xrefAt, offsets)

        // Object [num]'s generation and dictionary, read at its xref offset.
        fun obj(num: Int): Pair<Int, String> {
            val at = offsets[num] ?: error("object $num not in xref")
            val head = Regex("(\\d+)\\s+(\\d+)\\s+obj\\s*").matchAt(text, at)
            require(head != null && head.groupValues[1].toInt() == num) { "object $num not at $at" }
            return Pair(head.groupValues[2].toInt(), dictAt(text, head.range.last + 1))
        }
        fun objDict(num: Int) = obj(num).second
        fun ref(dict: String, key: String): Int =
            Regex("/$key\\s+(\\d+)\\s+\\d+\\s+R").find(dict)?.groupValues?.get(1)?.toInt() ?: error("no /$key")

        // Catalog -> page tree, depth first, so pages come out in document order.
        val pages = ArrayList<Int>()
        fun collect(num: Int) {
            val d = objDict(num)
            val kids = Regex("/Kids\\s*\\[([^\\]]*)]").find(d)
            if (kids == null) pages.add(num)
            else refRe.findAll(kids.groupValues[1]).forEach { collect(it.groupValues[1].toInt()) }
        }
        collect(ref(objDict(ref(trailer, "Root")), "Pages"))

        val size = Regex("/Size\\s+(\\d+)").find(trailer)?.groupValues?.get(1)?.toInt() ?: error("no /Size")
        val out = StringBuilder()
        // Offsets in the update count from the end of the original bytes.
        val base = pdf.size
        if (!text.endsWith("\n") && !text.endsWith("\r")) out.append('\n')
        val entries = sortedMapOf<Int, Pair<Int, Int>>() // object number -> (offset, generation)
        var next = size

        // One annotation object per link.
        val annotsByPage = LinkedHashMap<Int, MutableList<Int>>()
        for (l in links) {
            require(l.pageIndex in pages.indices) { "no page ${l.pageIndex}" }
            val num = next++
            entries[num] = Pair(base + out.length, 0)
            out.append("$num 0 obj\n<</Type /Annot /Subtype /Link /Rect [")
                .append(listOf(l.left, pageHeight - l.bottom, l.right, pageHeight - l.top).joinToString(" ") { num(it) })
                .append("] /Border [0 0 0] /A <</S /URI /URI (").append(escape(l.uri)).append(")>>>>\nendobj\n")
            annotsByPage.getOrPut(l.pageIndex) { ArrayList() }.add(num)
        }

        // Each affected page again, under its own number, with /Annots added (or merged).
        for ((index, annots) in annotsByPage) {
            val num = pages[index]
            val (gen, original) = obj(num)
            var dict = original
            val refs = StringBuilder()
            val old = Regex("/Annots\\s*\\[([^\\]]*)]").find(dict)
            if (old != null) {
                refs.append(old.groupValues[1].trim()).append(' ')
                dict = dict.removeRange(old.range)
            } else require(!dict.contains("/Annots")) { "indirect /Annots not supported" }
            annots.forEach { refs.append("$it 0 R ") }
            entries[num] = Pair(base + out.length, gen)
            out.append("$num $gen obj\n").append(dict.dropLast(2)).append("\n/Annots [")
                .append(refs.toString().trim()).append("]>>\nendobj\n")
        }

        // New xref section: one subsection per run of consecutive object numbers.
        val newXref = base + out.length
        out.append("xref\n")
        val nums = entries.keys.toList()
        var i = 0
        while (i < nums.size) {
            var j = i
            while (j + 1 < nums.size && nums[j + 1] == nums[j] + 1) j++
            out.append("${nums[i]} ${j - i + 1}\n")
            for (k in i..j) {
                val (off, gen) = entries[nums[k]]!!
                out.append(String.format(Locale.US, "%010d %05d n \n", off, gen))
            }
            i = j + 1
        }
        // The old trailer's entries (/Root, /Info, /ID) carry over; /Size and /Prev are new.
        val kept = trailer.removePrefix("<<").removeSuffix(">>")
            .replace(Regex("/Size\\s+\\d+"), "").replace(Regex("/Prev\\s+\\d+"), "").trim()
        out.append("trailer\n<<$kept /Size $next /Prev $xrefAt>>\nstartxref\n$newXref\n%%EOF\n")
        return pdf + out.toString().toByteArray(latin1)
    }

    /** Reads the classic xref table at [at] into [offsets]; returns the trailer dictionary. */
    private fun readXref(text: String, at: Int, offsets: MutableMap<Int, Int>): String {
        require(text.startsWith("xref", at)) { "no classic xref table at $at" }
        val end = text.indexOf("trailer", at)
        require(end > 0) { "no trailer" }
        // Subsections of "first count", then count entries of "offset generation n|f".
        val t = text.substring(at + 4, end).trim().split(Regex("\\s+"))
        var k = 0
        while (k < t.size) {
            val first = t[k].toInt()
            val count = t[k + 1].toInt()
            k += 2
            for (n in 0 until count) {
                if (t[k + 2] == "n") offsets[first + n] = t[k].toInt()
                k += 3
            }
        }
        return dictAt(text, text.indexOf("<<", end))
    }

    /** The dictionary starting at the `<<` at [start], nested dictionaries and strings included. */
    private fun dictAt(text: String, start: Int): String {
        require(start >= 0 && text.startsWith("<<", start)) { "no dictionary" }
        var depth = 0
        var i = start
        while (i < text.length) {
            when {
                text.startsWith("<<", i) -> { depth++; i += 2; continue }
                text.startsWith(">>", i) -> { depth--; i += 2; if (depth == 0) return text.substring(start, i); continue }
                text[i] == '<' -> i = text.indexOf('>', i) // hex string
                text[i] == '(' -> { // literal string: balanced parentheses, backslash escapes
                    var p = 0
                    while (i < text.length) {
                        when (text[i]) { '\\' -> i++; '(' -> p++; ')' -> if (--p == 0) break }
                        i++
                    }
                }
            }
            require(i >= 0) { "unterminated hex string" }
            i++
        }
        error("unterminated dictionary")
    }

    private fun num(v: Float) = String.format(Locale.US, "%.2f", v)

    private fun escape(s: String) = s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
}
