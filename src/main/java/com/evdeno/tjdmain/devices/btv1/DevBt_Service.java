/*
 * Runs an Android Service that holds one BLE GATT link to a device and relays text or hex frames
 * over it. connectBLE opens the link, and the GATT callback then discovers services.
 * resolveWriteChar chooses between two UUID layouts ("mode") and notifications are switched on.
 * Outgoing strings arrive as "tjdsmart.BT_SendDATA" broadcasts, pass through a single-thread queue
 * and are written by sendData. Incoming reads and notifications go first to the optional Callback;
 * if it does not handle them, they are broadcast as "tjdsmart.BT_InDATA", and link events go out
 * as "tjdsmart.ACT_MSG". The public methods, the GATT callback and the delayed connect runnable
 * all share one GattState.
 */
package com.evdeno.tjdmain.devices.btv1;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.utils.LogUtil;
import com.evdeno.tjdmain.devices.DevicePara;
import com.evdeno.tjdmain.devices.GattAttributes;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DevBt_Service extends Service
{
	private final static String TAG = DevBt_Service.class.getSimpleName();

	/**
	 * bleEnabled is checked by connectBLE, by resetGatt before it releases handles, and by
	 * registerSendReceiver. connectDelay is in milliseconds, and a positive value makes connectBLE
	 * post the connect instead of opening it at once.
	 */
	public static boolean bleEnabled = true;
	public static boolean keepAlive = true;
	public static int connectDelay = 0;

	/**
	 * UUIDs in use: service1 with char1 selects mode 0, and service2 with char3 (write) and char2
	 * (notify) selects mode 1. setUuids1 and setUuids2 rewrite them.
	 */
	private static String uuidService1 = "000018B0-0000-1000-8000-00805f9b34fb";
	private static String uuidChar1 = "00002b01-0000-1000-8000-00805f9b34fb";

	private static String uuidService2 = "000018D0-0000-1000-8000-00805f9b34fb";
	private static String uuidChar2 = "00002D00-0000-1000-8000-00805f9b34fb";
	private static String uuidChar3 = "00002D01-0000-1000-8000-00805f9b34fb";
	private static boolean isRunning = false;

	private LocalBinder mLocalBinder = new LocalBinder();
	/**
	 * Set in initInstance and used as the Context by connectRunnable.
	 */
	private static  DevBt_Service instance = null;

	/**
	 * Defaults do nothing. Returning true from onCharacteristicEvent stops the default buffering
	 * and broadcast for reads and notifications. Write callbacks ignore the return value.
	 */
	public abstract static class Callback {

		boolean onCharacteristicEvent(String callerName, UUID serviceUuid, UUID characterUuid,
			byte[] data, String action) {

			return false;
		}

		void onRssiRead(int rssi) {

		}
		void onMtuChanged(BluetoothGatt gatt,int mtu,int status) {

		}
	}

	private class GattState {
		BluetoothManager manager;
		BluetoothAdapter adapter;
		BluetoothGatt gatt;
		BluetoothGattService service;
		BluetoothGattCharacteristic writeChar;
		BluetoothGattCharacteristic notifyChar;
		/**
		 * connecting is 0 when connectBLE may start and 1 while a connect is under way. mode is 0
		 * for text frames and 1 for hex frames. reconnectFlag forces a new gatt on the next
		 * connect. mBuffer holds mode-0 text that has not yet been framed.
		 */
		int connecting = 0;
		int mode = 0;
		int reconnectFlag=0;
		int mtu=20;
		String lastAddress = null;
		String mBuffer;// 接收数据暂存的缓存区

		/**
		 * Takes the default adapter here so that isBluetoothEnabled and connectBLE work even if
		 * initAdapter is never called.
		 */
		GattState() {
			adapter = BluetoothAdapter.getDefaultAdapter();
			mBuffer = "";
		}

		/**
		 * Gets the BluetoothManager once and then replaces adapter with the manager's adapter on
		 * every call.
		 */
		public boolean initAdapter() {
			if (manager == null) {
				manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				if (manager == null) {
					LogUtil.error(TAG, "Unable to initialize BluetoothManager.");
					return false;
				}
			}

			adapter = manager.getAdapter();
			if (adapter == null) {
				LogUtil.error(TAG, "Unable to obtain a BluetoothAdapter.");
				return false;
			}

			return true;
		}

		/**
		 * If there is no gatt it returns early, so connecting keeps its value. When bleEnabled is
		 * false the handles are kept, but connecting is still cleared.
		 */
		public void resetGatt() {
			if (adapter == null || gatt == null) {
				LogUtil.warn(TAG, "BluetoothAdapter not initialized");
				return;
			}
			LogUtil.info(TAG, "Reset mBtGatt.");
			if (bleEnabled) {
				gatt.disconnect();
				gatt.close();
				gatt = null;
				writeChar = null;
				notifyChar = null;
			}
			connecting = 0;
		}
	}

	public GattState state = new GattState();
	public Callback callback;
	protected int rssi = 0;
	private Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * Runs on a Binder thread and reports through broadcasts and the shared state.
	 */
	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTING) {
				sendActMsg(null ,"Connecting");
			} else if (newState == BluetoothProfile.STATE_CONNECTED) {
				LogUtil.info(TAG, "Connected to GATT server.");
				//开始扫描Gatt服务
				LogUtil.info(TAG, "Attempting to start service discovery:" + state.gatt.discoverServices());
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				LogUtil.info(TAG, "Disconnected from GATT server.");
				// The manual-disconnect flag held by DevBt_Mgr decides which message is sent. If
				// the adapter is off when an unplanned drop happens, reconnectFlag makes the next
				// connectBLE to the same address discard the old gatt instead of calling connect()
				// on it.
				if(DevBt_Mgr.getMe().ManualDisconn_Get())
					sendActMsg(null ,"ManualDisconn");
				else {
					sendActMsg(null ,"Disconn");
					if(!isBluetoothEnabled())
						state.reconnectFlag=1;
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
				sendActMsg(null, "disconnecting");
			}
		}

		// The first resolveWriteChar call caches the write characteristic and sets mode. In mode 0
		// the write characteristic also carries notifications; in mode 1 the char2 characteristic
		// does. BLE_Gatt_OnOk is sent even if neither characteristic was found, because setNotify
		// just returns on null.
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				LogUtil.warn(TAG, "onServicesDiscovered received: " + status);
				// resolves the service and sets the mode before enabling notifications
				resolveWriteChar();
				//开启发送数据的通道
				if (state.mode == 0)
					setNotify(resolveWriteChar(), true);
				else
					setNotify(resolveNotifyChar(), true);
				sendActMsg(null, "BLE_Gatt_OnOk");
			} else {
				LogUtil.warn(TAG, "onServicesDiscovered received: " + status);
			}

		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				boolean handled;
				UUID serviceId, charId;
				serviceId = characteristic.getService().getUuid();
				charId = characteristic.getUuid();
				// An unhandled successful read is sent on as one hex string. A failed read reaches
				// only the callback, with null data and "Error".
				handled = notifyCharacteristic("onCharacteristicRead", serviceId, charId, characteristic.getValue(), "OK");
				if (!handled) {
					state.mBuffer = Hex.Bytes2HexStr_f(characteristic.getValue());
					LogUtil.warn(TAG, "onCharacteristicRead received<<" + status + " UUID: " + characteristic.getUuid().toString() + " Data: " + state.mBuffer);
					sendInData(null, state.mBuffer);
					state.mBuffer = "";
				}
			} else {
				UUID serviceId, charId;
				serviceId = characteristic.getService().getUuid();
				charId = characteristic.getUuid();
				notifyCharacteristic("onCharacteristicRead", serviceId, charId, null, "Error");
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Beyond notifying the callback, a successful write is only logged: as text in mode 0
			// and as hex in mode 1.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				byte[] value = characteristic.getValue();
				UUID serviceId, charId;
				serviceId = characteristic.getService().getUuid();
				charId = characteristic.getUuid();
				notifyCharacteristic("onCharacteristicWrite", serviceId, charId, value, "OK");
				if (state.mode == 0) {
					if (value != null) {
						try {
							String str = new String(value);
							LogUtil.warn(TAG, "onCharacteristicWrite >>" + status + "  Data: " + str);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					if (value != null) {
						try {
							LogUtil.warn(TAG, "onCharacteristicWrite >>" + status + "  Data: " + Hex.Bytes2HexStr_f(value));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				UUID serviceId, charId;
				serviceId = characteristic.getService().getUuid();
				charId = characteristic.getUuid();
				notifyCharacteristic("onCharacteristicWrite", serviceId, charId, null, "Error");
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] value = characteristic.getValue();
			UUID serviceId, charId;
			serviceId = characteristic.getService().getUuid();
			charId = characteristic.getUuid();
			boolean handled = notifyCharacteristic("onCharacteristicChanged", serviceId, charId, value, "OK");

			// Mode 0 frames the text on '#'. For example, with an empty buffer, "AB#CD" finds
			// index 2; since 3 < 5, "AB#" is sent and "CD" is kept. "AB#" alone fails 3 < 3, so
			// the whole buffer is sent and cleared, and the same happens for "#X" (index 0). Each
			// notification emits at most one frame. Text without '#' keeps growing, except the two
			// exact strings handled below.
			if (value != null && !handled) {
				int index = -1;
				if (state.mode == 0) {
					String str = new String(value);
					LogUtil.warn(TAG, "onCharacteristicChanged <<" + str);
					state.mBuffer += str;
					if (state.mBuffer.contains("#")) {
						index = state.mBuffer.indexOf("#");
						if (index > 0 && (index + 1) < state.mBuffer.length()) {
							String str2 = state.mBuffer.substring(0, index + 1);
							LogUtil.verbose("", "onCharacteristicChanged data 11>>:" + str2);
							sendInData(null, str2);
							state.mBuffer = state.mBuffer.substring(index + 1);

						} else {
							LogUtil.verbose("", "onCharacteristicChanged data 22>>:" + state.mBuffer);
							sendInData(null, state.mBuffer);
							state.mBuffer = "";
						}
					} else if (state.mBuffer.equals("NULL")) {
						state.mBuffer = "";
					} else if (state.mBuffer.equals("$LHBT TJD_Dev TJD_AP"))
					{
						// Sets BTPP_WKR.DatLink_Step to 0x80 unless it already holds 129.
						if (BTPP_WKR.DatLink_Step != 129)
							BTPP_WKR.DatLink_Step = 0x80;
						state.mBuffer = "";
					}
				} else {
					// Mode 1 does no framing: each notification is broadcast at once as hex.
					state.mBuffer = Hex.Bytes2HexStr_f(characteristic.getValue());
					LogUtil.verbose("", "onCharacteristicChanged data <<" + state.mBuffer);
					sendInData(null, state.mBuffer);
					state.mBuffer = "";
				}
			}
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorRead(gatt, descriptor, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			// Only a changed RSSI is stored and passed to the callback.
			if (status == BluetoothGatt.GATT_SUCCESS && rssi != DevBt_Service.this.rssi) {
				DevBt_Service.this.rssi = rssi;
				DevBt_Service.this.notifyRssi(DevBt_Service.this.rssi);
			}
		}

		@Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			super.onMtuChanged(gatt, mtu, status);
			LogUtil.warn(TAG,"onMtuChanged mtu="+mtu);
			// Stored so that getMtu reports the negotiated size instead of the default of 20.
			state.mtu=mtu;
			if(callback!=null)
				callback.onMtuChanged(gatt,mtu,status);
		}
	};


	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.debug(TAG, "onCreate------");
		// Registers the send receiver, so send broadcasts are accepted from creation onward.
		initInstance();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.debug(TAG, "onStartCommand------");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is removed before the queue shuts down. Frames already queued still run,
		// because shutdown lets submitted tasks finish.
		teardown();
		mSendQueue.shutdown();
		LogUtil.debug(TAG, "onDestroy------");
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.debug(TAG, "onBind------");
		return mLocalBinder;
	}

	/**
	 * Each argument is the 4-hex-digit short form, placed into the Bluetooth base UUID; for
	 * example, "18B0" becomes "000018B0-0000-1000-8000-00805f9b34fb". Because resolved
	 * characteristics are cached, a new value takes effect only after resetGatt clears them.
	 */
	static public void setUuids1(String uuid0,String uuid1){
		uuidService1 = "0000"+uuid0+"-0000-1000-8000-00805f9b34fb";
		uuidChar1 = "0000"+uuid1+"-0000-1000-8000-00805f9b34fb";
	}

	static public void setUuids2(String uuid0,String uuid1, String uuid2){
		uuidService2 = "0000"+uuid0+"-0000-1000-8000-00805f9b34fb";
		uuidChar2 = "0000"+uuid1+"-0000-1000-8000-00805f9b34fb";
		uuidChar3 = "0000"+uuid2+"-0000-1000-8000-00805f9b34fb";
	}

	public boolean init_data_ex() {
		return state.initAdapter();
	}

	public void initInstance() {
		isRunning = true;
		instance = this;
		registerSendReceiver();
	}

	public void teardown() {
		delayHandler.removeCallbacksAndMessages(null);
		close_Client();
		unregisterSendReceiver();
		isRunning = false;
	}

	/**
	 * Writing 0 lets connectBLE start again.
	 */
	public void en_connect(int i) {

		state.connecting = i;
	}

	public int getMode() {
		return state.mode;
	}

	public boolean isBluetoothEnabled() {
		if(state.adapter != null && state.adapter.isEnabled()) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Returns false while a connect is pending (connecting != 0). A null address falls back to the
	 * address stored in DevicePara.
	 */
	public boolean connectBLE(String address) {
		if (!bleEnabled)
			return false;

		if (state.connecting == 0) {
			if (address == null)
				address = DevicePara.getDeviceAddress();

			LogUtil.debug(TAG, "Address=" + address);
			if (this.state.adapter == null || address == null
				|| TextUtils.isEmpty(address)) {
				LogUtil.warn(TAG, "BluetoothAdapter not initialized or unspecified address.");
				return false;
			}
			state.connecting = 1;
			sendActMsg(null, "start_Connect");
			// For the same address with a live gatt, the old gatt is reused through connect(). If
			// reconnectFlag is set, resetGatt closes and clears the gatt, and control falls
			// through to a fresh connectGatt.
			if (this.state.lastAddress != null && address.equals(this.state.lastAddress) && this.state.gatt != null) {
				LogUtil.debug(TAG, "Trying to use an existing mBluetoothGatt for connection.");
				if (state.reconnectFlag==0) {
					if (this.state.gatt.connect()) {
						sendActMsg(null, "Connecting");
						return true;
					} else {
						return false;
					}
				}else {
					state.resetGatt();
					state.reconnectFlag=0;
				}
			}

			if(connectDelay <= 0) {
				final BluetoothDevice device = this.state.adapter.getRemoteDevice(address);
				if (device == null) {
					LogUtil.warn(TAG, "Device not found.  Unable to connect.");
					state.connecting = 0;
					return false;
				}
				// The previous gatt is closed before a new one replaces it, so only one client
				// handle stays open.
				if (this.state.gatt != null)
					this.state.gatt.close();
				this.state.gatt = device.connectGatt(this, false, gattCallback);
				this.state.lastAddress = address;
			} else {// connect after connectDelay milliseconds
				// A new request cancels any connect that is still waiting. The address is picked
				// up by connectRunnable when it runs.
				delayHandler.removeCallbacksAndMessages(null);
				delayHandler.postDelayed(connectRunnable, connectDelay);
				pendingAddress = address;
			}
			return true;
		}
		return false;
	}

	Handler delayHandler = new Handler();
	String pendingAddress = "";
	private Runnable connectRunnable = new Runnable() {
		@Override
		public void run() {
			final BluetoothDevice device = state.adapter.getRemoteDevice(pendingAddress);
			if (device == null) {
				LogUtil.warn(TAG, "Device not found.  Unable to connect.");
			} else {
				if (state.gatt != null)
					state.gatt.close();
				state.gatt = device.connectGatt(instance, false, gattCallback);
				state.lastAddress = pendingAddress;
			}
		}
	};

	/**
	 * Broadcasts "close" even when resetGatt returned early.
	 */
	public void close_Client() {
		state.resetGatt();
		sendActMsg(null, "close");
	}

	/**
	 * Sets the value and writes it in one call; wirte_Characteristic writes whatever value the
	 * characteristic already holds.
	 */
	public void writeValue(BluetoothGattCharacteristic characteristic, byte[] data) {
		if (state.adapter == null || state.gatt == null) {
			LogUtil.warn(TAG, "BluetoothAdapter not initialized");
			return;
		}
		characteristic.setValue(data);
		state.gatt.writeCharacteristic(characteristic);
	}

	public void wirte_Characteristic(BluetoothGattCharacteristic characteristic) {
		if (state.adapter == null || state.gatt == null) {
			LogUtil.warn(TAG, "BluetoothAdapter not initialized");
			return;
		}
		state.gatt.writeCharacteristic(characteristic);
	}

	public void read_Characteristic(BluetoothGattCharacteristic characteristic) {
		if (state.adapter == null || state.gatt == null) {
			LogUtil.warn(TAG, "BluetoothAdapter not initialized");
			return;
		}
		if (this.state.gatt.readCharacteristic(characteristic)) {
			LogUtil.warn(TAG, "readCharacteristic true");
		} else {
			LogUtil.warn(TAG, "readCharacteristic false");
		}
	}

	/**
	 * After switching local notification delivery, it writes the client configuration descriptor
	 * with ENABLE_NOTIFICATION_VALUE, whatever enable is. A characteristic with no such descriptor
	 * gets only the local switch.
	 */
	public void setNotify(BluetoothGattCharacteristic characteristic, boolean enable) {
		if (state.adapter == null || state.gatt == null) {
			LogUtil.warn(TAG, "BluetoothAdapter not initialized");
			return;
		}
		if (characteristic == null)
			return;
		state.gatt.setCharacteristicNotification(characteristic, enable);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
			UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
		LogUtil.warn(TAG, "set Characteristic：" + characteristic.getUuid() + " Notification");
		if (descriptor != null) {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			this.state.gatt.writeDescriptor(descriptor);
		}
	}

	public List<BluetoothGattService> get_SupportedGattServices() {
		if (state.gatt == null) return null;

		return state.gatt.getServices();
	}

	/**
	 * Returns -1 with no gatt; otherwise the last MTU reported, or 20 if none was reported.
	 */
	public int getMtu() {
		if(state.gatt==null)
			return -1;
		else
			return state.mtu;
	}
	public BluetoothGatt getGatt() {
		if(state.gatt==null)
			return null;
		else
			return state.gatt;
	}

	public BluetoothGattService get_GattService(String uuid) {
		if (state.gatt == null) return null;

		return state.gatt.getService(UUID.fromString(uuid));
	}

	public BluetoothGattCharacteristic getCharacteristic(String serviceUuid, String characterUuid) {
		BluetoothGattCharacteristic chr = null;
		BluetoothGattService service;

		if (state.gatt == null)
			return null;

		service = state.gatt.getService(UUID.fromString(serviceUuid));
		if (service != null) {
			chr = service.getCharacteristic(UUID.fromString(characterUuid));
		}
		return chr;
	}

	/**
	 * The lookup runs only while writeChar is null. If service1 is present the mode is 0;
	 * otherwise the mode is 1 and char3 of service2 is tried. With neither service, mode stays 1
	 * and null is returned. state.service is overwritten either way.
	 */
	public BluetoothGattCharacteristic resolveWriteChar() {
		if (state.gatt == null) return null;

		if (state.writeChar == null) {
			state.service = state.gatt.getService(UUID.fromString(uuidService1));
			if (state.service != null) {
				state.mode = 0;
				state.writeChar =  state.service.getCharacteristic(UUID.fromString(uuidChar1));
			} else {
				state.mode = 1;
				state.service = state.gatt.getService(UUID.fromString(uuidService2));
				if (state.service != null)
					state.writeChar = state.service.getCharacteristic(UUID.fromString(uuidChar3));
			}
		}

		return state.writeChar;
	}

	/**
	 * Cached like resolveWriteChar, and it also overwrites state.service with service2.
	 */
	public BluetoothGattCharacteristic resolveNotifyChar() {
		if (state.gatt == null)
			return null;

		if (state.notifyChar == null) {
			state.service = state.gatt.getService(UUID.fromString(uuidService2));
			if (state.service != null)
				state.notifyChar = state.service.getCharacteristic(UUID.fromString(uuidChar2));
		}

		return state.notifyChar;
	}

	/**
	 * cls is not used. The intent is limited to this app's package.
	 */
	private void sendActMsg(String cls, String act) {
		Intent intent = new Intent("tjdsmart.ACT_MSG");
		intent.setPackage(getPackageName());
		intent.putExtra("Act_MsgSeg0", act);
		sendBroadcast(intent);
	}

	private void sendInData(String cls, String act) {
		Intent intent = new Intent("tjdsmart.BT_InDATA");
		intent.setPackage(getPackageName());
		intent.putExtra("BtIndat_d0", act);
		sendBroadcast(intent);
	}

	/**
	 * Counts mode-0 text still waiting for a '#'.
	 */
	public int getBufferLength() {
		return state.mBuffer.length();
	}
	public void sendData(String data) {
		try {
			LogUtil.verbose("", "Send: " + data);
			// In mode 0 the string is set as the characteristic value directly. In mode 1 it is
			// parsed as hex characters by Hex.HexChars2Bytes. Exceptions from either path are
			// caught and printed, so a failed send never reaches the caller.
			if (state.mode == 0) {
				if (state.writeChar != null)
					state.writeChar.setValue(data);
			} else
				state.writeChar.setValue(Hex.HexChars2Bytes(data.toCharArray()));
			if (state.writeChar != null)
				wirte_Characteristic(state.writeChar);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

	}

	/** Sends on one thread, so the watch gets the frames in the order they were handed in. */
	private final ExecutorService mSendQueue = Executors.newSingleThreadExecutor();

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			mSendQueue.execute(new Runnable() {
				@Override
				public void run() {
					// Each array element is one frame. The lock stops this loop from interleaving
					// with other code synchronized on the service. There is a 2000 ms pause
					// between frames but none after the last, so three frames take about 4 s plus
					// the sends.
					final String[] btSendData = intent.getStringArrayExtra("BtSendDat_d0");
					synchronized (DevBt_Service.this) {
						for (int i = 0; i < btSendData.length; i++) {
							sendData(btSendData[i]);
							if (btSendData.length>1&&i<btSendData.length-1) {
								try {
									Thread.sleep(2000);
								}catch (InterruptedException e){
									e.printStackTrace();
								}
							}
						}
					}
				}
			});
		}
	};

	/**
	 * Not exported on any API level. When bleEnabled is false nothing is registered, and
	 * unregisterSendReceiver then swallows the exception from unregistering.
	 */
	private void registerSendReceiver() {
		if (bleEnabled)
		{
			final IntentFilter filter = new IntentFilter("tjdsmart.BT_SendDATA");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			else
				ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		}
	}

	private void unregisterSendReceiver() {
		try{
			unregisterReceiver(mReceiver);
		}catch(Exception e)
		{
		}
	}

	public class LocalBinder extends Binder
	{
		public DevBt_Service getService() {
			return DevBt_Service.this;
		}
	}

	/**
	 * With no callback it returns false, so the default handling always runs.
	 */
	protected boolean notifyCharacteristic(String callerName,
		UUID serviceUuid, UUID characteristicUuid, byte[] data, String action) {

		if (callback != null) {
			return callback.onCharacteristicEvent(callerName, serviceUuid, characteristicUuid, data, action);
		} else
			return false;
	}

	protected void notifyRssi(int rssi) {
		if (callback != null) {
			callback.onRssiRead(rssi);
		}
	}

	/**
	 * Only one callback is held, and setting a new one replaces the old.
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}
}
