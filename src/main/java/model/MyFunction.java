package model;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.WeakHashMap;

import syvelin.SyveLinTaskDownloadUpdateFile;

/**
 * Helpers shared by the screens and the service: device addresses, installing the update,
 * head images and the main screen's fragments.
 */
public class MyFunction {
	// What Android gives apps when it hides a hardware address
	private static final String MAC_HIDDEN = "02:00:00:00:00:00";

	// Each activity's fragments, saved by the fragments themselves in onAttach
	private static final WeakHashMap<Context, HashMap<Class<?>, WeakReference<Fragment>>> fragments = new WeakHashMap<>();

	/**
	 * data_dfu.version of the downloaded update_lorleria.json, null when the file or the value
	 * is missing.
	 */
	public static String getFirmwareVersionNet(Context context) {
		JSONObject jso = SyveLinTaskDownloadUpdateFile.analysisUpdateFile(context);
		JSONObject jsoDataDFU = jso == null ? null : jso.optJSONObject(SyveLinTaskDownloadUpdateFile.ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE_DATADFU);
		String version = jsoDataDFU == null ? "" : jsoDataDFU.optString(SyveLinTaskDownloadUpdateFile.ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE_DATADFU_VERSION);
		return version.equals("") ? null : version;
	}

	public static String getWifiMac() {
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
			if (mac != null) {
				StringBuilder sb = new StringBuilder();
				for (byte b : mac)
					sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return MAC_HIDDEN;
	}

	public static String getBtMac() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		String mac = adapter == null ? null : adapter.getAddress();
		return mac == null ? MAC_HIDDEN : mac;
	}

	/**
	 * Hands the apk at path to the package installer, in a new task so a service can call it.
	 */
	public static void installApk(Context context, String path) {
		File file = new File(path);
		Uri uri;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, "com.lorleria", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Decodes the picture at path, shrunk by powers of two until it fits in width x height. Null
	 * when the file is no picture.
	 */
	public static Bitmap getImageByPath(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / sample > width || options.outHeight / sample > height)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The middle square of bitmap, scaled into a round picture of the given radius on a
	 * transparent ground.
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap, int radius) {
		Bitmap circle = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(circle);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(radius, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - side) / 2;
		int top = (bitmap.getHeight() - side) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, radius * 2, radius * 2), paint);
		return circle;
	}

	/**
	 * A new copy of bitmap whose PNG is at most size KB, made smaller step by step until it fits
	 * (PNG keeps the transparent ground of a round picture).
	 */
	public static Bitmap compressImage(Bitmap bitmap, int size) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap scaled = bitmap;
		scaled.compress(Bitmap.CompressFormat.PNG, 100, baos);
		while (baos.size() / 1024 > size && scaled.getWidth() > 1) {
			scaled = Bitmap.createScaledBitmap(bitmap, scaled.getWidth() * 4 / 5, scaled.getHeight() * 4 / 5, true);
			baos.reset();
			scaled.compress(Bitmap.CompressFormat.PNG, 100, baos);
		}
		return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
	}

	/**
	 * Writes bitmap as PNG to path + name (path ends in "/"); a null bitmap writes nothing.
	 */
	public static void saveBitmap(Bitmap bitmap, String path, String name) {
		if (bitmap == null)
			return;
		try {
			new File(path).mkdirs();
			FileOutputStream fos = new FileOutputStream(path + name);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The head image already in the downloads folder: loginName + ".png", else the file named by
	 * the last segment of url. Null when neither is there.
	 */
	public static Bitmap getHeadImage(Context context, String loginName, String url) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		File file = new File(dir, loginName + ".png");
		if ((loginName == null || !file.isFile()) && url != null)
			file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
		return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	/**
	 * The fragment of that class the activity already holds (as after a restart), else a new one.
	 */
	public static Fragment getFragment(FragmentActivity activity, Class<? extends Fragment> c) {
		HashMap<Class<?>, WeakReference<Fragment>> saved = fragments.get(activity);
		Fragment fragment = saved == null || saved.get(c) == null ? null : saved.get(c).get();
		if (fragment == null) {
			try {
				fragment = c.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return fragment;
	}

	public static void saveFragment(Context context, Fragment fragment) {
		HashMap<Class<?>, WeakReference<Fragment>> saved = fragments.get(context);
		if (saved == null) {
			saved = new HashMap<>();
			fragments.put(context, saved);
		}
		saved.put(fragment.getClass(), new WeakReference<>(fragment));
	}

	/**
	 * The file path of the picture a picker returned in intent, null when it returned none.
	 */
	public static String getImagePathByIntent(Context context, Intent intent) {
		return intent == null ? null : PictureHelper.getPath(context, intent.getData());
	}
}
