/*
 * Gives typed access to an image-reference row from the row_form_image_reference layout: an
 * ImageView, a note ImageButton and a title. inflate builds the tree, attaches it to the parent
 * only when asked, and passes the root to bind. bind resolves the three children by id in that
 * order and throws at the first one missing.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout;

public final class RowFormImageReferenceBinding implements ViewBinding {
    
    private final TouchInterceptingLinearLayout rootView;
    
    public final ImageView imageView;
    
    public final ImageButton noteButton;
    
    public final TextView tvTitle;
    
    private RowFormImageReferenceBinding(TouchInterceptingLinearLayout rootView,
            ImageView imageView, ImageButton noteButton, TextView tvTitle) {
        this.rootView = rootView;
        
        this.imageView = imageView;
        
        this.noteButton = noteButton;
        
        this.tvTitle = tvTitle;
        
    }
    
    @Override
    public TouchInterceptingLinearLayout getRoot() {
        return rootView;
    }
    
    /**
     * Inflates with no parent, so the root gets no layout params from a container and stays
     * detached until the caller adds it.
     */
    public static RowFormImageReferenceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static RowFormImageReferenceBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_form_image_reference, parent, false);
        // With attachToParent true, parent must not be null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public static RowFormImageReferenceBinding bind(View rootView) {
        // id holds the last looked-up view so a missing one can be named in the exception.
        int id;
        // Any null lookup breaks out of this labelled block to the throw below, so the return runs
        // only when all three views were found.
        missingId: {
            id = com.elrilix.completecare.R.id.imageView;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }
            
            id = R.id.noteButton;
            ImageButton noteButton = rootView.findViewById(id);
            if (noteButton == null) {
                break missingId;
            }
            
            id = com.elrilix.completecare.R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            
            return new RowFormImageReferenceBinding((TouchInterceptingLinearLayout) rootView,
                    imageView, noteButton, tvTitle);
        }
        // For example, if imageView and noteButton are found but tvTitle is not, id holds the
        // tvTitle id, and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
