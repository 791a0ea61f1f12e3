/*
 * Shows a community screen with one list that switches between the user's buddies and a merged
 * list of buddy requests and their outcomes, plus entry points for adding a buddy and viewing a
 * ranking. The hosting ZqcMain activity pushes data in through the public set methods; the
 * fragment hands it to its adapter or to one of three dialogs (rank, add buddy, buddy info). User
 * actions go the other way, as calls on zqcMain.zalvoMex, which are skipped while that field is
 * null. The isBuddy flag and the two counters are shared by the fragment and the adapter and
 * decide both what the list shows and how the two labels read. onCreateView must run before any
 * set method, because those methods use the adapter, dialogs and views it creates.
 */
package galtabex.community;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorleria.R;

import java.util.ArrayList;
import java.util.HashMap;

import model.MyFunction;

import galtabex.ZqcMain;

/**
 * Holds the adapter and the three dialogs for as long as the view exists; nothing here recreates
 * them apart from onCreateView.
 */
public class ZqcMainCommunity extends Fragment {
	private ZqcMainCommunityRank zqcMainCommunityRank;
	private ZqcMainCommunityAddBuddy zqcMainCommunityAddBuddy;
	private ZqcMainCommunityBuddyInfo zqcMainCommunityBuddyInfo;

	private ImageView ivAddBuddy;
	private LinearLayout llRankingList;
	private LinearLayout llMy;
	private TextView tvMy;
	private TextView tvListTitle;
	private ListView lv;
	private ZqcMainCommunityAdapter zqcMainCommunityAdapter;

	@Override
	public void onAttach(Context context) {
		// Registers the fragment with MyFunction before the normal attach, presumably so the
		// activity side can route incoming results to it.
		MyFunction.saveFragment(context, this);
		super.onAttach(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zqccommunity, container, false);
		ivAddBuddy = (ImageView) view.findViewById(R.id.zqccommunity_ivaddbuddy);
		llRankingList = (LinearLayout) view.findViewById(R.id.zqccommunity_llrankinglist);
		llMy = (LinearLayout) view.findViewById(R.id.zqccommunity_llmy);
		tvMy = (TextView) view.findViewById(R.id.zqccommunity_tvmy);
		tvListTitle = (TextView) view.findViewById(R.id.zqccommunity_tvlisttitle);
		lv = (ListView) view.findViewById(R.id.zqccommunity_lv);

		// The adapter and dialogs cast the host to ZqcMain, so this fragment can only be attached
		// to that activity.
		zqcMainCommunityAdapter = new ZqcMainCommunityAdapter((ZqcMain) getActivity());
		lv.setAdapter(zqcMainCommunityAdapter);
		ivAddBuddy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The isShowing check stops a second show() on a dialog that is already open.
				if (!zqcMainCommunityAddBuddy.isShowing()) {
					zqcMainCommunityAddBuddy.show();
				}
			}
		});
		llRankingList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ZqcMain zqcMain = (ZqcMain) getActivity();
				// Nothing is requested or shown while zalvoMex is null; otherwise the ranking is
				// requested first and the dialog opens to wait for setTopAndBuddy to fill it.
				if (zqcMain.zalvoMex != null) {
					zqcMain.zalvoMex.getBuddyRankingList();
					if (!zqcMainCommunityRank.isShowing()) {
						zqcMainCommunityRank.show();
					}
					Toast.makeText(zqcMain, R.string.zqcmainsport_rank_requesting, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Swaps the roles of the two labels: the llMy button always names the list that is not
		// shown, and tvListTitle names the one that is. Blue goes with buddies and orange with
		// requests. A count of zero drops the suffix, so 3 buddies reads as the buddy string plus
		// " (3)", and 0 buddies as the bare string.
		llMy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isBuddy) {// 现在显示的是好友
					isBuddy = false;
					tvMy.setText(getString(R.string.zqcmaincommunity_mybuddy)
							+ (numOfBuddy == 0 ? "" : (" (" + numOfBuddy + ")")));
					tvMy.setTextColor(Color.parseColor("#4197dc"));
					tvListTitle.setText(getString(R.string.zqcmaincommunity_myapplied)
							+ (numOfApplied == 0 ? "" : (" (" + numOfApplied + ")")));
					tvListTitle.setTextColor(Color.parseColor("#ef8337"));
				} else {// 现在显示的是好友请求
					isBuddy = true;
					tvMy.setText(getString(R.string.zqcmaincommunity_myapplied)
							+ (numOfApplied == 0 ? "" : (" (" + numOfApplied + ")")));
					tvMy.setTextColor(Color.parseColor("#ef8337"));
					tvListTitle.setText(getString(R.string.zqcmaincommunity_mybuddy)
							+ (numOfBuddy == 0 ? "" : (" (" + numOfBuddy + ")")));
					tvListTitle.setTextColor(Color.parseColor("#4197dc"));
				}
				// getCount and getView read isBuddy, so this refresh is what makes the list follow
				// the toggle.
				zqcMainCommunityAdapter.notifyDataSetChanged();
			}
		});

		// The dialogs are built only after the listeners that use them are set. That order is safe
		// because a click cannot reach a listener until this view has been returned.
		zqcMainCommunityRank = new ZqcMainCommunityRank((ZqcMain) getActivity());
		zqcMainCommunityAddBuddy = new ZqcMainCommunityAddBuddy((ZqcMain) getActivity());
		zqcMainCommunityBuddyInfo = new ZqcMainCommunityBuddyInfo((ZqcMain) getActivity());
		return view;
	}

	/**
	 * 头像接收回馈
	 */
	public void setHeadImage() {
		// Rebuilds the rows so getView reads the head images again, then passes the same refresh
		// to each dialog, which may be showing images of its own.
		zqcMainCommunityAdapter.notifyDataSetChanged();
		zqcMainCommunityRank.setHeadImage();
		zqcMainCommunityAddBuddy.setHeadImage();
		zqcMainCommunityBuddyInfo.setHeadImage();
	}

	/**
	 * 收到我的好友列表反馈
	 * 
	 * @param alhmBuddy
	 */
	public void setAlhmBuddy(ArrayList<HashMap<String, Object>> alhmBuddy,
			ArrayList<HashMap<String, Object>> alhmApplied, ArrayList<HashMap<String, Object>> alhmAgree,
			ArrayList<HashMap<String, Object>> alhmDisagree) {
		// The adapter converts and stores the lists. The counts are taken from the raw lists, so
		// numOfApplied counts only pending requests, not the agree or disagree entries that the
		// adapter adds to the same list.
		zqcMainCommunityAdapter.setAlhmBuddy(alhmBuddy, alhmApplied, alhmAgree, alhmDisagree);
		zqcMainCommunityAddBuddy.setAlhmBuddy(alhmBuddy);
		numOfBuddy = alhmBuddy == null ? 0 : alhmBuddy.size();
		numOfApplied = alhmApplied == null ? 0 : alhmApplied.size();
		// Updates only the label texts for whichever list is showing. The colours are set only by
		// the toggle, so labels that have never been toggled keep their layout colours.
		if (isBuddy) {
			tvMy.setText(getString(R.string.zqcmaincommunity_myapplied)
					+ (numOfApplied == 0 ? "" : (" (" + numOfApplied + ")")));
			tvListTitle.setText(getString(R.string.zqcmaincommunity_mybuddy)
					+ (numOfBuddy == 0 ? "" : (" (" + numOfBuddy + ")")));
		} else {
			tvMy.setText(getString(R.string.zqcmaincommunity_mybuddy)
					+ (numOfBuddy == 0 ? "" : (" (" + numOfBuddy + ")")));
			tvListTitle.setText(getString(R.string.zqcmaincommunity_myapplied)
					+ (numOfApplied == 0 ? "" : (" (" + numOfApplied + ")")));
		}
	}

	/**
	 * 收到好友排行榜信息
	 * 
	 * @param alhmTop
	 * @param alhmBuddy
	 */
	public void setTopAndBuddy(ArrayList<HashMap<String, Object>> alhmTop,
			ArrayList<HashMap<String, Object>> alhmBuddy) {
		zqcMainCommunityRank.setTopAndBuddy(alhmTop, alhmBuddy);
	}

	/**
	 * 得到好友搜索结果反馈
	 * 
	 * @param personId
	 * @param nickname
	 * @param headImageUrl
	 */
	public void setBuddyByName(String personId, String nickname, String headImageUrl) {
		zqcMainCommunityAddBuddy.setBuddyByName(personId, nickname, headImageUrl);
	}

	/**
	 * 好友详细信息接收反馈
	 * 
	 * @param personId
	 * @param nickName
	 * @param headImageUrl
	 * @param accomplishment
	 * @param days
	 * @param updateTime
	 * @param stepTarget
	 * @param walk
	 * @param run
	 * @param sportTime
	 */
	public void setBuddyInfo(String personId, String nickName, String headImageUrl, int accomplishment, int days,
			String updateTime, int stepTarget, int walk, int run, int sportTime) {
		zqcMainCommunityBuddyInfo.setBuddInfo(personId, nickName, headImageUrl, accomplishment, days, updateTime,
				stepTarget, walk, run, sportTime);
	}

	/**
	 * The adapter reads the outer isBuddy to choose between its two lists, so its count and items
	 * change when the flag flips, with no data being passed in.
	 */
	private class ZqcMainCommunityAdapter extends BaseAdapter {
		private ZqcMain zqcMain;
		private ArrayList<HashMap<String, String>> alhmBuddy;
		/**
		 * Holds three kinds of rows, told apart by the "applied" key: "applied" for pending
		 * requests, then "agree" and "disagree" for outcomes. They are added in that order.
		 */
		private ArrayList<HashMap<String, String>> alhmApplied;// 可以这个hashmap里放两部分，一部分是好友请求，一部分是我添加的好友

		public ZqcMainCommunityAdapter(ZqcMain zqcMain) {
			this.zqcMain = zqcMain;
			alhmBuddy = new ArrayList<HashMap<String, String>>();
			alhmApplied = new ArrayList<HashMap<String, String>>();
		}

		@Override
		public int getCount() {
			return isBuddy ? alhmBuddy.size() : alhmApplied.size();
		}

		@Override
		public Object getItem(int position) {
			return isBuddy ? alhmBuddy.get(position) : alhmApplied.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position is used as the id.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Child child;
			// A recycled row keeps its Child holder in the view tag, which saves repeated
			// findViewById calls. Every field and listener is set again below, because a reused
			// view still carries the last row's state.
			if (convertView == null) {
				child = new Child();
				convertView = zqcMain.getLayoutInflater().inflate(R.layout.zqclistitem_3_iv, null);
				child.iv = (ImageView) convertView.findViewById(R.id.zqclistitem_3_iv_iv);
				child.tvNickname = (TextView) convertView.findViewById(R.id.zqclistitem_3_iv_tvcenter);
				child.tvBtn = (TextView) convertView.findViewById(R.id.zqclistitem_3_iv_tvright);
				convertView.setTag(child);
			} else {
				child = (Child) convertView.getTag();
			}

			if (isBuddy) {
				String headImageUrl = alhmBuddy.get(position).get("headImageUrl");
				// When MyFunction returns no bitmap for the URL, the bundled default head image is
				// used.
				Bitmap bitmap = MyFunction.getHeadImage(zqcMain, "", headImageUrl);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(zqcMain.getResources(), R.drawable.logo_headimage);
				}
				child.iv.setImageBitmap(bitmap);
				String nickname = alhmBuddy.get(position).get("nickname");
				if (nickname != null) {
					child.tvNickname.setText(nickname);
				} else {
					child.tvNickname.setText("");
				}
				child.tvBtn.setText(R.string.zqcmaincommunity_info);
				child.tvBtn.setBackgroundColor(Color.parseColor("#4197dc"));
				child.tvBtn.setTextColor(Color.parseColor("#ffffff"));
				// The position is captured, and the personId is read when the click happens, from
				// whatever alhmBuddy holds at that moment. The info dialog opens only if the
				// request could be sent.
				child.tvBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (zqcMain.zalvoMex != null) {
							String personId = alhmBuddy.get(position).get("personId");
							zqcMain.zalvoMex.getBuddyInfo(personId);
							if (!zqcMainCommunityBuddyInfo.isShowing()) {
								zqcMainCommunityBuddyInfo.show();
							}
						}
					}
				});
			} else {
				// The "applied" key picks how the row is drawn. Only pending rows get an active
				// button.
				String applied = alhmApplied.get(position).get("applied");
				String headImageUrl = null;
				if ("applied".equals(applied)) {
					headImageUrl = alhmApplied.get(position).get("headImageUrl");
					String nickname = alhmApplied.get(position).get("nickname");
					child.tvBtn.setText(R.string.zqcmaincommunity_operation);
					child.tvBtn.setBackgroundColor(Color.parseColor("#ef8337"));
					child.tvBtn.setTextColor(Color.parseColor("#ffffff"));
					child.tvBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String nickname = alhmApplied.get(position).get("nickname");
							final String appliedPersonId = alhmApplied.get(position).get("personId");
							// Builds a dialog titled with the requester's nickname. Agree and
							// disagree both call setBuddyAgreeOrNot for the captured personId,
							// with true or false, and do nothing while zalvoMex is null.
							new AlertDialog.Builder(zqcMain).setTitle(
									nickname + " " + getString(R.string.zqcmaincommunity_operation_heapplied_hint))
									.setPositiveButton(R.string.zqcmaincommunity_agree,
											new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (zqcMain.zalvoMex != null) {
												zqcMain.zalvoMex.setBuddyAgreeOrNot(appliedPersonId, true);
											}
										}
									}).setNegativeButton(R.string.zqcmaincommunity_disagree,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													if (zqcMain.zalvoMex != null) {
														zqcMain.zalvoMex.setBuddyAgreeOrNot(appliedPersonId, false);
													}
												}
											})
									.show();
						}
					});
					if (nickname != null) {
						child.tvNickname.setText(
								nickname + " " + getString(R.string.zqcmaincommunity_operation_heapplied_hint));
					} else {
						child.tvNickname.setText("");
					}
				} else if ("agree".equals(applied)) {
					headImageUrl = alhmApplied.get(position).get("headImageUrl");
					String nickname = alhmApplied.get(position).get("nickname");
					child.tvBtn.setText(R.string.zqcmaincommunity_agreed);
					child.tvBtn.setBackgroundColor(Color.parseColor("#00000000"));
					child.tvBtn.setTextColor(Color.parseColor("#787878"));
					// The empty listener replaces any active listener left on a recycled view, so
					// a finished entry cannot open the agree or disagree dialog.
					child.tvBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					if (nickname != null) {
						child.tvNickname.setText(
								nickname + " " + getString(R.string.zqcmaincommunity_operation_appliedhe_hint));
					} else {
						child.tvNickname.setText("");
					}
				} else if ("disagree".equals(applied)) {
					headImageUrl = alhmApplied.get(position).get("headImageUrl");
					String nickname = alhmApplied.get(position).get("nickname");
					child.tvBtn.setText(R.string.zqcmaincommunity_disagreed);
					child.tvBtn.setBackgroundColor(Color.parseColor("#00000000"));
					child.tvBtn.setTextColor(Color.parseColor("#787878"));
					child.tvBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					if (nickname != null) {
						child.tvNickname.setText(
								nickname + " " + getString(R.string.zqcmaincommunity_operation_appliedhe_hint));
					} else {
						child.tvNickname.setText("");
					}
				}
				// Shared by all three request kinds; headImageUrl is whatever the matching branch
				// read.
				Bitmap bitmap = MyFunction.getHeadImage(zqcMain, "", headImageUrl);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(zqcMain.getResources(), R.drawable.logo_headimage);
				}
				child.iv.setImageBitmap(bitmap);
			}

			return convertView;
		}

		/**
		 * Copies the incoming Object maps into String maps and keeps only the keys the rows read.
		 * Each list is cleared first, so a call replaces the previous contents, and a null
		 * argument leaves that part empty.
		 */
		public void setAlhmBuddy(ArrayList<HashMap<String, Object>> alhmBuddy,
				ArrayList<HashMap<String, Object>> alhmApplied, ArrayList<HashMap<String, Object>> alhmAgree,
				ArrayList<HashMap<String, Object>> alhmDisagree) {
			this.alhmBuddy.clear();
			if (alhmBuddy != null) {
				for (HashMap<String, Object> hmTemp : alhmBuddy) {
					HashMap<String, String> hmBuddy = new HashMap<String, String>();
					hmBuddy.put("personId", (String) hmTemp.get("personId"));
					hmBuddy.put("headImageUrl", (String) hmTemp.get("headImageUrl"));
					hmBuddy.put("nickname", (String) hmTemp.get("nickname"));
					this.alhmBuddy.add(hmBuddy);
				}
			}
			this.alhmApplied.clear();
			if (alhmApplied != null) {
				for (HashMap<String, Object> hmTemp : alhmApplied) {
					HashMap<String, String> hmApplied = new HashMap<String, String>();
					// Pending entries keep personId because the agree or disagree dialog needs it.
					// Agree and disagree entries store no personId, since their rows never send
					// anything.
					hmApplied.put("applied", "applied");
					hmApplied.put("personId", (String) hmTemp.get("personId"));
					hmApplied.put("headImageUrl", (String) hmTemp.get("headImageUrl"));
					hmApplied.put("nickname", (String) hmTemp.get("nickname"));
					this.alhmApplied.add(hmApplied);
				}
			}
			if (alhmAgree != null) {
				for (HashMap<String, Object> hmTemp : alhmAgree) {
					HashMap<String, String> hmAgree = new HashMap<String, String>();
					hmAgree.put("applied", "agree");
					hmAgree.put("headImageUrl", (String) hmTemp.get("headImageUrl"));
					hmAgree.put("nickname", (String) hmTemp.get("nickname"));
					this.alhmApplied.add(hmAgree);
				}
			}
			if (alhmDisagree != null) {
				for (HashMap<String, Object> hmTemp : alhmDisagree) {
					HashMap<String, String> hmDisagree = new HashMap<String, String>();
					hmDisagree.put("applied", "disagree");
					hmDisagree.put("headImageUrl", (String) hmTemp.get("headImageUrl"));
					hmDisagree.put("nickname", (String) hmTemp.get("nickname"));
					this.alhmApplied.add(hmDisagree);
				}
			}

			// Refreshes right away. The fragment's labels are updated by the caller after this.
			notifyDataSetChanged();
		}

		/**
		 * A view holder for the three child views of one row layout.
		 */
		private final class Child {
			public ImageView iv;
			public TextView tvNickname;
			public TextView tvBtn;
		}
	}

	/**
	 * Counts from the last setAlhmBuddy call, used only for the label suffixes. isBuddy starts
	 * true, so the buddy list is what shows first.
	 */
	private int numOfBuddy = 0;
	private int numOfApplied = 0;
	private boolean isBuddy = true;
}
