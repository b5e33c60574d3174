/*
 * Runs the back camera through CameraX and passes its frames to a QR analyzer on a single-thread
 * executor; decoded text is sent back to the UI thread. Text from a scan, or an ID typed by hand,
 * goes through UpiQrParser, and the result prefills an expense dialog. When the user confirms, the
 * expense is saved, the fragment pops itself, and a UPI payment is launched. The dialogOpen flag
 * blocks new scans while a dialog is showing. analyzer.reset() is called to resume scanning after
 * a rejected code or a cancelled dialog. The camera, the executor and the binding are released in
 * onDestroyView.
 */
package com.dalretec.splittrip.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dalretec.splittrip.data.SplitDbHelper
import com.dalretec.splittrip.databinding.FragmentQrScannerBinding
import com.dalretec.splittrip.logic.QrCodeAnalyzer
import com.dalretec.splittrip.logic.ScannedUpi
import com.dalretec.splittrip.logic.UpiHelper
import com.dalretec.splittrip.logic.UpiQrParser
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * "Scan to pay" — points the camera at a UPI payment QR ([UpiQrParser] decodes it),
 * asks for the expense details, logs it as a trip expense, and then opens a UPI
 * app to make the actual payment.
 *
 * [handleScanned] requires the trip to have at least 2 members.
 */
class QrScannerFragment : Fragment() {

    private var _binding: FragmentQrScannerBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView; reading it outside that window
     * throws, because _binding is null then.
     */
    private val binding get() = _binding!!

    /**
     * Read from the arguments in onCreate, and 0 when none were supplied.
     */
    private var tripId = 0L
    private lateinit var cameraExecutor: ExecutorService
    private lateinit var analyzer: QrCodeAnalyzer
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Null until the camera has been bound, so toggleTorch does nothing before then.
     */
    private var camera: Camera? = null
    private var torchOn = false

    // True while the UPI-ID or expense dialog is open; scans arriving meanwhile
    // are ignored.
    private var dialogOpen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tripId = arguments?.getLong("tripId") ?: 0L
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentQrScannerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.btnScanBack.setOnClickListener { parentFragmentManager.popBackStack() }
        binding.btnScanBack.pressDown()
        binding.btnScanCancel.setOnClickListener { parentFragmentManager.popBackStack() }
        binding.btnScanCancel.pressDown()
        binding.btnEnterUpiId.setOnClickListener { enterUpiIdManually() }
        binding.btnEnterUpiId.pressDown()
        binding.btnTorch.setOnClickListener { toggleTorch() }
        binding.btnTorch.pressDown()

        cameraExecutor = Executors.newSingleThreadExecutor()
        // The callback can fire after the fragment has been detached, so the isAdded check keeps
        // onQrScanned from calling requireContext on a detached fragment.
        analyzer = QrCodeAnalyzer { text ->
            // The analyzer runs on the camera executor — hand off to the UI
            // thread before touching any views.
            activity?.runOnUiThread {
                if (isAdded) onQrScanned(text)
            }
        }

        // The permission is only checked here, not requested; without it the screen shows a toast
        // and closes.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            Toast.makeText(
                requireContext(),
                "Camera permission is needed to scan a payment QR",
                Toast.LENGTH_LONG
            ).show()
            parentFragmentManager.popBackStack()
            return
        }
        startCamera()
    }

    private fun startCamera() {
        val providerFuture = ProcessCameraProvider.getInstance(requireContext())
        // The listener runs on the main executor, so it can touch views and show toasts directly.
        providerFuture.addListener({
            // The view can be gone by the time the provider is ready; nothing to bind then.
            if (_binding == null) return@addListener
            val provider = providerFuture.get()
            cameraProvider = provider

            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(binding.previewView.surfaceProvider)
            }
            // KEEP_ONLY_LATEST drops frames while the analyzer is still busy, so decoding never
            // falls behind the live preview.
            val analysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
                .also { it.setAnalyzer(cameraExecutor, analyzer) }

            try {
                // Unbinding first clears any earlier use cases. Binding to viewLifecycleOwner ties
                // the camera's lifetime to this view, not to the fragment.
                provider.unbindAll()
                camera = provider.bindToLifecycle(
                    viewLifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis
                )
                // The torch button stays hidden unless the bound camera reports a flash unit.
                if (camera?.cameraInfo?.hasFlashUnit() == true) {
                    binding.btnTorch.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                Toast.makeText(
                    requireContext(),
                    "Couldn't open the camera — ${e.message}",
                    Toast.LENGTH_LONG
                ).show()
                parentFragmentManager.popBackStack()
            }
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    private fun toggleTorch() {
        val cam = camera ?: return
        // The flag is flipped before enableTorch, so the label shows the state that was requested,
        // not a state the camera has confirmed.
        torchOn = !torchOn
        cam.cameraControl.enableTorch(torchOn)
        binding.btnTorch.text = if (torchOn) "Torch on" else "Torch off"
    }

    private fun onQrScanned(contents: String) {
        // Ignore scans while a dialog is open.
        if (dialogOpen) return
        // A null result means the text is not a UPI payment QR.
        val scanned = UpiQrParser.parse(contents)
        if (scanned == null) {
            // Not a UPI payment QR — tell the user and keep scanning so they
            // can re-aim.
            Toast.makeText(
                requireContext(),
                "That's not a UPI payment QR — keep pointing at a GPay / PhonePe / Paytm / BHIM QR",
                Toast.LENGTH_SHORT
            ).show()
            analyzer.reset()
            return
        }
        handleScanned(scanned)
    }

    private fun enterUpiIdManually() {
        if (dialogOpen) return
        dialogOpen = true
        // On confirm the flag is cleared before handleScanned runs, because handleScanned returns
        // early while dialogOpen is true.
        showEnterUpiId(requireContext(), { upi ->
            dialogOpen = false
            // Run the typed ID through the same parser the scanner uses.
            val scanned = UpiQrParser.parse(upi)
            if (scanned != null) handleScanned(scanned)
        }, {
            dialogOpen = false
            analyzer.reset()
        })
    }

    private fun handleScanned(scanned: ScannedUpi) {
        // This also stops a second scan that lands in the same UI-thread burst from opening a
        // second dialog.
        if (dialogOpen) return
        val ctx = requireContext()
        val db = SplitDbHelper.get(ctx)
        val members = db.getMembers(tripId)
        // With fewer than 2 members, the screen shows a toast and closes instead of opening the
        // dialog.
        if (members.size < 2) {
            Toast.makeText(
                ctx,
                "Add at least 2 members first — a split needs someone to split with",
                Toast.LENGTH_LONG
            ).show()
            parentFragmentManager.popBackStack()
            return
        }

        // A blank payee name falls back to the payee address; for example, an empty pn with pa set
        // shows the pa value.
        val payeeName = scanned.pn.ifBlank { scanned.pa }
        // Without a payee name, the prefilled title becomes "UPI payment", and the scanned amount
        // is passed through as it is.
        val prefill = ExpensePrefill(
            if (scanned.pn.isNotBlank()) "Paid to ${scanned.pn}" else "UPI payment",
            scanned.amount,
            "Other",
            "Paying to $payeeName — ${scanned.pa}",
            "Log & pay"
        )
        dialogOpen = true
        showScanExpense(
            ctx, members, prefill,
            { expense, splits ->
                dialogOpen = false
                // The dialog's expense is copied with this fragment's tripId, so it is stored
                // under the current trip.
                db.addExpense(expense.copy(tripId = tripId), splits)
                val tripName = db.getTrip(tripId)?.name ?: "SplitTrip"
                // The activity is captured before popping, so the UPI launch and the toast use the
                // activity rather than this fragment once it leaves the back stack.
                val act = requireActivity()
                parentFragmentManager.popBackStack()
                // The amount comes from the confirmed expense, so any edit the user made in the
                // dialog is what gets paid, not the scanned amount.
                UpiHelper.payToAddress(
                    act, scanned.pa, payeeName, expense.amount,
                    "SplitTrip: $tripName — ${expense.title}"
                )
                Toast.makeText(
                    act,
                    "Expense logged — confirm the payment in your UPI app",
                    Toast.LENGTH_LONG
                ).show()
            },
            {
                dialogOpen = false
                // Nothing was logged — resume scanning.
                analyzer.reset()
            }
        )
    }

    override fun onDestroyView() {
        // Release the camera before the view goes away.
        cameraProvider?.unbindAll()
        cameraProvider = null
        camera = null
        // This guard protects the shutdown call in case the view is destroyed before onViewCreated
        // has assigned the executor.
        if (::cameraExecutor.isInitialized) cameraExecutor.shutdown()
        super.onDestroyView()
        _binding = null
    }

    companion object {
        /**
         * The trip ID is stored in the arguments, which the fragment framework restores when it
         * recreates the fragment, so onCreate can read it again.
         */
        fun newInstance(tripId: Long) = QrScannerFragment().apply {
            arguments = Bundle().apply { putLong("tripId", tripId) }
        }
    }
}
