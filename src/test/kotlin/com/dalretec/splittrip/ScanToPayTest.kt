/*
 * Drives scan-to-pay end to end: a denied camera permission, then leaving the scanner while the
 * camera provider is still starting. Synthetic QR frames are then fed straight into the scanner's
 * analyzer. The flow ends with a manual UPI ID, which logs an expense and hands a UPI intent to a
 * chooser. A fake back camera is registered before the scanner opens, and the camera provider is
 * shut down at the end.
 */
package com.dalretec.splittrip

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.camera.lifecycle.ProcessCameraProvider
import com.dalretec.splittrip.logic.QrCodeAnalyzer
import com.dalretec.splittrip.logic.QrHelper
import com.dalretec.splittrip.ui.QrScannerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.util.concurrent.Future

class ScanToPayTest : AppTest() {

    /** [text] as a QR in a padded Y plane turned 90° counter-clockwise, for rotation 90. */
    private fun qrFrame(text: String, s: Int = 160, stride: Int = 176): FakeImage {
        // Frame pixel (bx, by) takes bitmap pixel (s-1-by, bx), so the frame's top-left byte holds
        // the bitmap's top-right corner, and a clockwise quarter turn restores the code. Only the
        // red channel is copied. Stride 176 leaves 16 padding bytes per row.
        val bmp = QrHelper.generateBitmap(text, s)
        val y = ByteArray(stride * s)
        for (by in 0 until s) for (bx in 0 until s) y[by * stride + bx] = Color.red(bmp.getPixel(s - 1 - by, bx)).toByte()
        return FakeImage(s, s, y, stride, 1, 90)
    }

    private fun addBackCamera() {
        // Registers one back-facing camera with sensor orientation 90 and 320x240 output sizes
        // with the shadow camera service.
        val cc = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(cc).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(cc).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(cc).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
        shadowOf(cc).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
            .addOutputSize(0x22, Size(320, 240)).addOutputSize(0x23, Size(320, 240)).build())
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", cc)
    }

    /**
     * Pumps the main looper while the future runs, for at most 2000 rounds of 10 ms (about 20 s).
     * It does not throw on timeout, so callers assert isDone themselves where it matters.
     */
    private fun await(f: Future<*>) { repeat(2000) { if (!f.isDone) { idle(); Thread.sleep(10) } }; idle() }


    /**
     * Every EditText in the open dialog, in view order.
     */
    private fun fields() = all<EditText>(dialogRoot())

    @Test fun scanQrLogsTheExpenseAndOpensUpi() {
        val act = start()
        click(act.findViewById(R.id.btnDemo))
        val tripId = db.getTrips().single().id
        click(act.findViewById(R.id.btnScanQr))
        val req = shadowOf(act).lastRequestedPermission
        // Answering the pending request with a denial must show the explanatory toast instead of
        // the scanner.
        act.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals("Camera permission is needed to scan a payment QR", toast())

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        addBackCamera()
        // Left before the camera is ready: its late callback must not reach the destroyed view.
        act.findViewById<View>(R.id.btnScanQr).performClick()
        // performClick and executePendingTransactions add the scanner without waiting for the
        // camera. The back press then destroys its view while the provider future is still
        // pending, and awaiting the future afterwards lets the late callback run.
        act.supportFragmentManager.executePendingTransactions()
        click(act.findViewById(R.id.btnScanBack))
        val camera = ProcessCameraProvider.getInstance(app)
        await(camera)
        click(act.findViewById(R.id.btnScanQr))
        val scanner = act.supportFragmentManager.fragments.filterIsInstance<QrScannerFragment>().single()
        await(camera)
        // On the second visit the scanner stays, and after the future completes it must still be
        // attached.
        assertTrue(camera.isDone && scanner.isAdded)

        // The analyzer is private, so reflection fetches it and frames are pushed in directly
        // instead of through a camera stream.
        val analyzer = QrScannerFragment::class.java.getDeclaredField("analyzer")
            .apply { isAccessible = true }.get(scanner) as QrCodeAnalyzer
        analyzer.analyze(qrFrame("https://example.com/menu")); idle()
        // A readable QR that is not a payment gives a toast, not a dialog.
        assertTrue(toast()!!.startsWith("That's not a UPI payment QR — "))
        val cafe = qrFrame("upi://pay?pa=cafe@ybl&pn=Cafe%20Blue&am=120")
        // After cancelling, the same code must open the dialog again, prefilled with the payee
        // name in the title and 120 as the amount.
        repeat(2) {
            analyzer.analyze(cafe); idle()
            assertTrue(dialog().isShowing)
            assertEquals(listOf("Paid to Cafe Blue", "120"), fields().take(2).map { it.text.toString() })
            press(AlertDialog.BUTTON_NEGATIVE)
        }

        click(scanner.requireView().findViewById(R.id.btnEnterUpiId))
        // Confirming an empty UPI ID shows a toast and keeps the dialog open.
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("Enter a UPI ID", toast())
        assertTrue(dialog().isShowing)
        fields().single().setText("shop@okaxis")
        press(AlertDialog.BUTTON_POSITIVE)
        // With no payee name, the address stands in for it, so it appears twice.
        withText(dialogRoot(), "Paying to shop@okaxis — shop@okaxis")
        assertEquals("Log & pay", (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).text)
        fields()[1].setText("250")
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(250.0, db.getExpenses(tripId).single { it.title == "UPI payment" }.amount, 0.0)
        val pay = nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString!!
        // The chooser wraps the UPI intent; the address is percent-encoded and the amount carries
        // two decimals.
        assertTrue(pay, pay.startsWith("upi://pay?pa=shop%40okaxis&pn=shop%40okaxis&am=250.00&"))
        await(camera.get().shutdownAsync())
    }
}
