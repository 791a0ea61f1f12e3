/*
 * Shows a dialog that ranks the groups in one match by their members' summed step counts and lets
 * the user see each group's members. setMatchId stores the match, shows the dialog and asks
 * zalvoMex for group scores; setAlhmGroupList and updateMyGroupName act only for that stored match
 * id. The step adapter groups the flat entry list into per-group member lists and an ordered
 * ranking. Both the header and the ranking rows open a member popup, and in the user's own group a
 * member row can be clicked to ask for leaving the group.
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

import galtabex.ZqcMain;

public class ZqcMainMatchInfoGroup extends AlertDialog {
	private TextView tvMyGroup;
	private ListView lvMyGroup;
	private TextView tvOk;
	private ZqcMainMatchInfoGroupAdapter zqcMainMatchInfoGroupStepAdapter;
	/**
	 * Created once and only cleared and refilled afterwards, so it stays the same list instance
	 * for the whole dialog; every header popup's member adapter reads it directly.
	 */
	private ArrayList<HashMap<String, String>> alhmMyGroupMember;

	private ZqcMain zqcMain;
	/**
	 * Set only by setMatchId; it is the filter that makes both update methods ignore data for any
	 * other match.
	 */
	private String matchId;
	/**
	 * Null means the user has no group: the header shows blank, header clicks do nothing and no
	 * ranking row is treated as the user's own.
	 */
	private String myGroupName;

	@SuppressLint("InflateParams")
	public ZqcMainMatchInfoGroup(ZqcMain zqcMain) {
		super(zqcMain, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		this.zqcMain = zqcMain;

		View viewMyGroup = zqcMain.getLayoutInflater().inflate(
				R.layout.zqcmatch_myteam, null);
		tvMyGroup = (TextView) viewMyGroup
				.findViewById(R.id.zqcmatch_myteam_tvmyteam);
		lvMyGroup = (ListView) viewMyGroup
				.findViewById(R.id.zqcmatch_myteam_lvallteam);
		tvOk = (TextView) viewMyGroup
				.findViewById(R.id.zqcmatch_myteam_tvclose);

		zqcMainMatchInfoGroupStepAdapter = new ZqcMainMatchInfoGroupAdapter(
				zqcMain);
		lvMyGroup.setAdapter(zqcMainMatchInfoGroupStepAdapter);

		tvMyGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The member popup needs a group name; alhmMyGroupMember is filled only by
				// setAlhmGroupList or updateMyGroupName for the group named myGroupName.
				if (myGroupName != null) {
					// A fresh list and adapter are built on each click, but they wrap
					// alhmMyGroupMember itself, so a member removed through this popup also
					// disappears from that field.
					ListView lvGroupMember = new ListView(zqcMain);
					ZqcMainMatchInfoGroupMemberAdapter zqcMainMatchInfoGroupMemberAdapter = new ZqcMainMatchInfoGroupMemberAdapter(
							zqcMain, alhmMyGroupMember, true, myGroupName);
					lvGroupMember.setAdapter(zqcMainMatchInfoGroupMemberAdapter);
					new AlertDialog.Builder(zqcMain)
							.setTitle(
									zqcMain.getString(R.string.zqcmainmatch_item_myteam)
											+ " : " + myGroupName)
							.setView(lvGroupMember)
							.setPositiveButton(R.string.ok, null).show();
				}
			}
		});
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check makes a second tap after dismissal do nothing.
				if (isShowing()) {
					dismiss();
				}
			}
		});

		alhmMyGroupMember = new ArrayList<HashMap<String, String>>();

		setView(viewMyGroup);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * Safe to call again while open: fields and header text are replaced, show is skipped and a
	 * new score request is sent.
	 */
	public void setMatchId(String matchId, String matchTitle, String myGroupName) {
		this.matchId = matchId;
		this.myGroupName = myGroupName;

		if (myGroupName == null) {
			tvMyGroup.setText("");
		} else {
			tvMyGroup.setText(myGroupName);
		}
		if (!isShowing()) {
			show();
		}

		// When zalvoMex is null no scores are requested and the lists keep whatever they last
		// held.
		if (zqcMain.zalvoMex != null) {
			zqcMain.zalvoMex.getGroupMatchScore(matchId);
		}
	}

	/**
	 * Reads members from the step adapter's map, so it only finds members after setAlhmGroupList
	 * has run for this match; an unknown or null group leaves the member list empty.
	 */
	public void updateMyGroupName(String matchId, String myGroupName) {
		if (matchId != null && matchId.equals(this.matchId)) {
			this.myGroupName = myGroupName;
			if (myGroupName == null) {
				tvMyGroup.setText("");
			} else {
				tvMyGroup.setText(myGroupName);
			}
			alhmMyGroupMember.clear();
			// The outer class may read this private field of its inner class because they are in
			// the same top-level class.
			ArrayList<HashMap<String, String>> alhmMember = zqcMainMatchInfoGroupStepAdapter.hmalhmGroupMember
					.get(myGroupName);
			if (myGroupName != null && alhmMember != null) {
				alhmMyGroupMember.addAll(alhmMember);
			}
		}
	}

	/**
	 * Each entry must carry a String "groupName" and "nickName" and Integer "isCaptain" and
	 * "step"; a missing Integer throws NullPointerException on unboxing. A null list empties both
	 * views.
	 */
	public void setAlhmGroupList(String matchId,
			ArrayList<HashMap<String, Object>> alhmAttendGroupList) {
		if (matchId != null && matchId.equals(this.matchId)) {
			alhmMyGroupMember.clear();
			if (alhmAttendGroupList != null) {
				for (HashMap<String, Object> hmAttendGroupList : alhmAttendGroupList) {
					String groupName = (String) hmAttendGroupList.get("groupName");
					int isCaptain = (Integer) hmAttendGroupList.get("isCaptain");
					String nickName = (String) hmAttendGroupList.get("nickName");
					int step = (Integer) hmAttendGroupList.get("step");
					// With myGroupName null, equals is never true, so no members are collected.
					if (groupName != null && groupName.equals(myGroupName)) {
						HashMap<String, String> hmMyGroupMember = new HashMap<String, String>();
						hmMyGroupMember.put("nickName", nickName);
						hmMyGroupMember.put("isCaptain", String.valueOf(isCaptain));
						hmMyGroupMember.put("step", String.valueOf(step));
						alhmMyGroupMember.add(hmMyGroupMember);
					}
				}
			}
			// The full list is passed on, so every group is ranked, not just the user's.
			zqcMainMatchInfoGroupStepAdapter.setAlhmGroupList(alhmAttendGroupList);
		}
	}

	private class ZqcMainMatchInfoGroupAdapter extends BaseAdapter {
		private ZqcMain zqcMain;
		private ArrayList<HashMap<String, String>> alhmGroup;
		/**
		 * Key is the group name (null is allowed as a HashMap key); each value is the member list
		 * shown when that group's row is clicked.
		 */
		private HashMap<String, ArrayList<HashMap<String, String>>> hmalhmGroupMember;

		public ZqcMainMatchInfoGroupAdapter(ZqcMain zqcMain) {
			this.zqcMain = zqcMain;
			alhmGroup = new ArrayList<HashMap<String, String>>();
			hmalhmGroupMember = new HashMap<String, ArrayList<HashMap<String, String>>>();
		}

		@Override
		public int getCount() {
			return alhmGroup.size();
		}

		@Override
		public Object getItem(int position) {
			return alhmGroup.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {
			Child child;
			if (convertView == null) {
				child = new Child();
				convertView = zqcMain.getLayoutInflater().inflate(
						R.layout.zqclistitem_3, null);
				child.llGroup = (LinearLayout) convertView
						.findViewById(R.id.zqclistitem_3_ll);
				child.tvNum = (TextView) convertView
						.findViewById(R.id.zqclistitem_3_tvleft);
				child.tvGroupName = (TextView) convertView
						.findViewById(R.id.zqclistitem_3_tvcenter);
				child.tvStep = (TextView) convertView
						.findViewById(R.id.zqclistitem_3_tvright);
				convertView.setTag(child);
			} else {
				child = (Child) convertView.getTag();
			}

			// Rank is the 1-based row position, which matches the sorted order built in
			// setAlhmGroupList.
			child.tvNum.setText(String.valueOf(position + 1));
			String groupName = alhmGroup.get(position).get("groupName");
			if (groupName != null) {
				child.tvGroupName.setText(groupName);
			} else {
				child.tvGroupName.setText("");
			}
			child.tvGroupName.setSelected(true);
			String step = alhmGroup.get(position).get("step");
			if (step != null) {
				child.tvStep.setText(step + " "
						+ zqcMain.getString(R.string.zqcmainsport_step));
			} else {
				child.tvStep.setText("");
			}

			// Rebuilt on every bind so a recycled row opens the group currently at this position.
			child.llGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String groupName = alhmGroup.get(position).get("groupName");
					ArrayList<HashMap<String, String>> alhmGroupMember = hmalhmGroupMember
							.get(groupName);
					ListView lvGroupMember = new ListView(zqcMain);
					ZqcMainMatchInfoGroupMemberAdapter zqcMainMatchInfoGroupMemberAdapter = new ZqcMainMatchInfoGroupMemberAdapter(
							zqcMain, alhmGroupMember, groupName != null && groupName.equals(myGroupName), groupName);
					lvGroupMember.setAdapter(zqcMainMatchInfoGroupMemberAdapter);
					new AlertDialog.Builder(zqcMain).setTitle(groupName)
							.setView(lvGroupMember).setPositiveButton(R.string.ok, null).show();
				}
			});
			return convertView;
		}

		public void setAlhmGroupList(ArrayList<HashMap<String, Object>> alhmAttendGroupList) {
			// Both collections are rebuilt from scratch, so groups missing from the new list
			// vanish.
			alhmGroup.clear();
			hmalhmGroupMember.clear();
			if (alhmAttendGroupList != null) {
				HashMap<String, Integer> hmGroupStep = new HashMap<String, Integer>();
				for (HashMap<String, Object> hmAttendGroupList : alhmAttendGroupList) {
					String groupName = (String) hmAttendGroupList.get("groupName");
					int isCaptain = (Integer) hmAttendGroupList.get("isCaptain");
					String nickName = (String) hmAttendGroupList.get("nickName");
					int step = (Integer) hmAttendGroupList.get("step");

					// Totals accumulate per group: entries (A,100), (A,200), (B,500) give A=300
					// and B=500.
					if (hmGroupStep.get(groupName) == null) {
						hmGroupStep.put(groupName, step);
					} else {
						hmGroupStep.put(groupName, hmGroupStep.get(groupName) + step);
					}

					ArrayList<HashMap<String, String>> alhmGroupMember = hmalhmGroupMember
							.get(groupName);
					if (alhmGroupMember == null) {
						alhmGroupMember = new ArrayList<HashMap<String, String>>();
						hmalhmGroupMember.put(groupName, alhmGroupMember);
					}
					HashMap<String, String> hmGroupMember = new HashMap<String, String>();
					hmGroupMember.put("nickName", nickName);
					hmGroupMember.put("isCaptain", String.valueOf(isCaptain));
					hmGroupMember.put("step", String.valueOf(step));
					alhmGroupMember.add(hmGroupMember);
				}

				// insert each group so the list stays ordered by total step, highest first
				Iterator<String> iteratorGroupName = hmGroupStep.keySet()
						.iterator();
				while (iteratorGroupName.hasNext()) {
					String groupName = iteratorGroupName.next();
					int step = hmGroupStep.get(groupName);

					HashMap<String, String> hmGroup = new HashMap<String, String>();
					hmGroup.put("groupName", groupName);
					hmGroup.put("step", String.valueOf(step));

					// Insertion order follows HashMap iteration, so ties are unordered: inserting
					// A=300, then B=500, then C=300 yields [B, A, C], since C is not greater than
					// A and is appended at the end.
					if (alhmGroup.size() == 0) {
						alhmGroup.add(hmGroup);
					} else {
						for (int i = 0; i < alhmGroup.size(); i++) {
							int stepTemp = Integer.parseInt(alhmGroup.get(i)
									.get("step"));
							if (step > stepTemp) {
								alhmGroup.add(i, hmGroup);
								break;
							} else if (i == alhmGroup.size() - 1) {
								alhmGroup.add(hmGroup);
								break;
							}
						}
					}
				}
			}
			// Called even for a null list, so the ranking is visibly emptied.
			notifyDataSetChanged();
		}

		private final class Child {
			public LinearLayout llGroup;
			public TextView tvNum;
			public TextView tvGroupName;
			public TextView tvStep;
		}
	}

	private class ZqcMainMatchInfoGroupMemberAdapter extends BaseAdapter {
		private ZqcMain zqcMain;
		private boolean isMyGroup;
		private String groupName;
		/**
		 * Held by reference, not copied, so removals after an exit request change the caller's
		 * list too.
		 */
		private ArrayList<HashMap<String, String>> alhmGroupMember;

		public ZqcMainMatchInfoGroupMemberAdapter(ZqcMain zqcMain,
				ArrayList<HashMap<String, String>> alhmGroupMember,
				boolean isMyGroup, String groupName) {
			this.zqcMain = zqcMain;
			this.alhmGroupMember = alhmGroupMember;
			this.isMyGroup = isMyGroup;
			this.groupName = groupName;
		}

		@Override
		public int getCount() {
			return alhmGroupMember.size();
		}

		@Override
		public Object getItem(int position) {
			return alhmGroupMember.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {
			Child child;
			if (convertView == null) {
				child = new Child();
				convertView = zqcMain.getLayoutInflater().inflate(
						R.layout.zqclistitem_3, null);
				child.llGroupMember = (LinearLayout) convertView
						.findViewById(R.id.zqclistitem_3_ll);
				child.tvNum = (TextView) convertView.findViewById(R.id.zqclistitem_3_tvleft);
				child.tvNickname = (TextView) convertView.findViewById(R.id.zqclistitem_3_tvcenter);
				child.tvStep = (TextView) convertView.findViewById(R.id.zqclistitem_3_tvright);
				convertView.setTag(child);
			} else {
				child = (Child) convertView.getTag();
			}

			child.tvNum.setText(String.valueOf(position + 1));
			String nickname = alhmGroupMember.get(position).get("nickName");
			// setAlhmGroupList stores isCaptain as its decimal string, so an int value of 1
			// becomes "1" here.
			boolean isCaptain = "1".equals(alhmGroupMember.get(position).get("isCaptain"));
			if (nickname != null) {
				child.tvNickname.setText((isCaptain ? (zqcMain.getString(R.string.zqcmainmatch_item_captain) + " : ")
						: "") + nickname);
			} else {
				child.tvNickname.setText("");
			}
			child.tvNickname.setSelected(true);
			String step = alhmGroupMember.get(position).get("step");
			if (step != null) {
				child.tvStep.setText(step + " "
						+ zqcMain.getString(R.string.zqcmainsport_step));
			} else {
				child.tvStep.setText("");
			}

			child.llGroupMember.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rows of other groups ignore clicks.
					if (isMyGroup) {
						new AlertDialog.Builder(zqcMain)
								.setTitle(R.string.zqcmainmatch_item_exitteam_hint)
								.setPositiveButton(R.string.yes,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// position is the one captured when this row was
												// bound; the list is read again at confirmation
												// time.
												String nickname = alhmGroupMember.get(position).get("nickName");
												String nickNameCaptain = null;
												// The first member flagged as captain is sent along;
												// if none is flagged, null is passed.
												for (HashMap<String, String> hmGroupMember : alhmGroupMember) {
													boolean isCaptain = "1".equals(hmGroupMember
															.get("isCaptain"));
													if (isCaptain) {
														nickNameCaptain = hmGroupMember.get("nickName");
														break;
													}
												}
												if (zqcMain.zalvoMex != null) {
													zqcMain.zalvoMex
															.exitGroupMatch(matchId,
																	groupName,
																	nickname,
																	nickNameCaptain);
													// The row is removed locally only after the request
													// was sent; with zalvoMex null the dialog closes and
													// nothing changes.
													alhmGroupMember.remove(position);
													notifyDataSetChanged();
												}
											}
										}).setNegativeButton(R.string.no, null).show();
					}
				}
			});
			return convertView;
		}

		private final class Child {
			public LinearLayout llGroupMember;
			public TextView tvNum;
			public TextView tvNickname;
			public TextView tvStep;
		}
	}
}
