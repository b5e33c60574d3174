/*
 * Binds the fragment_settings layout, whose root must be a ScrollView, to twelve typed child
 * references. inflate builds the tree and passes its root to bind, which checks ids in a fixed
 * order and either returns a complete binding or throws, naming the first id not found. Only
 * swAutoUpdate and swCelebrate are android.widget.Switch; the other sw-prefixed fields are
 * TextView.
 */
package com.dalretec.splittrip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalretec.splittrip.R;

public final class FragmentSettingsBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ImageButton btnBack;

    @NonNull
    public final TextView btnCheckUpdate;

    /**
     * The bound view must be a Switch or a subclass, or bind throws ClassCastException; its
     * checked state is read through Switch's own methods.
     */
    @NonNull
    public final Switch swAutoUpdate;

    @NonNull
    public final Switch swCelebrate;

    /**
     * Declared TextView, like swPink, swPurple, swSky and swYellow, unlike the two Switch fields,
     * so it has no checked state to read.
     */
    @NonNull
    public final TextView swLime;

    @NonNull
    public final TextView swPink;

    @NonNull
    public final TextView swPurple;

    @NonNull
    public final TextView swSky;

    @NonNull
    public final TextView swYellow;

    @NonNull
    public final TextView tvAccentName;

    @NonNull
    public final TextView tvVersion;

    @NonNull
    public final TextView tvWebsite;

    /**
     * Called only from bind once every lookup has returned a view, so each public field is
     * non-null for the life of the object.
     */
    private FragmentSettingsBinding(@NonNull ScrollView rootView, @NonNull ImageButton btnBack,
            @NonNull TextView btnCheckUpdate, @NonNull Switch swAutoUpdate,
            @NonNull Switch swCelebrate, @NonNull TextView swLime, @NonNull TextView swPink,
            @NonNull TextView swPurple, @NonNull TextView swSky, @NonNull TextView swYellow,
            @NonNull TextView tvAccentName, @NonNull TextView tvVersion,
            @NonNull TextView tvWebsite) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnCheckUpdate = btnCheckUpdate;
        this.swAutoUpdate = swAutoUpdate;
        this.swCelebrate = swCelebrate;
        this.swLime = swLime;
        this.swPink = swPink;
        this.swPurple = swPurple;
        this.swSky = swSky;
        this.swYellow = swYellow;
        this.tvAccentName = tvAccentName;
        this.tvVersion = tvVersion;
        this.tvWebsite = tvWebsite;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, since parent.addView is then called on
     * it.
     */
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view as the layout root rather than parent, while parent still
        // supplies layout params; attaching is done by hand just below.
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingsBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        // Every failed lookup breaks out of this block with id still holding the failed id; the
        // block ends in a return, so the error path runs only after a break.
        missingId: {
            id = R.id.btnBack;
            ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnCheckUpdate;
            TextView btnCheckUpdate = ViewBindings.findChildViewById(rootView, id);
            if (btnCheckUpdate == null) {
                break missingId;
            }

            id = R.id.swAutoUpdate;
            // The lookup result is cast to Switch on assignment, so a view of another class under
            // this id throws ClassCastException instead of being reported as missing.
            Switch swAutoUpdate = ViewBindings.findChildViewById(rootView, id);
            if (swAutoUpdate == null) {
                break missingId;
            }

            id = R.id.swCelebrate;
            Switch swCelebrate = ViewBindings.findChildViewById(rootView, id);
            if (swCelebrate == null) {
                break missingId;
            }

            id = R.id.swLime;
            TextView swLime = ViewBindings.findChildViewById(rootView, id);
            if (swLime == null) {
                break missingId;
            }

            id = R.id.swPink;
            TextView swPink = ViewBindings.findChildViewById(rootView, id);
            if (swPink == null) {
                break missingId;
            }

            id = R.id.swPurple;
            TextView swPurple = ViewBindings.findChildViewById(rootView, id);
            if (swPurple == null) {
                break missingId;
            }

            id = R.id.swSky;
            TextView swSky = ViewBindings.findChildViewById(rootView, id);
            if (swSky == null) {
                break missingId;
            }

            id = R.id.swYellow;
            TextView swYellow = ViewBindings.findChildViewById(rootView, id);
            if (swYellow == null) {
                break missingId;
            }

            id = R.id.tvAccentName;
            TextView tvAccentName = ViewBindings.findChildViewById(rootView, id);
            if (tvAccentName == null) {
                break missingId;
            }

            id = R.id.tvVersion;
            TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvVersion == null) {
                break missingId;
            }

            id = R.id.tvWebsite;
            TextView tvWebsite = ViewBindings.findChildViewById(rootView, id);
            if (tvWebsite == null) {
                break missingId;
            }

            // Reached only when all twelve lookups succeeded; arguments must follow the
            // constructor's parameter order, since nine share TextView and a swap would still
            // compile.
            return new FragmentSettingsBinding((ScrollView) rootView, btnBack, btnCheckUpdate,
                    swAutoUpdate, swCelebrate, swLime, swPink, swPurple, swSky, swYellow,
                    tvAccentName, tvVersion, tvWebsite);
        }
        // Checking stops at the first failure, so if btnCheckUpdate and tvWebsite are both absent,
        // only btnCheckUpdate is reported; getResourceName gives the full package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
