/*
 * Displays step history on a SurfaceView, either as one monthly chart or as an hourly daily chart
 * made of sum, walk and run lines, and the exchange icon switches between the two. The activity
 * binds to the ZalvoMex service and reports each lifecycle stage to it through doForView. Data
 * comes back as local broadcasts with action "ZQC_VIEW", and the receiver turns each payload into
 * float arrays for the four chart objects. A background thread redraws the surface about every 25
 * ms, but only while the activity is resumed and the surface exists. Surface creation and resizing
 * rebuild the bounds, gradients and chart geometry.
 */
package galtabex.sport;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorleria.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import zenterix.GraphLineChartStaticHorizontal;

import galtabex.GaltaBexDic;

import zalvomex.ZalvoMex;

public class ZqcMainSportHistory extends Activity implements SurfaceHolder.Callback{

	private ImageView ivBack,ivExchange;
	private TextView tvSubtitle;
	private LinearLayout llDaily;
	private SurfaceView sv;
	private TextView tvDate;
	/**
	 * Written on the UI thread and read by the refresh thread each cycle. Drawing happens only
	 * while both are true.
	 */
	private volatile boolean isActivityReady = false,isSurfaceViewReady = false;
	/**
	 * Chooses which chart refresh draws. It is changed only through setIsMonthly, and the render
	 * thread picks up the new mode on its next cycle.
	 */
	private boolean isMonthly = false ;
	private SurfaceHolder sh;
	private Paint paint;
	private RectF rectF;
	private LinearGradient lgMonthly,lgDaily;
	/**
	 * Created with the activity, started in onCreate, then stopped and joined in onDestroy.
	 */
	private ThreadRefresh threadRefresh = new ThreadRefresh();
	/**
	 * One chart for the monthly view. The other three are overlaid in the daily view and share one
	 * vertical scale.
	 */
	private GraphLineChartStaticHorizontal 
	graphLineChartStaticMonthly,graphLineChartStaticDailyWalk,
	graphLineChartStaticDailyRun,graphLineChartStaticDailySum;
	
	
	/**
	 * Null until the binding completes and again after a disconnect or onDestroy, so every use is
	 * null-checked.
	 */
	private ZalvoMex zalvoMex;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			zalvoMex = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			ZalvoMex.LocalBinder binder = (ZalvoMex.LocalBinder)service;
			zalvoMex = binder.getService();
			if(zalvoMex != null){
				// If onResume ran before the connection completed, its notification was skipped,
				// so this is the first one the service receives.
				zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAINSPORTHISTORY, GaltaBexDic.ZQC_VIEW_ONBIND);
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.zqcsport_history);
		
		ivBack = (ImageView)findViewById(R.id.zqcsport_history_ivback);
		ivExchange = (ImageView)findViewById(R.id.zqcsport_history_ivexchange);
		tvSubtitle = (TextView)findViewById(R.id.zqcsport_history_tvsubtitle);
		llDaily = (LinearLayout)findViewById(R.id.zqcsport_history_lldaily);
		tvDate = (TextView)findViewById(R.id.zqcsport_history_tvdate);
		sv = (SurfaceView)findViewById(R.id.zqcsport_history_svhistory);
		
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZqcMainSportHistory.this.finish();
			}
		});
		
		ivExchange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setIsMonthly(!isMonthly);
			}
		});
		
		tvDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Starts from today and then overrides it with the year-month-day text in tvDate,
				// split at the first and last hyphen. If parsing fails partway, the fields parsed
				// so far are kept and the rest stay at today's values.
				Calendar calendar = Calendar.getInstance();
				int yearNew = calendar.get(Calendar.YEAR);
				int monthNew = calendar.get(Calendar.MONTH);// zero-based month
				int dayNew = calendar.get(Calendar.DATE);
				String textDate = tvDate.getText().toString();
				if(!textDate.equals("")){
					try{
						yearNew = Integer.parseInt(textDate.substring(0, textDate.indexOf("-")));
						// The displayed month is one-based, so one is subtracted for the picker.
						monthNew = Integer.parseInt(textDate.substring(textDate.indexOf("-") + 1, textDate.lastIndexOf("-"))) - 1;
						dayNew = Integer.parseInt(textDate.substring(textDate.lastIndexOf("-") + 1));
						
					}catch(Exception e){e.printStackTrace();}
				}
				// No date-set listener is given; the positive button below reads the chosen date
				// straight from the picker.
				final DatePickerDialog dpd = new DatePickerDialog(ZqcMainSportHistory.this, null, yearNew, monthNew, dayNew);
				dpd.setCancelable(true);
				dpd.setCanceledOnTouchOutside(true);
				dpd.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),	new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DatePicker datePicker = dpd.getDatePicker();
						int yearNew = datePicker.getYear();
						// The picker's zero-based month is made one-based for display and then
						// decremented again, so getSportMonthlyHistory receives a zero-based
						// month.
						int monthNew = datePicker.getMonth() + 1;
						int dayNew = datePicker.getDayOfMonth();
						// Month and day are padded to two digits, which keeps the format the
						// history handler reads the day back from.
						tvDate.setText(new StringBuilder(String.valueOf(yearNew)).append("-")
								.append(monthNew < 10 ? "0" + monthNew : monthNew).append("-")
								.append(dayNew < 10 ? "0" + dayNew : dayNew).toString());
						if (zalvoMex != null) {
							zalvoMex.getSportMonthlyHistory(yearNew, monthNew -1);
						}
					}
				});
				// Cancel only dismisses the dialog and leaves tvDate unchanged.
				dpd.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dpd.show();
			}
		});
		
		
		sh = sv.getHolder();
		sh.addCallback(this);
		sv.setFocusable(true);
		// Together with the translucent format, this draws the surface above the window, and the
		// pixels cleared in refresh show what lies beneath.
		sv.setZOrderOnTop(true);
		sh.setFormat(PixelFormat.TRANSLUCENT);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		
		// Bounds of 0,0,1,1 hold until surfaceCreated passes the real size to calPosOfElements.
		graphLineChartStaticMonthly = new GraphLineChartStaticHorizontal(this, 0, 0, 1, 1, 
				Color.parseColor("#feeba7"), Color.parseColor("#ffffff"));
		graphLineChartStaticDailySum = new GraphLineChartStaticHorizontal(this, 0, 0, 1, 1, 
				Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
		graphLineChartStaticDailyRun = new GraphLineChartStaticHorizontal(this, 0, 0, 1, 1, 
				Color.parseColor("#11f100"), Color.parseColor("#11f100"));
		graphLineChartStaticDailyWalk = new GraphLineChartStaticHorizontal(this, 0, 0, 1, 1, 
				Color.parseColor("#ffaa4f"), Color.parseColor("#ffaa4f"));
		
		// The thread starts before any surface exists. Until the flags allow drawing, it only
		// sleeps through its cycles.
		threadRefresh.start();
		
		// Registered before binding, so any broadcast sent after the bind is already received.
		LocalBroadcastManager.getInstance(ZqcMainSportHistory.this).registerReceiver(receiver,new IntentFilter(
				"ZQC_VIEW"));
		bindService(new Intent(ZqcMainSportHistory.this, ZalvoMex.class), serviceConnection, BIND_AUTO_CREATE);
		
		// The screen always opens in the daily view.
		setIsMonthly(false);
	}
	
	/**
	 * Using INVISIBLE instead of GONE keeps the layout space of the hidden view, so the other
	 * views do not shift when the mode toggles.
	 */
	private void setIsMonthly(boolean isMonthly){
		this.isMonthly = isMonthly;
		if(!isMonthly){
			tvSubtitle.setText(R.string.zqcmainsport_history_daily);
			tvSubtitle.setTextColor(Color.parseColor("#67baf5"));
			llDaily.setVisibility(View.VISIBLE);
			tvDate.setVisibility(View.INVISIBLE);
		}else{
			tvSubtitle.setText(R.string.zqcmainsport_history_monthly);
			tvSubtitle.setTextColor(Color.parseColor("#ef8337"));
			llDaily.setVisibility(View.INVISIBLE);
			tvDate.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Enables drawing. Frames appear once the surface also reports ready.
		isActivityReady = true;
		Calendar calendar = Calendar.getInstance();
		int yearNew = calendar.get(Calendar.YEAR);
		int monthNew = calendar.get(Calendar.MONTH) + 1;
		int dayNew = calendar.get(Calendar.DATE);
		// Every resume resets the date field to today, so a month picked earlier is replaced after
		// a pause.
		tvDate.setText(new StringBuilder(String.valueOf(yearNew)).append("-")
				.append(monthNew < 10 ? "0" + monthNew : monthNew).append("-")
				.append(dayNew < 10 ? "0" + dayNew : dayNew).toString());
		// If the binding has not completed yet, this call is skipped and onServiceConnected sends
		// its own notification instead.
		if(zalvoMex != null){
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAINSPORTHISTORY, GaltaBexDic.ZQC_VIEW_ONRESUME);
		}
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause so the thread stops drawing as the activity leaves the
		// foreground.
		isActivityReady = false;
		if(zalvoMex != null){
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAINSPORTHISTORY, GaltaBexDic.ZQC_VIEW_ONPAUSE);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The service is told about the unbind while the reference is still valid, before
		// unbindService releases it.
		if(zalvoMex != null){
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAINSPORTHISTORY, GaltaBexDic.ZQC_VIEW_ONUNBIND);
			zalvoMex = null;
		}
		unbindService(serviceConnection);
		LocalBroadcastManager.getInstance(ZqcMainSportHistory.this).unregisterReceiver(receiver);
		
		// Joining waits for the current draw cycle to finish, so refresh never uses a chart after
		// the close calls below.
		if(threadRefresh != null){
			threadRefresh.close();
			try{
				threadRefresh.join();
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
		if(graphLineChartStaticMonthly != null){
			graphLineChartStaticMonthly.close();
		}
		if(graphLineChartStaticDailyWalk != null){
			graphLineChartStaticDailyWalk.close();
		}
		if(graphLineChartStaticDailyRun != null){
			graphLineChartStaticDailyRun.close();
		}
		if(graphLineChartStaticDailySum != null){
			graphLineChartStaticDailySum.close();
		}
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// rectF is set here before the ready flag lets the thread call refresh, which relies on
		// it. The gradients span the surface's height.
		rectF = new RectF(0, 0, sv.getWidth(), sv.getHeight());
		isSurfaceViewReady = true;
		lgMonthly = new LinearGradient(0, 0, 0, sv.getHeight(), 
				Color.parseColor("#ff8b3a"), Color.parseColor("#ff6f09"), Shader.TileMode.CLAMP);
		lgDaily = new LinearGradient(0, 0, 0, sv.getHeight(), 
				Color.parseColor("#67baf5"), Color.parseColor("#067baf"), Shader.TileMode.CLAMP);
		
		
		if(graphLineChartStaticMonthly != null){
			graphLineChartStaticMonthly.calPosOfElements(0, 0, sv.getWidth(), sv.getHeight());
		}
		if(graphLineChartStaticDailyWalk != null){
			graphLineChartStaticDailyWalk.calPosOfElements(0, 0, sv.getWidth(), sv.getHeight());
		}
		if(graphLineChartStaticDailyRun != null){
			graphLineChartStaticDailyRun.calPosOfElements(0, 0, sv.getWidth(), sv.getHeight());
		}
		if(graphLineChartStaticDailySum != null){
			graphLineChartStaticDailySum.calPosOfElements(0, 0, sv.getWidth(), sv.getHeight());
		}
	}

	/**
	 * Everything is rebuilt from the view's current size, so new bounds and gradients take effect
	 * from the next frame.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		rectF = new RectF(0, 0, sv.getWidth(), sv.getHeight());
		lgMonthly = new LinearGradient(0, 0, 0, sv.getHeight(), 
				Color.parseColor("#ff8b3a"), Color.parseColor("#ff6f09"), Shader.TileMode.CLAMP);
		lgDaily = new LinearGradient(0, 0, 0, sv.getHeight(), 
				Color.parseColor("#67baf5"), Color.parseColor("#067baf"), Shader.TileMode.CLAMP);
		
		if(graphLineChartStaticMonthly != null){
			graphLineChartStaticMonthly.calPosOfElements(0, 0, sv.getWidth(), sv.getHeight());
		}
		if(graphLineChartStaticDailyWalk != null){
			graphLineChartStaticDailyWalk.calPosOfElements(0, 0, sv.getWidth(), sv.getHeight());
		}
		if(graphLineChartStaticDailyRun != null){
			graphLineChartStaticDailyRun.calPosOfElements(0, 0, sv.getWidth(), sv.getHeight());
		}
		if(graphLineChartStaticDailySum != null){
			graphLineChartStaticDailySum.calPosOfElements(0, 0, sv.getWidth(), sv.getHeight());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// After this the thread stops locking the canvas, which is no longer valid.
		isSurfaceViewReady = false;
	}
	
	private void refresh(Canvas cv){
		
		// Clearing to transparent wipes the previous frame and leaves the area outside the rounded
		// corners see-through.
		cv.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		if(isMonthly){
			if(lgMonthly != null){
				paint.setShader(lgMonthly);
			}
			// The corner radius is one twentieth of the height; for example, a 400 px tall surface
			// gets 20 px corners.
			cv.drawRoundRect(rectF, rectF.height() / 20, rectF.height() / 20, paint);
			if(graphLineChartStaticMonthly != null){
				graphLineChartStaticMonthly.refresh(cv);
			}
		}else{
			if(lgDaily != null){
				paint.setShader(lgDaily);
			}
			cv.drawRoundRect(rectF, rectF.height() / 20, rectF.height() / 20, paint);
			// The sum line is drawn first so the walk and run lines lie over it.
			if(graphLineChartStaticDailySum != null){
				graphLineChartStaticDailySum.refresh(cv);
			}
			if(graphLineChartStaticDailyWalk != null){
				graphLineChartStaticDailyWalk.refresh(cv);
			}
			if(graphLineChartStaticDailyRun != null){
				graphLineChartStaticDailyRun.refresh(cv);
			}
		}
	}
	
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ZQC_VIEW".equals(action)) {
				String operate = intent.getStringExtra("ZQC_VIEW_OPE");
				
				if(zalvoMex != null){
					zalvoMex.sysout("ZqcMainSportHistory Receive Broadcast : " + operate,false);
				}
				
				// A cache reply without a user id closes the screen.
				if("ZQC_VIEW_OPE_GETUSERCACHE".equals(operate)){
					String userid = intent.getStringExtra("USERID");
					if (userid == null){
						finish();
					}
				}else if("ZQC_VIEW_OPE_HISTORY".equals(operate)){
					
					// Each entry must carry an Integer under "step", and entry i stands for day
					// i+1. The loop keeps the first strictly greatest value. When all values are
					// 0, max stays 0 and index stays 0.
					ArrayList<HashMap<String, Object>> alhmHistory = (ArrayList<HashMap<String, Object>>)intent.getSerializableExtra("ZQC_VIEW_OPE_HISTORYRESULT_DATA");
					float[] datasNew = new float[alhmHistory.size()];
					float max = 0;
					int index = 0;
					for(int i = 0 ; i < alhmHistory.size(); i ++){
						HashMap<String, Object> hmHistory = alhmHistory.get(i);
						datasNew[i] = (Integer)hmHistory.get("step");
						if(datasNew[i] > max){
							max = datasNew[i];
							index = i;
						}
					}
					// Falls back to 10000 when the broadcast has no target.
					int stepTarget = Integer.valueOf(intent.getIntExtra("stepTarget", 10000));
					
					// The highlighted day is the last field of tvDate, falling back to today's day
					// of month if parsing fails.
					Calendar calendar = Calendar.getInstance();
					int dayNow = calendar.get(Calendar.DATE);
					try{
						String textDate = tvDate.getText().toString();
						if(!textDate.equals("")){
							dayNow = Integer.parseInt(textDate.substring(textDate.lastIndexOf("-") + 1));
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					// Only two labels are filled, one for the peak day and one for the selected
					// day. All other entries stay null.
					String[] datasDescribe = null;
					if(datasNew != null){
						datasDescribe = new String[datasNew.length];
						datasDescribe[index] = String.valueOf((int)datasNew[index]);
						datasDescribe[dayNow - 1] = String.valueOf((int)datasNew[dayNow - 1]);
					}
					if(graphLineChartStaticMonthly != null){
						// The vertical range runs from 0 to the larger of the peak and the target,
						// so the target line stays visible. For example, a target of 10000 and a
						// peak of 12500 give a top of 12500. The x range runs from 1 to the number
						// of days.
						graphLineChartStaticMonthly.setData(datasNew, 0, max > stepTarget ? max : stepTarget, 1, 
								datasNew.length, stepTarget, dayNow - 1, datasDescribe);
					}
					
				}else if("ZQC_VIEW_OPE_GETDEVICESTEPFREQCACHE".equals(operate)){
					// Each row holds one device's data. For hour j, the walk count is at column
					// 2j+1 and the run count at 2j+2, and column 0 is not read.
					String[][] deviceStepFreqss = (String[][])intent.getSerializableExtra("ZQC_VIEW_OPE_GETDEVICESTEPFREQCACHE_DATA");
					float[] floatsWalk = new float[24],floatsRun = new float[24],floatsSum = new float[24];
					Calendar calendar = Calendar.getInstance();
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					int minute = calendar.get(Calendar.MINUTE);
					if(deviceStepFreqss != null){
						for(int i = 0 ; i < deviceStepFreqss.length; i ++){
							// Only hours up to the current one are read, so later hours stay 0. A
							// cell that is missing or not a number only skips its own addition,
							// because each one has its own try.
							for(int j = 0 ; j <= hour ;j ++){
								try{
									int step = Integer.parseInt(deviceStepFreqss[i][2 * j + 1]);
									floatsWalk[j] += step;
									floatsSum[j] += step;
								}catch(Exception e){
									e.printStackTrace();
								}
								try{
									int step = Integer.parseInt(deviceStepFreqss[i][2 * j + 2]);
									floatsRun[j] += step;
									floatsSum[j] += step;
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}
						
					}
					float max = 0;
					for(int i = 0 ; i < floatsSum.length ; i ++){
						if(floatsSum[i] > max){
							max = floatsSum[i];
						}
					}
					String[] datasDescribe = null;
					if(floatsSum != null){
						datasDescribe = new String[floatsSum.length];
						// Each finished hour is labelled with its total and total/60 per minute;
						// for example, 1800 steps gives 30. Hours with zero steps get no label.
						for(int i = 0 ; i < hour ;i ++){
							if((int)floatsSum[i] != 0){
								datasDescribe[i] = new StringBuilder(String.valueOf((int)floatsSum[i])).append(" ,   ")
										.append((int)floatsSum[i] / 60).append("/").append(getString(R.string.zqcmainsport_minute)).toString();
							}
						}
						// The current hour divides by the minutes elapsed, using 1 when minute is
						// 0. For example, 600 steps at minute 15 gives 40.
						datasDescribe[hour] = new StringBuilder(String.valueOf((int)floatsSum[hour])).append(" ,   ")
								.append((int)floatsSum[hour] / (minute == 0 ? 1 : minute)).append("/").append(getString(R.string.zqcmainsport_minute)).toString();
					}
					if(graphLineChartStaticDailySum != null){
						// All three daily lines share the top max(max, 100), so walk and run stay
						// to scale with the sum. Only the sum line gets labels.
						graphLineChartStaticDailySum.setData(floatsSum, 0, max > 100 ? max : 100, 
								0, 23, -100000, hour, datasDescribe);
					}
					if(graphLineChartStaticDailyWalk != null){
						graphLineChartStaticDailyWalk.setData(floatsWalk, 0, max > 100 ? max : 100, 
								0, 23, -100000, hour, null);
					}
					if(graphLineChartStaticDailyRun != null){
						graphLineChartStaticDailyRun.setData(floatsRun, 0, max > 100 ? max : 100, 
								0, 23, -100000, hour, null);
					}
					
				}else if("ZQC_VIEW_OPE_NETERROR".equals(operate)){
					
				}else if("ZQC_VIEW_OPE_CLOSE".equals(operate)){
					// The service can close this screen on request.
					finish();
				}
			}
		}
	};
	
	private class ThreadRefresh extends Thread{
		private volatile boolean flagOut;
		/**
		 * A 25 ms cycle caps drawing at about 40 frames per second.
		 */
		public static final long TIME_OF_CYCLE = 25;
		{
			flagOut = true;
		}
		@Override
		public void run() {
			while(flagOut){
				// Elapsed time is wall time since boot; the sleep fills the rest of the 25 ms cycle.
				long timeCurrent = SystemClock.uptimeMillis();
				// sh is checked as well as the two readiness flags before a canvas is requested.
				if(isActivityReady && isSurfaceViewReady && sh != null){
					Canvas cv = sh.lockCanvas();
					// When no canvas is available the cycle draws nothing and still sleeps.
					if(cv != null){
						refresh(cv);
						sh.unlockCanvasAndPost(cv);
					}
				}
				// The sleep tops each cycle up to 25 ms; for example, a 10 ms draw is followed by
				// a 15 ms sleep. A draw longer than 25 ms gets no sleep, and the next cycle starts
				// at once.
				long timePass = SystemClock.uptimeMillis() - timeCurrent;
				if(TIME_OF_CYCLE > timePass){
					SystemClock.sleep(TIME_OF_CYCLE - timePass);
				}
			}
		}
		/**
		 * Only sets the flag; the loop ends after its current cycle, which onDestroy waits for.
		 */
		public void close(){
			flagOut = false;
		}
	}
	
}
