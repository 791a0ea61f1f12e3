/*
 * Collects the profile fields a newly logged-in user must still fill in: nickname, sex, phone,
 * birthday, height, weight, step target and head image. It hands them to the bound ZalvoMex
 * service for completion. Each field row opens a small dialog that checks the input and writes a
 * formatted string such as "170cm" back into its TextView, and saving parses those strings back
 * into numbers. onCreate registers a local broadcast receiver, binds the service, and then
 * lifecycle stages are reported to the service through doForView. Results come back only as
 * "ZQC_VIEW" broadcasts, which close the screen, re-enable saving or trigger the head image
 * upload.
 */
package galtabex;

import android.Manifest;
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

import java.util.Calendar;

import model.MyFunction;
import model.PictureHelper;

import zalvomex.ZalvoMex;

//Screen for completing the user profile
public class ZqcComplete extends Activity{
    private ZalvoMex zalvoMex;
    /**
     * True while ivHeadImage shows a user image rather than the bundled logo. It is read only when
     * a completion broadcast arrives, to decide whether uploadHeadImageHttp is called.
     */
    private boolean isSetHeadImage=false;//Set the headimage;
    /**
     * Extra keys callers put on the launching Intent. The sex extra is an int where 1 shows male
     * and 2 shows female.
     */
    public static final String ZQC_COMPLETE_INTENT_LOGINNAME="ZQC_COMPLETE_INTENT_LOGINNAME";
    public static final String ZQC_COMPLETE_INTENT_NICKNAME="ZQC_COMPLETE_INTENT_ISWECHAT_NICKNAME";
    public static final String ZQC_COMPLETE_INTENT_SEX="ZQC_COMPLETE_INTENT_ISWECHAT_SEX";
    /**
     * zalvoMex stays null until the asynchronous bind completes, so every use elsewhere in the
     * activity checks it for null first.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {//Service connect
        @Override//Lost service
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that later calls skip the service until it connects again.
            zalvoMex=null;
        }
        @Override//Connect service
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only works for a binder from ZalvoMex in this process; the cast fails for any
            // other binder.
            ZalvoMex.LocalBinder binder =(ZalvoMex.LocalBinder)service;
            zalvoMex=binder.getService();
            if(zalvoMex!=null){
                // bindService returns before the connection exists, so the first onResume finds
                // zalvoMex null. This ONBIND call is therefore the first signal the service gets
                // from this screen.
                zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_COMPLETE, GaltaBexDic.ZQC_VIEW_ONBIND);
            }
        }
    };
    private BroadcastReceiver receiver=new BroadcastReceiver(){//BroadcastListener
        @Override
        public void onReceive(Context context,Intent intent){
            // Only "ZQC_VIEW" broadcasts reach here, matching the filter registered in onCreate.
            // The operation extra selects one of three branches, and any other operation is
            // ignored.
            String action=intent.getAction();
            if("ZQC_VIEW".equals(action)){
                String operation=intent.getStringExtra("ZQC_VIEW_OPE");
                if(zalvoMex!=null){
                    zalvoMex.sysout("ZqcComplete Receive Broadcast : "+operation, false);
                }
                if("ZQC_VIEW_OPE_GETUSERCACHE".equals(operation)){
                    // Of the cached user fields, only LOGINNAME, USERID and ISINIT are kept. The
                    // login name replaces the one from the launching Intent, so the head image
                    // lookup below uses the cached account.
                    loginName=intent.getStringExtra("LOGINNAME");
                    intent.getStringExtra("PASSWORD");
                    String userId=intent.getStringExtra("USERID");
                    String isInit=intent.getStringExtra("ISINIT");
                    intent.getStringExtra("UPDATETIME");
                    intent.getStringExtra("NICKNAME");
                    intent.getStringExtra("HEADIMAGEURL");
                    intent.getStringExtra("ACCOMPLISHMENT");
                    intent.getStringExtra("DAYS");
                    intent.getStringExtra("MONTHSTEP");
                    intent.getStringExtra("BOUNDINFO");
                    intent.getStringExtra("STEPTARGET");
                    intent.getStringExtra("SEX");
                    intent.getStringExtra("BIRTHDAY");
                    intent.getStringExtra("HEIGHT");
                    intent.getStringExtra("WEIGHT");
                    intent.getStringExtra("PHONE");
                    intent.getStringExtra("CREDITTOTAL");
                    intent.getStringExtra("MONEY");
                    intent.getStringExtra("USECREDIT");
                    // Calls Activity.finish directly through super, which skips the logout dialog
                    // of the overridden finish so the screen closes silently. The completed and
                    // close branches use the same route.
                    if(userId==null){//No user id yet
                        ZqcComplete.super.finish();
                    }else if("true".equals(isInit)){//Complete success
                        if(zalvoMex!=null){
                            // The upload runs before closing, and only when a custom head image
                            // was shown: either one found for the login name or one picked in
                            // onActivityResult.
                            if(isSetHeadImage==true){//Upload the headImage to server
                                zalvoMex.uploadHeadImageHttp();
                            }
                        }
                        ZqcComplete.super.finish();
                    }else{//Can complete the userprofile
                        // The profile is still incomplete, so saving is allowed again. The head
                        // image is refreshed for the cached login name, falling back to the
                        // bundled logo when none is found.
                        tvSave.setVisibility(View.VISIBLE);
                        Bitmap bitmap=MyFunction.getHeadImage(ZqcComplete.this,loginName,null);
                        isSetHeadImage = (bitmap!=null);
                        ivHeadImage.setImageBitmap(bitmap==null?BitmapFactory.decodeResource(getResources(),R.drawable.logo_headimage):bitmap);
                    }
                }else if("ZQC_VIEW_OPE_NETERROR".equals(operation)){
                    // A save click hides tvSave, so after a failed request it is shown again here
                    // to let the user retry.
                    tvSave.setVisibility(View.VISIBLE);//Allow user to save the userprofile
                }else if("ZQC_VIEW_OPE_CLOSE".equals(operation)){
                    ZqcComplete.super.finish();
                }
            }
        }
    };
    private ImageView ivBack,ivUpdatePassword,ivHeadImage;
    private LinearLayout llHeadImage,llNickname,llSex,llPhone,llBirthday,llHeight,llWeight,llStepTarget;
    private TextView tvNickname,tvSex,tvPhone,tvBirthday,tvHeight,tvWeight,tvStepTarget,tvSave;
    private String loginName=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//Don't display actionbar
        setContentView(R.layout.zqcuserprofile);
        ivBack=(ImageView)findViewById(R.id.zqcuserprofile_ivback);
        ivUpdatePassword=(ImageView)findViewById(R.id.zqcuserprofile_ivupdatepassword);
        llHeadImage=(LinearLayout)findViewById(R.id.zqcuserprofile_llheadimage);
        ivHeadImage=(ImageView)findViewById(R.id.zqcuserprofile_ivheadimage);
        llNickname=(LinearLayout)findViewById(R.id.zqcuserprofile_llnickname);
        tvNickname=(TextView)findViewById(R.id.zqcuserprofile_tvnickname);
        llSex=(LinearLayout)findViewById(R.id.zqcuserprofile_llsex);
        tvSex=(TextView)findViewById(R.id.zqcuserprofile_tvsex);
        llPhone=(LinearLayout)findViewById(R.id.zqcuserprofile_llphone);
        tvPhone=(TextView)findViewById(R.id.zqcuserprofile_tvphone);
        llBirthday=(LinearLayout)findViewById(R.id.zqcuserprofile_llbirthday);
        tvBirthday=(TextView)findViewById(R.id.zqcuserprofile_tvbirthday);
        llHeight=(LinearLayout)findViewById(R.id.zqcuserprofile_llheight);
        tvHeight=(TextView)findViewById(R.id.zqcuserprofile_tvheight);
        llWeight=(LinearLayout)findViewById(R.id.zqcuserprofile_llweight);
        tvWeight=(TextView)findViewById(R.id.zqcuserprofile_tvweight);
        llStepTarget=(LinearLayout)findViewById(R.id.zqcuserprofile_llsteptarget);
        tvStepTarget=(TextView)findViewById(R.id.zqcuserprofile_tvsteptarget);
        tvSave=(TextView)findViewById(R.id.zqcuserprofile_tvsave);
        // loginName may be null when the extra is absent, and the head image row then ignores
        // clicks.
        loginName=getIntent().getStringExtra(ZQC_COMPLETE_INTENT_LOGINNAME);
        Bitmap bitmap=MyFunction.getHeadImage(ZqcComplete.this,loginName,null);
        isSetHeadImage = (bitmap!=null);
        ivHeadImage.setImageBitmap(bitmap==null?BitmapFactory.decodeResource(getResources(),R.drawable.logo_headimage):bitmap);
        String nickname=getIntent().getStringExtra(ZQC_COMPLETE_INTENT_NICKNAME);//Sync the nickname from the wechat if login by wechat
        tvNickname.setText(nickname==null?"":nickname);
        int sex=getIntent().getIntExtra(ZQC_COMPLETE_INTENT_SEX,1);//Sync the sex from the wechat if login by wechat
        // With the default of 1, a missing sex extra displays male; any value other than 1 or 2
        // keeps the layout's text.
        if(sex==1){tvSex.setText(R.string.zqcuserprofile_sex_male);}
        else if(sex==2){tvSex.setText(R.string.zqcuserprofile_sex_female);}
        ivBack.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Goes through the overridden finish, so the back arrow only asks about logging
                // out instead of closing the screen.
                ZqcComplete.this.finish();
            }
        });
        // Hides the layout's password button; INVISIBLE rather than GONE keeps the space it
        // occupies.
        ivUpdatePassword.setVisibility(View.INVISIBLE);
        llHeadImage.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(loginName!=null){
                    // From API 23 storage access is a runtime permission. Without it a request is
                    // made with code 0, and onRequestPermissionsResult opens the picker once
                    // permission is granted; older versions go straight to the picker. Code 0 is
                    // also the pick request code that onActivityResult handles.
                    if(Build.VERSION.SDK_INT>=23){
                        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if(ContextCompat.checkSelfPermission(ZqcComplete.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                            requestPermissions(permissions,0);//Confirm the authority
                        }else{
                            Intent intent=new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent,0);
                        }
                    }else{
                        Intent intent=new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent,0);
                    }
                }
            }
        });
        llNickname.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                final EditText etNickname=new EditText(ZqcComplete.this);
                etNickname.setText(tvNickname.getText().toString());
                new AlertDialog.Builder(ZqcComplete.this).setTitle(R.string.zqcuserprofile_fillnickname).setView(etNickname)
                        .setPositiveButton(R.string.ok,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        String nicknameNew=etNickname.getText().toString();
                        // An empty entry is ignored, so the nickname can be edited but never
                        // cleared through this dialog.
                        if(!(nicknameNew.equals(""))){
                            tvNickname.setText(nicknameNew);
                        }
                    }
                }).setNegativeButton(R.string.cancel,null).show();
            }
        });
        llSex.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                final Spinner spSex=new Spinner(ZqcComplete.this);
                final ArrayAdapter<String> aaSex=new ArrayAdapter<String>(ZqcComplete.this,
                        android.R.layout.simple_spinner_item,new String[]{
                        getString(R.string.zqcuserprofile_sex_male),
                        getString(R.string.zqcuserprofile_sex_female),
                });
                spSex.setAdapter(aaSex);
                String sex=tvSex.getText().toString();
                // With two entries this test always passes. Text equal to the male label selects
                // index 0; any other text, including empty, selects female at index 1.
                if(spSex.getCount()>1){
                    if(sex.equals(getString(R.string.zqcuserprofile_sex_male))){
                        spSex.setSelection(0);
                    }else{
                        spSex.setSelection(1);
                    }
                }
                new AlertDialog.Builder(ZqcComplete.this).setTitle(R.string.zqcuserprofile_selectsex).setView(spSex)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the localized label itself; the save handler later maps it to "0"
                        // for male and "1" otherwise.
                        String sexNew=aaSex.getItem(spSex.getSelectedItemPosition()).toString();
                        tvSex.setText(sexNew);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
        });
        llPhone.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                final EditText etPhone=new EditText(ZqcComplete.this);
                etPhone.setText(tvPhone.getText().toString());
                // The phone input type only changes the soft keyboard. The text is stored as
                // typed, and an empty entry keeps the previous number.
                etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
                new AlertDialog.Builder(ZqcComplete.this).setTitle(R.string.zqcuserprofile_fillphone).setView(etPhone)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String phoneNew=etPhone.getText().toString();
                        if(!(phoneNew.equals(""))){
                            tvPhone.setText(phoneNew);
                        }
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
        });
        llBirthday.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                // The picker defaults to today when no birthday is shown yet.
                Calendar calendar=Calendar.getInstance();
                int year=calendar.get(Calendar.YEAR);
                int month=calendar.get(Calendar.MONTH);
                int day=calendar.get(Calendar.DAY_OF_MONTH);
                String birthday=tvBirthday.getText().toString();
                if(!(birthday.equals(""))){
                    try{
                        // Parses "yyyy-MM-dd", so text ending in "-05-07" gives month 5-1=4,
                        // because DatePickerDialog takes a zero-based month as Calendar does, and
                        // day 7. If a later part fails to parse, the parts already read are kept
                        // and the rest stay at today's values.
                        year=Integer.parseInt(birthday.substring(0, birthday.indexOf("-")));
                        month=Integer.parseInt(birthday.substring(birthday.indexOf("-")+1, birthday.lastIndexOf("-")))-1;
                        day=Integer.parseInt(birthday.substring(birthday.lastIndexOf("-")+1));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // No date-set listener is passed; the custom positive button below reads the
                // picker directly instead.
                final DatePickerDialog dpd = new DatePickerDialog(ZqcComplete.this, null, year, month, day);
                dpd.setCancelable(true);
                dpd.setCanceledOnTouchOutside(true);
                dpd.setButton(DialogInterface.BUTTON_POSITIVE,ZqcComplete.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatePicker datePicker = dpd.getDatePicker();
                        int yearNew=datePicker.getYear();
                        // Converts back to a one-based month and zero-pads month and day to two
                        // digits. Month index 4 and day 7 become "-05-07", the same form the
                        // parsing above expects.
                        int monthNew=datePicker.getMonth()+1;
                        int dayNew=datePicker.getDayOfMonth();
                        tvBirthday.setText(new StringBuilder().append(yearNew).append("-").append(monthNew<10?"0"+monthNew:monthNew)
                                .append("-").append(dayNew<10?"0"+dayNew:dayNew).toString());
                    }
                });
                dpd.setButton(DialogInterface.BUTTON_NEGATIVE, ZqcComplete.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                });
                dpd.show();
            }
        });
        llHeight.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                final EditText etHeight=new EditText(ZqcComplete.this);
                String height=tvHeight.getText().toString();
                if(!(height.equals(""))){
                    // Strips the "cm" suffix and spaces to prefill the editor, so "170cm" becomes
                    // "170" and the bare "cm" set by setUserProfile becomes empty. Non-empty text
                    // must contain "cm", since indexOf returning -1 makes substring throw.
                    etHeight.setText(height.substring(0,height.indexOf("cm")).replace(" ",""));
                }
                etHeight.setInputType(InputType.TYPE_CLASS_NUMBER);
                new AlertDialog.Builder(ZqcComplete.this).setTitle(R.string.zqcuserprofile_fillheight).setView(etHeight)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String heightNew=etHeight.getText().toString();
                        if(!(heightNew.equals(""))){
                            try{
                                // Non-numeric input throws NumberFormatException, and values
                                // outside 1 to 300 are sent into the same catch. Both show the
                                // integer hint and keep the old height: "350" or "0" is rejected,
                                // while "170" becomes "170cm".
                                int heightInt=Integer.parseInt(heightNew);
                                if(heightInt<=0||heightInt>300){
                                    throw new Exception();
                                }else{
                                    tvHeight.setText(new StringBuilder().append(heightInt).append("cm").toString());
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                Toast.makeText(ZqcComplete.this,R.string.zqcuserprofile_hint_fillinteger,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
        });
        llWeight.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                final EditText etWeight=new EditText(ZqcComplete.this);
                String weight=tvWeight.getText().toString();
                if(!(weight.equals(""))){
                    // Same suffix handling as height, using "kg"; "65kg" prefills "65".
                    etWeight.setText(weight.substring(0,weight.indexOf("kg")).replace(" ",""));
                }
                etWeight.setInputType(InputType.TYPE_CLASS_NUMBER);
                new AlertDialog.Builder(ZqcComplete.this).setTitle(R.string.zqcuserprofile_fillweight).setView(etWeight)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String weightNew=etWeight.getText().toString();
                        if(!(weightNew.equals(""))){
                            try{
                                int weightInt=Integer.parseInt(weightNew);
                                // Accepted weight is 1 to 500. Anything else, or non-numeric text,
                                // shows the integer hint and keeps the previous value.
                                if(weightInt<=0||weightInt>500){
                                    throw new Exception();
                                }else{
                                    tvWeight.setText(new StringBuilder().append(weightInt).append("kg").toString());
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                Toast.makeText(ZqcComplete.this,R.string.zqcuserprofile_hint_fillinteger,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
        });
        llStepTarget.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                final EditText etStepTarget=new EditText(ZqcComplete.this);
                String stepTarget=tvStepTarget.getText().toString();
                if(!(stepTarget.equals(""))){
                    // The suffix here is "steps", so "8000steps" prefills "8000".
                    etStepTarget.setText(stepTarget.substring(0,stepTarget.indexOf("steps")).replace(" ",""));
                }
                etStepTarget.setInputType(InputType.TYPE_CLASS_NUMBER);
                new AlertDialog.Builder(ZqcComplete.this).setTitle(R.string.zqcuserprofile_filltarget).setView(etStepTarget)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String stepTargetNew=etStepTarget.getText().toString();
                        if(!(stepTargetNew.equals(""))){
                            try{
                                int stepTargetInt=Integer.parseInt(stepTargetNew);
                                // Accepted step target is 1 to 80000. "90000" shows the integer
                                // hint, while "8000" becomes "8000steps".
                                if(stepTargetInt<=0||stepTargetInt>80000){
                                    throw new Exception();
                                }else{
                                    tvStepTarget.setText(new StringBuilder().append(stepTargetInt).append("steps").toString());
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                Toast.makeText(ZqcComplete.this,R.string.zqcuserprofile_hint_fillinteger,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
        });
        tvSave.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                try{
                    String nickname=tvNickname.getText().toString();
                    // Sex is sent as "0" for the male label and "1" for any other text, the same
                    // codes setUserProfile reads back.
                    String sex=tvSex.getText().toString().equals(getString(R.string.zqcuserprofile_sex_male))?"0":"1";
                    String weightString=tvWeight.getText().toString();
                    // Each number is recovered by cutting at its suffix, so "65kg" gives 65. The
                    // bare "kg" from setUserProfile yields an empty string, and text without the
                    // suffix gives index -1. Both throw into the catch with the wrong-data hint,
                    // so weight, height and step target must all be set before saving succeeds.
                    int weight=Integer.parseInt(weightString.substring(0,weightString.indexOf("kg")).replace(" ",""));
                    String heightString=tvHeight.getText().toString();
                    int height=Integer.parseInt(heightString.substring(0,heightString.indexOf("cm")).replace(" ",""));
                    String phone=tvPhone.getText().toString();
                    String birthday=tvBirthday.getText().toString();
                    String stepString=tvStepTarget.getText().toString();
                    int step=Integer.parseInt(stepString.substring(0,stepString.indexOf("steps")).replace(" ",""));
                    // Nickname and phone are the only required text fields; birthday may be empty
                    // and is passed as it is.
                    if(!(nickname.equals(""))&&!(phone.equals(""))){
                        // If the service is not bound yet, the click does nothing and no hint is
                        // shown.
                        if(zalvoMex!=null){
                            tvSave.setVisibility(View.INVISIBLE);//Try to complete,disable user to click the save again
                            // The outcome arrives later as a "ZQC_VIEW" broadcast handled by the
                            // receiver above.
                            zalvoMex.completeUserInfo(nickname, sex, weight, height, birthday, step, phone);
                        }
                    }else{
                        Toast.makeText(ZqcComplete.this, R.string.zqccomplete_save_nonicknameorphone, Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ZqcComplete.this, R.string.zqcuserprofile_save_hint_wrongdata, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Registration comes before the bind, so the receiver is already listening by the time the
        // service gets ONBIND.
        LocalBroadcastManager.getInstance(ZqcComplete.this).registerReceiver(receiver,new IntentFilter("ZQC_VIEW"));//Register local broadcast
        bindService(new Intent(ZqcComplete.this, ZalvoMex.class), serviceConnection, Context.BIND_AUTO_CREATE);//Bind local service
        Toast.makeText(ZqcComplete.this, R.string.zqccomplete_complete_hint_login, Toast.LENGTH_LONG).show();
    }
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer Intent. The views are then refreshed the
        // same way as in onCreate, while the receiver and binding from onCreate stay in place.
        setIntent(intent);
        loginName=intent.getStringExtra(ZQC_COMPLETE_INTENT_LOGINNAME);
        Toast.makeText(ZqcComplete.this, R.string.zqccomplete_complete_hint_login, Toast.LENGTH_LONG).show();
        Bitmap bitmap=MyFunction.getHeadImage(ZqcComplete.this,loginName,null);
        isSetHeadImage = bitmap!=null;
        ivHeadImage.setImageBitmap(bitmap==null?BitmapFactory.decodeResource(getResources(),R.drawable.logo_headimage):bitmap);
        String nickname=intent.getStringExtra(ZQC_COMPLETE_INTENT_NICKNAME);//Sync the nickname from the wechat if login by wechat
        tvNickname.setText(nickname==null?"":nickname);
        int sex=intent.getIntExtra(ZQC_COMPLETE_INTENT_SEX,1);//Sync the sex from the wechat if login by wechat
        if(sex==1){tvSex.setText(R.string.zqcuserprofile_sex_male);}
        else if(sex==2){tvSex.setText(R.string.zqcuserprofile_sex_female);}
    }
    @Override
    public void finish() {
        // Every ordinary close only asks whether to log out, and answering yes calls logout. The
        // activity itself closes only through the receiver's super.finish calls.
        new AlertDialog.Builder(ZqcComplete.this).setTitle(R.string.zqccomplete_complete_hint_logout).
                setPositiveButton(R.string.yes,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog,int which){
                        if(zalvoMex!=null){
                            zalvoMex.logout();
                        }
                    }
                }).setNegativeButton(R.string.no,null).show();
    }
    @Override
    protected void onResume(){
        super.onResume();
        // Skipped on the first start because the bind has not completed yet; later resumes reach
        // the service.
        if(zalvoMex!=null){
            zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_COMPLETE, GaltaBexDic.ZQC_VIEW_ONRESUME);
        }
    }
    @Override
    protected void onPause(){
        if(zalvoMex!=null){
            zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_COMPLETE, GaltaBexDic.ZQC_VIEW_ONPAUSE);
        }
        super.onPause();
    }
    @Override
    protected void onDestroy(){
        // Tells the service about the unbind first, then clears the reference so receiver
        // callbacks arriving before unregistering skip the service. unbindService and
        // unregisterReceiver pair with the bind and registration made in onCreate.
        if(zalvoMex!=null){
            zalvoMex.doForView(GaltaBexDic.ZQC_VIEW_COMPLETE, GaltaBexDic.ZQC_VIEW_ONUNBIND);
            zalvoMex=null;
        }
        unbindService(serviceConnection);//Unbind local service
        LocalBroadcastManager.getInstance(ZqcComplete.this).unregisterReceiver(receiver);//Unregister the local receiver
        super.onDestroy();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the only request this activity makes; any other code goes straight to super.
        switch (requestCode) {
            case 0://Request code used when asking for the storage permission
                if(grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){//Results are empty when the request was cancelled
                    Intent intent=new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent,0);
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // data is null when the picker returns nothing, such as after cancelling, so the
                // current image is left unchanged.
                if(loginName != null && data != null){
                    Uri uri=data.getData();
                    // Resolves the picked content Uri to a file path; a null path ends processing
                    // without a message.
                    String path=PictureHelper.getPath(this, uri);
                    if(path != null){
                        // Loads the picture bounded to 350 by 350, then cuts a circle of radius
                        // 175, half that size. Each intermediate bitmap is recycled once the next
                        // one has been made.
                        Bitmap pickBitmap=MyFunction.getImageByPath(path,350,350);
                        if(pickBitmap != null){
                            Bitmap circleBitmap=MyFunction.getCircleBitmap(pickBitmap,175);//Get the circle bitmap
                            pickBitmap.recycle();
                            Bitmap compressBitmap=MyFunction.compressImage(circleBitmap,150);//Compress the circle bitmap to small size
                            circleBitmap.recycle();
                            // Writes the result as loginName followed by ".png" in the
                            // app-specific external Downloads directory.
                            MyFunction.saveBitmap(compressBitmap,getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/",loginName+".png");
                            if(compressBitmap!=null){
                                ivHeadImage.setImageBitmap(compressBitmap);
                                // Marks the head image as custom so that a later completion
                                // broadcast uploads it.
                                isSetHeadImage = true;
                                break;
                            }
                        }
                    }
                }
                //Only a successfully set head image reaches the super call
                return;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    //----------------------------------------------Self Tool-------------------------------------------
    //Fill the profile views with the given values
    public void setUserProfile(String nickname,String sex,String phone,String birthday,String height,String weight,String stepTarget){
        if(nickname==null){tvNickname.setText("");}else{tvNickname.setText(nickname);}
        if(sex==null){
            tvSex.setText("");
        }
        else{
            if(sex.equals("0")){tvSex.setText(R.string.zqcuserprofile_sex_male);}
            else if(sex.equals("1")){tvSex.setText(R.string.zqcuserprofile_sex_female);}
        }
        if(phone==null){tvPhone.setText("");}else{tvPhone.setText(phone);}
        // Keeps only the first ten characters, the "yyyy-MM-dd" part the birthday picker parses. A
        // non-null birthday shorter than ten characters throws.
        if(birthday==null){tvBirthday.setText("");}else{tvBirthday.setText(birthday.substring(0,10));}
        if(height==null){tvHeight.setText("cm");}else{tvHeight.setText(new StringBuilder().append(height).append("cm").toString());}
        if(weight==null){tvWeight.setText("kg");}else{tvWeight.setText(new StringBuilder().append(weight).append("kg").toString());}
        if(stepTarget==null){tvStepTarget.setText("steps");}else{tvStepTarget.setText(new StringBuilder().append(stepTarget).append("steps").toString());}
    }
}
