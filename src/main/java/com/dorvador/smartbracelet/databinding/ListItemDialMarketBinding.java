/*
 * Holds the views of one dial-market list item, found by id under the item's root view. The
 * constructor is private, so bind is the only way to build one: it looks up both preview images,
 * passes each with its id to Bindings.require, then wraps them with the root.
 */
package com.dorvador.smartbracelet.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvador.smartbracelet.R;

/** Binding of R.layout.list_item_dial_market: a dial's preview, square or round. */
public final class ListItemDialMarketBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDialMarket;

  @NonNull
  public final ImageView ivDialMarketCircle;

  private ListItemDialMarketBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDialMarket, @NonNull ImageView ivDialMarketCircle) {
    this.rootView = rootView;
    this.ivDialMarket = ivDialMarket;
    this.ivDialMarketCircle = ivDialMarketCircle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDialMarketBinding bind(@NonNull View rootView) {
    // findChildViewById returns null rather than throwing when no child has this id.
    ImageView ivDialMarket = ViewBindings.findChildViewById(rootView, R.id.iv_dial_market);
    ImageView ivDialMarketCircle = ViewBindings.findChildViewById(rootView, R.id.iv_dial_market_circle);
    Bindings.require(rootView, ivDialMarket, R.id.iv_dial_market,
        ivDialMarketCircle, R.id.iv_dial_market_circle);
    // The cast means the root must be a ConstraintLayout; any other root type throws
    // ClassCastException here.
    return new ListItemDialMarketBinding((ConstraintLayout) rootView, ivDialMarket, ivDialMarketCircle);
  }
}
