/*
 * Holds typed references to the views of the fragment_trip_detail layout, so callers reach them as
 * fields instead of looking them up by id. Both inflate overloads build the hierarchy and hand its
 * root to bind. bind finds each required child by id and constructs the object through the private
 * constructor. bind can also be called directly on a root that is already inflated. Every field is
 * final and set once, and a missing view ends bind with a NullPointerException that names its id.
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
import androidx.viewpager2.widget.ViewPager2;

import com.dalretec.splittrip.R;

public final class FragmentTripDetailBinding implements ViewBinding {
  /**
   * The view that bind received, cast to LinearLayout and returned by getRoot; every other field
   * is a view found under it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final TextView btnPrimaryAction;

  @NonNull
  public final TextView btnScanQr;

  @NonNull
  public final TextView btnSecondaryAction;

  @NonNull
  public final ImageButton btnTripMenu;

  @NonNull
  public final LinearLayout collapsibleHeader;

  @NonNull
  public final LinearLayout summaryCard;

  @NonNull
  public final TextView tabExpenses;

  @NonNull
  public final TextView tabMembers;

  @NonNull
  public final TextView tabSettle;

  @NonNull
  public final TextView tvPerPerson;

  @NonNull
  public final TextView tvToSettle;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvTripMeta;

  @NonNull
  public final TextView tvTripName;

  /**
   * The only paging container among the fields; this class sets up no link between it and the tab
   * TextViews.
   */
  @NonNull
  public final ViewPager2 vpLists;

  /**
   * Private, so instances come only from bind, which passes views already checked for null in the
   * same order the fields are declared.
   */
  private FragmentTripDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull TextView btnPrimaryAction, @NonNull TextView btnScanQr,
      @NonNull TextView btnSecondaryAction, @NonNull ImageButton btnTripMenu,
      @NonNull LinearLayout collapsibleHeader, @NonNull LinearLayout summaryCard,
      @NonNull TextView tabExpenses, @NonNull TextView tabMembers, @NonNull TextView tabSettle,
      @NonNull TextView tvPerPerson, @NonNull TextView tvToSettle, @NonNull TextView tvTotal,
      @NonNull TextView tvTripMeta, @NonNull TextView tvTripName, @NonNull ViewPager2 vpLists) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnPrimaryAction = btnPrimaryAction;
    this.btnScanQr = btnScanQr;
    this.btnSecondaryAction = btnSecondaryAction;
    this.btnTripMenu = btnTripMenu;
    this.collapsibleHeader = collapsibleHeader;
    this.summaryCard = summaryCard;
    this.tabExpenses = tabExpenses;
    this.tabMembers = tabMembers;
    this.tabSettle = tabSettle;
    this.tvPerPerson = tvPerPerson;
    this.tvToSettle = tvToSettle;
    this.tvTotal = tvTotal;
    this.tvTripMeta = tvTripMeta;
    this.tvTripName = tvTripName;
    this.vpLists = vpLists;
  }

  /**
   * Returns the same object bind was given, narrowed from View to LinearLayout, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false): with no parent, the root gets no layout params
   * from one and is left detached.
   */
  @NonNull
  public static FragmentTripDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always runs with attachToRoot false, so the parent only supplies layout params; the
   * root is added by hand only when attachToParent is true. In that case parent must not be null,
   * or addView throws NullPointerException. Either way the result comes from bind(root), so the
   * same checks apply.
   */
  @NonNull
  public static FragmentTripDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_trip_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds each required view under rootView in a fixed sequence and stops at the first one absent,
   * so only that one is reported even if several are missing. rootView must be a LinearLayout.
   * Otherwise the cast in the return throws ClassCastException, which can happen only after all
   * sixteen lookups succeed.
   */
  @NonNull
  public static FragmentTripDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    // Each lookup writes its id into id before searching, so a break leaves id holding the view
    // that was not found. For example, if btnScanQr is absent, id is R.id.btnScanQr and the
    // thirteen lookups after it never run.
    missingId: {
      id = R.id.btnBack;
      // findChildViewById returns null rather than throwing when nothing matches, which is what
      // lets each check below send control to the error path.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnPrimaryAction;
      TextView btnPrimaryAction = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimaryAction == null) {
        break missingId;
      }

      id = R.id.btnScanQr;
      TextView btnScanQr = ViewBindings.findChildViewById(rootView, id);
      if (btnScanQr == null) {
        break missingId;
      }

      id = R.id.btnSecondaryAction;
      TextView btnSecondaryAction = ViewBindings.findChildViewById(rootView, id);
      if (btnSecondaryAction == null) {
        break missingId;
      }

      id = R.id.btnTripMenu;
      ImageButton btnTripMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnTripMenu == null) {
        break missingId;
      }

      id = R.id.collapsibleHeader;
      LinearLayout collapsibleHeader = ViewBindings.findChildViewById(rootView, id);
      if (collapsibleHeader == null) {
        break missingId;
      }

      id = R.id.summaryCard;
      LinearLayout summaryCard = ViewBindings.findChildViewById(rootView, id);
      if (summaryCard == null) {
        break missingId;
      }

      id = R.id.tabExpenses;
      TextView tabExpenses = ViewBindings.findChildViewById(rootView, id);
      if (tabExpenses == null) {
        break missingId;
      }

      id = R.id.tabMembers;
      TextView tabMembers = ViewBindings.findChildViewById(rootView, id);
      if (tabMembers == null) {
        break missingId;
      }

      id = R.id.tabSettle;
      TextView tabSettle = ViewBindings.findChildViewById(rootView, id);
      if (tabSettle == null) {
        break missingId;
      }

      id = R.id.tvPerPerson;
      TextView tvPerPerson = ViewBindings.findChildViewById(rootView, id);
      if (tvPerPerson == null) {
        break missingId;
      }

      id = R.id.tvToSettle;
      TextView tvToSettle = ViewBindings.findChildViewById(rootView, id);
      if (tvToSettle == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tvTripMeta;
      TextView tvTripMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvTripMeta == null) {
        break missingId;
      }

      id = R.id.tvTripName;
      TextView tvTripName = ViewBindings.findChildViewById(rootView, id);
      if (tvTripName == null) {
        break missingId;
      }

      id = R.id.vpLists;
      ViewPager2 vpLists = ViewBindings.findChildViewById(rootView, id);
      if (vpLists == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null. Because this return ends the
      // block, the code after it runs only through a break.
      return new FragmentTripDetailBinding((LinearLayout) rootView, btnBack, btnPrimaryAction,
          btnScanQr, btnSecondaryAction, btnTripMenu, collapsibleHeader, summaryCard, tabExpenses,
          tabMembers, tabSettle, tvPerPerson, tvToSettle, tvTotal, tvTripMeta, tvTripName, vpLists);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows the
    // view's name rather than a number. It throws Resources.NotFoundException if the id is unknown
    // to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller gets either a fully populated binding or
    // none at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
