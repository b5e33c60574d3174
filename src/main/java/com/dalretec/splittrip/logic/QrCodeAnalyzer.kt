package com.dalretec.splittrip.logic

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * CameraX analyzer that keeps decoding frames until it finds a QR code,
 * fully offline (ZXing). Delivers the raw string result via [onQr] once
 * (until [reset] is called).
 *
 * Frames are rotated upright and their luminance is decoded as a
 * PlanarYUVLuminanceSource.
 */
class QrCodeAnalyzer(private val onQr: (String) -> Unit) : ImageAnalysis.Analyzer {

    private val reader = QRCodeReader()
    private val hints = mapOf<DecodeHintType, Any>(
        DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE),
        DecodeHintType.TRY_HARDER to true
    )
    /**
     * Volatile so a reset() from another thread is seen by the analysis thread.
     */
    @Volatile private var done = false

    fun reset() { done = false }

    override fun analyze(image: ImageProxy) {
        try {
            // done is set before onQr runs, so later frames are skipped even if the callback
            // throws or is slow.
            if (!done) decodeFrame(image)?.let { done = true; onQr(it) }
        } catch (_: Exception) {
            // Ignore frame errors and keep scanning.
        } finally {
            // Always closed. ImageAnalysis delivers no further frames while this one is held.
            image.close()
        }
    }

    /**
     * Decode a single frame. Rotates the luminance upright first.
     */
    fun decodeFrame(image: ImageProxy): String? {
        val (luma, w, h) = Yuv.uprightLuminance(image) ?: return null
        // Full-frame crop with no horizontal flip.
        val source = PlanarYUVLuminanceSource(luma, w, h, 0, 0, w, h, false)

        decodeSource(source)?.let { return it }

        return null
    }

    // HybridBinarizer first, GlobalHistogramBinarizer as fallback.
    fun decodeSource(source: LuminanceSource): String? {
        decodeBitmap(BinaryBitmap(HybridBinarizer(source)))?.let { return it }
        // Same luminance data retried with a global threshold when the local one finds nothing.
        decodeBitmap(BinaryBitmap(GlobalHistogramBinarizer(source)))?.let { return it }
        return null
    }

    fun decodeBitmap(bitmap: BinaryBitmap): String? = try {
        // Any decode failure, including no code found, bad checksum or bad format, becomes null.
        // TRY_HARDER trades speed for accuracy.
        reader.decode(bitmap, hints).text
    } catch (_: Exception) {
        null
    }
}
