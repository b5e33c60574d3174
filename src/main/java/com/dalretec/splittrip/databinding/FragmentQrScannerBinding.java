/*
 * Binds the fragment_qr_scanner layout, whose root must be a FrameLayout, to six typed child
 * references: a CameraX PreviewView, a ScannerOverlayView and four controls. inflate creates the
 * tree and hands the root to bind, which resolves each id in turn and builds the object only when
 * all six exist; otherwise it throws with the resource name of the first missing id.
 */
package com.dalretec.splittrip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalretec.splittrip.R;
import com.dalretec.splittrip.ui.ScannerOverlayView;

public final class FragmentQrScannerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * btnEnterUpiId, btnScanCancel and btnTorch are bound as TextView, so only TextView members
     * are available on them without a cast.
     */
    @NonNull
    public final TextView btnEnterUpiId;

    @NonNull
    public final ImageButton btnScanBack;

    @NonNull
    public final TextView btnScanCancel;

    @NonNull
    public final TextView btnTorch;

    /**
     * Typed as ScannerOverlayView, so the view under R.id.overlay must be that class or a
     * subclass, or bind fails with ClassCastException.
     */
    @NonNull
    public final ScannerOverlayView overlay;

    @NonNull
    public final PreviewView previewView;

    private FragmentQrScannerBinding(@NonNull FrameLayout rootView,
            @NonNull TextView btnEnterUpiId, @NonNull ImageButton btnScanBack,
            @NonNull TextView btnScanCancel, @NonNull TextView btnTorch,
            @NonNull ScannerOverlayView overlay, @NonNull PreviewView previewView) {
        this.rootView = rootView;
        this.btnEnterUpiId = btnEnterUpiId;
        this.btnScanBack = btnScanBack;
        this.btnScanCancel = btnScanCancel;
        this.btnTorch = btnTorch;
        this.overlay = overlay;
        this.previewView = previewView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentQrScannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentQrScannerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater returning the layout root instead of parent; the attach
        // happens next, and parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_qr_scanner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentQrScannerBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        // The block ends in a return, so control reaches the throw only through a break, with id
        // set to the lookup that failed.
        missingId: {
            id = R.id.btnEnterUpiId;
            TextView btnEnterUpiId = ViewBindings.findChildViewById(rootView, id);
            if (btnEnterUpiId == null) {
                break missingId;
            }

            id = R.id.btnScanBack;
            ImageButton btnScanBack = ViewBindings.findChildViewById(rootView, id);
            if (btnScanBack == null) {
                break missingId;
            }

            id = R.id.btnScanCancel;
            TextView btnScanCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnScanCancel == null) {
                break missingId;
            }

            id = R.id.btnTorch;
            TextView btnTorch = ViewBindings.findChildViewById(rootView, id);
            if (btnTorch == null) {
                break missingId;
            }

            id = R.id.overlay;
            ScannerOverlayView overlay = ViewBindings.findChildViewById(rootView, id);
            if (overlay == null) {
                break missingId;
            }

            id = R.id.previewView;
            PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
            if (previewView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a FrameLayout, even though
            // every child was found.
            return new FragmentQrScannerBinding((FrameLayout) rootView, btnEnterUpiId, btnScanBack,
                    btnScanCancel, btnTorch, overlay, previewView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
