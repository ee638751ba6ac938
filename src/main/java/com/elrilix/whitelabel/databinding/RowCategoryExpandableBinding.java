/*
 * Holds the title text view and the chevron image of a row under a ConstraintLayout root.
 * Inflation goes through bind, which looks up both children by id in order. It fails with a
 * NullPointerException naming the first id it cannot find.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowCategoryExpandableBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView categoryTitleExpandable;

    @NonNull
    public final ImageView chevron;

    private RowCategoryExpandableBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView categoryTitleExpandable, @NonNull ImageView chevron) {
        this.rootView = rootView;
        this.categoryTitleExpandable = categoryTitleExpandable;
        this.chevron = chevron;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowCategoryExpandableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowCategoryExpandableBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the row root that bind searches; adding it to
        // parent is a separate step.
        View root = inflater.inflate(R.layout.row_category_expandable, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowCategoryExpandableBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        int id;
        missingId: {
            // Both ids in this method come from com.elrilix.completecare.R rather than the
            // imported R class.
            id = com.elrilix.completecare.R.id.categoryTitleExpandable;
            TextView categoryTitleExpandable = rootView.findViewById(id);
            if (categoryTitleExpandable == null) {
                // The break leaves id set to this lookup, so the chevron is never searched when
                // the title is absent.
                break missingId;
            }
            id = com.elrilix.completecare.R.id.chevron;
            ImageView chevron = rootView.findViewById(id);
            if (chevron == null) {
                break missingId;
            }
            // This cast throws ClassCastException if the root is not a ConstraintLayout.
            return new RowCategoryExpandableBinding((ConstraintLayout) rootView,
                    categoryTitleExpandable, chevron);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
