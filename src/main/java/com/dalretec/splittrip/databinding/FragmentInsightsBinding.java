/*
 * Binds the fragment_insights layout to typed references to twenty-three of its child views.
 * inflate builds the view tree and hands its root to bind, which looks up each child by id in a
 * fixed order and passes them, with the root cast to ScrollView, to the private constructor.
 * Because bind throws at the first id it cannot find, a caller either gets a binding with every
 * field set or no binding at all. Callers reach the tree through getRoot and the public final
 * fields.
 */
package com.dalretec.splittrip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalretec.splittrip.R;

/**
 * Implements ViewBinding, so generic code can reach the layout through getRoot alone; the class is
 * final and its constructor private, so every instance comes through bind.
 */
public final class FragmentInsightsBinding implements ViewBinding {
    /**
     * Root of the inflated layout; kept private and exposed through getRoot, which returns it
     * already typed as ScrollView.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Public fields are final and set once from bind's lookups, so holders of this binding can
     * read them without null checks.
     */
    @NonNull
    public final ImageButton btnBack;

    @NonNull
    public final LinearLayout cardBiggest;

    @NonNull
    public final LinearLayout cardCategories;

    @NonNull
    public final LinearLayout cardMembers;

    @NonNull
    public final LinearLayout cardProgress;

    @NonNull
    public final LinearLayout cardTopPayer;

    @NonNull
    public final ImageView ivBiggestIcon;

    @NonNull
    public final LinearLayout llCategories;

    @NonNull
    public final LinearLayout llMembers;

    /**
     * Typed as plain View, so bind accepts any view class under this id, and only View members are
     * available without a cast.
     */
    @NonNull
    public final View progressFill;

    @NonNull
    public final TextView tvBiggestAmount;

    @NonNull
    public final TextView tvBiggestMeta;

    @NonNull
    public final TextView tvBiggestTitle;

    @NonNull
    public final TextView tvEmpty;

    @NonNull
    public final TextView tvLeft;

    @NonNull
    public final TextView tvPerPerson;

    @NonNull
    public final TextView tvProgress;

    @NonNull
    public final TextView tvTopAmount;

    @NonNull
    public final TextView tvTopAvatar;

    @NonNull
    public final TextView tvTopMeta;

    @NonNull
    public final TextView tvTopName;

    @NonNull
    public final TextView tvTotal;

    @NonNull
    public final TextView tvTripName;

    private FragmentInsightsBinding(@NonNull ScrollView rootView, @NonNull ImageButton btnBack,
            @NonNull LinearLayout cardBiggest, @NonNull LinearLayout cardCategories,
            @NonNull LinearLayout cardMembers, @NonNull LinearLayout cardProgress,
            @NonNull LinearLayout cardTopPayer, @NonNull ImageView ivBiggestIcon,
            @NonNull LinearLayout llCategories, @NonNull LinearLayout llMembers,
            @NonNull View progressFill, @NonNull TextView tvBiggestAmount,
            @NonNull TextView tvBiggestMeta, @NonNull TextView tvBiggestTitle,
            @NonNull TextView tvEmpty, @NonNull TextView tvLeft, @NonNull TextView tvPerPerson,
            @NonNull TextView tvProgress, @NonNull TextView tvTopAmount,
            @NonNull TextView tvTopAvatar, @NonNull TextView tvTopMeta, @NonNull TextView tvTopName,
            @NonNull TextView tvTotal, @NonNull TextView tvTripName) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.cardBiggest = cardBiggest;
        this.cardCategories = cardCategories;
        this.cardMembers = cardMembers;
        this.cardProgress = cardProgress;
        this.cardTopPayer = cardTopPayer;
        this.ivBiggestIcon = ivBiggestIcon;
        this.llCategories = llCategories;
        this.llMembers = llMembers;
        this.progressFill = progressFill;
        this.tvBiggestAmount = tvBiggestAmount;
        this.tvBiggestMeta = tvBiggestMeta;
        this.tvBiggestTitle = tvBiggestTitle;
        this.tvEmpty = tvEmpty;
        this.tvLeft = tvLeft;
        this.tvPerPerson = tvPerPerson;
        this.tvProgress = tvProgress;
        this.tvTopAmount = tvTopAmount;
        this.tvTopAvatar = tvTopAvatar;
        this.tvTopMeta = tvTopMeta;
        this.tvTopName = tvTopName;
        this.tvTotal = tvTotal;
        this.tvTripName = tvTripName;
    }

    /**
     * Narrows the ViewBinding return type to ScrollView and returns the same view object that was
     * passed to bind.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so nothing is attached and the layout root's layout_* attributes
     * are not resolved against any container.
     */
    @NonNull
    public static FragmentInsightsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, since parent.addView is called on it;
     * with a null parent and true, the call fails with NullPointerException.
     */
    @NonNull
    public static FragmentInsightsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false even when attaching, so the inflater returns the layout's own root rather
        // than parent; parent still supplies layout params, and the attach is done by hand below.
        View root = inflater.inflate(R.layout.fragment_insights, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if a view is missing the exception is thrown with the
        // root already added to parent.
        return bind(root);
    }

    /**
     * Works on any inflated tree; rootView must be a ScrollView, or the cast in the final
     * constructor call throws ClassCastException even after every lookup has succeeded.
     */
    @NonNull
    public static FragmentInsightsBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        // The labeled block lets every failed lookup jump to the single error path below while id
        // still holds the id that failed; the block ends in a return, so the throw is reached only
        // through a break.
        missingId: {
            id = R.id.btnBack;
            // The lookup result is cast to the declared type on assignment, so a view of another
            // class under this id throws ClassCastException rather than being reported as missing.
            ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.cardBiggest;
            LinearLayout cardBiggest = ViewBindings.findChildViewById(rootView, id);
            if (cardBiggest == null) {
                break missingId;
            }

            id = R.id.cardCategories;
            LinearLayout cardCategories = ViewBindings.findChildViewById(rootView, id);
            if (cardCategories == null) {
                break missingId;
            }

            id = R.id.cardMembers;
            LinearLayout cardMembers = ViewBindings.findChildViewById(rootView, id);
            if (cardMembers == null) {
                break missingId;
            }

            id = R.id.cardProgress;
            LinearLayout cardProgress = ViewBindings.findChildViewById(rootView, id);
            if (cardProgress == null) {
                break missingId;
            }

            id = R.id.cardTopPayer;
            LinearLayout cardTopPayer = ViewBindings.findChildViewById(rootView, id);
            if (cardTopPayer == null) {
                break missingId;
            }

            id = R.id.ivBiggestIcon;
            ImageView ivBiggestIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivBiggestIcon == null) {
                break missingId;
            }

            id = R.id.llCategories;
            LinearLayout llCategories = ViewBindings.findChildViewById(rootView, id);
            if (llCategories == null) {
                break missingId;
            }

            id = R.id.llMembers;
            LinearLayout llMembers = ViewBindings.findChildViewById(rootView, id);
            if (llMembers == null) {
                break missingId;
            }

            id = R.id.progressFill;
            View progressFill = ViewBindings.findChildViewById(rootView, id);
            if (progressFill == null) {
                break missingId;
            }

            id = R.id.tvBiggestAmount;
            TextView tvBiggestAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvBiggestAmount == null) {
                break missingId;
            }

            id = R.id.tvBiggestMeta;
            TextView tvBiggestMeta = ViewBindings.findChildViewById(rootView, id);
            if (tvBiggestMeta == null) {
                break missingId;
            }

            id = R.id.tvBiggestTitle;
            TextView tvBiggestTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvBiggestTitle == null) {
                break missingId;
            }

            id = R.id.tvEmpty;
            TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvEmpty == null) {
                break missingId;
            }

            id = R.id.tvLeft;
            TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
            if (tvLeft == null) {
                break missingId;
            }

            id = R.id.tvPerPerson;
            TextView tvPerPerson = ViewBindings.findChildViewById(rootView, id);
            if (tvPerPerson == null) {
                break missingId;
            }

            id = R.id.tvProgress;
            TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
            if (tvProgress == null) {
                break missingId;
            }

            id = R.id.tvTopAmount;
            TextView tvTopAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvTopAmount == null) {
                break missingId;
            }

            id = R.id.tvTopAvatar;
            TextView tvTopAvatar = ViewBindings.findChildViewById(rootView, id);
            if (tvTopAvatar == null) {
                break missingId;
            }

            id = R.id.tvTopMeta;
            TextView tvTopMeta = ViewBindings.findChildViewById(rootView, id);
            if (tvTopMeta == null) {
                break missingId;
            }

            id = R.id.tvTopName;
            TextView tvTopName = ViewBindings.findChildViewById(rootView, id);
            if (tvTopName == null) {
                break missingId;
            }

            id = R.id.tvTotal;
            TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvTotal == null) {
                break missingId;
            }

            id = R.id.tvTripName;
            TextView tvTripName = ViewBindings.findChildViewById(rootView, id);
            if (tvTripName == null) {
                break missingId;
            }

            // Reached only when all twenty-three lookups found a view; the arguments must follow
            // the constructor's parameter order, since many share TextView or LinearLayout and a
            // swap would still compile.
            return new FragmentInsightsBinding((ScrollView) rootView, btnBack, cardBiggest,
                    cardCategories, cardMembers, cardProgress, cardTopPayer, ivBiggestIcon,
                    llCategories, llMembers, progressFill, tvBiggestAmount, tvBiggestMeta,
                    tvBiggestTitle, tvEmpty, tvLeft, tvPerPerson, tvProgress, tvTopAmount,
                    tvTopAvatar, tvTopMeta, tvTopName, tvTotal, tvTripName);
        }
        // Lookups stop at the first failure, so if both tvEmpty and tvTotal are absent, only
        // tvEmpty is named; getResourceName turns the int id into its full package:type/entry
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here surfaces a layout mismatch at bind time rather than as a null field later;
        // for example, a missing trip name view gives a message ending in id/tvTripName.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
