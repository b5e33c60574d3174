/*
 * A camera frame for tests that stands in for CameraX's ImageProxy, with one plane holding the
 * given bytes and a full-frame crop. Row stride, pixel stride and rotation default to a tightly
 * packed, unrotated frame. Passing a larger row stride fakes a padded frame. Closing does nothing
 * and there is no backing media Image.
 */
package com.dalretec.splittrip

import android.graphics.Rect
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import java.nio.ByteBuffer

/** A camera frame whose Y plane holds [bytes], as CameraX hands it to an analyzer. */
class FakeImage(
    private val w: Int, private val h: Int, private val bytes: ByteArray,
    private val rs: Int = w, private val ps: Int = 1, private val rotation: Int = 0,
) : ImageProxy {
    override fun close() {}
    override fun getCropRect() = Rect(0, 0, w, h)
    override fun setCropRect(rect: Rect?) {}
    override fun getFormat() = 35
    override fun getWidth() = w
    override fun getHeight() = h
    override fun getImage() = null
    /**
     * A single plane only; each call wraps the array afresh, so every reader starts at position 0.
     */
    override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
        override fun getRowStride() = rs
        override fun getPixelStride() = ps
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
    })
    override fun getImageInfo(): ImageInfo = object : ImageInfo {
        override fun getTagBundle() = TagBundle.emptyBundle()
        override fun getTimestamp() = 0L
        // The rotation given to the constructor is reported as is, so rotation handling can be
        // tested without a device.
        override fun getRotationDegrees() = rotation
        override fun populateExifData(b: ExifData.Builder) {}
    }
}
