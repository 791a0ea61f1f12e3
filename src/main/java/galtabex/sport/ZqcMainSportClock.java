/*
 * Shows the user's daily check-in state: today's status and check-in button, seven weekday
 * markers, a streak count, a list of check-in records and a dialog that shows a money amount.
 * onCreate binds to the ZalvoMex service and registers a local receiver for "ZQC_VIEW" broadcasts.
 * The receiver dispatches each operation to setCheckList, to the dialog's setMoney, or to finish.
 * setCheckList parses the raw check times, marks the week, counts the streak, then passes the same
 * list to the record adapter, which reformats it for display. Every call to the service checks for
 * null, because the reference exists only between onServiceConnected and onDestroy or a
 * disconnect.
 */
package galtabex.sport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorleria.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import galtabex.GaltaBexDic;

import zalvomex.ZalvoMex;

public class ZqcMainSportClock extends Activity {

	/**
	 * Filled by the GETUSERCACHE broadcast and copied into each record row by setAlhmCheckList, so
	 * rows built before that broadcast arrives carry an empty name.
	 */
	private String nickName = "";
	
	/**
	 * Reset to false at the start of every setCheckList and set to true once a record falls on
	 * today's date. It drives updateTodayClock and the streak offset.
	 */
	private boolean isTodayClocked = true;
	
	private ImageView ivBack;
	private ImageView ivTodayClock;
	private TextView tvTodayClockState;
	private TextView tvTodayClock;
	private TextView tvDays;
	private ImageView ivWeekMonClock;
	private ImageView ivWeekTueClock;
	private ImageView ivWeekWedClock;
	private ImageView ivWeekThuClock;
	private ImageView ivWeekFriClock;
	private ImageView ivWeekSatClock;
	private ImageView ivWeekSunClock;
	
	private ListView lvClock;
	
	private ZqcMainSportClockRecordAdapter zqcMainSportClockRecordAdapter;
	private ZqcMainSportClockRedpacket zqcMainSportClockRedpacket;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zqcclock);
		
		ivBack = (ImageView)findViewById(R.id.zqcclock_ivback);
		
		ivTodayClock = (ImageView)findViewById(R.id.zqcclock_ivtodayclock);
		tvTodayClockState = (TextView)findViewById(R.id.zqcclock_tvtodayclockstate);
		tvTodayClock = (TextView)findViewById(R.id.zqcclock_tvtodayclock);
		tvDays = (TextView)findViewById(R.id.zqcclock_tvdays);
		
		ivWeekMonClock = (ImageView)findViewById(R.id.zqcclock_ivmonclock);
		ivWeekTueClock = (ImageView)findViewById(R.id.zqcclock_ivtueclock);
		ivWeekWedClock = (ImageView)findViewById(R.id.zqcclock_ivwedclock);
		ivWeekThuClock = (ImageView)findViewById(R.id.zqcclock_ivthuclock);
		ivWeekFriClock = (ImageView)findViewById(R.id.zqcclock_ivfriclock);
		ivWeekSatClock = (ImageView)findViewById(R.id.zqcclock_ivsatclock);
		ivWeekSunClock = (ImageView)findViewById(R.id.zqcclock_ivsunclock);

		ivBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ZqcMainSportClock.this.finish();
			}
		});
		
		// Tapping hides the button at once and asks the service to check in. Only updateTodayClock
		// makes the button visible again.
		tvTodayClock.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				tvTodayClock.setVisibility(View.INVISIBLE);
				// If the service is not bound yet, the tap hides the button but sends nothing.
				if(zalvoMex != null)
				zalvoMex.checkToday();
			}
		});
		
		lvClock = (ListView)findViewById(R.id.zqcclock_lvclock);
		zqcMainSportClockRecordAdapter = new ZqcMainSportClockRecordAdapter(this);
		lvClock.setAdapter(zqcMainSportClockRecordAdapter);
		
		zqcMainSportClockRedpacket = new ZqcMainSportClockRedpacket(this);
		
		// Registered before the bind request, so the receiver is already listening when
		// onServiceConnected reports ONBIND.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("ZQC_VIEW"));

    	Intent intentService = new Intent(this, ZalvoMex.class);
      	// Binding is asynchronous: zalvoMex is assigned later in serviceConnection, and
      	// BIND_AUTO_CREATE starts the service if it is not running.
      	bindService(intentService, serviceConnection, BIND_AUTO_CREATE);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// zalvoMex stays null until onServiceConnected, so calls made before then are skipped.
		// The connect callback sends its own code.
		if(zalvoMex != null)
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAINSPORTCLOCK, GaltaBexDic.ZQC_VIEW_ONRESUME);
	}
	
	@Override
	protected void onPause() {
		if(zalvoMex != null)
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAINSPORTCLOCK, GaltaBexDic.ZQC_VIEW_ONPAUSE);
		super.onPause();
	}

	private ZalvoMex zalvoMex;
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity goes away so that its window is not left
		// attached.
		if(zqcMainSportClockRedpacket != null && zqcMainSportClockRedpacket.isShowing())
			zqcMainSportClockRedpacket.dismiss();
		if(zalvoMex != null){
			if(zalvoMex != null)
				zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAINSPORTCLOCK, GaltaBexDic.ZQC_VIEW_ONUNBIND);
			// The reference is cleared before unbinding, so no later callback reaches the service.
			// Unbinding happens whether or not a connection was made.
			zalvoMex = null;
		}
		unbindService(serviceConnection);
	    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * The button is visible only while today is unclocked. The icon and the state text follow the
	 * same flag.
	 */
	public void updateTodayClock(){
		if(isTodayClocked){
			ivTodayClock.setImageResource(R.drawable.clock_today_clocked);
			tvTodayClockState.setText(R.string.zqcmainclock_clocked);
			tvTodayClock.setVisibility(View.INVISIBLE);
		}else{
			ivTodayClock.setImageResource(R.drawable.clock_today_unclocked);
			tvTodayClockState.setText(R.string.zqcmainclock_unclocked);
			tvTodayClock.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置打卡信息
	 * @param alhmCheckList
	 * @return isTodayClocked
	 */
	public boolean setCheckList(ArrayList<HashMap<String, Object>> alhmCheckList){
		//重置控件
		isTodayClocked = false;
		// Grows only when record i falls exactly i days before today, or i+1 days when today is
		// unclocked. The count equals a streak only if the list runs newest first with one record
		// per day. Example with today clocked: records for today, yesterday and two days ago match
		// offsets 0, -1 and -2, giving 3.
		int insistDays = 0;
		// All seven markers are cleared first so that days marked by an earlier list do not
		// linger.
		ivWeekSunClock.setImageResource(R.drawable.clock_week_unclocked);
		ivWeekMonClock.setImageResource(R.drawable.clock_week_unclocked);
		ivWeekTueClock.setImageResource(R.drawable.clock_week_unclocked);
		ivWeekWedClock.setImageResource(R.drawable.clock_week_unclocked);
		ivWeekThuClock.setImageResource(R.drawable.clock_week_unclocked);
		ivWeekFriClock.setImageResource(R.drawable.clock_week_unclocked);
		ivWeekSatClock.setImageResource(R.drawable.clock_week_unclocked);
		//处理数据
		for(int i = 0; i < alhmCheckList.size(); i++){
			HashMap<String, Object> hmCheckList = alhmCheckList.get(i);
			String checkTime = (String)hmCheckList.get("checkTime");
			// An entry with no checkTime or no "T" is skipped, but i still advances, which shifts
			// the expected streak offset for every later record.
			if(checkTime != null && checkTime.indexOf("T") >= 0){
				try{
					// checkTime must look like "yyyy-MM-ddTHH:mm:ss", optionally followed by ".fff":
					// the "T" becomes a space and everything from the first "." on is dropped.
					String checkTimeTrans = checkTime.substring(0, checkTime.indexOf("T")) +
							" " + checkTime.substring(checkTime.indexOf("T") + 1,
									checkTime.indexOf(".") >= 0 ? checkTime.indexOf(".") : checkTime.length());
					SimpleDateFormat sdfymdhms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// The string is parsed in the default time zone and then moved forward eight
					// hours. A time of 20:00 becomes 04:00 the next day, and the date check, the
					// weekday and the streak all use this shifted value.
					Date dateCheckTime = new Date(sdfymdhms.parse(checkTimeTrans).getTime() + 8 * 60 * 60 * 1000);//+8h
					//根据日期判断今日是否已打卡
					if(!isTodayClocked){
						Date dateNow = new Date();
						SimpleDateFormat sdfymd = new SimpleDateFormat("yyyy-MM-dd");
						// Only calendar dates in the default zone are compared. Once one record
						// matches, later records skip this check.
						if(sdfymd.format(dateNow).equals(sdfymd.format(dateCheckTime)))
							isTodayClocked = true;
					}
					//启动Calendar
					Calendar calendar = Calendar.getInstance();
					// Read before setTime, so the value is the current week, not the record's.
					int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
					//判断是否本周信息
					calendar.setTime(dateCheckTime);
					// Week membership uses WEEK_OF_YEAR, whose first day follows the default
					// locale. The week must match and the check-in must lie within seven days of now.
					if(calendar.get(Calendar.WEEK_OF_YEAR) == currentWeek &&
							Math.abs(dateCheckTime.getTime() - new Date().getTime()) < 7L * 24 * 60 * 60 * 1000){
						switch (calendar.get(Calendar.DAY_OF_WEEK)) {
							case Calendar.MONDAY:
								ivWeekMonClock.setImageResource(R.drawable.clock_week_clocked);
								break;
							case Calendar.TUESDAY:
								ivWeekTueClock.setImageResource(R.drawable.clock_week_clocked);
								break;
							case Calendar.WEDNESDAY:
								ivWeekWedClock.setImageResource(R.drawable.clock_week_clocked);
								break;
							case Calendar.THURSDAY:
								ivWeekThuClock.setImageResource(R.drawable.clock_week_clocked);
								break;
							case Calendar.FRIDAY:
								ivWeekFriClock.setImageResource(R.drawable.clock_week_clocked);
								break;
							case Calendar.SATURDAY:
								ivWeekSatClock.setImageResource(R.drawable.clock_week_clocked);
								break;
							case Calendar.SUNDAY:
								ivWeekSunClock.setImageResource(R.drawable.clock_week_clocked);
								break;
						}
						//判断连续天数
						Calendar calendarStreak = Calendar.getInstance();
						// The expected day is today minus i, or minus i+1 when today is unclocked.
						// Example with today unclocked: records for yesterday and two days ago
						// match offsets -1 and -2, giving 2.
						calendarStreak.add(Calendar.DAY_OF_MONTH, isTodayClocked ? -i : -i - 1);
						// Comparing year and day-of-year together keeps the match correct across
						// month and year boundaries.
						if(calendar.get(Calendar.YEAR) == calendarStreak.get(Calendar.YEAR)
								&& calendar.get(Calendar.DAY_OF_YEAR) == calendarStreak.get(Calendar.DAY_OF_YEAR)){
							insistDays++;
						}
					}
				}catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		// The streak is counted inside the current-week check, so the number shown never includes
		// days before this week.
		tvDays.setText(insistDays + " " + getString(R.string.zqcmainclock_combo));	//设置根据本地每周的打卡天数设置天数
		updateTodayClock();	//更新打卡按钮
		// The adapter reparses the raw list on its own. updateTodayClock runs before it, once the
		// flag is final for this list.
		zqcMainSportClockRecordAdapter.setAlhmCheckList(alhmCheckList);	//设置ListView
		return isTodayClocked;
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("ZQC_VIEW".equals(action)){
                String operation = intent.getStringExtra("ZQC_VIEW_OPE");
                if(zalvoMex != null)
                	zalvoMex.sysout("ZqcRegister Receive Broadcast : " + operation, false);
                // A GETUSERCACHE without USERID closes the screen. A missing nickname is stored as
                // an empty string so record rows never get null.
                if("ZQC_VIEW_OPE_GETUSERCACHE".equals(operation)){
                	String userId = intent.getStringExtra("USERID");
                	String nickName = intent.getStringExtra("NICKNAME");
                	if(userId == null)
                		ZqcMainSportClock.super.finish();
                	else{
                		if(nickName == null)
                			ZqcMainSportClock.this.nickName = "";
                		else
                			ZqcMainSportClock.this.nickName = nickName;
                	}
                }else if("ZQC_VIEW_OPE_CHECKADD".equals(operation)){
                	// A missing amount defaults to 0, which setMoney treats as below its threshold
                	// and answers with a toast instead of the dialog.
                	double money = intent.getDoubleExtra("money", 0d);
                	zqcMainSportClockRedpacket.setMoney(money);
                }else if("ZQC_VIEW_OPE_CHECKLIST".equals(operation)){
                	// The "data" extra is cast without a check, and a missing extra arrives at
                	// setCheckList as null.
                	@SuppressWarnings("unchecked")
					ArrayList<HashMap<String, Object>> alhmCheckList = 
            			(ArrayList<HashMap<String, Object>>)intent.getSerializableExtra("data");
                	setCheckList(alhmCheckList);
                }else if("ZQC_VIEW_OPE_NETERROR".equals(operation)){
                	// network errors are ignored here
                }else if("ZQC_VIEW_OPE_CLOSE".equals(operation)){
                	ZqcMainSportClock.super.finish();
                }
            }
        }
    };
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        	// Clearing the reference turns every guarded service call into a no-op until the next
        	// connect.
        	zalvoMex = null;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        	// The cast requires an in-process binding that returns ZalvoMex.LocalBinder.
        	ZalvoMex.LocalBinder binder = (ZalvoMex.LocalBinder) service;
        	zalvoMex = binder.getService();
        	if(zalvoMex != null)
        		zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_MAINSPORTCLOCK, GaltaBexDic.ZQC_VIEW_ONBIND);
        }
    };
	
	/**
	 * Holds its own list of string maps, each with the shifted checkTime and the nickname.
	 * setAlhmCheckList builds it, and getView reads it row by row.
	 */
	private class ZqcMainSportClockRecordAdapter extends BaseAdapter {

		private ZqcMainSportClock zqcMainSportClock;
		private ArrayList<HashMap<String, String>> alhmClock;
		
		public ZqcMainSportClockRecordAdapter(ZqcMainSportClock zqcMainSportClock){
			this.zqcMainSportClock = zqcMainSportClock;
			alhmClock = new ArrayList<HashMap<String,String>>();
		}

		@Override
		public int getCount() {
			return alhmClock.size();
		}

		@Override
		public Object getItem(int position) {
			return alhmClock.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Child child;
			// A row is inflated only when the ListView has no view to recycle. Its child views are
			// cached in the tag so recycled rows skip findViewById.
			if(convertView == null){
				child = new Child();
				convertView = zqcMainSportClock.getLayoutInflater().inflate(R.layout.zqcclock_item, null);
				child.tvNickname = (TextView)convertView.findViewById(R.id.zqcclock_item_tvnickname);
				child.tvContent = (TextView)convertView.findViewById(R.id.zqcclock_item_tvcontent);
				child.tvDate = (TextView)convertView.findViewById(R.id.zqcclock_item_tvdate);
				child.tvDays = (TextView)convertView.findViewById(R.id.zqcclock_item_tvdays);
			    convertView.setTag(child);
			}else{
				child = (Child)convertView.getTag();
			}
			// This checkTime is already shifted and in "yyyy-MM-dd HH:mm:ss" form, so it is parsed
			// below without another eight-hour shift.
			String checkTime = alhmClock.get(position).get("checkTime");
			child.tvNickname.setText(alhmClock.get(position).get("NICKNAME"));
			child.tvContent.setText(zqcMainSportClock.getString(R.string.zqcmainclock_content));
			child.tvDate.setText(checkTime);
			try {
				SimpleDateFormat sdfymdhms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date dateCheckTime = new Date(sdfymdhms.parse(checkTime).getTime());
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(dateCheckTime);
				switch (calendar.get(Calendar.DAY_OF_WEEK)) {
					case Calendar.MONDAY:
						child.tvDays.setText(R.string.zqcmainclock_monday);
						break;
					case Calendar.TUESDAY:
						child.tvDays.setText(R.string.zqcmainclock_tuesday);
						break;
					case Calendar.WEDNESDAY:
						child.tvDays.setText(R.string.zqcmainclock_wednesday);
						break;
					case Calendar.THURSDAY:
						child.tvDays.setText(R.string.zqcmainclock_thursday);
						break;
					case Calendar.FRIDAY:
						child.tvDays.setText(R.string.zqcmainclock_friday);
						break;
					case Calendar.SATURDAY:
						child.tvDays.setText(R.string.zqcmainclock_saturday);
						break;
					case Calendar.SUNDAY:
						child.tvDays.setText(R.string.zqcmainclock_sunday);
						break;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Applies the same T-to-space conversion, fraction trimming and eight-hour shift as
		 * setCheckList, then formats the time back to text. Entries without a "T" are dropped, so
		 * the rows can number fewer than the input. Any exception skips only that entry.
		 */
		public void setAlhmCheckList(ArrayList<HashMap<String, Object>> alhmCheckList){
			alhmClock.clear();
			if(alhmCheckList != null){
				for(HashMap<String, Object> map : alhmCheckList){
					String checkTime = (String)map.get("checkTime");
					if(checkTime != null && checkTime.indexOf("T") >= 0){
						try{
							String checkTimeTrans = checkTime.substring(0, checkTime.indexOf("T")) +
									" " + checkTime.substring(checkTime.indexOf("T") + 1,
											checkTime.indexOf(".") >= 0 ? checkTime.indexOf(".") : checkTime.length());
							SimpleDateFormat sdfymdhms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date dateCheckTime = new Date(sdfymdhms.parse(checkTimeTrans).getTime() + 8 * 60 * 60 * 1000);//+8h
							String checkTimeFinal = sdfymdhms.format(dateCheckTime);
							HashMap<String, String> hmClock = new HashMap<String, String>();
							hmClock.put("checkTime", checkTimeFinal);
							// The nickname is taken when this runs, so a later GETUSERCACHE does
							// not update rows that already exist.
							hmClock.put("NICKNAME", ZqcMainSportClock.this.nickName);
							alhmClock.add(hmClock);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}
			// The ListView is notified even when the list was cleared or the input was null, so
			// stale rows disappear.
			this.notifyDataSetChanged();
		}
		
		/**
		 * Holds a row's four text views, cached in the row's tag.
		 */
		private final class Child {
			public TextView tvNickname;
			public TextView tvContent;
			public TextView tvDate;
			public TextView tvDays;
		}
	}
	
	/**
	 * Built once in onCreate and reused for every CHECKADD broadcast. Its content view is
	 * installed only the first time it is shown.
	 */
	private class ZqcMainSportClockRedpacket extends AlertDialog {

		private View view;
		private TextView tvDialogMoney;
		private TextView tvDialogOk;
		private ZqcMainSportClock zqcMainSportClock;
		
		@SuppressLint("InflateParams") 
		public ZqcMainSportClockRedpacket(ZqcMainSportClock zqcMainSportClock) {
			super(zqcMainSportClock, 5);
			this.zqcMainSportClock = zqcMainSportClock;
			view = zqcMainSportClock.getLayoutInflater().inflate(R.layout.zqcclock_redpacket, null);
			tvDialogMoney = (TextView)view.findViewById(R.id.zqcclock_redpacket_tvmoney);
			tvDialogOk = (TextView)view.findViewById(R.id.zqcclock_redpacket_tvok);
			tvDialogOk.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(ZqcMainSportClockRedpacket.this.isShowing())
						ZqcMainSportClockRedpacket.this.dismiss();
				}
			});
			this.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			// The transparent window background leaves only the inflated layout visible.
			this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
		
		/**
		 * 显示红包
		 * @param money
		 */
		public void setMoney(double money){
			// Amounts under 0.05 show a toast instead of the dialog. Larger amounts are shown with
			// one decimal, so 1.26 appears as "1.3".
			if(money < 0.05){
				Toast.makeText(zqcMainSportClock, R.string.zqcmainclock_normb, Toast.LENGTH_LONG).show();
			}else{
				DecimalFormat df = new DecimalFormat("0.0");
				tvDialogMoney.setText(df.format(money));
				// If the dialog is already open, only the amount text changes and its size stays
				// the same.
				if(!this.isShowing()){
			        // AlertDialog installs its own content when first shown, so setContentView and
			        // setLayout are called after show() so that they are not overwritten.
			        this.show();
			        DisplayMetrics dm = new DisplayMetrics(); 
			        ZqcMainSportClock.this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
			        int width = dm.widthPixels;
			        int height = dm.heightPixels;
			        int dialogWidth;
			        int dialogHeight;
			        // The dialog keeps an 87:130 width-to-height ratio and fills four fifths of
			        // the tighter dimension, using integer division. On 1080x1920, 1920 > 1613, so
			        // the width is 864 and the height is 1291. On 1920x1080, the height is 864 and
			        // the width is 578.
			        if(height > (width * 130 / 87)){
			        	dialogWidth = width * 4 / 5;
			        	dialogHeight = dialogWidth * 130 / 87;
			        }else{
			        	dialogHeight = height * 4 / 5;
			        	dialogWidth = dialogHeight * 87 / 130;
			        }
			        this.getWindow().setLayout(dialogWidth, dialogHeight);
			        this.setContentView(view);
				}
			}
		}
	}
}
