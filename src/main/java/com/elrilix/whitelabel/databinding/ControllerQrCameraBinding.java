/*
 * Wraps the QR camera layout: a RelativeLayout root holding a message text, a scanner-area image
 * and a SurfaceView. inflate creates the tree and passes it to bind. bind looks up the three views
 * in a fixed order and returns them as one binding, or throws with the name of the first id it
 * could not find.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class ControllerQrCameraBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView qrMessage;

  @NonNull
  public final ImageView scannerArea;

  @NonNull
  public final SurfaceView surfaceView;

  private ControllerQrCameraBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView qrMessage, @NonNull ImageView scannerArea,
      @NonNull SurfaceView surfaceView) {
    this.rootView = rootView;
    this.qrMessage = qrMessage;
    this.scannerArea = scannerArea;
    this.surfaceView = surfaceView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent; the root is neither attached nor given parent layout params.
   */
  @NonNull
  public static ControllerQrCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerQrCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to the check below, which throws if attachToParent is true but the
    // parent is null.
    View root = inflater.inflate(R.layout.controller_qr_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerQrCameraBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block, so the return is skipped and the throw
    // below runs.
    missingId: {
      // All three ids here come from this package's R class. The checks run qrMessage,
      // scannerArea, then surfaceView, and the first one missing is the one reported.
      id = R.id.qrMessage;
      TextView qrMessage = rootView.findViewById(id);
      if (qrMessage == null) {
        break missingId;
      }

      id = R.id.scannerArea;
      ImageView scannerArea = rootView.findViewById(id);
      if (scannerArea == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceView surfaceView = rootView.findViewById(id);
      if (surfaceView == null) {
        break missingId;
      }

      // Only reached when all three views were found. The root must be a RelativeLayout for the
      // cast to succeed.
      return new ControllerQrCameraBinding((RelativeLayout) rootView, qrMessage, scannerArea,
          surfaceView);
    }
    // Converts the last looked-up id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
