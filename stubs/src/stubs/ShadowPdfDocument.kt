// A stand-in for Android's native PDF renderer (android.graphics.pdf.PdfDocument), used only under
// Robolectric, which has no shadow for it and whose stubbed native calls write nothing. It writes a
// valid PDF with one empty page per started page, sized from the page's PageInfo; what was drawn on
// the page's canvas is not rendered. The file has the same shape the real renderer (Skia) writes:
// plain dictionaries, a classic xref table, trailer, startxref and %%EOF.
package stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.OutputStream
import java.util.Locale

@Implements(PdfDocument::class)
class ShadowPdfDocument {

    /** Sizes (width, height) of the finished pages, in order. */
    private val finished = ArrayList<Pair<Int, Int>>()

    /** The real constructor creates a native document; there is none here. */
    @Implementation
    fun __constructor__() {
    }

    /** A page whose canvas draws into a throw-away bitmap of the page size. */
    @Implementation
    fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page {
        val bitmap = Bitmap.createBitmap(pageInfo.pageWidth, pageInfo.pageHeight, Bitmap.Config.ARGB_8888)
        return ReflectionHelpers.callConstructor(
            PdfDocument.Page::class.java,
            ClassParameter.from(Canvas::class.java, Canvas(bitmap)),
            ClassParameter.from(PdfDocument.PageInfo::class.java, pageInfo),
        )
    }

    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        finished.add(Pair(page.info.pageWidth, page.info.pageHeight))
    }

    /** Catalog 1, page tree 2, then for each page its page object and its empty content stream. */
    @Implementation
    fun writeTo(out: OutputStream) {
        val pdf = StringBuilder("%PDF-1.4\n")
        val offsets = ArrayList<Int>()
        fun obj(body: String) {
            offsets.add(pdf.length)
            pdf.append("${offsets.size} 0 obj\n").append(body).append("\nendobj\n")
        }
        obj("<</Type /Catalog /Pages 2 0 R>>")
        val kids = finished.indices.joinToString(" ") { "${3 + 2 * it} 0 R" }
        obj("<</Type /Pages /Kids [$kids] /Count ${finished.size}>>")
        finished.forEachIndexed { i, (w, h) ->
            obj("<</Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] /Resources <<>> /Contents ${4 + 2 * i} 0 R>>")
            obj("<</Length 0>>\nstream\n\nendstream")
        }
        val xref = pdf.length
        pdf.append("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { pdf.append(String.format(Locale.US, "%010d 00000 n \n", it)) }
        pdf.append("trailer\n<</Size ${offsets.size + 1} /Root 1 0 R>>\nstartxref\n$xref\n%%EOF\n")
        out.write(pdf.toString().toByteArray(Charsets.ISO_8859_1))
    }

    @Implementation
    fun close() {
    }
}
