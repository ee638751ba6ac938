/*
 * Wraps controller_lesson_list, a layout whose root is itself a RecyclerView, so getRoot and the
 * recyclerView field return the same object. bind does no id lookup; it only checks and casts the
 * view it is given.
 */
package com.elrilix.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elrilix.whitelabel.R;

public final class ControllerLessonListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private ControllerLessonListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerLessonListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerLessonListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_lesson_list, parent, false);
    // Attaching needs a non-null parent. Because inflate was told not to attach, the RecyclerView
    // root is the view that gets added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerLessonListBinding bind(@NonNull View rootView) {
    // Throws NullPointerException with the message rootView before the cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new ControllerLessonListBinding((RecyclerView) rootView, recyclerView);
  }
}
