// Stand-in for the step-counter bracelet ("feelT") that the app talks to over BLE, played through Robolectric's
// Bluetooth shadows. It answers every LE scan of the adapter, accepts one GATT link at a time and answers as its
// firmware does for meltalin/MeltaLinNew, model/ble and ZalvoMex: the GATT table of MeltaLinDic, battery and firmware
// version reads, the control commands (INIT is acknowledged, READDATA sends its records, RESETACC restarts the
// accelerometer, RESETDEVICE reboots it, losing today's counters), TIME writes (its clock follows), step, temperature,
// battery and hourly frequency notifications built from its own counters, and the DFU control write (it drops the link
// and comes back as "DfuTarg" at its address + 1). When the DFU stand-in reports the update of its address completed,
// it restarts with the version set by setUpdate.
package device;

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
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import meltalin.MeltaLinDic;
import model.ble.MyBle;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import static org.robolectric.Shadows.shadowOf;

public class Bracelet {
	private static final int R = BluetoothGattCharacteristic.PROPERTY_READ, W = BluetoothGattCharacteristic.PROPERTY_WRITE,
			N = BluetoothGattCharacteristic.PROPERTY_NOTIFY, WN = BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
	private static final int GATT_ERROR = 133;
	private static final int LIS3DH_RESET_NRF = 83, APP_SET_TIME_RESP = 88;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final BluetoothAdapter adapter;
	private final String address;
	private final String bootloaderAddress;
	private String version;
	private String update;
	private int battery = 90;
	private int temperature = 33;
	private final int rssi = -60;
	/** Counters per day of its own clock (epoch day): walk, run, sport time in seconds. */
	private final TreeMap<Long, int[]> days = new TreeMap<Long, int[]>();
	/** Walk and run per hour, keyed by epoch day * 24 + hour. */
	private final TreeMap<Long, int[]> hours = new TreeMap<Long, int[]>();
	/** Its clock runs this many ms ahead of the phone's. */
	private long clockOffset;
	private volatile boolean bootloader;
	private volatile boolean closed;
	private volatile Link link;

	/** One GATT connection with its own service objects. */
	private class Link extends BluetoothGattCallback {
		final BluetoothGatt gatt;
		final BluetoothGattCallback app;
		final Map<String, BluetoothGattCharacteristic> chars = new HashMap<String, BluetoothGattCharacteristic>();
		final Set<String> notifying = new HashSet<String>();

		Link(BluetoothGatt gatt) {
			this.gatt = gatt;
			this.app = shadowOf(gatt).getGattCallback();
			service(MeltaLinDic.ZQC_BLE_BGS_BATTERY, MeltaLinDic.ZQC_BLE_BGC_BATTERY, R | N);
			service(MeltaLinDic.ZQC_BLE_BGS_DEVICEINFO, MeltaLinDic.ZQC_BLE_BGC_VERSION, R);
			service(MeltaLinDic.ZQC_BLE_BGS_SPORT, MeltaLinDic.ZQC_BLE_BGC_STEP, N, MeltaLinDic.ZQC_BLE_BGC_TEMP, N,
					MeltaLinDic.ZQC_BLE_BGC_CTRL, W, MeltaLinDic.ZQC_BLE_BGC_TIME, W, MeltaLinDic.ZQC_BLE_BGC_JUMP, N,
					MeltaLinDic.ZQC_BLE_BGC_FREQ, N);
			service(MeltaLinDic.ZQC_BLE_BGS_DFU, MeltaLinDic.ZQC_BLE_BGC_DFUCONTROL, W | N,
					MeltaLinDic.ZQC_BLE_BGC_DFUPACKET, WN, MeltaLinDic.ZQC_BLE_BGC_DFUVERSION, R);
			shadowOf(gatt).setGattCallback(this);
		}

		private void service(String uuid, Object... chs) {
			BluetoothGattService s = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
			for (int i = 0; i < chs.length; i += 2) {
				int p = (Integer) chs[i + 1];
				BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString((String) chs[i]), p, 0) {
					// a read finds the characteristic's value cleared and is answered from the bracelet's state
					@Override
					public byte[] getValue() {
						byte[] v = super.getValue();
						return v == null && (getProperties() & R) != 0 ? read(getUuid().toString()) : v;
					}
				};
				if ((p & N) != 0) {
					c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(MyBle.CCCD),
							BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
				}
				s.addCharacteristic(c);
				chars.put((String) chs[i], c);
			}
			shadowOf(gatt).addDiscoverableService(s);
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_DISCONNECTED && link == this) {
				link = null;
			}
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicRead(g, c, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			written(this, c.getUuid().toString(), c.getValue());
			app.onCharacteristicWrite(g, c, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
				notifying.add(d.getCharacteristic().getUuid().toString());
			}
			app.onDescriptorWrite(g, d, status);
		}

		void notifyApp(final String uuid, final byte[] value) {
			main.post(new Runnable() {
				@Override
				public void run() {
					if (link == Link.this && notifying.contains(uuid)) {
						BluetoothGattCharacteristic c = chars.get(uuid);
						c.setValue(value);
						app.onCharacteristicChanged(gatt, c);
					}
				}
			});
		}
	}

	/**
	 * A bracelet at address (upper-case, as Android gives it) running firmware version; it starts advertising.
	 */
	public Bracelet(Context context, String address, String version) {
		this.adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		this.address = address;
		this.version = version;
		int last = Integer.parseInt(address.substring(15), 16);
		this.bootloaderAddress = address.substring(0, 15) + String.format("%02X", (last + 1) & 0xff);
		device(address, MeltaLinDic.ZQC_BLE_NAME);
		device(bootloaderAddress, MeltaLinDic.ZQC_BLE_NAME_DFU);
		IntentFilter filter = new IntentFilter("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// the update of this bracelet is complete: it restarts with the new image
				if (intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0) == -6
						&& address.equals(intent.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS"))) {
					bootloader = false;
					if (update != null) {
						Bracelet.this.version = update;
					}
					if (link != null) {
						dropLink(link);
					}
				}
			}
		}, filter);
		hearing().bracelets.add(this);
	}

	/**
	 * The adapter's set of LE scan callbacks, made to let every bracelet in range be heard by a scan as it ends.
	 */
	@SuppressWarnings("serial")
	private static class Hearing extends HashSet<BluetoothAdapter.LeScanCallback> {
		final List<Bracelet> bracelets = new CopyOnWriteArrayList<Bracelet>();

		@Override
		public boolean remove(Object callback) {
			if (contains(callback)) {
				for (Bracelet bracelet : bracelets) {
					bracelet.advertise((BluetoothAdapter.LeScanCallback) callback);
				}
			}
			return super.remove(callback);
		}
	}

	@SuppressWarnings("unchecked")
	private Hearing hearing() {
		try {
			Field field = ShadowBluetoothAdapter.class.getDeclaredField("leScanCallbacks");
			field.setAccessible(true);
			Object callbacks = field.get(shadowOf(adapter));
			if (!(callbacks instanceof Hearing)) {
				Hearing hearing = new Hearing();
				hearing.addAll((Set<BluetoothAdapter.LeScanCallback>) callbacks);
				field.set(shadowOf(adapter), callbacks = hearing);
			}
			return (Hearing) callbacks;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private void device(final String at, String name) {
		BluetoothDevice d = adapter.getRemoteDevice(at);
		shadowOf(d).setName(name);
		shadowOf(d).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(final BluetoothGatt gatt) {
				// answered once connectGatt has returned, as the radio does
				main.post(new Runnable() {
					@Override
					public void run() {
						if (closed || link != null || bootloader || !at.equals(address)) {
							// nobody answers at this address: the attempt times out
							shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED);
						} else {
							link = new Link(gatt);
							shadowOf(gatt).notifyConnection(at);
						}
					}
				});
			}
		});
	}

	private void advertise(BluetoothAdapter.LeScanCallback callback) {
		if (closed || link != null) {
			return;
		}
		String at = bootloader ? bootloaderAddress : address;
		BluetoothDevice d = adapter.getRemoteDevice(at);
		byte[] name = d.getName().getBytes();
		byte[] record = new byte[5 + name.length];
		record[0] = 2;
		record[1] = 0x01;
		record[2] = 0x06;
		record[3] = (byte) (name.length + 1);
		record[4] = 0x09;
		System.arraycopy(name, 0, record, 5, name.length);
		callback.onLeScan(d, rssi, record);
	}

	private byte[] read(String uuid) {
		if (uuid.equals(MeltaLinDic.ZQC_BLE_BGC_BATTERY)) {
			return new byte[]{(byte) battery};
		} else if (uuid.equals(MeltaLinDic.ZQC_BLE_BGC_VERSION)) {
			return version.getBytes();
		}
		// legacy DFU revision 0.8
		return new byte[]{8, 0};
	}

	private void written(Link l, String uuid, byte[] value) {
		if (uuid.equals(MeltaLinDic.ZQC_BLE_BGC_CTRL)) {
			if (Arrays.equals(value, MeltaLinDic.ZQC_BLE_CTRL_READDATA)) {
				sendData(l);
			} else if (Arrays.equals(value, MeltaLinDic.ZQC_BLE_CTRL_RESETACC)) {
				l.notifyApp(MeltaLinDic.ZQC_BLE_BGC_TEMP, new byte[]{LIS3DH_RESET_NRF});
			} else if (Arrays.equals(value, MeltaLinDic.ZQC_BLE_CTRL_RESETDEVICE)) {
				// a reboot loses today's counters
				days.remove(today());
				hours.subMap(today() * 24, today() * 24 + 24).clear();
				dropLink(l);
			}
		} else if (uuid.equals(MeltaLinDic.ZQC_BLE_BGC_TIME) && value.length >= 7) {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set((value[0] & 0xff) + (value[1] & 0xff) * 256, value[2] - 1, value[3], value[4], value[5], value[6]);
			clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
			l.notifyApp(MeltaLinDic.ZQC_BLE_BGC_TEMP, new byte[]{APP_SET_TIME_RESP});
		} else if (uuid.equals(MeltaLinDic.ZQC_BLE_BGC_DFUCONTROL) && Arrays.equals(value, MeltaLinDic.ZQC_BLE_BGC_DFUCONTROL_STARTDFU)) {
			bootloader = true;
			dropLink(l);
		}
	}

	private void dropLink(final Link l) {
		main.post(new Runnable() {
			@Override
			public void run() {
				shadowOf(l.gatt).notifyDisconnection(address);
			}
		});
	}

	/** Its records: its temperature, every day from today (day 0) back to the oldest it holds, today's hours. */
	private void sendData(Link l) {
		long today = today();
		long oldest = days.isEmpty() ? today : Math.min(today, days.firstKey());
		l.notifyApp(MeltaLinDic.ZQC_BLE_BGC_TEMP, new byte[]{(byte) temperature});
		for (long day = today; day >= oldest && today - day < 256; day--) {
			l.notifyApp(MeltaLinDic.ZQC_BLE_BGC_STEP, stepRecord((int) (today - day)));
		}
		for (Map.Entry<Long, int[]> h : hours.subMap(today * 24, today * 24 + 24).entrySet()) {
			ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
			b.putInt(0).putInt(h.getValue()[0]).putInt(h.getValue()[1]).putInt((int) (h.getKey() - today * 24));
			l.notifyApp(MeltaLinDic.ZQC_BLE_BGC_FREQ, b.array());
		}
	}

	private byte[] stepRecord(int day) {
		int[] c = days.containsKey(today() - day) ? days.get(today() - day) : new int[3];
		Calendar k = clock();
		ByteBuffer b = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) day).put(new byte[3]).putInt(c[0]).putInt(c[1]).putInt(c[2]).put((byte) 0);
		b.put((byte) k.get(Calendar.SECOND)).put((byte) k.get(Calendar.MINUTE)).put((byte) k.get(Calendar.HOUR_OF_DAY));
		return b.array();
	}

	private Calendar clock() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
		return c;
	}

	private long today() {
		Calendar c = clock();
		return (c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 86400000L;
	}

	/**
	 * The wearer moves: the counters of the day daysAgo of its clock grow (today's also in the current hour, and a
	 * linked app is told the new totals).
	 */
	public void walk(int daysAgo, int walk, int run, int sportSeconds) {
		long day = today() - daysAgo;
		int[] c = days.get(day);
		if (c == null) {
			days.put(day, c = new int[3]);
		}
		c[0] += walk;
		c[1] += run;
		c[2] += sportSeconds;
		if (daysAgo == 0) {
			long hour = day * 24 + clock().get(Calendar.HOUR_OF_DAY);
			int[] h = hours.get(hour);
			if (h == null) {
				hours.put(hour, h = new int[2]);
			}
			h[0] += walk;
			h[1] += run;
			if (link != null) {
				link.notifyApp(MeltaLinDic.ZQC_BLE_BGC_STEP, stepRecord(0));
			}
		}
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
		if (link != null) {
			link.notifyApp(MeltaLinDic.ZQC_BLE_BGC_TEMP, new byte[]{(byte) temperature});
		}
	}

	public void setBattery(int battery) {
		this.battery = battery;
		if (link != null) {
			link.notifyApp(MeltaLinDic.ZQC_BLE_BGC_BATTERY, new byte[]{(byte) battery});
		}
	}

	/** Its clock runs offset ms ahead of the phone's (negative: behind). */
	public void setClockOffset(long offset) {
		clockOffset = offset;
	}

	public long getClockOffset() {
		return clockOffset;
	}

	/** The firmware version a completed update installs. */
	public void setUpdate(String update) {
		this.update = update;
	}

	public String getAddress() {
		return address;
	}

	public String getVersion() {
		return version;
	}

	public boolean isLinked() {
		return link != null;
	}

	public boolean isInBootloader() {
		return bootloader;
	}

	/** Switched off: it stops advertising and drops its link. */
	public void close() {
		closed = true;
		hearing().bracelets.remove(this);
		if (link != null) {
			dropLink(link);
		}
	}
}
