/*
 * Binds a row with an ImageView, a ProgressBar and two TextViews under a ConstraintLayout root.
 * Either inflate overload inflates the layout and passes its root to bind, which finds the four
 * children by id in a fixed order. The first lookup that returns null ends the search and is named
 * in a NullPointerException. The holder is built only when all four are found.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowFetchItemsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imvFetch;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView tvProgress;

    @NonNull
    public final TextView tvTitle;

    private RowFetchItemsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imvFetch,
            @NonNull ProgressBar progressBar, @NonNull TextView tvProgress,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.imvFetch = imvFetch;
        this.progressBar = progressBar;
        this.tvProgress = tvProgress;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowFetchItemsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowFetchItemsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the row root for bind; attachment to parent is a
        // separate addView.
        View root = inflater.inflate(R.layout.row_fetch_items, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowFetchItemsBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.imvFetch;
            ImageView imvFetch = rootView.findViewById(id);
            if (imvFetch == null) {
                break missingId;
            }
            // From this lookup on, ids come from com.elrilix.completecare.R; imvFetch uses the
            // imported R.
            id = com.elrilix.completecare.R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }
            id = com.elrilix.completecare.R.id.tvProgress;
            TextView tvProgress = rootView.findViewById(id);
            // If progressBar was found but tvProgress was not, id holds the tvProgress id on this
            // break, and the tvTitle lookup is skipped.
            if (tvProgress == null) {
                break missingId;
            }
            id = com.elrilix.completecare.R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            // This cast throws ClassCastException if the root is not a ConstraintLayout.
            return new RowFetchItemsBinding((ConstraintLayout) rootView, imvFetch, progressBar,
                    tvProgress, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
