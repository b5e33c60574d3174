/*
 * Turns a string into a QR code bitmap with ZXing, saves it as a PNG in the app cache, and shares
 * it with other apps through Android send intents. shareQr runs the whole chain: it encodes the
 * raw UPI link, saves the image under the cache's qr folder, turns the file into a content URI
 * with FileProvider, then opens a chooser with the image and a text message. shareLink skips the
 * image and shares only text.
 */
package com.dalretec.splittrip.logic

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.core.content.FileProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.dalretec.splittrip.data.Member
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

/** QR generation and the share helpers. */
object QrHelper {

    /**
     * The matrix is size by size pixels, 640 by default. A margin of 2 keeps a quiet border around
     * the code, and UTF-8 lets non-ASCII link text be encoded.
     */
    fun generateBitmap(content: String, size: Int = 640): Bitmap {
        val hints = mapOf(EncodeHintType.MARGIN to 2, EncodeHintType.CHARACTER_SET to "UTF-8")
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        // Copies the matrix into the bitmap one pixel at a time, so the default size makes 409,600
        // setPixel calls.
        for (x in 0 until size) for (y in 0 until size) {
            bmp.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
        }
        return bmp
    }

    @Throws(FileNotFoundException::class)
    fun saveToCache(context: Context, bitmap: Bitmap, fileName: String): Uri {
        // mkdirs runs first, because FileOutputStream throws FileNotFoundException when the folder
        // is missing.
        val dir = File(context.cacheDir, "qr").apply { mkdirs() }
        val file = File(dir, fileName)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // FileProvider only returns a URI if this authority matches a provider the app declares.
        return FileProvider.getUriForFile(context, "com.dalretec.splittrip.fileprovider", file)
    }

    /** Share a QR image of the raw UPI link together with the pay page link. */
    fun shareQr(context: Context, to: Member, amount: Double, pageLink: String, rawUpiLink: String) {
        // The file name keeps only the payee's letters and digits, falling back to "payee". Its
        // amount part is paise, cut short rather than rounded: "Team #1" and 12.345 give
        // splittrip-Team1-1234.png. The same payee and amount reuse and overwrite that file.
        val uri = saveToCache(
            context,
            generateBitmap(rawUpiLink),
            "splittrip-${to.name.filter { it.isLetterOrDigit() }.ifEmpty { "payee" }}-${(amount * 100).toLong()}.png",
        )
        val text = "SplitTrip — pay ${to.name} ₹${"%.2f".format(amount)}\n" +
            "Best way: scan the QR code in the image with your UPI app — it pays directly.\n" +
            "Pay link (tap to open the pay page):\n$pageLink"
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, text)
            putExtra(Intent.EXTRA_SUBJECT, "SplitTrip — pay ${to.name} ₹${"%.2f".format(amount)}")
            // Lets the app the user picks read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, "Share QR code"))
    }

    /** Plain-text share carrying the pay page link. */
    fun shareLink(context: Context, from: Member, to: Member, amount: Double, upiLink: String) {
        val text = "SplitTrip — ${from.name} → ${to.name}: ₹${"%.2f".format(amount)}\n" +
            "Pay link (tap to open the pay page):\n$upiLink\n" +
            "The page's Pay via UPI button opens your UPI app with the amount pre-filled."
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
            putExtra(Intent.EXTRA_SUBJECT, "SplitTrip payment")
        }
        context.startActivity(Intent.createChooser(intent, "Share UPI link"))
    }
}
