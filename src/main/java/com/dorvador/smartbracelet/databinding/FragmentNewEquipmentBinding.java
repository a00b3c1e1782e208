/*
 * Wraps the fragment_new_equipment layout in an object that holds a typed reference to each view
 * the rest of the app uses, plus its BLLinearLayout root. Callers get an instance only through
 * inflate or bind: inflate builds the view tree and then calls bind, and bind looks up each
 * required child by id in a fixed order before calling the private constructor. If any lookup
 * fails, bind throws a NullPointerException that names the missing id instead of returning a
 * half-filled object. Once built, every field is final, so the references cannot be changed.
 */
package com.dorvador.smartbracelet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLTextView;
import com.dorvador.smartbracelet.R;
import com.dorvador.smartbracelet.view.ToggleButton;

/**
 * Every field is assigned exactly once in the private constructor, so a live instance always has
 * each declared reference set to whatever bind found.
 */
public final class FragmentNewEquipmentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as BLLinearLayout so callers
   * do not need to cast.
   */
  @NonNull
  private final BLLinearLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final BLTextView btnAddDevice;

  @NonNull
  public final BLTextView btnConnectBluetooth30;

  @NonNull
  public final BLTextView btnUnbindDevice;

  /**
   * A ConstraintLayout Group is a helper that applies visibility to the views it references rather
   * than a container holding them, so hiding it hides those views wherever they sit in the layout.
   */
  @NonNull
  public final Group groupNoDevice;

  @NonNull
  public final ImageView ivBatteryLevel;

  @NonNull
  public final ImageView ivBluetoothState;

  @NonNull
  public final ShapeableImageView ivNoDeviceBg;

  @NonNull
  public final BLLinearLayout llHaveDevice;

  /**
   * Holds a nested binding for the included header rather than a View; reach the header's views
   * through this object and its root through its getRoot.
   */
  @NonNull
  public final NewHeaderBinding newHeader;

  @NonNull
  public final RecyclerView rvDialHistory;

  @NonNull
  public final ToggleButton toggleBrightenScreen;

  @NonNull
  public final ToggleButton toggleDrinkWaterReminder;

  @NonNull
  public final ToggleButton toggleIncoming;

  @NonNull
  public final ToggleButton toggleLongSeatReminder;

  @NonNull
  public final TextView tvAddContact;

  @NonNull
  public final TextView tvAlarmSetting;

  @NonNull
  public final TextView tvCardPack;

  @NonNull
  public final TextView tvDataSync;

  @NonNull
  public final TextView tvDeviceInfo;

  @NonNull
  public final TextView tvDeviceMac;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDeviceScreen;

  @NonNull
  public final TextView tvDialManagementLabel;

  @NonNull
  public final TextView tvDrinkWaterReminderTimeValue;

  @NonNull
  public final TextView tvFindSetting;

  @NonNull
  public final TextView tvLongSeatReminderTimeValue;

  @NonNull
  public final TextView tvPushSetting;

  @NonNull
  public final TextView tvShakePhoto;

  @NonNull
  public final TextView tvWeatherPush;

  private FragmentNewEquipmentBinding(@NonNull BLLinearLayout rootView, @NonNull Barrier barrier,
      @NonNull BLTextView btnAddDevice, @NonNull BLTextView btnConnectBluetooth30,
      @NonNull BLTextView btnUnbindDevice, @NonNull Group groupNoDevice,
      @NonNull ImageView ivBatteryLevel, @NonNull ImageView ivBluetoothState,
      @NonNull ShapeableImageView ivNoDeviceBg, @NonNull BLLinearLayout llHaveDevice,
      @NonNull NewHeaderBinding newHeader, @NonNull RecyclerView rvDialHistory,
      @NonNull ToggleButton toggleBrightenScreen, @NonNull ToggleButton toggleDrinkWaterReminder,
      @NonNull ToggleButton toggleIncoming, @NonNull ToggleButton toggleLongSeatReminder,
      @NonNull TextView tvAddContact, @NonNull TextView tvAlarmSetting, @NonNull TextView tvCardPack,
      @NonNull TextView tvDataSync, @NonNull TextView tvDeviceInfo, @NonNull TextView tvDeviceMac,
      @NonNull TextView tvDeviceName, @NonNull TextView tvDeviceScreen,
      @NonNull TextView tvDialManagementLabel, @NonNull TextView tvDrinkWaterReminderTimeValue,
      @NonNull TextView tvFindSetting, @NonNull TextView tvLongSeatReminderTimeValue,
      @NonNull TextView tvPushSetting, @NonNull TextView tvShakePhoto,
      @NonNull TextView tvWeatherPush) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.btnAddDevice = btnAddDevice;
    this.btnConnectBluetooth30 = btnConnectBluetooth30;
    this.btnUnbindDevice = btnUnbindDevice;
    this.groupNoDevice = groupNoDevice;
    this.ivBatteryLevel = ivBatteryLevel;
    this.ivBluetoothState = ivBluetoothState;
    this.ivNoDeviceBg = ivNoDeviceBg;
    this.llHaveDevice = llHaveDevice;
    this.newHeader = newHeader;
    this.rvDialHistory = rvDialHistory;
    this.toggleBrightenScreen = toggleBrightenScreen;
    this.toggleDrinkWaterReminder = toggleDrinkWaterReminder;
    this.toggleIncoming = toggleIncoming;
    this.toggleLongSeatReminder = toggleLongSeatReminder;
    this.tvAddContact = tvAddContact;
    this.tvAlarmSetting = tvAlarmSetting;
    this.tvCardPack = tvCardPack;
    this.tvDataSync = tvDataSync;
    this.tvDeviceInfo = tvDeviceInfo;
    this.tvDeviceMac = tvDeviceMac;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceScreen = tvDeviceScreen;
    this.tvDialManagementLabel = tvDialManagementLabel;
    this.tvDrinkWaterReminderTimeValue = tvDrinkWaterReminderTimeValue;
    this.tvFindSetting = tvFindSetting;
    this.tvLongSeatReminderTimeValue = tvLongSeatReminderTimeValue;
    this.tvPushSetting = tvPushSetting;
    this.tvShakePhoto = tvShakePhoto;
    this.tvWeatherPush = tvWeatherPush;
  }

  @Override
  @NonNull
  public BLLinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's own layout_ attributes have no parent to resolve against;
   * use the three-argument form when the view will live in a known container.
   */
  @NonNull
  public static FragmentNewEquipmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewEquipmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so when a parent is given it only supplies LayoutParams for the root;
    // attaching happens on the next line so that bind sees the same root in both cases.
    View root = inflater.inflate(R.layout.fragment_new_equipment, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, root has already been added to parent and stays attached.
    return bind(root);
  }

  /**
   * Accepts a view that is already inflated, for example one a fragment built itself, and either
   * returns a complete binding or throws before constructing anything.
   */
  @NonNull
  public static FragmentNewEquipmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes id before searching, so when a break leaves this block, id still names
    // the view that was not found; declaring id outside the block keeps it readable on the error
    // path below.
    missingId: {
      // Lookups stop at the first missing view. If barrier and btn_add_device exist but
      // btn_connect_bluetooth30 does not, the break happens with id equal to
      // R.id.btn_connect_bluetooth30, and no later id is searched.
      id = R.id.barrier;
      // Returns null when no view under rootView carries the id. The result is generic, so a view
      // of the wrong class under this id fails here with a ClassCastException, not through the
      // missingId path.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.btn_add_device;
      BLTextView btnAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnAddDevice == null) {
        break missingId;
      }

      id = R.id.btn_connect_bluetooth30;
      BLTextView btnConnectBluetooth30 = ViewBindings.findChildViewById(rootView, id);
      if (btnConnectBluetooth30 == null) {
        break missingId;
      }

      id = R.id.btn_unbind_device;
      BLTextView btnUnbindDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnUnbindDevice == null) {
        break missingId;
      }

      id = R.id.group_no_device;
      Group groupNoDevice = ViewBindings.findChildViewById(rootView, id);
      if (groupNoDevice == null) {
        break missingId;
      }

      id = R.id.iv_battery_level;
      ImageView ivBatteryLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryLevel == null) {
        break missingId;
      }

      id = R.id.iv_bluetooth_state;
      ImageView ivBluetoothState = ViewBindings.findChildViewById(rootView, id);
      if (ivBluetoothState == null) {
        break missingId;
      }

      id = R.id.iv_no_device_bg;
      ShapeableImageView ivNoDeviceBg = ViewBindings.findChildViewById(rootView, id);
      if (ivNoDeviceBg == null) {
        break missingId;
      }

      id = R.id.ll_have_device;
      BLLinearLayout llHaveDevice = ViewBindings.findChildViewById(rootView, id);
      if (llHaveDevice == null) {
        break missingId;
      }

      id = R.id.new_header;
      // Fetched as a plain View because it is handed to the header's own binding rather than
      // stored directly.
      View newHeader = ViewBindings.findChildViewById(rootView, id);
      if (newHeader == null) {
        break missingId;
      }
      // Anything NewHeaderBinding.bind throws propagates out of this method unchanged, without
      // passing through the missing-id message below.
      NewHeaderBinding binding_newHeader = NewHeaderBinding.bind(newHeader);

      id = R.id.rv_dial_history;
      RecyclerView rvDialHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvDialHistory == null) {
        break missingId;
      }

      id = R.id.toggle_brighten_screen;
      ToggleButton toggleBrightenScreen = ViewBindings.findChildViewById(rootView, id);
      if (toggleBrightenScreen == null) {
        break missingId;
      }

      id = R.id.toggle_drink_water_reminder;
      ToggleButton toggleDrinkWaterReminder = ViewBindings.findChildViewById(rootView, id);
      if (toggleDrinkWaterReminder == null) {
        break missingId;
      }

      id = R.id.toggle_incoming;
      ToggleButton toggleIncoming = ViewBindings.findChildViewById(rootView, id);
      if (toggleIncoming == null) {
        break missingId;
      }

      id = R.id.toggle_long_seat_reminder;
      ToggleButton toggleLongSeatReminder = ViewBindings.findChildViewById(rootView, id);
      if (toggleLongSeatReminder == null) {
        break missingId;
      }

      id = R.id.tv_add_contact;
      TextView tvAddContact = ViewBindings.findChildViewById(rootView, id);
      if (tvAddContact == null) {
        break missingId;
      }

      id = R.id.tv_alarm_setting;
      TextView tvAlarmSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmSetting == null) {
        break missingId;
      }

      id = R.id.tv_card_pack;
      TextView tvCardPack = ViewBindings.findChildViewById(rootView, id);
      if (tvCardPack == null) {
        break missingId;
      }

      id = R.id.tv_data_sync;
      TextView tvDataSync = ViewBindings.findChildViewById(rootView, id);
      if (tvDataSync == null) {
        break missingId;
      }

      id = R.id.tv_device_info;
      TextView tvDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceInfo == null) {
        break missingId;
      }

      id = R.id.tv_device_mac;
      TextView tvDeviceMac = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceMac == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_device_screen;
      TextView tvDeviceScreen = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceScreen == null) {
        break missingId;
      }

      id = R.id.tv_dial_management_label;
      TextView tvDialManagementLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDialManagementLabel == null) {
        break missingId;
      }

      id = R.id.tv_drink_water_reminder_time_value;
      TextView tvDrinkWaterReminderTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDrinkWaterReminderTimeValue == null) {
        break missingId;
      }

      id = R.id.tv_find_setting;
      TextView tvFindSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvFindSetting == null) {
        break missingId;
      }

      id = R.id.tv_long_seat_reminder_time_value;
      TextView tvLongSeatReminderTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvLongSeatReminderTimeValue == null) {
        break missingId;
      }

      id = R.id.tv_push_setting;
      TextView tvPushSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvPushSetting == null) {
        break missingId;
      }

      id = R.id.tv_shake_photo;
      TextView tvShakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvShakePhoto == null) {
        break missingId;
      }

      id = R.id.tv_weather_push;
      TextView tvWeatherPush = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherPush == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast throws a ClassCastException if the view
      // passed to bind is not a BLLinearLayout, for example when the root of a different layout is
      // passed by mistake.
      return new FragmentNewEquipmentBinding((BLLinearLayout) rootView, barrier, btnAddDevice,
          btnConnectBluetooth30, btnUnbindDevice, groupNoDevice, ivBatteryLevel, ivBluetoothState,
          ivNoDeviceBg, llHaveDevice, binding_newHeader, rvDialHistory, toggleBrightenScreen,
          toggleDrinkWaterReminder, toggleIncoming, toggleLongSeatReminder, tvAddContact,
          tvAlarmSetting, tvCardPack, tvDataSync, tvDeviceInfo, tvDeviceMac, tvDeviceName,
          tvDeviceScreen, tvDialManagementLabel, tvDrinkWaterReminderTimeValue, tvFindSetting,
          tvLongSeatReminderTimeValue, tvPushSetting, tvShakePhoto, tvWeatherPush);
    }
    // Reached only through a break. getResourceName gives "package:type/entry". If tv_weather_push
    // is missing, the message ends in "com.dorvador.smartbracelet:id/tv_weather_push".
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers are not forced to catch it; it reports a layout that does
    // not match the views this class requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
