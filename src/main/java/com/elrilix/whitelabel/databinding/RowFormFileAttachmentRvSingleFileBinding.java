/*
 * Gives typed access to the views of one file row from the row_form_file_attachment_rv_single_file
 * layout: action and title containers, a CCSProgressView, delete and attachment icons, and error,
 * extension and name texts. inflate builds the tree from that layout, attaches it if asked, and
 * passes the root to bind. bind can also be used on a root inflated elsewhere. It checks eight
 * children by id in a fixed order and throws at the first one missing. clItemRow is not looked up,
 * because it is the root itself.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;
import com.elrilix.whitelabel.widget.CCSProgressView;

public final class RowFormFileAttachmentRvSingleFileBinding implements ViewBinding {
    
    private final ConstraintLayout rootView;
    
    public final ConstraintLayout clActions;
    
    /**
     * Refers to the same object as rootView, not to a child, so changing clItemRow's layout or
     * visibility changes the whole row.
     */
    public final ConstraintLayout clItemRow;
    
    public final ConstraintLayout clTitleLayout;
    
    public final CCSProgressView customProgressBar;
    
    public final ImageView ivDeleteFile;
    
    public final ImageView ivFileAttachment;
    
    public final TextView tvFileError;
    
    public final TextView tvFileExtension;
    
    public final TextView tvFileName;
    
    /**
     * Private, so that instances come only from bind, after every looked-up view has been checked
     * for null.
     */
    private RowFormFileAttachmentRvSingleFileBinding(ConstraintLayout rootView,
            ConstraintLayout clActions, ConstraintLayout clItemRow, ConstraintLayout clTitleLayout,
            CCSProgressView customProgressBar, ImageView ivDeleteFile, ImageView ivFileAttachment,
            TextView tvFileError, TextView tvFileExtension, TextView tvFileName) {
        this.rootView = rootView;
        
        this.clActions = clActions;
        
        this.clItemRow = clItemRow;
        
        this.clTitleLayout = clTitleLayout;
        
        this.customProgressBar = customProgressBar;
        
        this.ivDeleteFile = ivDeleteFile;
        
        this.ivFileAttachment = ivFileAttachment;
        
        this.tvFileError = tvFileError;
        
        this.tvFileExtension = tvFileExtension;
        
        this.tvFileName = tvFileName;
        
    }
    
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
    
    /**
     * Passes a null parent, so the root gets no layout params from a container and stays detached
     * until the caller adds it.
     */
    public static RowFormFileAttachmentRvSingleFileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static RowFormFileAttachmentRvSingleFileBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. A non-null parent only supplies layout params, and
        // attaching is left to addView below.
        View root = inflater.inflate(R.layout.row_form_file_attachment_rv_single_file, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public static RowFormFileAttachmentRvSingleFileBinding bind(View rootView) {
        // id holds the last looked-up view so a missing one can be named in the exception.
        int id;
        // Each null lookup breaks out of this labelled block to the throw after it, so the return
        // inside runs only when all eight lookups succeed.
        missingId: {
            id = R.id.clActions;
            ConstraintLayout clActions = rootView.findViewById(id);
            if (clActions == null) {
                break missingId;
            }
            
            // Needs no lookup or null check because the row view is the root passed in. The cast
            // throws ClassCastException if that root is not a ConstraintLayout.
            ConstraintLayout clItemRow = (ConstraintLayout) rootView;
            
            id = R.id.clTitleLayout;
            ConstraintLayout clTitleLayout = rootView.findViewById(id);
            if (clTitleLayout == null) {
                break missingId;
            }
            
            id = com.elrilix.completecare.R.id.customProgressBar;
            CCSProgressView customProgressBar = rootView.findViewById(id);
            if (customProgressBar == null) {
                break missingId;
            }
            
            id = R.id.ivDeleteFile;
            ImageView ivDeleteFile = rootView.findViewById(id);
            if (ivDeleteFile == null) {
                break missingId;
            }
            
            id = R.id.ivFileAttachment;
            ImageView ivFileAttachment = rootView.findViewById(id);
            if (ivFileAttachment == null) {
                break missingId;
            }
            
            id = R.id.tvFileError;
            TextView tvFileError = rootView.findViewById(id);
            if (tvFileError == null) {
                break missingId;
            }
            
            id = R.id.tvFileExtension;
            TextView tvFileExtension = rootView.findViewById(id);
            if (tvFileExtension == null) {
                break missingId;
            }
            
            id = R.id.tvFileName;
            TextView tvFileName = rootView.findViewById(id);
            if (tvFileName == null) {
                break missingId;
            }
            
            // rootView and clItemRow are passed as the same object, so getRoot() and clItemRow
            // always return the same view.
            return new RowFormFileAttachmentRvSingleFileBinding((ConstraintLayout) rootView,
                    clActions, clItemRow, clTitleLayout, customProgressBar, ivDeleteFile,
                    ivFileAttachment, tvFileError, tvFileExtension, tvFileName);
        }
        // For example, if tvFileError is found but tvFileExtension is not, id was last set to the
        // tvFileExtension id, and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
