/*
 * Shows a dialog for adding a buddy by nickname. Typing a nickname and tapping query passes it to
 * zqcMain.zalvoMex.setBuddyByNickname and hides the result panel. setBuddyByName then fills the
 * panel with the matching user's nickname, head image and add button, or shows a failure toast
 * when no id came back. setAlhmBuddy replaces the known buddy ids. Those ids decide both how the
 * add button looks and whether tapping it opens the confirmation that calls
 * setBuddyApplied(personId,true).
 */
package galtabex.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorleria.R;

import java.util.ArrayList;
import java.util.HashMap;

import model.MyFunction;

import galtabex.ZqcMain;

public class ZqcMainCommunityAddBuddy extends AlertDialog
{
	private ZqcMain zqcMain;
	private TextView tvClose;
	private EditText etNickname;
	private TextView tvQuery;
	
	private LinearLayout llAddBuddy;
	private ImageView ivHeadImage;
	private TextView tvNickname;
	private TextView tvAdd;
	
	/**
	 * The user last passed to setBuddyByName; the add confirmation sends this personId and both
	 * button refreshes compare it against alPersonId.
	 */
	private String personId;
	private String nickname;
	private String headImageUrl;
	/**
	 * Person ids of current buddies, rebuilt by setAlhmBuddy. Both the add button's label and
	 * colour and whether tapping it does anything depend on this list.
	 */
	private ArrayList<String> alPersonId=new ArrayList<String>();
	
	protected ZqcMainCommunityAddBuddy(ZqcMain zqcMain)
	{
		super(zqcMain,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		this.zqcMain=zqcMain;
		
		//初始化View
		LayoutInflater layoutInflater=getLayoutInflater();
		View view=layoutInflater.inflate(R.layout.zqccommunity_addbuddy,null);
		
		tvClose=(TextView)view.findViewById(R.id.zqccommunity_addbuddy_tvclose);
		etNickname=(EditText)view.findViewById(R.id.zqccommunity_addbuddy_etnickname);
		tvQuery=(TextView)view.findViewById(R.id.zqccommunity_addbuddy_tvquery);
		
		llAddBuddy=(LinearLayout)view.findViewById(R.id.zqccommunity_addbuddy_lladdbuddy);
		ivHeadImage=(ImageView)view.findViewById(R.id.zqccommunity_addbuddy_ivheadimage);
		tvNickname=(TextView)view.findViewById(R.id.zqccommunity_addbuddy_tvnickname);
		tvAdd=(TextView)view.findViewById(R.id.zqccommunity_addbuddy_tvadd);
		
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
		
		tvQuery.setOnClickListener
		(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v)
			{
				//查询昵称
				String nickname=etNickname.getText().toString();
				// An empty field sends nothing. Hiding the panel removes the previous match until
				// setBuddyByName shows a new one.
				if(nickname!=null&&!nickname.equals("")&&zqcMain.zalvoMex!=null)
				{
					zqcMain.zalvoMex.setBuddyByNickname(nickname);
					llAddBuddy.setVisibility(View.GONE);
				}
			}
		});
		
		tvAdd.setOnClickListener
		(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v)
			{
				// For an id already in alPersonId the tap does nothing; the grey "already buddy"
				// label set elsewhere is the only feedback.
				if(alPersonId.contains(personId)==false)
				{
					new AlertDialog.Builder(zqcMain)
					.setTitle(zqcMain.getString(R.string.zqcmaincommunity_addbuddy)+" "+nickname+" ?")
					.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if(zqcMain.zalvoMex!=null)
							{
								zqcMain.zalvoMex.setBuddyApplied(personId,true);
							}
						}
					})
					.setNegativeButton(R.string.no,null)
					.show();
				}
			}
		});
		
		//昵称跑马灯
		tvNickname.setSelected(true);
		
		this.setView(view);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);	
	}
	
	public void setBuddyByName(String personId, String nickname, String headImageUrl)
	{
		this.personId=personId;
		this.nickname=nickname;
		this.headImageUrl=headImageUrl;
		
		// A null personId means the lookup found no one, so the panel stays hidden and a toast
		// reports the failure instead.
		if(personId!=null)
		{
			llAddBuddy.setVisibility(View.VISIBLE);
			
			//昵称
			tvNickname.setText(nickname);
			
			//头像
			Bitmap bmTemp=MyFunction.getHeadImage(zqcMain,"",headImageUrl);
			if(bmTemp==null)
			{
				bmTemp=BitmapFactory.decodeResource(zqcMain.getResources(),R.drawable.logo_headimage);
			}
			ivHeadImage.setImageBitmap(bmTemp);
			
			//添加
			if(alPersonId.contains(personId))
			{
				tvAdd.setText(R.string.zqcmaincommunity_addbuddy_alreadybuddy);
				tvAdd.setBackgroundColor(Color.LTGRAY);	
			}
			else
			{
				tvAdd.setText(R.string.zqcmaincommunity_addbuddy);
				tvAdd.setBackgroundColor(Color.parseColor("#4197dc"));				
			}
		}
		else
		{
			llAddBuddy.setVisibility(View.GONE);
			
			Toast.makeText(zqcMain,R.string.zqcmaincommunity_addbuddy_query_failed,Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Repeats the head-image lookup with the URL stored by the last setBuddyByName call, using the
	 * bundled logo when the lookup returns null, so only the picture is refreshed.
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
	
	public void setAlhmBuddy(ArrayList<HashMap<String,Object>> alhmBuddy)
	{
		// Cleared rather than merged, so an id missing from the new list no longer counts as a
		// buddy.
		alPersonId.clear();
		
		if(alhmBuddy!=null)
		{
			for(HashMap<String,Object> map:alhmBuddy)
			{
				String personId=(String)map.get("personId");
				
				alPersonId.add(personId);
			}
		}
		
		//添加
		if(alPersonId.contains(personId))
		{
			tvAdd.setText(R.string.zqcmaincommunity_addbuddy_alreadybuddy);
			tvAdd.setBackgroundColor(Color.LTGRAY);	
		}
		else
		{
			tvAdd.setText(R.string.zqcmaincommunity_addbuddy);
			tvAdd.setBackgroundColor(Color.parseColor("#4197dc"));				
		}
	}
}
