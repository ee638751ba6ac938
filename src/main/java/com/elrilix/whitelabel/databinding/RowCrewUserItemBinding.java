/*
 * Binds a row holding a HintSpinner, two text views and a nested RecyclerView under a LinearLayout
 * root. Inflation delegates to bind, which checks four ids in order. It stops at the first missing
 * one with a NullPointerException naming it. The root view is stored twice: as rootView for
 * getRoot and as the public field root.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.HintSpinner;

public final class RowCrewUserItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final HintSpinner crewCategory;

    @NonNull
    public final TextView crewName;

    @NonNull
    public final TextView hours;

    @NonNull
    public final RecyclerView projectIdRecyclerView;

    /**
     * This is the same object as rootView, since bind assigns both from the one root view.
     */
    @NonNull
    public final LinearLayout root;

    private RowCrewUserItemBinding(@NonNull LinearLayout rootView,
            @NonNull HintSpinner crewCategory, @NonNull TextView crewName, @NonNull TextView hours,
            @NonNull RecyclerView projectIdRecyclerView, @NonNull LinearLayout root) {
        this.rootView = rootView;
        this.crewCategory = crewCategory;
        this.crewName = crewName;
        this.hours = hours;
        this.projectIdRecyclerView = projectIdRecyclerView;
        this.root = root;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowCrewUserItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowCrewUserItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view on the row root for bind; attaching to parent
        // happens separately.
        View root = inflater.inflate(R.layout.row_crew_user_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowCrewUserItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.crewCategory;
            HintSpinner crewCategory = rootView.findViewById(id);
            if (crewCategory == null) {
                break missingId;
            }
            id = R.id.crewName;
            TextView crewName = rootView.findViewById(id);
            if (crewName == null) {
                break missingId;
            }
            // hours and projectIdRecyclerView take their ids from com.elrilix.completecare.R,
            // while the first two lookups use the imported R.
            id = com.elrilix.completecare.R.id.hours;
            TextView hours = rootView.findViewById(id);
            if (hours == null) {
                break missingId;
            }
            id = com.elrilix.completecare.R.id.projectIdRecyclerView;
            RecyclerView projectIdRecyclerView = rootView.findViewById(id);
            if (projectIdRecyclerView == null) {
                break missingId;
            }
            // There is no lookup here because root is the root view itself; the cast throws
            // ClassCastException for any root type other than LinearLayout.
            LinearLayout root = (LinearLayout) rootView;

            return new RowCrewUserItemBinding((LinearLayout) rootView, crewCategory, crewName, hours,
                    projectIdRecyclerView, root);
        }
        // For example, if crewName is found but hours is absent, id holds the hours id when the
        // break arrives, and the message names hours.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
