package com.dalretec.splittrip.logic

import androidx.camera.core.ImageProxy

/**
 * Luminance extraction for CameraX YUV_420_888 frames.
 */
object Yuv {

    /**
     * The Y plane (planes[0]) of [image] as a tightly packed width * height byte array, rotated
     * clockwise by imageInfo.rotationDegrees so it is upright. For 90 and 270 the returned width
     * and height are swapped.
     *
     * Returns null when the frame has no planes or the Y plane's buffer is too small for
     * width x height.
     */
    fun uprightLuminance(image: ImageProxy): Triple<ByteArray, Int, Int>? {
        val plane = image.planes.firstOrNull() ?: return null
        val w = image.width
        val h = image.height
        val rowStride = plane.rowStride
        val pixelStride = plane.pixelStride
        // Absolute gets only, so the buffer's position doesn't matter. The last row may end
        // without its padding, so only the last pixel has to be inside the limit.
        val buffer = plane.buffer
        if (buffer.limit() < (h - 1) * rowStride + (w - 1) * pixelStride + 1) return null

        val out = ByteArray(w * h)
        // One pass over the source rows per case. Source pixel (x, y) lands at its upright
        // position; rotationDegrees is the clockwise rotation the frame needs.
        return when (image.imageInfo.rotationDegrees) {
            90 -> {
                // Upright is h wide and w tall: (x, y) -> (h - 1 - y, x).
                for (y in 0 until h) {
                    val row = y * rowStride
                    for (x in 0 until w) out[x * h + (h - 1 - y)] = buffer.get(row + x * pixelStride)
                }
                Triple(out, h, w)
            }
            180 -> {
                // (x, y) -> (w - 1 - x, h - 1 - y).
                for (y in 0 until h) {
                    val row = y * rowStride
                    val outRow = (h - 1 - y) * w
                    for (x in 0 until w) out[outRow + (w - 1 - x)] = buffer.get(row + x * pixelStride)
                }
                Triple(out, w, h)
            }
            270 -> {
                // Upright is h wide and w tall: (x, y) -> (y, w - 1 - x).
                for (y in 0 until h) {
                    val row = y * rowStride
                    for (x in 0 until w) out[(w - 1 - x) * h + y] = buffer.get(row + x * pixelStride)
                }
                Triple(out, h, w)
            }
            else -> {
                // 0: already upright, only the row and pixel padding is dropped.
                for (y in 0 until h) {
                    val row = y * rowStride
                    val outRow = y * w
                    for (x in 0 until w) out[outRow + x] = buffer.get(row + x * pixelStride)
                }
                Triple(out, w, h)
            }
        }
    }
}
