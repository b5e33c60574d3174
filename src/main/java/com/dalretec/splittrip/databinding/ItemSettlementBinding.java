/*
 * Holds typed references to the settlement row layout's LinearLayout root and its nine child
 * views, so callers avoid repeated lookups. inflate builds the view tree from the item_settlement
 * layout and hands it to bind. bind can also be called directly on an existing tree. It finds each
 * child by ID in a fixed order and builds the binding only when all nine are present; otherwise it
 * throws. Every reference is final, so one instance stays tied to the tree it was built from.
 */
package com.dalretec.splittrip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalretec.splittrip.R;

public final class ItemSettlementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnMarkPaid;

  @NonNull
  public final ImageButton btnNudge;

  @NonNull
  public final TextView btnPayUpi;

  @NonNull
  public final ImageButton btnShareLink;

  @NonNull
  public final ImageButton btnShowQr;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvFromAvatar;

  @NonNull
  public final TextView tvRoute;

  @NonNull
  public final TextView tvToPhone;

  private ItemSettlementBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnMarkPaid,
      @NonNull ImageButton btnNudge, @NonNull TextView btnPayUpi,
      @NonNull ImageButton btnShareLink, @NonNull ImageButton btnShowQr, @NonNull TextView tvAmount,
      @NonNull TextView tvFromAvatar, @NonNull TextView tvRoute, @NonNull TextView tvToPhone) {
    this.rootView = rootView;
    this.btnMarkPaid = btnMarkPaid;
    this.btnNudge = btnNudge;
    this.btnPayUpi = btnPayUpi;
    this.btnShareLink = btnShareLink;
    this.btnShowQr = btnShowQr;
    this.tvAmount = tvAmount;
    this.tvFromAvatar = tvFromAvatar;
    this.tvRoute = tvRoute;
    this.tvToPhone = tvToPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettlementBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root stays detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettlementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A given parent still supplies the root's layout
    // params.
    View root = inflater.inflate(R.layout.item_settlement, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettlementBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // id is reassigned before each lookup, so at a break it holds the ID of the first missing
      // view. For example, if btnMarkPaid and btnNudge are found but btnPayUpi is not, the message
      // names the btnPayUpi resource.
      id = R.id.btnMarkPaid;
      ImageButton btnMarkPaid = ViewBindings.findChildViewById(rootView, id);
      if (btnMarkPaid == null) {
        break missingId;
      }

      id = R.id.btnNudge;
      ImageButton btnNudge = ViewBindings.findChildViewById(rootView, id);
      if (btnNudge == null) {
        break missingId;
      }

      id = R.id.btnPayUpi;
      TextView btnPayUpi = ViewBindings.findChildViewById(rootView, id);
      if (btnPayUpi == null) {
        break missingId;
      }

      id = R.id.btnShareLink;
      ImageButton btnShareLink = ViewBindings.findChildViewById(rootView, id);
      if (btnShareLink == null) {
        break missingId;
      }

      id = R.id.btnShowQr;
      ImageButton btnShowQr = ViewBindings.findChildViewById(rootView, id);
      if (btnShowQr == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvFromAvatar;
      TextView tvFromAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvFromAvatar == null) {
        break missingId;
      }

      id = R.id.tvRoute;
      TextView tvRoute = ViewBindings.findChildViewById(rootView, id);
      if (tvRoute == null) {
        break missingId;
      }

      id = R.id.tvToPhone;
      TextView tvToPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvToPhone == null) {
        break missingId;
      }

      // This is reached only when all nine lookups succeeded. The root must be a LinearLayout, or
      // this cast throws ClassCastException.
      return new ItemSettlementBinding((LinearLayout) rootView, btnMarkPaid, btnNudge, btnPayUpi,
          btnShareLink, btnShowQr, tvAmount, tvFromAvatar, tvRoute, tvToPhone);
    }
    // getResourceName turns the numeric ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
