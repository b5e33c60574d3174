/*
 * Gives typed access to the five required views of the fragment_trips layout, whose root is a
 * ScrollView. The inflate overloads create the hierarchy and pass its root to bind. bind looks up
 * each view by id, fails on the first missing one, and otherwise builds the immutable binding
 * through the private constructor.
 */
package com.dalretec.splittrip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalretec.splittrip.R;

public final class FragmentTripsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btnAddTrip;

  @NonNull
  public final TextView btnDemo;

  @NonNull
  public final ImageButton btnSettings;

  /**
   * Held only as a RecyclerView; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvTrips;

  @NonNull
  public final TextView tvEmpty;

  private FragmentTripsBinding(@NonNull ScrollView rootView, @NonNull TextView btnAddTrip,
      @NonNull TextView btnDemo, @NonNull ImageButton btnSettings, @NonNull RecyclerView rvTrips,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnAddTrip = btnAddTrip;
    this.btnDemo = btnDemo;
    this.btnSettings = btnSettings;
    this.rvTrips = rvTrips;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTripsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, if given, only supplies layout params during inflation. The root is attached with
   * addView only when attachToParent is true, and that case needs a non-null parent.
   */
  @NonNull
  public static FragmentTripsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_trips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks btnAddTrip, btnDemo, btnSettings, rvTrips and tvEmpty in that order. If btnDemo and
   * tvEmpty were both absent, only btnDemo would be named in the exception.
   */
  @NonNull
  public static FragmentTripsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    missingId: {
      id = R.id.btnAddTrip;
      TextView btnAddTrip = ViewBindings.findChildViewById(rootView, id);
      if (btnAddTrip == null) {
        break missingId;
      }

      id = R.id.btnDemo;
      TextView btnDemo = ViewBindings.findChildViewById(rootView, id);
      if (btnDemo == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      ImageButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.rvTrips;
      RecyclerView rvTrips = ViewBindings.findChildViewById(rootView, id);
      if (rvTrips == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all five lookups pass, so a root of another type
      // fails with ClassCastException rather than with the missing-view error.
      return new FragmentTripsBinding((ScrollView) rootView, btnAddTrip, btnDemo, btnSettings,
          rvTrips, tvEmpty);
    }
    // id still holds the value set just before the failed lookup, which is what makes the reported
    // name match the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
