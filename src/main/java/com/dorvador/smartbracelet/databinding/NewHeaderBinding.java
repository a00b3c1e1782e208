/*
 * Holds the title bar's two icons and its title, found by id under the bar's root. inflate builds
 * the layout without a parent and passes it to bind, which looks up the three views, hands each
 * with its id to Bindings.require and wraps them. The private constructor leaves bind as the only
 * entry point.
 */
package com.dorvador.smartbracelet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvador.smartbracelet.R;

/** Binding of R.layout.new_header: the title bar with a left and a right icon. */
public final class NewHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final TextView tvTitle;

  private NewHeaderBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivLeft,
      @NonNull ImageView ivRight, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout params from the XML are dropped and the view is left
    // unattached, so the caller must add getRoot() to a parent to show it.
    return bind(inflater.inflate(R.layout.new_header, null, false));
  }

  /** Throws NullPointerException naming the first view of the layout that rootView lacks. */
  @NonNull
  public static NewHeaderBinding bind(@NonNull View rootView) {
    ImageView ivLeft = ViewBindings.findChildViewById(rootView, R.id.iv_left);
    ImageView ivRight = ViewBindings.findChildViewById(rootView, R.id.iv_right);
    TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
    Bindings.require(rootView, ivLeft, R.id.iv_left, ivRight, R.id.iv_right, tvTitle, R.id.tv_title);
    // A root that is not a FrameLayout throws ClassCastException.
    return new NewHeaderBinding((FrameLayout) rootView, ivLeft, ivRight, tvTitle);
  }
}
