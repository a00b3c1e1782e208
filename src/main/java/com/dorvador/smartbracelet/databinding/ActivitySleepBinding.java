/*
 * Inflates the sleep layout with no parent and finds the header include plus ten other views by
 * id. It checks them all through Bindings.require, then wraps the header in its own
 * NewHeaderBinding before building the holder.
 */
package com.dorvador.smartbracelet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvador.smartbracelet.R;
import com.dorvador.smartbracelet.view.SleepProgressView;

import lecho.lib.hellocharts.view.ColumnChartView;

/** Binding of R.layout.activity_sleep: a day's sleep, its totals and its hourly chart. */
public final class ActivitySleepBinding implements ViewBinding {
  /**
   * Cast from the inflated root in inflate, so the layout's top element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding over the included header rather than a raw view, so callers reach the
   * header's children through newHeader.
   */
  @NonNull
  public final NewHeaderBinding newHeader;

  @NonNull
  public final ImageView ivPreviousDate;

  @NonNull
  public final ImageView ivNextDate;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final SleepProgressView sleepProgress;

  @NonNull
  public final TextView tvSleepTotalHour;

  @NonNull
  public final TextView tvSleepTotalMinute;

  @NonNull
  public final TextView tvSleepAwake;

  @NonNull
  public final TextView tvSleepLight;

  @NonNull
  public final TextView tvSleepDeep;

  @NonNull
  public final ColumnChartView columnChartView;

  /**
   * Private, so inflate is the only entry point and a built instance never holds a null view.
   */
  private ActivitySleepBinding(@NonNull LinearLayout rootView, @NonNull NewHeaderBinding newHeader,
      @NonNull ImageView ivPreviousDate, @NonNull ImageView ivNextDate, @NonNull TextView tvDate,
      @NonNull SleepProgressView sleepProgress, @NonNull TextView tvSleepTotalHour,
      @NonNull TextView tvSleepTotalMinute, @NonNull TextView tvSleepAwake,
      @NonNull TextView tvSleepLight, @NonNull TextView tvSleepDeep,
      @NonNull ColumnChartView columnChartView) {
    this.rootView = rootView;
    this.newHeader = newHeader;
    this.ivPreviousDate = ivPreviousDate;
    this.ivNextDate = ivNextDate;
    this.tvDate = tvDate;
    this.sleepProgress = sleepProgress;
    this.tvSleepTotalHour = tvSleepTotalHour;
    this.tvSleepTotalMinute = tvSleepTotalMinute;
    this.tvSleepAwake = tvSleepAwake;
    this.tvSleepLight = tvSleepLight;
    this.tvSleepDeep = tvSleepDeep;
    this.columnChartView = columnChartView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySleepBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached until the caller places it, for example
    // through setContentView in BaseViewBindingActivity.
    View rootView = inflater.inflate(R.layout.activity_sleep, null, false);
    // Kept as a plain View because it is the included layout's root; it is passed to
    // NewHeaderBinding.bind once it is known to exist.
    View newHeader = ViewBindings.findChildViewById(rootView, R.id.new_header);
    ImageView ivPreviousDate = ViewBindings.findChildViewById(rootView, R.id.iv_previous_date);
    ImageView ivNextDate = ViewBindings.findChildViewById(rootView, R.id.iv_next_date);
    TextView tvDate = ViewBindings.findChildViewById(rootView, R.id.tv_date);
    SleepProgressView sleepProgress = ViewBindings.findChildViewById(rootView, R.id.sleep_progress);
    TextView tvSleepTotalHour = ViewBindings.findChildViewById(rootView, R.id.tv_sleep_total_hour);
    TextView tvSleepTotalMinute = ViewBindings.findChildViewById(rootView, R.id.tv_sleep_total_minute);
    TextView tvSleepAwake = ViewBindings.findChildViewById(rootView, R.id.tv_sleep_awake);
    TextView tvSleepLight = ViewBindings.findChildViewById(rootView, R.id.tv_sleep_light);
    TextView tvSleepDeep = ViewBindings.findChildViewById(rootView, R.id.tv_sleep_deep);
    // The generic lookup casts on assignment, so any other view type under column_chart_view would
    // throw ClassCastException on this line.
    ColumnChartView columnChartView = ViewBindings.findChildViewById(rootView, R.id.column_chart_view);
    // Checked in the order listed, so a missing tv_date is reported ahead of a missing
    // tv_sleep_deep; the first absent view throws with its resource name.
    Bindings.require(rootView, newHeader, R.id.new_header, ivPreviousDate, R.id.iv_previous_date,
        ivNextDate, R.id.iv_next_date, tvDate, R.id.tv_date, sleepProgress, R.id.sleep_progress,
        tvSleepTotalHour, R.id.tv_sleep_total_hour, tvSleepTotalMinute, R.id.tv_sleep_total_minute,
        tvSleepAwake, R.id.tv_sleep_awake, tvSleepLight, R.id.tv_sleep_light,
        tvSleepDeep, R.id.tv_sleep_deep, columnChartView, R.id.column_chart_view);
    // bind runs only after the null check above, so it always receives the found header view.
    return new ActivitySleepBinding((LinearLayout) rootView, NewHeaderBinding.bind(newHeader),
        ivPreviousDate, ivNextDate, tvDate, sleepProgress, tvSleepTotalHour, tvSleepTotalMinute,
        tvSleepAwake, tvSleepLight, tvSleepDeep, columnChartView);
  }
}
