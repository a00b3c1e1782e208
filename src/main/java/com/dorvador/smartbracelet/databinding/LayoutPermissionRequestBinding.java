/*
 * Inflates the permission banner with no parent and requires its title and content text views. If
 * either is absent, it throws with that view's resource name.
 */
package com.dorvador.smartbracelet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvador.smartbracelet.R;

/** Binding of R.layout.layout_permission_request: the banner telling why a permission is asked. */
public final class LayoutPermissionRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPermissionTitle;

  @NonNull
  public final TextView tvPermissionContent;

  /**
   * Private and reached only through inflate, so both text views are non-null here.
   */
  private LayoutPermissionRequestBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvPermissionTitle, @NonNull TextView tvPermissionContent) {
    this.rootView = rootView;
    this.tvPermissionTitle = tvPermissionTitle;
    this.tvPermissionContent = tvPermissionContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPermissionRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // The banner root has no parent yet, so the caller must add getRoot to its own container.
    View rootView = inflater.inflate(R.layout.layout_permission_request, null, false);
    TextView title = ViewBindings.findChildViewById(rootView, R.id.tv_permission_title);
    TextView content = ViewBindings.findChildViewById(rootView, R.id.tv_permission_content);
    // title is checked first, so when both views are missing the message names
    // tv_permission_title.
    Bindings.require(rootView, title, R.id.tv_permission_title, content, R.id.tv_permission_content);
    // The cast expects the layout's top element to be a LinearLayout.
    return new LayoutPermissionRequestBinding((LinearLayout) rootView, title, content);
  }
}
