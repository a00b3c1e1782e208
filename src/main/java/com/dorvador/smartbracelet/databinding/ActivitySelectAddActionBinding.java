/*
 * Inflates the add-device chooser with no parent and looks up each of its seven child views by id.
 * It fails at once through Bindings.require if any is absent, then builds the immutable holder.
 */
package com.dorvador.smartbracelet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvador.smartbracelet.R;
import com.dorvador.smartbracelet.view.RadarView;

/** Binding of R.layout.activity_select_add_action: the add-device chooser. */
public final class ActivitySelectAddActionBinding implements ViewBinding {
  /**
   * Returned by getRoot; the cast in inflate expects the layout's top element to be a
   * ConstraintLayout and throws ClassCastException otherwise.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final TextView scanningLabel;

  @NonNull
  public final TextView subLabel;

  @NonNull
  public final TextView manualButton;

  @NonNull
  public final TextView scanButton;

  @NonNull
  public final RadarView radarView;

  /**
   * Private, so inflate is the only way to get an instance and every field is non-null once built.
   */
  private ActivitySelectAddActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView titleLabel, @NonNull TextView scanningLabel,
      @NonNull TextView subLabel, @NonNull TextView manualButton, @NonNull TextView scanButton,
      @NonNull RadarView radarView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.titleLabel = titleLabel;
    this.scanningLabel = scanningLabel;
    this.subLabel = subLabel;
    this.manualButton = manualButton;
    this.scanButton = scanButton;
    this.radarView = radarView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectAddActionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached until the caller places it, as
    // BaseViewBindingActivity does with setContentView.
    View rootView = inflater.inflate(R.layout.activity_select_add_action, null, false);
    // findChildViewById searches below rootView and returns null, instead of throwing, when the id
    // is absent.
    ImageView backButton = ViewBindings.findChildViewById(rootView, R.id.back_button);
    TextView titleLabel = ViewBindings.findChildViewById(rootView, R.id.title_label);
    TextView scanningLabel = ViewBindings.findChildViewById(rootView, R.id.scanning_label);
    TextView subLabel = ViewBindings.findChildViewById(rootView, R.id.sub_label);
    TextView manualButton = ViewBindings.findChildViewById(rootView, R.id.manual_button);
    TextView scanButton = ViewBindings.findChildViewById(rootView, R.id.scan_button);
    RadarView radarView = ViewBindings.findChildViewById(rootView, R.id.radar_view);
    // Checks the views in the order listed; the first missing one throws a NullPointerException
    // naming its resource, so a layout without scan_button fails here rather than later.
    Bindings.require(rootView, backButton, R.id.back_button, titleLabel, R.id.title_label,
        scanningLabel, R.id.scanning_label, subLabel, R.id.sub_label, manualButton, R.id.manual_button,
        scanButton, R.id.scan_button, radarView, R.id.radar_view);
    return new ActivitySelectAddActionBinding((ConstraintLayout) rootView, backButton, titleLabel,
        scanningLabel, subLabel, manualButton, scanButton, radarView);
  }
}
