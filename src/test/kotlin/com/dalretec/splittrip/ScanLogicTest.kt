/*
 * Exercises the two camera-free parts of scanning. One turns a padded luminance plane into an
 * upright, unpadded buffer. The other reads a payee out of decoded QR text. FakeImage is given
 * width, height, bytes and row stride, and optionally a pixel stride and a rotation.
 */
package com.dalretec.splittrip

import com.dalretec.splittrip.logic.ScannedUpi
import com.dalretec.splittrip.logic.UpiQrParser
import com.dalretec.splittrip.logic.Yuv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ScanLogicTest : AppTest() {

    /**
     * Renders the result as "WxH b1,b2,..." so one string compares both size and pixels; a
     * rejected frame stays null.
     */
    private fun luma(img: FakeImage) = Yuv.uprightLuminance(img)?.let { (b, w, h) -> "${w}x$h " + b.joinToString(",") }

    @Test fun yuvDropsPaddingAndTurnsFramesUpright() {
        // 1 2 3 / 4 5 6 in rows of 4 bytes; the last row ends without its padding.
        val px = byteArrayOf(1, 2, 3, 0, 4, 5, 6)
        assertEquals("3x2 1,2,3,4,5,6", luma(FakeImage(3, 2, px, 4)))
        // A 90 turn reads each source column from bottom to top, so the 3x2 frame becomes 2x3
        // starting 4,1; 270 goes the other way and 180 reverses the order.
        assertEquals("2x3 4,1,5,2,6,3", luma(FakeImage(3, 2, px, 4, 1, 90)))
        assertEquals("3x2 6,5,4,3,2,1", luma(FakeImage(3, 2, px, 4, 1, 180)))
        assertEquals("2x3 3,6,2,5,1,4", luma(FakeImage(3, 2, px, 4, 1, 270)))
        // The same pixels with pixel stride 2 and filler bytes must give the same upright result
        // as the packed frame.
        val interleaved = byteArrayOf(1, 9, 2, 9, 3, 9, 9, 9, 4, 9, 5, 9, 6)
        assertEquals("2x3 4,1,5,2,6,3", luma(FakeImage(3, 2, interleaved, 8, 2, 90)))
        // A buffer one byte short of the last pixel is rejected rather than read past its end.
        assertNull(luma(FakeImage(3, 2, px.copyOf(6), 4)))
        assertNull(luma(FakeImage(3, 2, interleaved.copyOf(12), 8, 2)))
    }

    @Test fun upiQrParserReadsEachKindOfPaymentQr() {
        // Scheme and keys match in any case, padding is trimmed, %40 and + are decoded, and the
        // broken pairs x and =y are skipped.
        assertEquals(ScannedUpi("a.b@okhdfc", "Ram Kumar", 99.5, "Tea"),
            UpiQrParser.parse(" UPI://pay?PA=a.b%40okhdfc&pn=Ram+Kumar&am=99.50&tn=Tea&x&=y "))
        // An amount of 0 and an empty note come back as null, and a missing name comes back as an
        // empty string.
        assertEquals(ScannedUpi("x@ybl", "", null, null), UpiQrParser.parse("upi://pay?pa=x@ybl&am=0&tn="))
        // Each field is a two-digit tag, a two-digit length and the value, with the payee address
        // nested inside one of them.
        val bharatQr = "000201010211" + "2632" + "0012upi.npci.org" + "0112merchant@sbi" +
            "5303356" + "5406150.50" + "5802IN" + "5909Tea Stall" + "6006Mumbai" + "6304ABCD"
        assertEquals(ScannedUpi("merchant@sbi", "Tea Stall", 150.5, null), UpiQrParser.parse(bharatQr))
        assertEquals(ScannedUpi("shop@okaxis", "", null, null), UpiQrParser.parse("shop@okaxis"))
        assertEquals(ScannedUpi("cafe@ybl", "Cafe Blue", 120.0, null),
            UpiQrParser.parse("https://pay.example/?pa=cafe@ybl&pn=Cafe%20Blue&am=120"))
        // Each input is also the assertion message, so a failure names its case.
        for (no in listOf(null, " ", "upi://pay", "upi://pay?pn=Shop", "hello world", "a@b", "26120008com.pays", "mail me@home.example"))
            assertNull(no, UpiQrParser.parse(no))
    }
}
