/*
 * Binds the fragment_welcome layout: a LinearLayout root holding two text buttons, three plain
 * Views, a feature card, an image and several text views. The inflate overloads build the
 * hierarchy and defer to bind, which resolves each required view by id and throws on the first one
 * missing. Unlike the other fields, rootLayout is not looked up: it is the root itself, so
 * rootLayout and getRoot() return the same object.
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

public final class FragmentWelcomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnDemo;

  @NonNull
  public final TextView btnGetStarted;

  /**
   * Typed as plain View, so only View methods are available on it without a cast; dot2 and dot3
   * are the same.
   */
  @NonNull
  public final View dot1;

  @NonNull
  public final View dot2;

  @NonNull
  public final View dot3;

  @NonNull
  public final LinearLayout featureCard;

  @NonNull
  public final ImageView ivMascot;

  /**
   * The same object as rootView, exposed publicly under this name; bind takes it from the root
   * rather than searching for it.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView tvFeatureDesc;

  @NonNull
  public final TextView tvFeatureTitle;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvSub;

  /**
   * Private; bind is its only caller and passes the root twice, once as rootView and once as
   * rootLayout.
   */
  private FragmentWelcomeBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDemo,
      @NonNull TextView btnGetStarted, @NonNull View dot1, @NonNull View dot2, @NonNull View dot3,
      @NonNull LinearLayout featureCard, @NonNull ImageView ivMascot,
      @NonNull LinearLayout rootLayout, @NonNull TextView tvFeatureDesc,
      @NonNull TextView tvFeatureTitle, @NonNull TextView tvHeadline, @NonNull TextView tvSub) {
    this.rootView = rootView;
    this.btnDemo = btnDemo;
    this.btnGetStarted = btnGetStarted;
    this.dot1 = dot1;
    this.dot2 = dot2;
    this.dot3 = dot3;
    this.featureCard = featureCard;
    this.ivMascot = ivMascot;
    this.rootLayout = rootLayout;
    this.tvFeatureDesc = tvFeatureDesc;
    this.tvFeatureTitle = tvFeatureTitle;
    this.tvHeadline = tvHeadline;
    this.tvSub = tvSub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches the root itself; addView runs only when attachToParent is true, and
   * that case requires a non-null parent.
   */
  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up eleven views in a fixed order and casts the root partway through. The first null
   * lookup stops everything after it and becomes the reported id.
   */
  @NonNull
  public static FragmentWelcomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    missingId: {
      id = R.id.btnDemo;
      TextView btnDemo = ViewBindings.findChildViewById(rootView, id);
      if (btnDemo == null) {
        break missingId;
      }

      id = R.id.btnGetStarted;
      TextView btnGetStarted = ViewBindings.findChildViewById(rootView, id);
      if (btnGetStarted == null) {
        break missingId;
      }

      id = R.id.dot1;
      // findChildViewById is generic, so its result is assigned to View with no explicit cast, and
      // a view of any class carrying this id is accepted.
      View dot1 = ViewBindings.findChildViewById(rootView, id);
      if (dot1 == null) {
        break missingId;
      }

      id = R.id.dot2;
      View dot2 = ViewBindings.findChildViewById(rootView, id);
      if (dot2 == null) {
        break missingId;
      }

      id = R.id.dot3;
      View dot3 = ViewBindings.findChildViewById(rootView, id);
      if (dot3 == null) {
        break missingId;
      }

      id = R.id.featureCard;
      LinearLayout featureCard = ViewBindings.findChildViewById(rootView, id);
      if (featureCard == null) {
        break missingId;
      }

      id = R.id.ivMascot;
      ImageView ivMascot = ViewBindings.findChildViewById(rootView, id);
      if (ivMascot == null) {
        break missingId;
      }

      // This cast sits in the middle of the lookups. If the root is not a LinearLayout, it throws
      // ClassCastException here, after the first seven views were found and before tvFeatureDesc
      // is checked. A tvFeatureDesc that is also missing would then go unreported.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.tvFeatureDesc;
      TextView tvFeatureDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatureDesc == null) {
        break missingId;
      }

      id = R.id.tvFeatureTitle;
      TextView tvFeatureTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatureTitle == null) {
        break missingId;
      }

      id = R.id.tvHeadline;
      TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadline == null) {
        break missingId;
      }

      id = R.id.tvSub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      // This second cast of rootView repeats the one above, so it cannot fail once that one has
      // passed.
      return new FragmentWelcomeBinding((LinearLayout) rootView, btnDemo, btnGetStarted, dot1, dot2,
          dot3, featureCard, ivMascot, rootLayout, tvFeatureDesc, tvFeatureTitle, tvHeadline,
          tvSub);
    }
    // Reached only through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
