/*
 * Binds the two views of an item_record row, btnUndo and tvRecord, under a LinearLayout root.
 * Inflation always ends in bind, which looks up both views by id and throws naming the first
 * absent one, so callers get both views or an exception.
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

public final class ItemRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView; this class sets no listener on it.
   */
  @NonNull
  public final TextView btnUndo;

  @NonNull
  public final TextView tvRecord;

  private ItemRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView btnUndo,
      @NonNull TextView tvRecord) {
    this.rootView = rootView;
    this.btnUndo = btnUndo;
    this.tvRecord = tvRecord;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation itself never attaches the root; addView runs only when attachToParent is true, and
   * then parent must not be null.
   */
  @NonNull
  public static ItemRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * btnUndo is checked first, so if both views are missing only btnUndo is named in the exception.
   */
  @NonNull
  public static ItemRecordBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    missingId: {
      id = R.id.btnUndo;
      TextView btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.tvRecord;
      TextView tvRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvRecord == null) {
        break missingId;
      }

      // Reached with both views non-null; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ItemRecordBinding((LinearLayout) rootView, btnUndo, tvRecord);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
