/*
 * Builds the rows of a match list from string maps, with current matches first and one batch of
 * history matches appended after them. The two groups are shown one at a time, and exchangeHistory
 * switches between them. setMatchList fills the list and the contract options, while
 * setAttendMatchList and setAttendGroupMatchList then mark entries as attended. Row taps open info
 * viewers or signup dialogs that call zqcMain.zalvoMex. The current list must be loaded before the
 * history batch, because a non-null disclaimer clears every entry, history included.
 */
package galtabex.match;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorleria.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import galtabex.ZqcMain;

/**
 * Every visible position is mapped to an index in alhmMatch through the same expression. For
 * example, with 5 current and 3 history entries, history position 1 reads index 8-3+1=6.
 */
public class ZqcMainMatchAdapter extends BaseAdapter
{
	private ZqcMain zqcMain;																//父类对象
	/**
	 * Each entry holds string values only, and numbers are stored through String.valueOf.
	 */
	private ArrayList<HashMap<String,String>> alhmMatch;									//赛事列表
	/**
	 * Its order matches the rows of the contract picker dialog, so a tapped row index selects the
	 * same entry here.
	 */
	private ArrayList<HashMap<String,String>> alhmContract;								//签约类型列表
	private ZqcMainMatchInfoIndividual zqcMainMatchInfoIndividual;							//单人赛查看报名信息类对象
	private ZqcMainMatchAttendGroup zqcMainMatchAttendGroup;								//团队赛列表报名类对象
	private ZqcMainMatchInfoGroup zqcMainMatchInfoGroup;									//团队赛查看报名信息类对象
	/**
	 * Shown in the confirmation dialog before any signup, and replaced only by a setMatchList call
	 * with a non-null disclaimer.
	 */
	private String disclaimer;
	/**
	 * Counts the history entries at the tail of alhmMatch. It is 0 while no history batch is
	 * loaded.
	 */
	private int sizeOfHistory = 0;
	private boolean isShowHistory = false;
	public ZqcMainMatchAdapter(ZqcMain zqcMain)
	{
		this.zqcMain = zqcMain;
		alhmMatch = new ArrayList<HashMap<String,String>>();
		alhmContract = new ArrayList<HashMap<String,String>>();
		zqcMainMatchInfoIndividual = new ZqcMainMatchInfoIndividual(zqcMain);
		zqcMainMatchAttendGroup = new ZqcMainMatchAttendGroup(zqcMain);
		zqcMainMatchInfoGroup = new ZqcMainMatchInfoGroup(zqcMain);
	}
	
	/**
	 * In history mode only the tail entries are counted, otherwise only the entries before them.
	 */
	@Override
	public int getCount() 
	{
		return isShowHistory?sizeOfHistory:alhmMatch.size()-sizeOfHistory;
	}

	@Override
	public Object getItem(int position) 
	{
		// A history position is offset past the current entries, and a current position is used as
		// it is.
		return alhmMatch.get(isShowHistory?(position+(alhmMatch.size()-sizeOfHistory)):position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Returns the absolute index in alhmMatch rather than a stored id.
		return isShowHistory?(position+(alhmMatch.size()-sizeOfHistory)):position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// Holder of the row's views, cached in the view's tag so that a recycled row skips the
		// findViewById lookups.
		final Child child;
		if(convertView == null)
		{
			child = new Child();
			convertView = zqcMain.getLayoutInflater().inflate(R.layout.zqcmatch_item, null);
			child.ll = (LinearLayout) convertView.findViewById(R.id.zqcmatch_item_ll);
			child.llGroup = (LinearLayout) convertView.findViewById(R.id.zqcmatch_item_llgroup);
			child.tvNum = (TextView) convertView.findViewById(R.id.zqcmatch_item_tvnum);
			child.tvTeam = (TextView) convertView.findViewById(R.id.zqcmatch_item_tvteam);
			child.tvTitle = (TextView) convertView.findViewById(R.id.zqcmatch_item_tvtitle);
			child.tvContent = (TextView) convertView.findViewById(R.id.zqcmatch_item_tvcontent);
			child.tvDetail = (TextView) convertView.findViewById(R.id.zqcmatch_item_tvdetail);
			child.tvAttend = (TextView) convertView.findViewById(R.id.zqcmatch_item_tvattend);
			convertView.setTag(child);
		}
		else
		{
			child = (Child) convertView.getTag();
		}
		// The entry values read here are used to set up the row. Each click handler reads the
		// entry again when it runs, so it sees the list and mode current at the time of the tap.
		final String isTeam = alhmMatch.get(isShowHistory?(alhmMatch.size()-sizeOfHistory+position):position).get("isgroup");
		final String groupName = alhmMatch.get(isShowHistory?(alhmMatch.size()-sizeOfHistory+position):position).get("groupName");
		final boolean isHistoryMatch = "true".equals(alhmMatch.get(isShowHistory?(alhmMatch.size()-sizeOfHistory+position):position).get("isHistoryMatch"));
		// History entries get a darker row background.
		child.ll.setBackgroundColor(isHistoryMatch?Color.parseColor("#dddddd"):Color.parseColor("#fafafa"));
		child.llGroup.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				String matchId = alhmMatch.get(isShowHistory?(alhmMatch.size()-sizeOfHistory+position):position).get("matchId");
				String matchTitle = alhmMatch.get(isShowHistory?(alhmMatch.size()-sizeOfHistory+position):position).get("title");
				String isTeam = alhmMatch.get(isShowHistory?(alhmMatch.size()-sizeOfHistory+position):position).get("isgroup");
				// Only "1" opens the group viewer, so individual, contract and unknown types all
				// open the individual viewer.
				if(!"1".equals(isTeam))
				{
					zqcMainMatchInfoIndividual.setMatchId(matchId,matchTitle);
				}
				else
				{
					String myGroupName = alhmMatch.get(isShowHistory?(alhmMatch.size()-sizeOfHistory+position):position).get("groupName");
					zqcMainMatchInfoGroup.setMatchId(matchId,matchTitle,myGroupName);
				}
			}
		});
		child.tvNum.setText(alhmMatch.get(isShowHistory?(alhmMatch.size()-sizeOfHistory+position):position).get("num"));
		// The label depends on the isgroup value: "1" is a team (with its group name if one is
		// known), "0" is an individual and "2" is a contract match. Any other value leaves the
		// text from the recycled row unchanged.
		if("1".equals(isTeam))
		{
			child.tvTeam.setText(zqcMain.getString(R.string.zqcmainmatch_item_team)+" "+(groupName==null?"":groupName));
		}
		else if("0".equals(isTeam))
		{
			child.tvTeam.setText(zqcMain.getString(R.string.zqcmainmatch_item_individual));
		}
		else if("2".equals(isTeam))
		{
			child.tvTeam.setText(zqcMain.getString(R.string.zqcmainmatch_item_contract));
		}
		child.tvTeam.setSelected(true);
		child.tvTitle.setText(alhmMatch.get(isShowHistory?(alhmMatch.size()-sizeOfHistory+position):position).get("title"));
		if(isHistoryMatch)
			child.tvTitle.setTextColor(Color.GRAY);
		else
			child.tvTitle.setTextColor(Color.parseColor("#f46500"));
		child.tvTitle.setSelected(true);
		child.tvContent.setText(alhmMatch.get(isShowHistory?(alhmMatch.size()-sizeOfHistory+position):position).get("content"));
		child.tvDetail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				String rule = alhmMatch.get(isShowHistory?(alhmMatch.size()-sizeOfHistory+position):position).get("rule");
				String reward = alhmMatch.get(isShowHistory?(alhmMatch.size()-sizeOfHistory+position):position).get("reward");
				String createTime = alhmMatch.get(isShowHistory?(alhmMatch.size()-sizeOfHistory+position):position).get("creatTime");
				// A date followed by "T" at index 10 is cut to its first 10 characters, the date
				// part. Other formats, and a null value, are shown as they are.
				if(createTime!=null&&createTime.indexOf("T")==10)
				{
					createTime = createTime.substring(0,10);
				}
				TextView tvDetail = new TextView(zqcMain);
				tvDetail.setPadding(30, 30, 30, 30);
				tvDetail.setText("\n"+zqcMain.getString(R.string.zqcmainmatch_item_rule)+"\n\n"+rule
						+"\n\n\n"+zqcMain.getString(R.string.zqcmainmatch_item_reward)+"\n\n"+reward+"\n\n\n\n"+createTime);
				tvDetail.setTextColor(Color.parseColor("#1976d2"));
				new AlertDialog.Builder(zqcMain)
					.setTitle(R.string.zqcmainmatch_item_detail)
					.setView(tvDetail)
					.setPositiveButton(R.string.ok, null)
					.show();
			}
		});
		// The label is attended, closed or attend, checked in that order. For the background
		// colour, a history entry is always grey, whatever its other state.
		boolean isAttended = "true".equals(alhmMatch.get(isShowHistory?(alhmMatch.size()-sizeOfHistory+position):position).get("isAttended"));
		String endTime = alhmMatch.get(isShowHistory?(alhmMatch.size()-sizeOfHistory+position):position).get("endTime");
		child.tvAttend.setText(isAttended?R.string.zqcmainmatch_item_attended:(isTimeout(endTime)?R.string.zqcmainmatch_item_attendclosed:R.string.zqcmainmatch_item_attend));
		child.tvAttend.setBackgroundColor(isHistoryMatch?Color.GRAY:(isAttended?Color.parseColor("#ef8337"):(isTimeout(endTime)?Color.GRAY:Color.parseColor("#4197dc"))));
		child.tvAttend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				final String matchId = alhmMatch.get(isShowHistory?(alhmMatch.size()-sizeOfHistory+position):position).get("matchId");
				final String matchTitle = alhmMatch.get(isShowHistory?(alhmMatch.size()-sizeOfHistory+position):position).get("title");
				// State is read again at tap time because setAttendMatchList and
				// setAttendGroupMatchList may have changed the entry since the row was drawn.
				boolean isAttended = "true".equals(alhmMatch.get(isShowHistory?(alhmMatch.size()-sizeOfHistory+position):position).get("isAttended")); 
				final String isTeam = alhmMatch.get(isShowHistory?(alhmMatch.size()-sizeOfHistory+position):position).get("isgroup");
				String endTime = alhmMatch.get(isShowHistory?(alhmMatch.size()-sizeOfHistory+position):position).get("endTime");
				// A tap does nothing once the user has attended or the end time has passed.
				if(!isAttended&&!isTimeout(endTime))
				{
					TextView tvDisclaimer = new TextView(zqcMain);
					tvDisclaimer.setText(disclaimer);
					tvDisclaimer.setPadding(30, 30, 30, 30);
					new AlertDialog.Builder(zqcMain)
						.setTitle(zqcMain.getString(R.string.zqcmainmatch_item_attend_hint)+" "+matchTitle)
						.setView(tvDisclaimer)
						.setPositiveButton(R.string.yes, 
								new android.content.DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// The team path offers two buttons: join, which opens the group
								// list, or create, which asks for a new group name.
								if("1".equals(isTeam))//开启团队赛报名列表，团队创建和加入
								{
									new AlertDialog.Builder(zqcMain)
										.setTitle(R.string.zqcmainmatch_item_team)
										.setPositiveButton(R.string.zqcmainmatch_item_jointeam, 
												new android.content.DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int which)
											{
												zqcMainMatchAttendGroup.setMatchId(matchId,matchTitle);
											}
										})
										.setNegativeButton(R.string.zqcmainmatch_item_createteam, 
												new android.content.DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int which)
											{
												final EditText etGroup = new EditText(zqcMain);
												new AlertDialog.Builder(zqcMain)
													.setTitle(R.string.zqcmainmatch_item_createteam)
													.setView(etGroup)
													.setPositiveButton(R.string.ok, 
															new android.content.DialogInterface.OnClickListener()
													{
														public void onClick(DialogInterface dialog, int which)
														{
															final String groupName = etGroup.getText().toString();
															// An empty name is ignored, and so is a missing
															// zalvoMex. In both cases the dialog closes with no
															// request sent.
															if(!groupName.equals("")&&zqcMain.zalvoMex!=null)
															{
																zqcMain.zalvoMex.attendGroupMatch(matchId, groupName,true);
															}
														}
													})
													.setNegativeButton(R.string.cancel, null)
													.show();
											}
										})
										.show();
								}
								else if("0".equals(isTeam))//单人赛报名
								{
									if(zqcMain.zalvoMex!=null)
									{
										zqcMain.zalvoMex.attendIndividualMatch(matchId, 0);
									}
								}
								else if("2".equals(isTeam))//签约赛报名
								{
									ListView lvContract = new ListView(zqcMain);
									ArrayAdapter<String> aaContract = new ArrayAdapter<String>(zqcMain, android.R.layout.simple_expandable_list_item_1);
									// One row per contract is built from its contract value and
									// its money, in alhmContract order.
									for(HashMap<String,String> hmContact:alhmContract)
									{
										aaContract.add(hmContact.get("contract")+zqcMain.getString(R.string.zqcmainsport_step)+ " , "
												+hmContact.get("contract_money")+zqcMain.getString(R.string.zqcmainmatch_item_contract_yuan));
									}
									lvContract.setAdapter(aaContract);
									final AlertDialog adContract = new AlertDialog.Builder(zqcMain)
										.setTitle(R.string.zqcmainmatch_item_contracttype)
										.setView(lvContract)
										.setNegativeButton(R.string.cancel, null)
										.show();
									
									
									lvContract.setOnItemClickListener(new AdapterView.OnItemClickListener()
									{
										@Override
										public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
										{
											// The value from a stored map may be the string "null"
											// when the source had no value.
											final String money = alhmContract.get(arg2).get("contract_money");
											try 
											{
												if(zqcMain.zalvoMex!=null)
												{
													// The money string is parsed as a whole number and
													// multiplied by 100 before it is passed, so "5"
													// becomes 500.
													zqcMain.zalvoMex.getWeixinpayParameters(Integer.parseInt(money)*100, matchId);
												}
												// If parsing throws, the exception is printed and
												// the dialog stays open, because dismiss comes after
												// the call.
												adContract.dismiss();
											} catch (Exception e) 
											{
												e.printStackTrace();
											}
										}
									});
								}
							}
						})
						.setNegativeButton(R.string.no, null)
						.show();
				}
			}
		});
		
		
		return convertView;
	}
	
	/**
	 * 判断结束时间是否已过，无法解析的时间视为未结束，缺少时间视为已结束
	 */
	private boolean isTimeout(String endTime)
	{
		// The result starts as true, so a null end time, or one without "T", counts as finished.
		boolean isTimeout = true;
		if(endTime!=null&&endTime.indexOf("T")>=0)
		{
			try 
			{
				// Any fraction after a "." following the "T" is dropped. For example,
				// "yyyy-MM-ddTHH:mm:ss.SSS" is reduced to "yyyy-MM-dd HH:mm:ss" before parsing.
				int endOfTime = endTime.indexOf(".", endTime.indexOf("T"));
				String endTimeTrans = endTime.substring(0, endTime.indexOf("T"))+" "+endTime.substring(endTime.indexOf("T")+1, endOfTime>=0?endOfTime:endTime.length());
				SimpleDateFormat sdfymdhms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// An end time earlier than now returns true at once, skipping the reset below.
				if(sdfymdhms.parse(endTimeTrans).getTime()<(new Date()).getTime())
					return isTimeout;
			} catch (ParseException e) 
			{
				e.printStackTrace();
			}
			// Reached when the end time is still ahead, and also when parsing failed, so an
			// unparseable time counts as not finished.
			isTimeout = false;
		}
		return isTimeout;
	}

	/**
	 * 更新赛事列表，disclaimer为null时作为历史赛事追加
	 * @param alhmSportMatchList
	 */
	public void setMatchList(ArrayList<HashMap<String, Object>> alhmSportMatchList,String disclaimer,ArrayList<HashMap<String, Object>> alhmContract)
	{
		// A non-null disclaimer marks a new current list. The old entries, including any loaded
		// history, are dropped, and the contract options are rebuilt.
		if(disclaimer!=null)
		{
			alhmMatch.clear();
			this.disclaimer = disclaimer;
			this.alhmContract.clear();
			for(HashMap<String,Object> hmTemp:alhmContract)
			{
				HashMap<String,String> hmContract = new HashMap<String,String>();
				// String.valueOf turns a missing value into the string "null" rather than null.
				hmContract.put("contract", String.valueOf(hmTemp.get("contract")));
				hmContract.put("contract_money", String.valueOf(hmTemp.get("contract_money")));
				this.alhmContract.add(hmContract);
			}
			sizeOfHistory = 0;
		}
		else
		{
			// Only one history batch is accepted until the next current load resets sizeOfHistory.
			// An empty history batch leaves the count at 0, so a later batch is still appended.
			if(sizeOfHistory!=0)
			{
				return;
			}
		}
		for(int i=0;i<alhmSportMatchList.size();i++)
		{
			HashMap<String,Object> hmSportMatchList = alhmSportMatchList.get(i);
			String matchId = (String) hmSportMatchList.get("matchId");
			String title = (String) hmSportMatchList.get("title");
			String content = (String) hmSportMatchList.get("content");
			String rule = (String) hmSportMatchList.get("rule");
			String reward = (String) hmSportMatchList.get("reward");
			// num and isgroup must be present as Integer values, because unboxing a missing value
			// throws NullPointerException.
			int num = (Integer) hmSportMatchList.get("num");
			String createTime = (String) hmSportMatchList.get("creatTime");
			String endTime = (String) hmSportMatchList.get("endTime");
			int isGroup = (Integer) hmSportMatchList.get("isgroup");
			HashMap<String,String> hmMatch = new HashMap<String,String>();
			hmMatch.put("matchId", matchId);
			hmMatch.put("title", title);
			hmMatch.put("content", content);
			hmMatch.put("rule", rule);
			hmMatch.put("reward", reward);
			hmMatch.put("num", String.valueOf(num));
			hmMatch.put("creatTime", createTime);
			// Every new entry starts as attended, so its signup button is disabled until one of
			// the attend-list methods marks it otherwise.
			hmMatch.put("isAttended", "true");
			hmMatch.put("isgroup", String.valueOf(isGroup));
			hmMatch.put("endTime", endTime);
			hmMatch.put("groupName", null);
			hmMatch.put("isHistoryMatch", disclaimer==null?"true":"false");
			alhmMatch.add(hmMatch);
		}
		// History entries are appended last, so their count fixes where the tail begins for all
		// the index mapping.
		if(disclaimer==null)
		{
			sizeOfHistory = alhmSportMatchList.size();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 根据个人报名列表标记非团队赛事的报名状态
	 * @param alhmAttendMatchList
	 */
	public void setAttendMatchList(ArrayList<HashMap<String, Object>> alhmAttendMatchList)
	{
		ArrayList<String> alMatchId = new ArrayList<String>(); 
		for(HashMap<String,Object> map:alhmAttendMatchList)
		{
			alMatchId.add((String) map.get("matchId"));
		}
		// Every entry is checked, history included, and all types except "1" are treated as
		// individual.
		for(HashMap<String,String> hmMatch:alhmMatch)
		{
			String isGroup = hmMatch.get("isgroup");
			if(!"1".equals(isGroup))
			{
				String matchId = hmMatch.get("matchId");
				// An entry with no matchId is marked as attended, and so is one found in the
				// signup list. Everything else becomes open for signup.
				if(matchId==null||alMatchId.contains(matchId))
				{
					hmMatch.put("isAttended", "true");
					hmMatch.put("groupName", null);
				}
				else
				{
					hmMatch.put("isAttended", "false");
					hmMatch.put("groupName", null);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 根据团队报名列表标记团队赛事的报名状态及队名
	 * @param alhmAttendGroupMatchList
	 */
	public void setAttendGroupMatchList(ArrayList<HashMap<String, Object>> alhmAttendGroupMatchList)
	{
		ArrayList<String> alMatchId = new ArrayList<String>(); 
		HashMap<String,String> hmMatchIdToGroupName = new HashMap<String,String>();
		// If a matchId appears more than once, the map keeps the group name from its last
		// occurrence.
		for(HashMap<String,Object> hmAttendMatchList:alhmAttendGroupMatchList)
		{
			String matchId = (String) hmAttendMatchList.get("matchId");
			alMatchId.add(matchId);
			hmMatchIdToGroupName.put(matchId,(String) hmAttendMatchList.get("groupName"));
		}
		for(HashMap<String,String> hmMatch:alhmMatch)
		{
			String isGroup = hmMatch.get("isgroup");
			// Only team entries are changed here, so this and setAttendMatchList can run in either
			// order without overwriting each other.
			if("1".equals(isGroup))
			{
				String matchId = hmMatch.get("matchId");
				if(matchId==null||alMatchId.contains(matchId))
				{
					hmMatch.put("isAttended", "true");
					hmMatch.put("isgroup", isGroup);
					hmMatch.put("groupName", hmMatchIdToGroupName.get(matchId));
					// The group info viewer is told the user's group name, so it stays in step
					// with the row label.
					zqcMainMatchInfoGroup.updateMyGroupName(matchId,hmMatchIdToGroupName.get(matchId));
				}
				else
				{
					hmMatch.put("isAttended", "false");
					hmMatch.put("isgroup", isGroup);
					hmMatch.put("groupName", null);
					// A team that is not in the list has its group name cleared in the group
					// viewer as well.
					zqcMainMatchInfoGroup.updateMyGroupName(matchId,null);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 更新单人赛报名信息
	 * @param matchId
	 * @param alhmAttendList
	 */
	public void setAttendList(String matchId,ArrayList<HashMap<String, Object>> alhmAttendList)
	{
		// The data goes straight to the individual info viewer, and this adapter keeps no copy of
		// it.
		zqcMainMatchInfoIndividual.setAlhmIndividual(matchId,alhmAttendList);
	}
	
	/**
	 * 更新团队赛报名信息
	 * @param matchId
	 * @param alhmAttendGroupList
	 */
	public void setAttendGroupList(String matchId,ArrayList<HashMap<String, Object>> alhmAttendGroupList)
	{
		// The same group list is given to both the join list and the group info viewer.
		zqcMainMatchAttendGroup.setAlhmGroupList(matchId,alhmAttendGroupList);
		zqcMainMatchInfoGroup.setAlhmGroupList(matchId,alhmAttendGroupList);
	}
	
	/**
	 * Only the display mode flips. The data stays the same, so getCount and every index mapping
	 * switch to the other group.
	 */
	public void exchangeHistory()
	{
		isShowHistory = !isShowHistory;
		notifyDataSetChanged();
	}
	
	/**
	 * Holds the views of one row so that getView can rebind a recycled row without searching its
	 * layout again.
	 */
	private final class Child
	{
		public LinearLayout ll,llGroup;
		public TextView tvNum,tvTeam,tvTitle,tvContent,tvDetail,tvAttend;
	}
}
