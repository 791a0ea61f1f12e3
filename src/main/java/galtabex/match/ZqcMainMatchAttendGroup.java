/*
 * Shows a dialog listing the teams taking part in one match, each with its total step count;
 * tapping a team opens a second dialog with that team's members and a button to join it.
 * setMatchId stores the match id, titles and shows the dialog, and calls getGroupMatchScore on
 * zalvoMex when it is present. setAlhmGroupList accepts member rows only for the stored id and
 * passes them to the team adapter. That adapter groups the rows by team name and sums their steps.
 * The stored matchId is shared by the update check and the join call, so setMatchId must run
 * first.
 */
package galtabex.match;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorleria.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import galtabex.ZqcMain;

public class ZqcMainMatchAttendGroup extends AlertDialog
{
	/**
	 * Null until setMatchId runs. It decides which incoming data is accepted and is the id passed
	 * when joining a team.
	 */
	private String matchId;
	private ZqcMain zqcMain;
	private ZqcMainMatchAttendGroupAdapter zqcMainMatchAttendGroupAdapter;
	
	/**
	 * The dialog's only content is a ListView backed by one team adapter, created once and
	 * refilled on every update.
	 */
	public ZqcMainMatchAttendGroup(ZqcMain zqcMain)
	{
		super(zqcMain);
		
		this.zqcMain = zqcMain;
		ListView lv = new ListView(zqcMain);
		zqcMainMatchAttendGroupAdapter = new ZqcMainMatchAttendGroupAdapter(zqcMain);
		lv.setAdapter(zqcMainMatchAttendGroupAdapter);
		lv.setScrollbarFadingEnabled(false);
		setView(lv);
		// The positive slot carries the cancel label. Its listener does nothing, so a tap only
		// closes the dialog through AlertDialog's default dismissal.
		super.setButton(DialogInterface.BUTTON_POSITIVE, zqcMain.getString(R.string.cancel), new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
	}
	
	//----------------------------------------------------------------------
	// public method
	//----------------------------------------------------------------------
	public void setMatchId(String matchId, String matchTitle)
	{
		this.matchId = matchId;
		
		setTitle(matchTitle + " : " + zqcMain.getString(R.string.zqcmainmatch_item_jointeam));
		// The show guard lets a second call for another match reuse the open dialog and just
		// change its title.
		if (!isShowing()) show();
		
		//向zqcService获取小队排行资料
		if (zqcMain.zalvoMex != null) zqcMain.zalvoMex.getGroupMatchScore(matchId);
	}
	
	/**
	 * Data is dropped when its id is null or differs from the stored one. For example, after
	 * setMatchId("A") and then setMatchId("B"), rows that arrive for "A" are ignored.
	 */
	public void setAlhmGroupList(String matchId, ArrayList<HashMap<String, Object>> alhmAttendGroupList)
	{
		//判断要跟新的资料是否为当前正在显示的小队排行资料
		if (matchId == null || !matchId.equals(this.matchId)) return;
		
		//小队排行资料列表跟新
		zqcMainMatchAttendGroupAdapter.setAlhmGroupList(alhmAttendGroupList);
	}
	
	//---------------------------------------------------------------------
	// private inner class
	//---------------------------------------------------------------------
	private class ZqcMainMatchAttendGroupAdapter extends BaseAdapter
	{
		/**
		 * Holds one map per team with "groupName" and the summed "step", both as strings. It is
		 * rebuilt from scratch on each update.
		 */
		private ArrayList<HashMap<String, String>> alhmGroup;	//小队Map
		/**
		 * Member lists keep the order of the input rows. They are built in the same pass as
		 * alhmGroup.
		 */
		private HashMap<String, ArrayList<HashMap<String, String>>> hmalhmGroupMember;	//<小队名, 小队成员Map>
		private ZqcMain zqcMain;
		
		public ZqcMainMatchAttendGroupAdapter(ZqcMain zqcMain)
		{
			this.zqcMain = zqcMain;
			alhmGroup = new ArrayList<HashMap<String, String>>();
			hmalhmGroupMember = new HashMap<String, ArrayList<HashMap<String, String>>>();
		}
		
		@Override
		public int getCount()
		{
			return alhmGroup.size();
		}

		@Override
		public Object getItem(int position)
		{
			return alhmGroup.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			Child child = null;
			// Recycled rows reuse the Child holder stored as the view tag, which avoids repeated
			// findViewById lookups.
			if(convertView == null)
			{
				child = new Child();
				convertView = zqcMain.getLayoutInflater().inflate(R.layout.zqclistitem_3, null);
				child.llGroup = (LinearLayout)convertView.findViewById(R.id.zqclistitem_3_ll);
				child.tvNum = (TextView)convertView.findViewById(R.id.zqclistitem_3_tvleft);
				child.tvGroupName = (TextView)convertView.findViewById(R.id.zqclistitem_3_tvcenter);
				child.tvStep = (TextView)convertView.findViewById(R.id.zqclistitem_3_tvright);
				convertView.setTag(child);
			}
			else
			{
				child = (Child)convertView.getTag();
			}
			
			// The number shown is just the list position plus one. The team order comes from
			// HashMap key iteration, not from step totals.
			child.tvNum.setText(String.valueOf(position + 1));
			
			String groupName = alhmGroup.get(position).get("groupName");
			if (groupName != null) child.tvGroupName.setText(groupName);
			else child.tvGroupName.setText("");
			child.tvGroupName.setSelected(true);
			
			String step = alhmGroup.get(position).get("step");
			if (step != null) child.tvStep.setText(step + " " + zqcMain.getString(R.string.zqcmainsport_step)); 
			else child.tvStep.setText("");
			
			//加入小队事件
			child.llGroup.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					//获取小队名字
					final String groupName = alhmGroup.get(position).get("groupName");
					ArrayList<HashMap<String, String>> alhmGroupMember = hmalhmGroupMember.get(groupName);
					
					ListView lvGroupMember = new ListView(zqcMain);
					ZqcMainMatchAttendGroupMemberAdapter adapter = new ZqcMainMatchAttendGroupMemberAdapter(zqcMain, alhmGroupMember);
					lvGroupMember.setAdapter(adapter);
					
					// On OK, the inner dialog asks zalvoMex to join the team for the stored
					// matchId and then closes the outer team dialog. Cancel closes only the inner
					// one.
					new AlertDialog.Builder(zqcMain)
										.setTitle(groupName + " " + zqcMain.getString(R.string.zqcmainmatch_item_jointeam_hint))
										.setView(lvGroupMember)
										.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												if (zqcMain.zalvoMex != null)
												{
													zqcMain.zalvoMex.attendGroupMatch(matchId, groupName, false);
												}
												
												if (isShowing()) dismiss();
											}
										})
										.setNegativeButton(R.string.cancel, null)
										.show();
				}
			});
			
			return convertView;
		}
		
		/**
		 * Each input row must carry "groupName", "nickName" and Integer values for "isCaptain" and
		 * "step". A missing or null Integer throws when it is unboxed. A null list just empties
		 * both structures.
		 */
		public void setAlhmGroupList(ArrayList<HashMap<String, Object>> alhmAttendGroupList)
		{
			alhmGroup.clear();
			hmalhmGroupMember.clear();
			
			if (alhmAttendGroupList != null)
			{
				//生成小队Map
				//小队跟小队排名Map
				HashMap<String, Integer> hmGroupStep = new HashMap<String, Integer>();
				for (HashMap<String, Object> hmAttendGroupList : alhmAttendGroupList)
				{
					String groupName = (String)hmAttendGroupList.get("groupName");
					int isCaptain = (Integer)hmAttendGroupList.get("isCaptain");
					String nickName = (String)hmAttendGroupList.get("nickName");
					int step = (Integer)hmAttendGroupList.get("step");
					
					// Steps are summed per team name. For example, the rows (T1,100), (T1,50) and
					// (T2,30) give T1=150 and T2=30, and T1's member list gets two entries.
					if (hmGroupStep.get(groupName) == null) hmGroupStep.put(groupName, step);
					else hmGroupStep.put(groupName, hmGroupStep.get(groupName) + step);
					
					ArrayList<HashMap<String, String>> alhmGroupMember = hmalhmGroupMember.get(groupName);
					if (alhmGroupMember == null)
					{
						alhmGroupMember = new ArrayList<HashMap<String, String>>();
						hmalhmGroupMember.put(groupName, alhmGroupMember);
					}
					
					HashMap<String, String> hmGroupMember = new HashMap<String, String>();
					hmGroupMember.put("nickName", nickName);
					// The flag is stored as its string form, so the member adapter's "1" check
					// matches an integer value of 1.
					hmGroupMember.put("isCaptain", String.valueOf(isCaptain));
					hmGroupMember.put("step", String.valueOf(step));
					alhmGroupMember.add(hmGroupMember);
				}
				
				// Team rows are appended in HashMap key order, which is unspecified, and no
				// sorting follows.
				Set<String> setGroupName = hmGroupStep.keySet();
				Iterator<String> iteratorGroupName = setGroupName.iterator();
				while (iteratorGroupName.hasNext())
				{
					String groupName = iteratorGroupName.next();
					int step = hmGroupStep.get(groupName);
					
					HashMap<String, String> hmGroup = new HashMap<String, String>();
					hmGroup.put("groupName", groupName);
					hmGroup.put("step", String.valueOf(step));
					alhmGroup.add(hmGroup);
				}
			}
			
			// This runs even for a null input, so the list is redrawn empty.
			notifyDataSetChanged();
		}
		
		/**
		 * Holds the views of one recycled row of the team list.
		 */
		private final class Child{
			public LinearLayout llGroup;
			public TextView tvNum;
			public TextView tvGroupName;
			public TextView tvStep;
		}
	}
	
	//---------------------------------------------------------------------
	// private inner class(走路赛队员阵列Adapter)
	//---------------------------------------------------------------------
	private class ZqcMainMatchAttendGroupMemberAdapter extends BaseAdapter
	{
		/**
		 * This is the same list object that is stored in hmalhmGroupMember for the team. A later
		 * update puts new lists in the map, so this reference is not affected.
		 */
		private ArrayList<HashMap<String, String>> alhmGroupMember;
		private ZqcMain zqcMain;
		
		public ZqcMainMatchAttendGroupMemberAdapter(ZqcMain zqcMain, ArrayList<HashMap<String, String>> alhmGroupMember)
		{
			this.zqcMain = zqcMain;
			this.alhmGroupMember = alhmGroupMember;
		}
		
		@Override
		public int getCount()
		{
			return alhmGroupMember.size();
		}

		@Override
		public Object getItem(int position)
		{
			return alhmGroupMember.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			Child child = null;
			if(convertView == null)
			{
				child = new Child();
				convertView = zqcMain.getLayoutInflater().inflate(R.layout.zqclistitem_3, null);
				child.llGroupMember = (LinearLayout)convertView.findViewById(R.id.zqclistitem_3_ll);
				child.tvNum = (TextView)convertView.findViewById(R.id.zqclistitem_3_tvleft);
				child.tvNickname = (TextView)convertView.findViewById(R.id.zqclistitem_3_tvcenter);
				child.tvStep = (TextView)convertView.findViewById(R.id.zqclistitem_3_tvright);
				convertView.setTag(child);
			}
			else
			{
				child = (Child)convertView.getTag();
			}
			
			child.tvNum.setText(String.valueOf(position + 1));
			
			String nickname = alhmGroupMember.get(position).get("nickName");
			// Only the exact string "1" marks a captain. A captain's name gets the captain label
			// and " : " in front of it.
			boolean isCaptain = "1".equals((alhmGroupMember.get(position).get("isCaptain")));
			if (nickname != null) child.tvNickname.setText((isCaptain ? (zqcMain.getString(R.string.zqcmainmatch_item_captain) + " : ") : "") + nickname);
			else child.tvNickname.setText("");
			child.tvNickname.setSelected(true);
			
			String step = alhmGroupMember.get(position).get("step");
			// Steps are shown as the stored string followed by the step unit. A missing value
			// leaves the cell blank, so a recycled row doesn't keep stale text.
			if (step != null) child.tvStep.setText(step + " " + zqcMain.getString(R.string.zqcmainsport_step)); 
			else child.tvStep.setText("");
			
			return convertView;
		}
		
		private final class Child{
			public LinearLayout llGroupMember;
			public TextView tvNum;
			public TextView tvNickname;
			public TextView tvStep;
		}
	}
}
