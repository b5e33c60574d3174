/*
 * Exposes the six TextViews of an item_member row as public final fields under a LinearLayout
 * root. Both inflate overloads end in bind, which finds each view by id in a fixed order. bind
 * then either builds the binding or throws a NullPointerException naming the first id it could not
 * find.
 */
package com.dalretec.splittrip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalretec.splittrip.R;

public final class ItemMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so through this field only text content can be set without a cast.
   */
  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPaidShare;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvUpi;

  /**
   * Private; its arguments arrive from bind in field declaration order, each already checked for
   * null.
   */
  private ItemMemberBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAvatar,
      @NonNull TextView tvBalance, @NonNull TextView tvName, @NonNull TextView tvPaidShare,
      @NonNull TextView tvPhone, @NonNull TextView tvUpi) {
    this.rootView = rootView;
    this.tvAvatar = tvAvatar;
    this.tvBalance = tvBalance;
    this.tvName = tvName;
    this.tvPaidShare = tvPaidShare;
    this.tvPhone = tvPhone;
    this.tvUpi = tvUpi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is added to parent only when attachToParent is true, which then needs a non-null
   * parent; otherwise the parent only shapes layout params.
   */
  @NonNull
  public static ItemMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches tvAvatar, tvBalance, tvName, tvPaidShare, tvPhone and tvUpi in that order. If tvName
   * and tvUpi were both absent, the exception would name only tvName.
   */
  @NonNull
  public static ItemMemberBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    missingId: {
      id = R.id.tvAvatar;
      TextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPaidShare;
      TextView tvPaidShare = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidShare == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tvUpi;
      TextView tvUpi = ViewBindings.findChildViewById(rootView, id);
      if (tvUpi == null) {
        break missingId;
      }

      // All six lookups succeeded at this point; the cast still needs rootView to be a
      // LinearLayout, or it throws ClassCastException.
      return new ItemMemberBinding((LinearLayout) rootView, tvAvatar, tvBalance, tvName,
          tvPaidShare, tvPhone, tvUpi);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
