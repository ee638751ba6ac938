/*
 * Gives typed access to a multiple-options row from the row_form_multiple_options layout: a note
 * button, a RecyclerView of options, a status chooser made of a RelativeLayout with a dropdown
 * arrow and a text, and a title. inflate builds the tree, attaches it only when asked, and passes
 * the root to bind. bind resolves six children by id in a fixed order and throws at the first one
 * missing, so each public field of a returned binding is non-null.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

public final class RowFormMultipleOptionsBinding implements ViewBinding {
    
    private final TouchInterceptingLinearLayout rootView;
    
    public final ImageButton noteButton;
    
    public final RecyclerView optionsChooserRecycleView;
    
    public final RelativeLayout statusChooser;
    
    public final ImageView statusChooserDropdownArrow;
    
    public final TextView statusChooserText;
    
    public final TextView tvTitle;
    
    /**
     * Private, so that instances come only from bind, after all six looked-up views have been
     * checked for null.
     */
    private RowFormMultipleOptionsBinding(TouchInterceptingLinearLayout rootView,
            ImageButton noteButton, RecyclerView optionsChooserRecycleView,
            RelativeLayout statusChooser, ImageView statusChooserDropdownArrow,
            TextView statusChooserText, TextView tvTitle) {
        this.rootView = rootView;
        
        this.noteButton = noteButton;
        
        this.optionsChooserRecycleView = optionsChooserRecycleView;
        
        this.statusChooser = statusChooser;
        
        this.statusChooserDropdownArrow = statusChooserDropdownArrow;
        
        this.statusChooserText = statusChooserText;
        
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
    public static RowFormMultipleOptionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static RowFormMultipleOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater is never asked to attach. A non-null parent only supplies layout params,
        // and addView below attaches when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.row_form_multiple_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public static RowFormMultipleOptionsBinding bind(View rootView) {
        // id holds the last looked-up view so a missing one can be named in the exception.
        int id;
        // Each null lookup breaks out of this labelled block to the throw below, so the return
        // inside runs only when all six lookups succeed.
        missingId: {
            id = R.id.noteButton;
            ImageButton noteButton = rootView.findViewById(id);
            if (noteButton == null) {
                break missingId;
            }
            
            id = R.id.optionsChooserRecycleView;
            RecyclerView optionsChooserRecycleView = rootView.findViewById(id);
            if (optionsChooserRecycleView == null) {
                break missingId;
            }
            
            id = com.elrilix.completecare.R.id.statusChooser;
            RelativeLayout statusChooser = rootView.findViewById(id);
            if (statusChooser == null) {
                break missingId;
            }
            
            id = com.elrilix.completecare.R.id.statusChooserDropdownArrow;
            ImageView statusChooserDropdownArrow = rootView.findViewById(id);
            if (statusChooserDropdownArrow == null) {
                break missingId;
            }
            
            id = com.elrilix.completecare.R.id.statusChooserText;
            TextView statusChooserText = rootView.findViewById(id);
            if (statusChooserText == null) {
                break missingId;
            }
            
            id = com.elrilix.completecare.R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            
            // The root itself is cast, not looked up. A layout whose root is not a
            // TouchInterceptingLinearLayout fails here with ClassCastException.
            return new RowFormMultipleOptionsBinding((TouchInterceptingLinearLayout) rootView,
                    noteButton, optionsChooserRecycleView, statusChooser, statusChooserDropdownArrow,
                    statusChooserText, tvTitle);
        }
        // For example, if statusChooser is found but statusChooserDropdownArrow is not, id was
        // last set to the arrow's id, and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
