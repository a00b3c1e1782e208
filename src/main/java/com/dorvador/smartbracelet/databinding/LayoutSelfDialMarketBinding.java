/*
 * Binds the layout_self_dial_market layout by finding its two RecyclerViews and its TabLayout
 * under a LinearLayout root. inflate builds the view tree and delegates to bind, which is the only
 * path to the private constructor. bind either returns an object with all three references set or
 * throws a NullPointerException naming the first id it could not find.
 */
package com.dorvador.smartbracelet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.dorvador.smartbracelet.R;

public final class LayoutSelfDialMarketBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvDialMarket;

  @NonNull
  public final RecyclerView rvDialStyle;

  @NonNull
  public final TabLayout tabDialType;

  private LayoutSelfDialMarketBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvDialMarket, @NonNull RecyclerView rvDialStyle,
      @NonNull TabLayout tabDialType) {
    this.rootView = rootView;
    this.rvDialMarket = rvDialMarket;
    this.rvDialStyle = rvDialStyle;
    this.tabDialType = tabDialType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelfDialMarketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelfDialMarketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that parent only supplies LayoutParams; attaching happens through addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_self_dial_market, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelfDialMarketBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is written before each search, so after a break it holds the id that was not found.
    missingId: {
      // Searches run in the order rv_dial_market, rv_dial_style, tab_dial_type and stop at the
      // first miss. If rv_dial_style is absent, the break happens with id equal to
      // R.id.rv_dial_style, and tab_dial_type is never searched.
      id = R.id.rv_dial_market;
      RecyclerView rvDialMarket = ViewBindings.findChildViewById(rootView, id);
      if (rvDialMarket == null) {
        break missingId;
      }

      id = R.id.rv_dial_style;
      RecyclerView rvDialStyle = ViewBindings.findChildViewById(rootView, id);
      if (rvDialStyle == null) {
        break missingId;
      }

      id = R.id.tab_dial_type;
      TabLayout tabDialType = ViewBindings.findChildViewById(rootView, id);
      if (tabDialType == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the view passed to bind is not a LinearLayout.
      return new LayoutSelfDialMarketBinding((LinearLayout) rootView, rvDialMarket, rvDialStyle,
          tabDialType);
    }
    // Reached only through a break. If tab_dial_type is missing, the message ends in
    // "com.dorvador.smartbracelet:id/tab_dial_type".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
