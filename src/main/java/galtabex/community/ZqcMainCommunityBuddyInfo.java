/*
 * Shows a dialog with one buddy's profile and activity figures and lets the user remove that
 * buddy. setBuddInfo stores the person id and image URL and writes every field: the nickname, the
 * head image or a fallback logo, an accomplishment count, and step, distance and progress figures.
 * Walk, run and sport-time lines follow. The delete icon opens a yes/no confirmation that calls
 * zqcMain.zalvoMex.setBuddyApplied(personId,false) with the stored id and then closes this dialog.
 * setHeadImage reloads only the picture from the stored URL.
 */
package galtabex.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.R;

import model.MyFunction;

import galtabex.ZqcMain;

public class ZqcMainCommunityBuddyInfo extends AlertDialog
{
	private ZqcMain zqcMain;
	private TextView tvClose;
	private ImageView ivDeleteBuddy;
	
	private ImageView ivHeadImage;
	private TextView tvNickname;
	private TextView tvAccomplishment;
	private TextView tvInfoUp;
	private TextView tvInfoCenter;
	private TextView tvInfoDown;
	private TextView tvWalk;
	private TextView tvRun;
	private TextView tvSportTime;
	
	/**
	 * Kept because the delete confirmation and setHeadImage run after setBuddInfo returns and need
	 * the id and URL it was given.
	 */
	private String personId;
	private String headImageUrl;
	
	protected ZqcMainCommunityBuddyInfo(ZqcMain zqcMain)
	{
		super(zqcMain,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		this.zqcMain=zqcMain;
		
		//初始化View
		LayoutInflater layoutInflater=getLayoutInflater();
		View view=layoutInflater.inflate(R.layout.zqccommunity_buddyinfo,null);
		
		tvClose=(TextView)view.findViewById(R.id.zqccommunity_buddyinfo_tvclose);
		ivDeleteBuddy=(ImageView)view.findViewById(R.id.zqccommunity_buddyinfo_ivdeletebuddy);
		
		ivHeadImage=(ImageView)view.findViewById(R.id.zqccommunity_buddyinfo_ivheadimage);		
		tvNickname=(TextView)view.findViewById(R.id.zqccommunity_buddyinfo_tvnickname);
		
		tvAccomplishment=(TextView)view.findViewById(R.id.zqccommunity_buddyinfo_tvaccomplishment);
		
		tvInfoUp=(TextView)view.findViewById(R.id.zqccommunity_buddyinfo_tvinfoup);
		tvInfoCenter=(TextView)view.findViewById(R.id.zqccommunity_buddyinfo_tvinfocenter);
		tvInfoDown=(TextView)view.findViewById(R.id.zqccommunity_buddyinfo_tvinfodown);
		tvWalk=(TextView)view.findViewById(R.id.zqccommunity_buddyinfo_tvwalk);
		tvRun=(TextView)view.findViewById(R.id.zqccommunity_buddyinfo_tvrun);
		tvSportTime=(TextView)view.findViewById(R.id.zqccommunity_buddyinfo_tvsporttime);
		
		tvClose.setOnClickListener
		(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v)
			{
				if(isShowing())
				{
					dismiss();
				}
			}
		});
		
		ivDeleteBuddy.setOnClickListener
		(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(ZqcMainCommunityBuddyInfo.this.zqcMain)
				.setTitle(zqcMain.getString(R.string.zqcmaincommunity_deletebuddy)+" ?")
				.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The removal request is sent only when zalvoMex exists, but the info
						// dialog is dismissed either way.
						if(ZqcMainCommunityBuddyInfo.this.zqcMain.zalvoMex!=null)
						{
							ZqcMainCommunityBuddyInfo.this.zqcMain.zalvoMex.setBuddyApplied(personId,false);
						}
						
						if(isShowing())
						{
							dismiss();
						}
					}
				})
				.setNegativeButton(R.string.no,null)
				.show();
			}
		});
		
		this.setView(view);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);	
	}

	/**
	 * stepTarget must be nonzero, because the progress figure divides by it with integer division,
	 * which throws on zero. A null nickName shows as empty text.
	 */
	public void setBuddInfo
	(String personId,String nickName,String headImageUrl,int accomplishment,int days,String updateTime,int stepTarget,int walk,int run,int sportTime)
	{
		this.personId=personId;
		this.headImageUrl=headImageUrl;
		
		//昵称
		if(nickName!=null)
		{
			tvNickname.setText(nickName);
		}
		else
		{
			tvNickname.setText("");
		}
		
		//头像
		Bitmap bmTemp=MyFunction.getHeadImage(zqcMain,"",headImageUrl);
		if(bmTemp==null)
		{
			bmTemp=BitmapFactory.decodeResource(zqcMain.getResources(),R.drawable.logo_headimage);
		}
		ivHeadImage.setImageBitmap(bmTemp);
		
		//完成情况
		tvAccomplishment.setText
		(
			accomplishment+"/"+days+" "+ 
			zqcMain.getString(R.string.zqcmainsport_day)
		);
		
		//信息
		int step=walk+run;
		tvInfoUp.setText(step+"");
		// Each walk step is weighted 0.75 and each run step 1, then divided by 1000. The example
		// above gives (1500+1000)/1000, shown as "2.50".
		double distance=walk*0.75+run*1;
		distance/=1000.0;
		tvInfoCenter.setText(String.format("%.2f",distance));
		// Integer percentage of the target, truncated: 3000 steps against a target of 8000 gives
		// 300000/8000 = 37.
		int progress=step*100/stepTarget;
		tvInfoDown.setText(progress+"");
		
		//步行
		tvWalk.setText
		(
			walk+" "+
			zqcMain.getString(R.string.zqcmainsport_step)
		);

		//小跑
		tvRun.setText
		(
			run+" "+
			zqcMain.getString(R.string.zqcmainsport_step)
		);

		//运动时长
		tvSportTime.setText
		(
			sportTime/60+" "+
			zqcMain.getString(R.string.zqcmainsport_minute)
		);
	}
	
	/**
	 * Reloads only the picture, using the URL stored by the last setBuddInfo call and falling back
	 * to the bundled logo when the lookup returns null.
	 */
	public void setHeadImage()
	{
		//头像
		Bitmap bmTemp=MyFunction.getHeadImage(zqcMain,"",headImageUrl);
		if(bmTemp==null)
		{
			bmTemp=BitmapFactory.decodeResource(zqcMain.getResources(),R.drawable.logo_headimage);
		}
		ivHeadImage.setImageBitmap(bmTemp);
	}
}
