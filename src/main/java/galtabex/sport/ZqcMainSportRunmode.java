/*
 * Shows a running screen drawn on a SurfaceView: a background image, a dark overlay over the part
 * of a stadium-shaped ring not yet reached, the step count, the percentage of a step target, the
 * temperature and a back button. Data arrives through the local broadcast "ZQC_VIEW". A user-cache
 * message sets the step target. A device-cache message sums walk and run counts over all devices
 * and reads the temperature of the default device. A refresh thread runs while the activity is
 * resumed and the surface exists; each cycle it moves the animated values toward their targets by
 * elapsed time, then redraws. Lifecycle callbacks report their state to the bound service, and
 * onDestroy stops and joins the thread before closing the drawing elements.
 */
package galtabex.sport;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;

import com.lorleria.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import zenterix.GraphElementBitmap;
import zenterix.GraphElementText;

import galtabex.GaltaBexDic;

import zalvomex.ZalvoMex;
import zalvomex.ZalvoMex.LocalBinder;

/**
 * 运动 - 跑步界面
 */
public class ZqcMainSportRunmode extends Activity implements SurfaceHolder.Callback {
	/** 颜色(橘色) **/
	private final static int COLOR_ORANGE = Color.parseColor("#ef8337");

	/** 绘制页面 **/
	private boolean isActivityReady = false;/** activity是否可见 **/
	private SurfaceView sv;/** SurfaceView **/
	private SurfaceHolder sh;/** SurfaceHolder **/
	private Paint paint;/** 画笔 **/
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; together with isActivityReady it
	 * decides whether the refresh thread draws a frame.
	 */
	private boolean isSurfaceViewReady = false;
	/**
	 * Started once in onCreate and stopped for good in onDestroy; the loop keeps cycling while
	 * paused and only skips drawing.
	 */
	private ThreadRefresh threadRefresh = new ThreadRefresh();

	/** 运动图 **/
	private final static float LEFT_LINE = 0.26f;/** 运动图左界限 **/
	/**
	 * Together with LEFT_LINE (0.26), marks the x fractions where the ring's straight sections end
	 * and its half-circle ends begin.
	 */
	private final static float RIGHT_LINE = 0.74f;/** 运动图右界限 **/
	private GraphElementBitmap graphElementBitmapBackground;/** 背景图 **/
	private GraphElementBitmap graphElementBitmapBack;/** 返回按钮图 **/
	private GraphElementBitmap graphElementBitmapShare;/** 分享按钮图 **/
	/**
	 * Built in the surface callbacks so its centre lies on LEFT_LINE; refresh draws the left
	 * half-circle overlay as a wedge of this oval.
	 */
	private RectF rectFLeft;/** 左侧扇型区域 **/
	private RectF rectFRight;/** 右侧扇型区域 **/
	private GraphElementText graphElementTextStep;/** 步数文字图 **/
	private GraphElementText graphElementTextStepUnit;/** 步数单位文字图 **/
	private GraphElementText graphElementTextStepPercent;/** 百分比文字图 **/
	private GraphElementText graphElementTextTempTitle;/** 体温文字图 **/
	private GraphElementText graphElementTextTemp;/** 温度文字图 **/
	private GraphElementText graphElementTextTempUnit;/** 度单位文字图 **/

	/** service **/
	private ZalvoMex zalvoMex;/** service **/

	/** 业务逻辑参数 **/
	private final static long WINDOW_ANIM = 800;/** 动画窗口大小 **/
	/**
	 * Lower bound for stepV and tempV; any falling or unchanged target gives a speed of 0.01, and
	 * the clamp in updateAnim then sets the animated value to the target on the next cycle.
	 */
	private final static double V_MIN = 0.01d;/** 最小变化速率 **/
	/**
	 * Steps that count as 100%; replaced by the STEPTARGET extra of a user-cache broadcast.
	 */
	private double stepTarget = 8000;
	private double stepNow = 0;/** 当前步数 **/
	private double stepAnim = 0;/** 动画步数 **/
	/**
	 * Pattern "0" rounds the percentage to a whole number, so 0.1234 of the target shows as "12%".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0");
	private double stepAnimPercent = 0;/** 动画步数百分比(相对stepTarget) **/
	/**
	 * Animation speed in steps per millisecond, set on each device-cache broadcast so that the gap
	 * closes in about WINDOW_ANIM (800) ms.
	 */
	private double stepV = 0;
	private double tempNow = 0;/** 当前温度 **/
	private double tempAnim = 0;/** 动画温度 **/
	/**
	 * Temperature speed in degrees per millisecond, derived the same way as stepV.
	 */
	private double tempV = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);/** 去掉标题 **/
		setContentView(R.layout.zqcsport_runmode);/** 设置布局 **/

		/** 控件获取 **/
		this.sv = (SurfaceView) this.findViewById(R.id.zqcsport_run_svrun);/** SurfaceView **/
		this.sh = this.sv.getHolder();/** SurfaceHolder **/
		this.sh.addCallback(this);
		this.sv.setFocusable(true);

		this.paint = new Paint();/** 画笔 **/
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Style.FILL);
		// Translucent black (alpha 220 of 255), used only for the overlay that dims the unreached
		// part of the ring.
		this.paint.setColor(Color.argb(220, 0, 0, 0));

		/** 监听器 监听事件处理 **/
		this.sv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				int touchId = 0;
				// The touch is passed to the back-button element; a return value of 2 finishes the
				// activity, and every event is reported as consumed.
				touchId = graphElementBitmapBack.onTouch(event.getAction(), event.getX(), event.getY());
				if (touchId == 2) {/** 回退响应 **/
					ZqcMainSportRunmode.this.finish();
				}
				return true;
			}
		});

		/** 绘制元素初始化 **/
		this.graphElementBitmapBackground = new GraphElementBitmap(this, 0.04f, 0.11f, 0.92f, 0.78f);
		// Each element gets four fractions of the surface; pixel positions come later from
		// calPosOfElements in the surface callbacks.
		this.graphElementBitmapBack = new GraphElementBitmap(this, 0.03f, 0.05f, 0.03f, 0.08f);
		this.graphElementBitmapShare = new GraphElementBitmap(this, 0.93f, 0.05f, 0.04f, 0.08f);
		this.graphElementTextStep = new GraphElementText(this, 0.29f, 0.29f, 0.42f, 0.23f);
		this.graphElementTextStepUnit = new GraphElementText(this, 0.725f, 0.32f, 0.125f, 0.04f);
		this.graphElementTextStepPercent = new GraphElementText(this, 0.725f, 0.44f, 0.125f, 0.08f);
		this.graphElementTextTempTitle = new GraphElementText(this, 0.57f, 0.61f, 0.1f, 0.04f);
		this.graphElementTextTemp = new GraphElementText(this, 0.46f, 0.61f, 0.08f, 0.13f);
		this.graphElementTextTempUnit = new GraphElementText(this, 0.57f, 0.67f, 0.1f, 0.07f);

		// Bitmaps are decoded off the main thread. The elements already exist, so the draw and
		// touch code never meets a null element, only one whose bitmap may not be set yet.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmapBackground = BitmapFactory.decodeResource(getResources(), R.drawable.sportmoderun_run);
				graphElementBitmapBackground.setBitmap(bitmapBackground, false);
				Bitmap bitmapBack = BitmapFactory.decodeResource(getResources(), R.drawable.logo_back);
				graphElementBitmapBack.setBitmap(bitmapBack, false);
				Bitmap bitmapShare = BitmapFactory.decodeResource(getResources(), R.drawable.logo_share);
				graphElementBitmapShare.setBitmap(bitmapShare, false);
			}
		}).start();
		// Starts from the zero animation state, so the screen first shows "0" steps and "0%".
		this.graphElementTextStep.setTextStyle(String.valueOf((int) this.stepAnim), COLOR_ORANGE, Align.CENTER);
		this.graphElementTextStepUnit.setTextStyle(this.getString(R.string.zqcmainsportmoderun_step), COLOR_ORANGE,
				Align.LEFT);
		this.graphElementTextStepPercent.setTextStyle(decimalFormat.format(100 * stepAnimPercent) + "%", COLOR_ORANGE,
				Align.LEFT);

		this.graphElementTextTempTitle.setTextStyle(this.getString(R.string.zqcmainsport_temperature), COLOR_ORANGE,
				Align.LEFT);
		this.graphElementTextTemp.setTextStyle(String.valueOf((int) this.tempAnim), COLOR_ORANGE, Align.CENTER);
		this.graphElementTextTempUnit.setTextStyle(this.getString(R.string.zqcmainsport_degree), COLOR_ORANGE,
				Align.LEFT);

		// Bold typeface and a scale factor for each text element; the scale differs per element.
		this.graphElementTextStep.setTypeAndScale(Typeface.DEFAULT_BOLD, 0.78f);
		this.graphElementTextStepUnit.setTypeAndScale(Typeface.DEFAULT_BOLD, 0.8f);
		this.graphElementTextStepPercent.setTypeAndScale(Typeface.DEFAULT_BOLD, 0.9f);
		this.graphElementTextTempTitle.setTypeAndScale(Typeface.DEFAULT_BOLD, 0.8f);
		this.graphElementTextTemp.setTypeAndScale(Typeface.DEFAULT_BOLD, 0.8f);
		this.graphElementTextTempUnit.setTypeAndScale(Typeface.DEFAULT_BOLD, 0.8f);

		/** 启动线程 **/
		threadRefresh.start();

		/** 注册广播接收器 **/
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("ZQC_VIEW"));

		/** 绑定服务 **/
		this.bindService(new Intent(this, ZalvoMex.class), serviceConnection, BIND_AUTO_CREATE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 通知service切换状态 **/
		this.isActivityReady = true;
		// On the first resume the service is usually not connected yet; onServiceConnected then
		// sends ONBIND instead.
		if (zalvoMex != null) {
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAINSPORTRUNMODE, GaltaBexDic.ZQC_VIEW_ONRESUME);
		}
	}

	@Override
	protected void onPause() {
		/** 通知service切换状态 **/
		this.isActivityReady = false;
		// isActivityReady is cleared first, so the refresh thread stops drawing before the service
		// hears of the pause.
		if (zalvoMex != null) {
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAINSPORTRUNMODE, GaltaBexDic.ZQC_VIEW_ONPAUSE);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		/** 通知service切换状态 **/
		if (this.zalvoMex != null) {
			if (zalvoMex != null) {
				zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAINSPORTRUNMODE, GaltaBexDic.ZQC_VIEW_ONUNBIND);
			}

			// The field is cleared before unbinding, so later calls made through it see null.
			// Unbinding happens whether or not a connection was made.
			this.zalvoMex = null;
		}
		/** 注销服务链接 **/
		this.unbindService(this.serviceConnection);

		/** 注销广播接收器 **/
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

		/** 线程关闭 **/
		if (threadRefresh != null) {
			// Only sets the loop flag; the thread leaves its loop at the end of the current cycle,
			// after a sleep of at most 25 ms.
			threadRefresh.close();
			// Waited for, so no frame is drawn with the elements released below.
			try {
				threadRefresh.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		/** 绘制元素释放 **/
		if (graphElementBitmapBackground != null) {
			graphElementBitmapBackground.close();
		}

		if (graphElementBitmapBack != null) {
			graphElementBitmapBack.close();
		}

		if (this.graphElementBitmapShare != null) {
			this.graphElementBitmapShare.close();
		}

		if (graphElementTextStep != null) {
			this.graphElementTextStep.close();
		}

		if (this.graphElementTextStepUnit != null) {
			this.graphElementTextStepUnit.close();
		}

		if (this.graphElementTextStepPercent != null) {
			this.graphElementTextStepPercent.close();
		}

		if (this.graphElementTextTempTitle != null) {
			this.graphElementTextTempTitle.close();
		}

		if (this.graphElementTextTemp != null) {
			this.graphElementTextTemp.close();
		}

		if (this.graphElementTextTempUnit != null) {
			this.graphElementTextTempUnit.close();
		}

		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		/** 计算绘图和文字注极 **/
		if (this.graphElementBitmapBackground != null) {
			// Pixel positions depend on the current surface size, so they are computed here and
			// again in surfaceChanged.
			this.graphElementBitmapBackground.calPosOfElements(0, 0, this.sv.getWidth(), this.sv.getHeight());
		}

		if (this.graphElementBitmapBack != null) {
			this.graphElementBitmapBack.calPosOfElements(0, 0, this.sv.getWidth(), this.sv.getHeight());
		}

		if (this.graphElementBitmapShare != null) {
			this.graphElementBitmapShare.calPosOfElements(0, 0, this.sv.getWidth(), this.sv.getHeight());
		}

		if (graphElementTextStep != null) {
			this.graphElementTextStep.calPosOfElements(0, 0, this.sv.getWidth(), this.sv.getHeight());
		}

		if (this.graphElementTextStepUnit != null) {
			this.graphElementTextStepUnit.calPosOfElements(0, 0, this.sv.getWidth(), this.sv.getHeight());
		}

		if (this.graphElementTextStepPercent != null) {
			this.graphElementTextStepPercent.calPosOfElements(0, 0, this.sv.getWidth(), this.sv.getHeight());
		}

		if (this.graphElementTextTempTitle != null) {
			this.graphElementTextTempTitle.calPosOfElements(0, 0, this.sv.getWidth(), this.sv.getHeight());
		}

		if (this.graphElementTextTemp != null) {
			this.graphElementTextTemp.calPosOfElements(0, 0, this.sv.getWidth(), this.sv.getHeight());
		}

		/** 构建背景扇型区域 **/
		this.rectFLeft = new RectF(0, 0, this.sv.getWidth() * LEFT_LINE * 2f + 1, this.sv.getHeight());
		// Both ovals span the full height and are 0.52 of the width wide, plus one pixel toward
		// the middle. With a width of 1000, the left oval runs 0..521 (centre 260.5) and the right
		// one 479..1000 (centre 739.5), so their centres sit on LEFT_LINE and RIGHT_LINE.
		this.rectFRight = new RectF(this.sv.getWidth() * (RIGHT_LINE - LEFT_LINE) - 1, 0, this.sv.getWidth(),
				this.sv.getHeight());

		/** 打开绘图控制 **/
		this.isSurfaceViewReady = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		/** 计算绘图和文字注极 **/
		if (this.graphElementBitmapBackground != null) {
			this.graphElementBitmapBackground.calPosOfElements(0, 0, this.sv.getWidth(), this.sv.getHeight());
		}

		if (this.graphElementBitmapBack != null) {
			this.graphElementBitmapBack.calPosOfElements(0, 0, this.sv.getWidth(), this.sv.getHeight());
		}

		if (this.graphElementBitmapShare != null) {
			this.graphElementBitmapShare.calPosOfElements(0, 0, this.sv.getWidth(), this.sv.getHeight());
		}

		if (graphElementTextStep != null) {
			this.graphElementTextStep.calPosOfElements(0, 0, this.sv.getWidth(), this.sv.getHeight());
		}

		if (this.graphElementTextStepUnit != null) {
			this.graphElementTextStepUnit.calPosOfElements(0, 0, this.sv.getWidth(), this.sv.getHeight());
		}

		if (this.graphElementTextStepPercent != null) {
			this.graphElementTextStepPercent.calPosOfElements(0, 0, this.sv.getWidth(), this.sv.getHeight());
		}

		if (this.graphElementTextTempTitle != null) {
			this.graphElementTextTempTitle.calPosOfElements(0, 0, this.sv.getWidth(), this.sv.getHeight());
		}

		if (this.graphElementTextTemp != null) {
			this.graphElementTextTemp.calPosOfElements(0, 0, this.sv.getWidth(), this.sv.getHeight());
		}

		if (this.graphElementTextTempUnit != null) {
			// Here the temperature unit is positioned too; Android calls surfaceChanged after
			// surfaceCreated, so every element has a position before drawing.
			this.graphElementTextTempUnit.calPosOfElements(0, 0, this.sv.getWidth(), this.sv.getHeight());
		}

		/** 构建背景扇型区域 **/
		this.rectFLeft = new RectF(0, 0, this.sv.getWidth() * LEFT_LINE * 2f + 1, this.sv.getHeight());
		// Rebuilt with the new size so the overlay arcs follow the resized surface.
		this.rectFRight = new RectF(this.sv.getWidth() * (RIGHT_LINE - LEFT_LINE) - 1, 0, this.sv.getWidth(),
				this.sv.getHeight());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		/** 关闭绘图控制 **/
		this.isSurfaceViewReady = false;
	}

	/** service **/
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			zalvoMex = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast works only for a binder returned within the same process as the service.
			zalvoMex = ((LocalBinder) service).getService();
			/** 通知service切换状态 **/
			if (zalvoMex != null) {
				zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAINSPORTRUNMODE, GaltaBexDic.ZQC_VIEW_ONBIND);
			}
		}
	};

	/** 广播接收器 **/
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ZQC_VIEW".equals(action)) {/** view动作 **/
				String ope = intent.getStringExtra("ZQC_VIEW_OPE");
				if (zalvoMex != null)
					zalvoMex.sysout("ZqcMainSportHistory Receive Broadcast : " + ope, false);

				// A missing USERID closes the screen. A null STEPTARGET keeps the current target,
				// and a value that does not parse resets it to 8000.
				if ("ZQC_VIEW_OPE_GETUSERCACHE".equals(ope)) {/** 获取本地缓存的user数据 **/
					String userId = intent.getStringExtra("USERID");
					String strTmp = intent.getStringExtra("STEPTARGET");
					if (userId == null) {
						ZqcMainSportRunmode.this.finish();
					} else {
						if (strTmp != null) {
							try {
								stepTarget = Integer.parseInt(strTmp);
							} catch (Exception e) {
								e.printStackTrace();
								stepTarget = 8000;
							}

						}
					}

				} else if ("ZQC_VIEW_OPE_GETDEVICECACHE".equals(ope)) {/** 更新本地缓存的设备数据 **/
					// Unchecked cast; the extra is expected to be a list of maps with string
					// values.
					ArrayList<HashMap<String, Object>> alhmDevice = (ArrayList<HashMap<String, Object>>) intent
							.getSerializableExtra("ZQC_VIEW_OPE_GETDEVICECACHE_DATA");
					/** 遍历设备数据 累计步数并取默认设备 **/
					if (alhmDevice != null && alhmDevice.size() != 0) {
						// The first device is the default unless a device has ISDEFAULT "true"; if
						// several have it, the last one wins.
						HashMap<String, Object> hmDeviceDefault = alhmDevice.get(0);
						int walkSum = 0;
						int runSum = 0;

						for (HashMap<String, Object> hmDevice : alhmDevice) {
							String isDefault = (String) hmDevice.get("ISDEFAULT");
							if (isDefault != null && isDefault.equals("true")) {
								hmDeviceDefault = hmDevice;
							}
							String strWalk = (String) hmDevice.get("WALK");
							String strRun = (String) hmDevice.get("RUN");
							String strWalkReset = (String) hmDevice.get("WALKRESET");
							String strRunReset = (String) hmDevice.get("RUNRESET");
							// Each device adds its WALK and WALKRESET counts. If WALK fails to
							// parse, that device's WALKRESET is skipped, while a WALK already
							// added stays. Example: A has WALK 1000, WALKRESET 200 and RUN 300, B
							// has WALK 500, giving walk 1700 and run 300.
							try {
								if (strWalk != null) {
									walkSum += Integer.parseInt(strWalk);
								}
								if (strWalkReset != null) {
									walkSum += Integer.parseInt(strWalkReset);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							try {
								if (strRun != null) {
									runSum += Integer.parseInt(strRun);
								}
								if (strRunReset != null) {
									runSum += Integer.parseInt(strRunReset);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						try {
							// Example: stepAnim 0 and stepNow 2000 give stepV 2000/800 = 2.5 steps
							// per ms, so each 25 ms cycle adds 62.5 and the target is reached
							// after 32 cycles.
							stepNow = walkSum + runSum;
							stepV = (stepNow - stepAnim) / WINDOW_ANIM;
							stepV = stepV < V_MIN ? V_MIN : stepV;
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A null or non-integer TEMPERATURE makes parseInt throw, so tempNow and
						// tempV keep their old values.
						String strTemp = (String) hmDeviceDefault.get("TEMPERATURE");
						try {
							tempNow = Integer.parseInt(strTemp);
							tempV = (tempNow - tempAnim) / WINDOW_ANIM;
							tempV = tempV < V_MIN ? V_MIN : tempV;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if ("ZQC_VIEW_OPE_NETERROR".equals(ope)) {/** 网络错误 **/

				} else if ("ZQC_VIEW_OPE_CLOSE".equals(ope)) {/** 关闭界面 **/
					// The service can close this screen by broadcasting ZQC_VIEW_OPE_CLOSE.
					ZqcMainSportRunmode.this.finish();
				}
			}
		}

	};

	private class ThreadRefresh extends Thread {
		/**
		 * True while the loop should keep running; close() clears it, and volatile makes the
		 * change visible to this thread.
		 */
		private volatile boolean flagOut = true;
		/**
		 * Target cycle length in milliseconds, about 40 frames per second.
		 */
		public final static long TIME_OF_CYCLE = 25;

		@Override
		public void run() {
			long tmpLong = 0;
			long tmpLastTime = 0;
			while (flagOut) {
				tmpLastTime = SystemClock.uptimeMillis();
				// When either flag is off, the loop still cycles and sleeps but does not draw.
				if (isActivityReady && isSurfaceViewReady && sh != null) {
					/** 动画逻辑更新 **/
					updateAnim(tmpLong);

					/** 界面刷新 **/
					Canvas cv = sh.lockCanvas();
					// lockCanvas can return null while the surface is not valid; that frame is
					// then skipped.
					if (cv != null) {
						/** 画布刷新 **/
						refresh(cv);

						/** 解锁画布 **/
						sh.unlockCanvasAndPost(cv);
					}
				}

				/** 时间处理 控制频率 **/
				tmpLong = SystemClock.uptimeMillis() - tmpLastTime;
				// A short cycle sleeps the rest and counts as exactly 25 ms. A longer cycle keeps
				// its real duration, so the next updateAnim call still advances by the real
				// elapsed time.
				if (TIME_OF_CYCLE > tmpLong) {
					SystemClock.sleep(TIME_OF_CYCLE - tmpLong);
					tmpLong = TIME_OF_CYCLE;
				}
			}
		}

		/**
		 * Only ends the loop; the caller must join to wait for the last frame.
		 */
		public void close() {
			this.flagOut = false;
		}
	}

	/**
	 * Advances each animated value by nowWindow milliseconds times its speed and caps it at the
	 * target. The percentage is not capped: 9000 steps against 8000 give 1.125, shown as "113%". A
	 * target of 0 leaves the percentage unchanged.
	 */
	private void updateAnim(long nowWindow) {
		stepAnim = stepAnim + (nowWindow * stepV);
		stepAnim = stepAnim > stepNow ? stepNow : stepAnim;
		if (stepTarget != 0) {
			stepAnimPercent = stepAnim / stepTarget;
		}

		tempAnim = tempAnim + (nowWindow * tempV);
		tempAnim = tempAnim > tempNow ? tempNow : tempAnim;
	}

	/**
	 * Paints in layers: black, the background image, the overlay for the unreached ring, the
	 * texts, and last the back button so it stays on top.
	 */
	public void refresh(Canvas cv) {
		/** 画布刷新 **/
		cv.drawColor(Color.BLACK);

		/** 数据更新 **/
		graphElementTextStep.setTextStyle(String.valueOf((int) stepAnim), COLOR_ORANGE, Align.CENTER);

		// The percentage text is rebuilt each frame from the capped animated steps, so it counts
		// up together with the step number.
		graphElementTextStepPercent.setTextStyle(decimalFormat.format(100 * stepAnimPercent) + "%", COLOR_ORANGE,
				Align.LEFT);

		graphElementTextTemp.setTextStyle(String.valueOf((int) tempAnim), COLOR_ORANGE, Align.CENTER);

		/** 背景图更新 **/
		if (graphElementBitmapBackground != null) {
			this.graphElementBitmapBackground.refresh(cv);
		}

		/** 背景扇型 **/
		float[] sectorViewProgress = new float[4];/** 0下；1右；2上；3左 **/
		float tempPercent = (float) (stepAnimPercent * 4);
		for (int i = 0; i < 4; i++) {
			if (tempPercent >= 1) {
				sectorViewProgress[i] = 1;
				tempPercent -= 1;
				continue;
			} else {
				sectorViewProgress[i] = tempPercent;
				break;
			}
		}
		float tmp = 0;
		// The uncovered path runs left to right along the bottom, up the right end, right to left
		// along the top, and down the left end.
		if (sectorViewProgress[0] < 1) {
			tmp = LEFT_LINE + ((RIGHT_LINE - LEFT_LINE) * sectorViewProgress[0]);
			// Covers the lower half from the reached x to RIGHT_LINE; with slot 0 at 0.5, it
			// covers x from 0.5 of the width to 0.74.
			cv.drawRect(this.sv.getWidth() * tmp, this.sv.getHeight() / 2, this.sv.getWidth() * RIGHT_LINE,
					this.sv.getHeight(), this.paint);
		}
		if (sectorViewProgress[1] < 1) {
			// Angle 270 is the top of the oval and the sweep runs clockwise, so a shrinking sweep
			// uncovers the right end from the bottom upward.
			cv.drawArc(rectFRight, 270f, 180f * (1 - sectorViewProgress[1]), true, this.paint);
		}
		if (sectorViewProgress[2] < 1) {
			// Covers the upper half from LEFT_LINE to the reached x, which moves leftward from
			// RIGHT_LINE as slot 2 grows.
			tmp = RIGHT_LINE - ((RIGHT_LINE - LEFT_LINE) * sectorViewProgress[2]);
			cv.drawRect(this.sv.getWidth() * LEFT_LINE, 0, this.sv.getWidth() * tmp, this.sv.getHeight() / 2,
					this.paint);
		}
		if (sectorViewProgress[3] < 1) {
			// Starts at the bottom (90 degrees) and sweeps clockwise, so a shrinking sweep
			// uncovers the left end from the top downward.
			cv.drawArc(rectFLeft, 90f, 180f * (1 - sectorViewProgress[3]), true, this.paint);
		}

		/** 绘制数据更新 **/
		if (graphElementTextStep != null) {
			this.graphElementTextStep.refresh(cv);
		}

		if (graphElementTextStepUnit != null) {
			this.graphElementTextStepUnit.refresh(cv);
		}

		if (graphElementTextStepPercent != null) {
			this.graphElementTextStepPercent.refresh(cv);
		}

		if (graphElementTextTempTitle != null) {
			this.graphElementTextTempTitle.refresh(cv);
		}

		/** 绘制数据更新 **/
		if (graphElementTextTemp != null) {
			this.graphElementTextTemp.refresh(cv);
		}

		if (graphElementTextTempUnit != null) {
			this.graphElementTextTempUnit.refresh(cv);
		}

		/**
		 * 控件 绘制在最上层
		 **/
		if (graphElementBitmapBack != null) {
			// The share bitmap is positioned in the surface callbacks, but refresh does not draw
			// it.
			this.graphElementBitmapBack.refresh(cv);
		}

	}
}
