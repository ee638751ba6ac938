/*
 * Gives typed access to the status icon and title text of the header row in the row_form_header
 * layout. inflate builds the tree, attaches it if asked, and passes the root to bind, which can
 * also be used on a root inflated elsewhere. bind throws at the first of its two lookups that
 * fails, so a returned binding holds no null view.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

public final class RowFormHeaderBinding implements ViewBinding {
    
    private final TouchInterceptingLinearLayout rootView;
    
    public final ImageView ivHeaderStatus;
    
    public final TextView tvTitle;
    
    private RowFormHeaderBinding(TouchInterceptingLinearLayout rootView, ImageView ivHeaderStatus,
            TextView tvTitle) {
        this.rootView = rootView;
        
        this.ivHeaderStatus = ivHeaderStatus;
        
        this.tvTitle = tvTitle;
        
    }
    
    @Override
    public TouchInterceptingLinearLayout getRoot() {
        return rootView;
    }
    
    public static RowFormHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static RowFormHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attaching is never left to the inflater. A non-null parent only supplies layout params,
        // and addView below attaches when asked.
        View root = inflater.inflate(R.layout.row_form_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public static RowFormHeaderBinding bind(View rootView) {
        // id holds the last looked-up view so a missing one can be named in the exception.
        int id;
        // A null from either lookup breaks out of this block to the throw, so the return inside is
        // reached only when both views exist.
        missingId: {
            id = R.id.ivHeaderStatus;
            ImageView ivHeaderStatus = rootView.findViewById(id);
            if (ivHeaderStatus == null) {
                break missingId;
            }
            
            id = com.elrilix.completecare.R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            
            // The root itself is cast, not looked up. A layout whose root is not a
            // TouchInterceptingLinearLayout fails here with ClassCastException.
            return new RowFormHeaderBinding((TouchInterceptingLinearLayout) rootView,
                    ivHeaderStatus, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
