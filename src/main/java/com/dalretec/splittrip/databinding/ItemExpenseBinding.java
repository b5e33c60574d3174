/*
 * Holds the five views of one item_expense row, an ImageView and four TextViews under a
 * LinearLayout root. Both inflate overloads end in bind, which requires every view and throws
 * naming the first missing id. Callers then fill the row by field access after a single lookup
 * pass.
 */
package com.dalretec.splittrip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalretec.splittrip.R;

public final class ItemExpenseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvSplit;

  @NonNull
  public final TextView tvTitle;

  private ItemExpenseBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView tvAmount, @NonNull TextView tvMeta, @NonNull TextView tvSplit,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvAmount = tvAmount;
    this.tvMeta = tvMeta;
    this.tvSplit = tvSplit;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExpenseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Giving a parent with attachToParent false passes the parent's layout params to the row and
   * leaves attaching to the caller. Passing true adds the row at once and needs a non-null parent.
   */
  @NonNull
  public static ItemExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_expense, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is ivIcon, tvAmount, tvMeta, tvSplit, tvTitle. The first null stops the search,
   * so with tvMeta missing the lookups for tvSplit and tvTitle never run.
   */
  @NonNull
  public static ItemExpenseBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvMeta;
      TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tvSplit;
      TextView tvSplit = ViewBindings.findChildViewById(rootView, id);
      if (tvSplit == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; this cast throws ClassCastException only after all five
      // views were found.
      return new ItemExpenseBinding((LinearLayout) rootView, ivIcon, tvAmount, tvMeta, tvSplit,
          tvTitle);
    }
    // If id is unknown to rootView's resources, getResourceName throws
    // Resources.NotFoundException, and that exception replaces the missing-view message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
