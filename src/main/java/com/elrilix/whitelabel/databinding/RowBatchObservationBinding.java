/*
 * Wraps one inflated row layout that holds a checkbox, three text views and an inner
 * RelativeLayout, keeping a direct reference to each so callers do not repeat lookups. Either
 * inflate overload inflates the layout and hands its root to bind. bind can also be called on a
 * root that was inflated elsewhere. It finds each child by id in a fixed order and builds the
 * holder only when all five are present. Otherwise it throws a NullPointerException naming the
 * first id it could not find.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class RowBatchObservationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView assessmentTv;

    @NonNull
    public final TextView dateTv;

    @NonNull
    public final TextView projectTv;

    @NonNull
    public final RelativeLayout rowBatchRoot;

    @NonNull
    public final CheckBox selectCb;

    /**
     * Private, so instances come only from bind, which has already checked that every field is
     * non-null.
     */
    private RowBatchObservationBinding(@NonNull LinearLayout rootView, @NonNull TextView assessmentTv,
            @NonNull TextView dateTv, @NonNull TextView projectTv, @NonNull RelativeLayout rowBatchRoot,
            @NonNull CheckBox selectCb) {
        this.rootView = rootView;
        this.assessmentTv = assessmentTv;
        this.dateTv = dateTv;
        this.projectTv = projectTv;
        this.rowBatchRoot = rowBatchRoot;
        this.selectCb = selectCb;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the root gets no layout params from a container and is not attached
     * anywhere.
     */
    @NonNull
    public static RowBatchObservationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowBatchObservationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the row root itself rather than the parent, and
        // bind needs that root. The parent, when given, still supplies layout params, and
        // attaching it is a separate addView.
        View root = inflater.inflate(R.layout.row_batch_observation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowBatchObservationBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.assessment_tv;
            TextView assessmentTv = rootView.findViewById(id);
            if (assessmentTv == null) {
                break missingId;
            }
            id = R.id.date_tv;
            TextView dateTv = rootView.findViewById(id);
            if (dateTv == null) {
                break missingId;
            }
            id = R.id.project_tv;
            TextView projectTv = rootView.findViewById(id);
            if (projectTv == null) {
                break missingId;
            }
            id = R.id.row_batch_root;
            RelativeLayout rowBatchRoot = rootView.findViewById(id);
            if (rowBatchRoot == null) {
                break missingId;
            }
            id = R.id.select_cb;
            CheckBox selectCb = rootView.findViewById(id);
            if (selectCb == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the layout root is not a LinearLayout.
            return new RowBatchObservationBinding((LinearLayout) rootView, assessmentTv, dateTv,
                    projectTv, rowBatchRoot, selectCb);
        }
        // This line is reached only through a break, so id holds the failed lookup. For example, a
        // missing date_tv leaves id at R.id.date_tv, and the message ends with that name in
        // package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
