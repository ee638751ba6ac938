/*
 * Gives typed access to an options row from the row_form_options layout: a note ImageButton, a
 * DeselectableHintSpinner and a title. inflate builds the tree, attaches it if asked, and passes
 * the root to bind. bind can also be used on a root inflated elsewhere. It resolves the three
 * children in that order and throws at the first one missing.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.DeselectableHintSpinner;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

public final class RowFormOptionsBinding implements ViewBinding {
    
    private final TouchInterceptingLinearLayout rootView;
    
    public final ImageButton noteButton;
    
    public final DeselectableHintSpinner spinner;
    
    public final TextView tvTitle;
    
    private RowFormOptionsBinding(TouchInterceptingLinearLayout rootView, ImageButton noteButton,
            DeselectableHintSpinner spinner, TextView tvTitle) {
        this.rootView = rootView;
        
        this.noteButton = noteButton;
        
        this.spinner = spinner;
        
        this.tvTitle = tvTitle;
        
    }
    
    @Override
    public TouchInterceptingLinearLayout getRoot() {
        return rootView;
    }
    
    /**
     * Passes a null parent, so the root gets no layout params from a container and stays detached
     * until the caller adds it.
     */
    public static RowFormOptionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static RowFormOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater is never asked to attach. A non-null parent only supplies layout params,
        // and addView below attaches when asked.
        View root = inflater.inflate(R.layout.row_form_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public static RowFormOptionsBinding bind(View rootView) {
        // id holds the last looked-up view so a missing one can be named in the exception.
        int id;
        // A null from any lookup breaks out of this block to the throw, so the return inside is
        // reached only when all three views exist.
        missingId: {
            id = R.id.noteButton;
            ImageButton noteButton = rootView.findViewById(id);
            if (noteButton == null) {
                break missingId;
            }
            
            id = R.id.spinner;
            DeselectableHintSpinner spinner = rootView.findViewById(id);
            if (spinner == null) {
                break missingId;
            }
            
            id = com.elrilix.completecare.R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            
            return new RowFormOptionsBinding((TouchInterceptingLinearLayout) rootView, noteButton,
                    spinner, tvTitle);
        }
        // For example, if noteButton is found but spinner is not, id holds the spinner id, and the
        // message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
