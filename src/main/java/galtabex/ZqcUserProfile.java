/*
 * Shows a user's profile and lets the user edit it, then sends the edits to the bound ZalvoMex
 * service. onCreate finds the views, attaches a click handler to each row, registers a local
 * receiver for "ZQC_VIEW" broadcasts and binds the service. Once connected, the activity reports
 * ONBIND, and a GETUSERCACHE broadcast fills the rows through setUserProfile. Row dialogs change
 * only the on-screen text; the save button parses that text back and calls updateUserInfo.
 * Password changes and head-image uploads go to the service on their own, and the lifecycle
 * callbacks report resume, pause and unbind to it.
 */
package galtabex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorleria.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

import model.MyFunction;
import model.PictureHelper;

import zalvomex.ZalvoMex;

public class ZqcUserProfile extends Activity {
	private ImageView ivBack;
	private ImageView ivUpdatePassword;
	private LinearLayout llHeadImage;
	private ImageView ivHeadImage;
	private LinearLayout llNickname;
	private TextView tvNickname;
	private LinearLayout llSex;
	private TextView tvSex;
	private LinearLayout llPhone;
	private TextView tvPhone;
	private LinearLayout llBirthday;
	private TextView tvBirthday;
	private LinearLayout llHeight;
	private TextView tvHeight;
	private LinearLayout llWeight;
	private TextView tvWeight;
	private LinearLayout llStepTarget;
	private TextView tvStepTarget;
	private TextView tvSave;

	/**
	 * Set only by the GETUSERCACHE broadcast, so it stays null until the service has sent its
	 * data. While null, the head-image row and onActivityResult do nothing, because the saved
	 * image file is named after this value.
	 */
	private String loginName;
	/**
	 * Null before the connection is made, after a disconnect and after onDestroy. Every use below
	 * checks it first, so actions taken while unbound are silently dropped.
	 */
	private ZalvoMex zalvoMex;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			zalvoMex = null;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires the binder returned by ZalvoMex to be its LocalBinder; any other
			// binder type would throw ClassCastException here.
			ZalvoMex.LocalBinder binder = (ZalvoMex.LocalBinder) service;
			zalvoMex = binder.getService();
			if (zalvoMex != null) {
				// bindService connects asynchronously, so on first launch onResume normally runs
				// before this callback and skips its call. That makes this ONBIND call the first
				// notification the service gets from this screen.
				zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_USERPROFILE, GaltaBexDic.ZQC_VIEW_ONBIND);
			}
		}
	};

	/**
	 * Handles only "ZQC_VIEW" broadcasts and chooses what to do from the "ZQC_VIEW_OPE" extra; an
	 * unknown operation is logged (when bound) and ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ZQC_VIEW".equals(action)) {
				String operation = intent.getStringExtra("ZQC_VIEW_OPE");
				if (zalvoMex != null) {
					zalvoMex.sysout("ZqcUserProfile Receive Broadcast : " + operation, false);
				}
				if ("ZQC_VIEW_OPE_GETUSERCACHE".equals(operation)) {
					// get data from broadcast
					loginName = intent.getStringExtra("LOGINNAME");
					intent.getStringExtra("PASSWORD");
					String userID = intent.getStringExtra("USERID");
					intent.getStringExtra("ISINIT");
					intent.getStringExtra("UPDATETIME");
					String nickname = intent.getStringExtra("NICKNAME");
					String headImageUrl = intent.getStringExtra("HEADIMAGEURL");
					intent.getStringExtra("ACCOMPLISHMENT");
					intent.getStringExtra("DAYS");
					intent.getStringExtra("MONTHSTEP");
					intent.getStringExtra("BOUNDINFO");
					String stepTarget = intent.getStringExtra("STEPTARGET");
					String sex = intent.getStringExtra("SEX");
					String birthday = intent.getStringExtra("BIRTHDAY");
					String height = intent.getStringExtra("HEIGHT");
					String weight = intent.getStringExtra("WEIGHT");
					String phone = intent.getStringExtra("PHONE");
					intent.getStringExtra("CREDITTOTAL");
					intent.getStringExtra("MONEY");
					intent.getStringExtra("USECREDIT");
					// end get data from broadcast
					if (userID == null) {
						ZqcUserProfile.super.finish();
					} else {
						// The values arrive as raw strings, for example sex "0" or "1" and a
						// height without its unit; setUserProfile turns them into display text.
						setUserProfile(nickname, sex, phone, birthday, height, weight, stepTarget);
						Bitmap headImage = MyFunction.getHeadImage(ZqcUserProfile.this,
								loginName, headImageUrl);
						// Falls back to the bundled logo image when MyFunction returns no bitmap
						// for this login.
						ivHeadImage.setImageBitmap(headImage!=null?headImage:BitmapFactory.decodeResource(getResources(), R.drawable.logo_headimage));
					}
				} else if ("ZQC_VIEW_OPE_NETERROR".equals(operation)) {
					// Makes the save button visible when the service reports a network error.
					tvSave.setVisibility(View.VISIBLE);
				} else if ("ZQC_VIEW_OPE_CLOSE".equals(operation)) {
					ZqcUserProfile.super.finish();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; calling it afterwards makes Android
		// throw.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zqcuserprofile);
		ivBack = (ImageView) findViewById(R.id.zqcuserprofile_ivback);
		ivUpdatePassword = (ImageView) findViewById(R.id.zqcuserprofile_ivupdatepassword);
		llHeadImage = (LinearLayout) findViewById(R.id.zqcuserprofile_llheadimage);
		ivHeadImage = (ImageView) findViewById(R.id.zqcuserprofile_ivheadimage);
		llNickname = (LinearLayout) findViewById(R.id.zqcuserprofile_llnickname);
		tvNickname = (TextView) findViewById(R.id.zqcuserprofile_tvnickname);
		llSex = (LinearLayout) findViewById(R.id.zqcuserprofile_llsex);
		tvSex = (TextView) findViewById(R.id.zqcuserprofile_tvsex);
		llPhone = (LinearLayout) findViewById(R.id.zqcuserprofile_llphone);
		tvPhone = (TextView) findViewById(R.id.zqcuserprofile_tvphone);
		llBirthday = (LinearLayout) findViewById(R.id.zqcuserprofile_llbirthday);
		tvBirthday = (TextView) findViewById(R.id.zqcuserprofile_tvbirthday);
		llHeight = (LinearLayout) findViewById(R.id.zqcuserprofile_llheight);
		tvHeight = (TextView) findViewById(R.id.zqcuserprofile_tvheight);
		llWeight = (LinearLayout) findViewById(R.id.zqcuserprofile_llweight);
		tvWeight = (TextView) findViewById(R.id.zqcuserprofile_tvweight);
		llStepTarget = (LinearLayout) findViewById(R.id.zqcuserprofile_llsteptarget);
		tvStepTarget = (TextView) findViewById(R.id.zqcuserprofile_tvsteptarget);
		tvSave = (TextView) findViewById(R.id.zqcuserprofile_tvsave);

		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ZqcUserProfile.this.finish();
			}
		});
		ivUpdatePassword.setOnClickListener(new OnClickListener() {
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				// The dialog uses its own layout and button instead of the builder's buttons, so
				// the dialog closes only when the checks below pass.
				View view = getLayoutInflater().inflate(R.layout.zqcuserprofile_updatepassword, null);
				final EditText etOldPassword = (EditText) view.findViewById(R.id.zqcuserprofile_updatepassword_etoldpassword);
				final EditText etNewPassword = (EditText) view.findViewById(R.id.zqcuserprofile_updatepassword_etnewpassword);
				final EditText etNewPasswordAgain = (EditText) view.findViewById(R.id.zqcuserprofile_updatepassword_etnewpasswordagain);
				TextView tvUpdatePassword = (TextView) view.findViewById(R.id.zqcuserprofile_updatepassword_tvupdatepassword);
				final AlertDialog alertDialog =  new AlertDialog.Builder(ZqcUserProfile.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setView(view)
				.create();
				// The transparent window background lets the inflated layout's own drawable show
				// without the default dialog frame.
				alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				tvUpdatePassword.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String oldPassword = etOldPassword.getText().toString();
						String newPassword = etNewPassword.getText().toString();
						String newPasswordAgain = etNewPasswordAgain.getText().toString();
						// All three fields must be non-empty; otherwise a toast is shown and the
						// dialog stays open.
						if (oldPassword.equals("") || newPassword.equals("") || newPasswordAgain.equals("")) {
							Toast.makeText(ZqcUserProfile.this, R.string.zqcuserprofile_updatepassword_notcomplete, Toast.LENGTH_SHORT).show();
							return;
						}
						if (!newPassword.equals(newPasswordAgain)) {
							Toast.makeText(ZqcUserProfile.this, R.string.zqcuserprofile_updatepassword_notmatch, Toast.LENGTH_SHORT).show();
							return;
						}
						// If the service is not bound, the dialog still closes and the password
						// change is dropped.
						if (zalvoMex != null) {
							zalvoMex.updatePassword(oldPassword, newPassword);
						}
						alertDialog.dismiss();
					}
				});
				alertDialog.show();
			}
		});
		llHeadImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until loginName is known, because the chosen image is saved as
				// loginName + ".png".
				if (loginName != null) {
					// On API 23 and later, writing to external storage needs a runtime grant.
					// Without it, request code 0 asks for the grant and onRequestPermissionsResult
					// opens the picker once it is granted. Older versions open the picker
					// directly.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (ContextCompat.checkSelfPermission(ZqcUserProfile.this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							ZqcUserProfile.this.requestPermissions(new String[] {
									Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("image/*");
							// Request code 0 is the one onActivityResult handles for the picked
							// image.
							startActivityForResult(intent, 0);
						}
					} else {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						startActivityForResult(intent, 0);
					}
				}
			}
		});
		llNickname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The editor starts with the current nickname; confirming an empty field keeps the
				// old nickname.
				final EditText etNickname = new EditText(ZqcUserProfile.this);
				etNickname.setText(tvNickname.getText().toString());
				final AlertDialog alertDialog = new AlertDialog.Builder(ZqcUserProfile.this)
						.setTitle(R.string.zqcuserprofile_fillnickname)
						.setView(etNickname)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String nicknameNew = etNickname.getText().toString();
								if (!nicknameNew.equals("")) {
									tvNickname.setText(nicknameNew);
								}
							}
						})
						.setNegativeButton(R.string.cancel, null)
						.create();
				alertDialog.show();
			}
		});
		llSex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Spinner spSex = new Spinner(ZqcUserProfile.this);
				final ArrayAdapter<String> aaSex = new ArrayAdapter<>(ZqcUserProfile.this,
						android.R.layout.simple_spinner_item, new String[] {
								ZqcUserProfile.this.getString(R.string.zqcuserprofile_sex_male),
								ZqcUserProfile.this.getString(R.string.zqcuserprofile_sex_female), });
				spSex.setAdapter(aaSex);
				String sex = tvSex.getText().toString();
				// The adapter always holds two items, so this test always passes. Any text other
				// than the male label, including an empty row, preselects female.
				if(spSex.getCount()>1){
					if (sex.equals(ZqcUserProfile.this.getString(R.string.zqcuserprofile_sex_male))) {
						spSex.setSelection(0);
					} else {
						spSex.setSelection(1);
					}
				}
				AlertDialog alertDialog = new AlertDialog.Builder(ZqcUserProfile.this)
						.setTitle(R.string.zqcuserprofile_selectsex)
						.setView(spSex)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Writes the localized label, not "0"/"1"; the save handler maps
								// it back by comparing with the male string.
								String sexNew = aaSex.getItem(spSex.getSelectedItemPosition());
								tvSex.setText(sexNew);
							}
						})
						.setNegativeButton(R.string.cancel, null)
						.create();
				alertDialog.show();
			}
		});
		llPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// As with the nickname, confirming an empty field leaves the shown phone number
				// unchanged.
				final EditText etPhone = new EditText(ZqcUserProfile.this);
				etPhone.setText(tvPhone.getText().toString());
				etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
				AlertDialog alertDialog = new AlertDialog.Builder(ZqcUserProfile.this)
						.setTitle(R.string.zqcuserprofile_fillphone)
						.setView(etPhone)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String phoneNew = etPhone.getText().toString();
								if (!phoneNew.equals("")) {
									tvPhone.setText(phoneNew);
								}
							}
						})
						.setNegativeButton(R.string.cancel, null)
						.create();
				alertDialog.show();
			}
		});
		llBirthday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker starts at today's date unless the row already holds a
				// "year-month-day" string.
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				String birthday = tvBirthday.getText().toString();
				if (!birthday.equals("")) {
					try {
						// The text is split at the first and last '-'. For a row reading Y-05-07,
						// the picker gets year Y, month 4 (Calendar months start at 0) and day 7.
						// If a later part fails to parse, the parts already parsed are kept and
						// the rest stay at today's values.
						year = Integer.parseInt(birthday.substring(0, birthday.indexOf("-")));
						month = Integer.parseInt(birthday.substring(birthday.indexOf("-") + 1, birthday
								.lastIndexOf("-"))) - 1;
						day = Integer.parseInt(birthday.substring(birthday.lastIndexOf("-") + 1));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// No date-set listener is passed because the positive button is replaced below and
				// reads the picker itself.
				final DatePickerDialog dpd = new DatePickerDialog(ZqcUserProfile.this, null, year, month, day);
				dpd.setCancelable(true);
				dpd.setCanceledOnTouchOutside(true);
				dpd.setButton(AlertDialog.BUTTON_POSITIVE, ZqcUserProfile.this.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DatePicker datePicker = dpd.getDatePicker();
								int year = datePicker.getYear();
								int month = datePicker.getMonth() + 1;
								int day = datePicker.getDayOfMonth();
								// Month is shifted back to 1-based, and month and day are
								// zero-padded to two digits, so month 3, day 9 gives "Y-03-09",
								// the same form the parser above reads.
								tvBirthday.setText(year + "-" + (month < 10 ? ("0" + month) : month) + "-"
										+ (day < 10 ? ("0" + day) : day));
							}
						});
				// An empty cancel handler only closes the dialog, leaving the row as it was.
				dpd.setButton(AlertDialog.BUTTON_NEGATIVE, ZqcUserProfile.this.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				dpd.show();
			}
		});
		llHeight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText etHeight = new EditText(ZqcUserProfile.this);
				String height = tvHeight.getText().toString();
				// setUserProfile always appends "cm", so the prefill is the number before it with
				// spaces removed; a row showing only "cm" gives an empty prefill.
				if(!height.equals("")){
					etHeight.setText(height.substring(0,height.indexOf("cm")).replace(" ", ""));
				}
				etHeight.setInputType(InputType.TYPE_CLASS_NUMBER);
				AlertDialog alertDialog = new AlertDialog.Builder(ZqcUserProfile.this)
						.setTitle(R.string.zqcuserprofile_fillheight)
						.setView(etHeight)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String heightNew = etHeight.getText().toString();
								if (!heightNew.equals("")) {
									try {
										int heightInt = Integer.parseInt(heightNew);
										// Accepts 1 to 300. Non-numeric text, values too large for
										// an int and values out of range all reach the catch
										// below, which shows the integer hint and leaves the row
										// unchanged.
										if (heightInt <=0 || heightInt > 300) {
											throw new Exception();
										}
										// The unit is appended with no space, matching the "cm"
										// split used when saving.
										tvHeight.setText(heightInt + "cm");
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(ZqcUserProfile.this, R.string.zqcuserprofile_hint_fillinteger, Toast.LENGTH_SHORT).show();
									}
								}
							}
						})
						.setNegativeButton(R.string.cancel, null)
						.create();
				alertDialog.show();
			}
		});
		llWeight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText etWeight = new EditText(ZqcUserProfile.this);
				String weight = tvWeight.getText().toString();
				if(!weight.equals("")){
					// Same prefill rule as height, using the "kg" suffix that setUserProfile and
					// the OK handler append.
					etWeight.setText(weight.substring(0,weight.indexOf("kg")).replace(" ", ""));
				}
				etWeight.setInputType(InputType.TYPE_CLASS_NUMBER);
				AlertDialog alertDialog = new AlertDialog.Builder(ZqcUserProfile.this)
						.setTitle(R.string.zqcuserprofile_fillweight)
						.setView(etWeight)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String weightNew = etWeight.getText().toString();
								if (!weightNew.equals("")) {
									try {
										int weightInt = Integer.parseInt(weightNew);
										// Accepts 1 to 500; any other input shows the integer hint
										// and keeps the old row text.
										if (weightInt <= 0 || weightInt > 500) {
											throw new Exception();
										}
										tvWeight.setText(weightInt + "kg");
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(ZqcUserProfile.this, R.string.zqcuserprofile_hint_fillinteger, Toast.LENGTH_SHORT).show();
									}
								}
							}
						})
						.setNegativeButton(R.string.cancel, null)
						.create();
				alertDialog.show();
			}
		});
		llStepTarget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText etStepTarget = new EditText(ZqcUserProfile.this);
				String stepTarget = tvStepTarget.getText().toString();
				if(!stepTarget.equals("")){
					// Same prefill rule, using the "steps" suffix.
					etStepTarget.setText(stepTarget.substring(0,stepTarget.indexOf("steps")).replace(" ", ""));
				}
				etStepTarget.setInputType(InputType.TYPE_CLASS_NUMBER);
				AlertDialog alertDialog = new AlertDialog.Builder(ZqcUserProfile.this)
						.setTitle(R.string.zqcuserprofile_filltarget)
						.setView(etStepTarget)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String stepTargetNew = etStepTarget.getText().toString();
								if (!stepTargetNew.equals("")) {
									try {
										int stepTargetInt = Integer.parseInt(stepTargetNew);
										// Accepts 1 to 80000; any other input shows the integer
										// hint and keeps the old row text.
										if (stepTargetInt <= 0 || stepTargetInt > 80000) {
											throw new Exception();
										}
										tvStepTarget.setText(stepTargetInt + "steps");
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(ZqcUserProfile.this, R.string.zqcuserprofile_hint_fillinteger, Toast.LENGTH_SHORT).show();
									}
								}
							}
						})
						.setNegativeButton(R.string.cancel, null)
						.create();
				alertDialog.show();
			}
		});
		tvSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilds the values from the display text. For example, "170cm" becomes 170, and
				// the male label becomes "0" while any other sex text becomes "1". A row showing
				// only its unit, as setUserProfile does for a null value, parses as empty and
				// throws, so the whole save is abandoned with the wrong-data toast.
				try {
					String nickname = tvNickname.getText().toString();
					String sex = tvSex.getText().toString().equals(ZqcUserProfile.this.getString(R.string.zqcuserprofile_sex_male)) ? "0" : "1";
					String weightString = tvWeight.getText().toString();
					int weight = Integer.parseInt(weightString.substring(0, weightString.indexOf("kg")).replace(" ", ""));
					String heightString = tvHeight.getText().toString();
					int height = Integer.parseInt(heightString.substring(0, heightString.indexOf("cm")).replace(" ", ""));
					String phone = tvPhone.getText().toString();
					// Phone and birthday are sent exactly as shown, without checks.
					String birthday = tvBirthday.getText().toString();
					String stepString = tvStepTarget.getText().toString();
					int step = Integer.parseInt(stepString.substring(0, stepString.indexOf("steps")).replace(" ", ""));
					if (zalvoMex != null) {
						zalvoMex.updateUserInfo(nickname, sex, weight, height, phone, birthday, step);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ZqcUserProfile.this, R.string.zqcuserprofile_save_hint_wrongdata, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// The receiver is registered before bindService, so it is already listening when the
		// service reacts to ONBIND.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter("ZQC_VIEW"));
		bindService(new Intent(this, ZalvoMex.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (zalvoMex != null) {
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_USERPROFILE, GaltaBexDic.ZQC_VIEW_ONRESUME);
		}
	}

	@Override
	protected void onPause() {
		// The service is told about the pause before the activity's own onPause runs.
		if (zalvoMex != null) {
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_USERPROFILE, GaltaBexDic.ZQC_VIEW_ONPAUSE);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (zalvoMex != null) {
			// The field is cleared only if a connection was made; the service is unbound in
			// every case.
			zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_USERPROFILE, GaltaBexDic.ZQC_VIEW_ONUNBIND);
			zalvoMex = null;
		}
		// Unbinding matches the bindService call in onCreate and runs whether or not a connection
		// was ever made.
		unbindService(serviceConnection);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// Code 0 is the storage request made by the head-image row.
		switch (requestCode) {
		case 0:
			// An empty result array or a denial does nothing, so the user must tap the row again.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 0);
			}
			break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// data is null when the picker is cancelled; in that case, and when no login is known,
			// nothing changes.
			if (loginName != null && data != null) {
				Uri uri = data.getData();
				String bitmapPath = PictureHelper.getPath(this, uri);
				if (bitmapPath != null) {
					// The image is loaded at 350 by 350 and cut to a circle of radius w / 2, which
					// is 175.
					int w = 350;
					int h = 350;
					Bitmap tempBitmap = MyFunction.getImageByPath(bitmapPath, h, w);
					if (tempBitmap != null) {
						Bitmap circleBitmap = MyFunction.getCircleBitmap(tempBitmap, w / 2);
						// Each intermediate bitmap is recycled right after the next one is built
						// from it, so only the compressed image is kept.
						tempBitmap.recycle();
						Bitmap compressBitmap = MyFunction.compressImage(circleBitmap, 150);
						circleBitmap.recycle();
						// Saved as loginName + ".png" in the app's external Downloads folder, the
						// same folder setHeadImageFromLocal reads from.
						MyFunction.saveBitmap(compressBitmap, getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
								+ "/", loginName + ".png");
						if (compressBitmap != null) {
							ivHeadImage.setImageBitmap(compressBitmap);
							if (zalvoMex != null) {
								zalvoMex.uploadHeadImageHttp();
							}
							// Only this success path leaves the switch and reaches
							// super.onActivityResult; every other outcome for code 0 returns
							// early.
							break;
						}
					}
				}
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads fileName from the app's external Downloads folder into the head image view. It returns
	 * false when the folder or the file is missing or reading throws, and true once the file has
	 * been read and handed to the view.
	 */
	public boolean setHeadImageFromLocal(String fileName) {
		boolean b = false;
		try {
			String filePath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
			File dirFile = new File(filePath);
			if (dirFile.exists()) {
				File myCaptureFile = new File(filePath + fileName);
				if (myCaptureFile.exists()) {
					FileInputStream fis = new FileInputStream(myCaptureFile);
					Bitmap bitmap = BitmapFactory.decodeStream(fis);
					fis.close();
					ivHeadImage.setImageBitmap(bitmap);
					b = true;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * Turns the raw profile strings into row text. Null text fields become empty, and null numbers
	 * show only their unit, which the save handler later rejects.
	 */
	public void setUserProfile(String nickname, String sex, String phone, String birthday,
			String height, String weight, String stepTarget) {
		if (nickname == null) {
			tvNickname.setText("");
		} else {
			tvNickname.setText(nickname);
		}
		// A sex value other than null, "0" or "1" leaves the previous row text as it was.
		if (sex == null) {
			tvSex.setText("");
		} else if (sex.equals("0")) {
			tvSex.setText(R.string.zqcuserprofile_sex_male);
		} else if (sex.equals("1")) {
			tvSex.setText(R.string.zqcuserprofile_sex_female);
		}
		if (phone == null) {
			tvPhone.setText("");
		} else {
			tvPhone.setText(phone);
		}
		if (birthday == null || birthday.length() < 10) {
			tvBirthday.setText("");
		} else {
			// Keeps the first 10 characters, e.g. "1990-05-07" from a longer date-time string. A
			// value shorter than 10 characters (none given) shows as empty.
			tvBirthday.setText(birthday.substring(0, 10));
		}
		// Height, weight and step target are shown with their unit and no space, for example "170"
		// becomes "170cm"; the dialogs and the save handler split on these exact suffixes.
		if (height == null) {
			tvHeight.setText("cm");
		} else {
			tvHeight.setText(height + "cm");
		}
		if (weight == null) {
			tvWeight.setText("kg");
		} else {
			tvWeight.setText(weight + "kg");
		}
		if (stepTarget == null) {
			tvStepTarget.setText("steps");
		} else {
			tvStepTarget.setText(stepTarget + "steps");
		}
	}
}
