/*
 * Binds the fragment_self_dial_market layout, whose root is itself a LoadStateLayout, so bind does
 * no child lookups and the loadStateLayout field and the root are the same object.
 */
package com.dorvador.smartbracelet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorvador.smartbracelet.R;
import com.dorvador.smartbracelet.view.LoadStateLayout;

public final class FragmentSelfDialMarketBinding implements ViewBinding {
  @NonNull
  private final LoadStateLayout rootView;

  @NonNull
  public final LoadStateLayout loadStateLayout;

  private FragmentSelfDialMarketBinding(@NonNull LoadStateLayout rootView,
      @NonNull LoadStateLayout loadStateLayout) {
    this.rootView = rootView;
    this.loadStateLayout = loadStateLayout;
  }

  @Override
  @NonNull
  public LoadStateLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfDialMarketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfDialMarketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies LayoutParams here; with attachToParent true it must be non-null, or
    // addView throws.
    View root = inflater.inflate(R.layout.fragment_self_dial_market, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfDialMarketBinding bind(@NonNull View rootView) {
    // Explicit check because no lookup would otherwise catch a null root; the message names the
    // parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws a ClassCastException when the root is not a LoadStateLayout.
    LoadStateLayout loadStateLayout = (LoadStateLayout) rootView;

    return new FragmentSelfDialMarketBinding((LoadStateLayout) rootView, loadStateLayout);
  }
}
