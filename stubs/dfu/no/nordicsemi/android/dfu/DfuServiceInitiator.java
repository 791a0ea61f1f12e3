// Stand-in for the Nordic DFU library (no.nordicsemi.android.dfu.DfuServiceInitiator and the DFU service it
// starts) together with the bracelet's DFU bootloader that takes the image. start() reads the zip named by
// setZip and sends its entries in 20-byte packets, one packet per message on the main looper, reporting through
// the support LocalBroadcastManager under the library's action and extra names: progress -1 connecting,
// -2 starting, 0..100 by bytes sent, -4 validating, -5 disconnecting, -6 completed; BROADCAST_ERROR with
// EXTRA_DATA 4097 (file not found) or 4099 (not a zip). An abort request (BROADCAST_ACTION with EXTRA_ACTION 2)
// stops the transfer with progress -7 (aborted).
package no.nordicsemi.android.dfu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DfuServiceInitiator {
	private static final String BROADCAST_PROGRESS = "no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS";
	private static final String BROADCAST_ERROR = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR";
	private static final String BROADCAST_ACTION = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION";
	private static final String EXTRA_DATA = "no.nordicsemi.android.dfu.extra.EXTRA_DATA";
	private static final String EXTRA_DEVICE_ADDRESS = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS";
	private static final String EXTRA_ERROR_TYPE = "no.nordicsemi.android.dfu.extra.EXTRA_ERROR_TYPE";
	private static final String EXTRA_ACTION = "no.nordicsemi.android.dfu.extra.EXTRA_ACTION";
	private static final int ERROR_FILE_NOT_FOUND = 0x1001;
	private static final int ERROR_FILE_INVALID = 0x1003;
	private static final int ERROR_TYPE_OTHER = 0;
	private static final int ACTION_ABORT = 2;
	private static final int PACKET_SIZE = 20;

	private final String deviceAddress;
	private String zipPath;

	public DfuServiceInitiator(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public DfuServiceInitiator setZip(String path) {
		zipPath = path;
		return this;
	}

	public void start(Context context) {
		final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		if (zipPath == null || !new File(zipPath).isFile()) {
			error(manager, ERROR_FILE_NOT_FOUND);
			return;
		}
		final byte[] image = readZip(zipPath);
		if (image == null) {
			error(manager, ERROR_FILE_INVALID);
			return;
		}
		final boolean[] aborted = new boolean[1];
		final BroadcastReceiver abortReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (intent.getIntExtra(EXTRA_ACTION, -1) == ACTION_ABORT) {
					aborted[0] = true;
				}
			}
		};
		manager.registerReceiver(abortReceiver, new IntentFilter(BROADCAST_ACTION));
		progress(manager, -1);
		progress(manager, -2);
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			private int sent = 0;
			private int percent = -1;

			@Override
			public void run() {
				if (aborted[0]) {
					manager.unregisterReceiver(abortReceiver);
					progress(manager, -7);
					return;
				}
				if (percent < 0) {
					percent = 0;
					progress(manager, 0);
				}
				sent = Math.min(image.length, sent + PACKET_SIZE);
				int p = image.length == 0 ? 100 : (int) (sent * 100L / image.length);
				if (p != percent) {
					percent = p;
					progress(manager, p);
				}
				if (sent < image.length) {
					handler.post(this);
				} else {
					manager.unregisterReceiver(abortReceiver);
					progress(manager, -4);
					progress(manager, -5);
					progress(manager, -6);
				}
			}
		});
	}

	/**
	 * The bytes of every file in the zip, one after another; null when the file is not a zip.
	 */
	private static byte[] readZip(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int entries = 0;
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(path))) {
			byte[] buffer = new byte[4096];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				entries++;
				if (!entry.isDirectory()) {
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				}
			}
		} catch (IOException e) {
			return null;
		}
		return entries == 0 ? null : out.toByteArray();
	}

	private void progress(LocalBroadcastManager manager, int progress) {
		Intent intent = new Intent(BROADCAST_PROGRESS);
		intent.putExtra(EXTRA_DATA, progress);
		intent.putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress);
		manager.sendBroadcast(intent);
	}

	private void error(LocalBroadcastManager manager, int error) {
		Intent intent = new Intent(BROADCAST_ERROR);
		intent.putExtra(EXTRA_DATA, error);
		intent.putExtra(EXTRA_ERROR_TYPE, ERROR_TYPE_OTHER);
		intent.putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress);
		manager.sendBroadcast(intent);
	}
}
