/*
 * Shows a ranking dialog of users ordered by step count, mixing the caller's buddies with a top
 * list. setTopAndBuddy hands both lists to the inner adapter. The adapter merges them into string
 * maps sorted from most to fewest steps, drops a top-list person who is already a buddy, and
 * refreshes the ListView. Each row shows head image, nickname and steps. Top-list rows that are
 * not buddies appear in grey text with a "+" button. Tapping it asks for confirmation and calls
 * zqcMain.zalvoMex.setBuddyApplied for that row's personId. show sizes the window relative to the
 * screen, and setHeadImage rebinds the visible rows so their pictures are looked up again.
 */
package galtabex.community;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorleria.R;

import java.util.ArrayList;
import java.util.HashMap;

import model.MyFunction;

import galtabex.ZqcMain;

public class ZqcMainCommunityRank extends AlertDialog
{
	private ZqcMain zqcMain;
	private TextView tvClose;
	private ListView lvRank;
	private ZqcMainCommunityRankAdapter zqcMainCommunityRankAdapter;
	
	@SuppressLint("InflateParams")
	protected ZqcMainCommunityRank(ZqcMain zqcMain)
	{
		super(zqcMain,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		this.zqcMain=zqcMain;
		
		//初始化View
		LayoutInflater layoutInflater=getLayoutInflater();
		View view=layoutInflater.inflate(R.layout.zqccommunity_rank,null);
		
		tvClose=(TextView)view.findViewById(R.id.zqccommunity_rank_tvclose);
		lvRank=(ListView)view.findViewById(R.id.zqccommunity_rank_lv);
		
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
		
		//设置Adapter
		zqcMainCommunityRankAdapter=new ZqcMainCommunityRankAdapter(zqcMain);
		lvRank.setAdapter(zqcMainCommunityRankAdapter);
		
		this.setView(view);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * The size is applied after super.show(), once the window is displayed. It is 90% of the
	 * screen width and 60% of its height, so a 1080x1920 screen gives 972x1152.
	 */
	@Override
	public void show()
	{
		super.show();
		
		//获取屏幕尺寸
		DisplayMetrics dm=new DisplayMetrics();
		zqcMain.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		this.getWindow().setLayout(dm.widthPixels*9/10,dm.heightPixels*3/5);
	}
	
	/**
	 * Rebinding makes getView repeat the head-image lookup for each visible row; no list data
	 * changes.
	 */
	public void setHeadImage()
	{
		zqcMainCommunityRankAdapter.notifyDataSetChanged();
	}
	
	public void setTopAndBuddy(ArrayList<HashMap<String,Object>> alhmTop,ArrayList<HashMap<String,Object>> alhmBuddy)
	{
		zqcMainCommunityRankAdapter.setTopAndBuddy(alhmTop,alhmBuddy);
	}
	
	private class ZqcMainCommunityRankAdapter extends BaseAdapter
	{
		private ZqcMain zqcMain;
		
		/**
		 * Rows in display order, most steps first. Every value is a String, and state is "1" for
		 * rows from the buddy list and "0" for rows from the top list.
		 */
		private ArrayList<HashMap<String,String>> alhmRank;
		
		private final class Child
		{
			public ImageView ivHeadImage;
			public TextView tvNickname;
			public TextView tvStep;
			public TextView tvAdd;
		}

		public ZqcMainCommunityRankAdapter(ZqcMain zqcMain)
		{
			this.zqcMain=zqcMain;
			
			this.alhmRank=new ArrayList<HashMap<String,String>>();
		}

		@Override
		public int getCount()
		{
			return alhmRank.size();
		}

		@Override
		public Object getItem(int position)
		{
			return alhmRank.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A view holder kept in the row's tag so a recycled row skips the findViewById
			// lookups.
			Child child;
			if(convertView==null)
			{
				child=new Child();
				
				convertView=zqcMain.getLayoutInflater().inflate(R.layout.zqclistitem_4_iv,null);
				
				child.ivHeadImage=(ImageView)convertView.findViewById(R.id.zqclistitem_4_iv_iv);
				child.tvNickname=(TextView)convertView.findViewById(R.id.zqclistitem_4_iv_tvcenter);
				child.tvStep=(TextView)convertView.findViewById(R.id.zqclistitem_4_iv_tvright);
				child.tvAdd=(TextView)convertView.findViewById(R.id.zqclistitem_4_iv_tvadd);
			
				convertView.setTag(child);
			}
			else
			{
				child=(Child)convertView.getTag();
			}		
			
			//头像
			Bitmap bmTemp;
			String headImageUrl=alhmRank.get(position).get("headImageUrl");
			
			bmTemp=MyFunction.getHeadImage(zqcMain,"",headImageUrl);
			if(bmTemp==null)
			{
				bmTemp=BitmapFactory.decodeResource(zqcMain.getResources(),R.drawable.logo_headimage);
			}
			child.ivHeadImage.setImageBitmap(bmTemp);
			
			//昵称
			String nickname=alhmRank.get(position).get("nickname");
			if(nickname!=null)
			{
				child.tvNickname.setText(nickname);
			}
			else
			{
				child.tvNickname.setText("");
			}
			child.tvNickname.setSelected(true);
			
			//步数
			String step=alhmRank.get(position).get("step");
			if(step!=null)
			{
				child.tvStep.setText(step);
			}
			else
			{
				child.tvStep.setText("");
			}
			
			//添加
			String state=alhmRank.get(position).get("state");
			// Text, colours and visibility are reset on every bind because a recycled row still
			// carries whatever its previous row set.
			child.tvAdd.setText("+");
			child.tvAdd.setBackgroundColor(Color.parseColor("#4197dc"));
			child.tvAdd.setTextColor(Color.WHITE);
			// Only top-list people who are not buddies can be added; buddy rows hide the button
			// but keep its space (INVISIBLE, not GONE), so columns stay aligned.
			if("0".equals(state))
			{
				child.tvNickname.setTextColor(Color.LTGRAY);
				child.tvStep.setTextColor(Color.LTGRAY);
				
				child.tvAdd.setVisibility(View.VISIBLE);
			}
			else
			{
				child.tvNickname.setTextColor(Color.parseColor("#787878"));
				child.tvStep.setTextColor(Color.parseColor("#787878"));
				
				child.tvAdd.setVisibility(View.INVISIBLE);
			}
			
			child.tvAdd.setOnClickListener
			(new View.OnClickListener()
			{		
				@Override
				public void onClick(View v)
				{
					String nickname=alhmRank.get(position).get("nickname");
					final String personId=alhmRank.get(position).get("personId");
					
					new AlertDialog.Builder(ZqcMainCommunityRankAdapter.this.zqcMain)
					.setTitle(zqcMain.getString(R.string.zqcmaincommunity_addbuddy)+" "+nickname+" ?")
					.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// personId was read when the add button was tapped, from the same row
							// as the nickname the dialog shows.
							
							if(ZqcMainCommunityRankAdapter.this.zqcMain.zalvoMex!=null)
							{
								ZqcMainCommunityRankAdapter.this.zqcMain.zalvoMex.setBuddyApplied(personId,true);
							}
						}
					})
					.setNegativeButton(R.string.no,null)
					.show();
				}
			});
			
			return convertView;
		}
		
		/**
		 * Buddies are inserted before top-list entries. A person seen once is skipped the second
		 * time, so someone in both lists appears once as a buddy with state "1".
		 */
		public void setTopAndBuddy(ArrayList<HashMap<String,Object>> alhmTop,ArrayList<HashMap<String,Object>> alhmBuddy)
		{
			// Local to each call; it tracks ids already placed in this rebuild, across both loops.
			ArrayList<String> alPersonId=new ArrayList<String>();
			
			alhmRank.clear();
			
			if(alhmBuddy!=null)
			{
				for(HashMap<String,Object> hmTemp:alhmBuddy)
				{
					String personId=(String)hmTemp.get("personId");
					String nickname=(String)hmTemp.get("nickname");
					String headImageUrl=(String)hmTemp.get("headImageUrl");
					// Each input map must hold an Integer under "step", because unboxing a missing
					// value throws a NullPointerException.
					int step=(Integer)hmTemp.get("step");
					
					if(alPersonId.contains(personId)==false)
					{
						HashMap<String,String> hmRank=new HashMap<String,String>();
						hmRank.put("personId",personId);
						hmRank.put("nickname",nickname);
						hmRank.put("headImageUrl",headImageUrl);						
						hmRank.put("step",String.valueOf(step));
						hmRank.put("state","1");
						
						//插入到排名中
						int index=alhmRank.size();
						for(int i=0;i<alhmRank.size();i++)
						{
							int stepTemp=0;
							try
							{
								stepTemp=Integer.parseInt(alhmRank.get(i).get("step"));
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							if(step>stepTemp)
							{
								index=i;
								
								break;
							}
						}
						alhmRank.add(index,hmRank);
						
						alPersonId.add(personId);
					}
				}
			}
			
			if(alhmTop!=null)
			{
				for(HashMap<String,Object> hmTemp:alhmTop)
				{
					String personId=(String)hmTemp.get("personId");
					String nickname=(String)hmTemp.get("nickname");
					String headImageUrl=(String)hmTemp.get("headImageUrl");
					int step=(Integer)hmTemp.get("step");
					
					if(alPersonId.contains(personId)==false)
					{
						HashMap<String,String> hmRank=new HashMap<String,String>();
						hmRank.put("personId",personId);
						hmRank.put("nickname",nickname);
						hmRank.put("headImageUrl",headImageUrl);						
						hmRank.put("step",String.valueOf(step));
						// Marked "0" so getView greys the row and shows the "+" button for adding
						// this person.
						hmRank.put("state","0");
						
						//插入到排名中
						int index=alhmRank.size();
						for(int i=0;i<alhmRank.size();i++)
						{
							// If a stored step fails to parse, that row is compared as 0 and the
							// exception is only printed.
							int stepTemp=0;
							try
							{
								stepTemp=Integer.parseInt(alhmRank.get(i).get("step"));
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							if(step>stepTemp)
							{
								index=i;
								
								break;
							}
						}
						alhmRank.add(index,hmRank);
						
						alPersonId.add(personId);
					}
				}
			}
			
			// Called once after both lists are merged, so the ListView redraws a single time per
			// update.
			this.notifyDataSetChanged();
		}
	}
}
