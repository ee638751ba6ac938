/*
 * Binds the dialog_share_qr_code layout, whose ConstraintLayout root contains a RelativeLayout
 * bottom sheet, a QR image, a share image and a title text. Control runs from either inflate
 * overload to bind, which resolves the four children by id in a fixed order. It returns a binding
 * only when all four are found. Otherwise it throws a NullPointerException that carries the
 * resource name of the first missing id.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class DialogShareQrCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout bottomSheetLayout;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final TextView titleTextView;

  /**
   * Only bind calls this, so each field is a view already shown to exist under rootView.
   */
  private DialogShareQrCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout bottomSheetLayout, @NonNull ImageView qrCode,
      @NonNull ImageView shareButton, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.bottomSheetLayout = bottomSheetLayout;
    this.qrCode = qrCode;
    this.shareButton = shareButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_share_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareQrCodeBinding bind(@NonNull View rootView) {
    // Look up each required view; break out with the id of the first one missing.
    int id;
    missingId: {
      // Each lookup overwrites id before searching, so after a break id names exactly the view
      // that failed. For example, it names qrCode when bottomSheetLayout was found but qrCode was
      // not.
      id = R.id.bottomSheetLayout;
      RelativeLayout bottomSheetLayout = rootView.findViewById(id);
      if (bottomSheetLayout == null) {
        break missingId;
      }

      id = R.id.qrCode;
      ImageView qrCode = rootView.findViewById(id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.shareButton;
      ImageView shareButton = rootView.findViewById(id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      return new DialogShareQrCodeBinding((ConstraintLayout) rootView, bottomSheetLayout, qrCode,
          shareButton, titleTextView);
    }
    // getResourceName expands the int id into its package, type and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
