/*
 * Checks PdfLinkAnnotator against small PDFs built by hand. pageLinks reads a PDF back with
 * regexes: it walks from the last /Root through the page tree and lists each page's links. The pdf
 * helper writes objects with a classic xref table and trailer. The main test checks that links
 * land on the right pages with y flipped into PDF space. It also checks that the output is an
 * incremental update whose new xref points at each object. A second test expects unreadable input
 * to throw.
 */
package com.dalretec.splittrip

import com.dalretec.splittrip.logic.PdfLinkAnnotator
import com.dalretec.splittrip.logic.PdfLinkAnnotator.Link
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Locale

/** Each page's links as "rect uri", in document order, taking the last version of every object. */
fun pageLinks(pdf: String): List<List<String>> {
    // associate keeps the last match for each object number, so objects rewritten by an
    // incremental update replace the originals.
    val objs = Regex("(\\d+) \\d+ obj\\s*(.*?)\\s*endobj", RegexOption.DOT_MATCHES_ALL).findAll(pdf)
        .associate { it.groupValues[1].toInt() to it.groupValues[2] }
    // Resolves each "n 0 R" in the key's array to that object's body; a missing key gives an empty
    // list.
    fun refs(dict: String, key: String) = Regex("/$key \\[([^\\]]*)]").find(dict)?.groupValues?.get(1)
        .orEmpty().let { Regex("(\\d+) 0 R").findAll(it).map { r -> objs.getValue(r.groupValues[1].toInt()) }.toList() }
    // Walks the page tree depth first through /Kids, so leaves come out in document order.
    fun pages(node: String): List<String> = if ("/Kids" in node) refs(node, "Kids").flatMap(::pages) else listOf(node)
    // Takes the last reference to the key, so on the whole file /Root comes from the newest
    // trailer.
    fun ref(text: String, key: String) = objs.getValue(Regex("/$key (\\d+) 0 R").findAll(text).last().groupValues[1].toInt())
    return pages(ref(ref(pdf, "Root"), "Pages")).map { page ->
        refs(page, "Annots").map { Regex("/Rect \\[(.*?)].*/URI \\((.*)\\)>>").find(it)!!.destructured.let { (r, u) -> "$r $u" } }
    }
}

class PdfLinkAnnotatorTest {
    /** A PDF of [objs] (object 1 first) with a classic xref table. */
    private fun pdf(vararg objs: String): String {
        // Each object's offset is its length before it is appended, which is what its xref entry
        // must hold.
        val sb = StringBuilder("%PDF-1.4\n")
        val offsets = objs.mapIndexed { i, o -> sb.length.also { sb.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = sb.length
        // Entry 0 is the usual free head of the list; /Size counts it, so it is one more than the
        // number of objects.
        sb.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { sb.append(String.format(Locale.US, "%010d 00000 n \n", it)) }
        return sb.append("trailer\n<</Size ${objs.size + 1} /Root 1 0 R>>\nstartxref\n$xref\n%%EOF\n").toString()
    }

    /**
     * ISO-8859-1 maps bytes one to one onto chars, so string indexes equal byte offsets; 842 is
     * the page height for flipping y.
     */
    private fun annotate(pdf: String, vararg links: Link) =
        String(PdfLinkAnnotator.addLinks(pdf.toByteArray(Charsets.ISO_8859_1), 842f, links.toList()), Charsets.ISO_8859_1)

    /**
     * Object 2's kids are 5 and 3, and 3's are 4 and 6, so pages 0, 1 and 2 are objects 5, 4 and
     * 6. Y is flipped as 842 minus y: the first link's 20 and 70 become 822 and 772. The
     * parentheses in the URI come out backslash-escaped.
     */
    @Test fun linksLandOnTheirPagesInPdfCoordinatesAsAnIncrementalUpdate() {
        val page = "<</Type /Page /MediaBox [0 0 595 842] /Resources <<>>>>"
        val input = pdf(
            "<</Type /Catalog /Pages 2 0 R>>",
            "<</Type /Pages /Kids [5 0 R 3 0 R] /Count 3>>",
            "<</Type /Pages /Kids [4 0 R 6 0 R] /Count 2>>",
            page, page, page,
        )
        val out = annotate(input,
            Link(2, 10f, 20f, 110f, 70f, "https://a.example/p?x=1"),
            Link(0, 137.5f, 690f, 457.5f, 744f, "https://a.example/(b)"),
            Link(2, 0f, 800f, 595f, 842f, "upi://pay?pa=c@upi"),
        )
        // An incremental update leaves the original bytes untouched as a prefix.
        assertTrue(out.startsWith(input))
        assertEquals(listOf(
            listOf("137.50 98.00 457.50 152.00 https://a.example/\\(b\\)"),
            emptyList(),
            listOf("10.00 772.00 110.00 822.00 https://a.example/p?x=1", "0.00 0.00 595.00 42.00 upi://pay?pa=c@upi"),
        ), pageLinks(out))

        val xref = Regex("startxref\\s+(\\d+)").findAll(out).last().groupValues[1].toInt()
        assertTrue(out.startsWith("xref", xref))
        val trailer = out.substring(out.indexOf("trailer", xref))
        // Seven original entries plus three new annotation objects give /Size 10; /Prev must point
        // at the first xref.
        assertTrue(trailer, trailer.contains("/Size 10") && trailer.contains("/Prev ${input.indexOf("xref\n0 7")}"))
        // Every entry of every new subsection must give the offset where "num 0 obj" starts.
        Regex("(\\d+) (\\d+)\n((?:\\d{10} \\d{5} n \n)+)").findAll(out.substring(xref)).forEach { sub ->
            sub.groupValues[3].lines().filter { it.isNotEmpty() }.forEachIndexed { i, e ->
                val num = sub.groupValues[1].toInt() + i
                assertTrue("object $num", out.startsWith("$num 0 obj", e.take(10).toInt()))
            }
        }
    }

    /**
     * Plain text and a PDF whose cross-reference is a stream rather than a table must both make
     * addLinks throw.
     */
    @Test fun unreadableInputThrows() {
        val xrefStream = "%PDF-1.5\n1 0 obj\n<</Type /XRef /Size 2 /Root 1 0 R>>\nstream\n\nendstream\nendobj\nstartxref\n9\n%%EOF\n"
        for (bad in listOf("not a pdf", xrefStream)) {
            assertThrows(Exception::class.java) { annotate(bad, Link(0, 0f, 0f, 1f, 1f, "https://a.example")) }
        }
    }
}
