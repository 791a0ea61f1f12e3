/*
 * Shows a dialog listing each participant of one individual match with a 1-based rank number,
 * nickname and step count. setMatchId sets the title, shows the dialog and asks zalvoMex for
 * individual scores; setAlhmIndividual passes a result to the adapter only when its match id
 * equals the stored one. The adapter turns each entry into strings and keeps the order it was
 * given, without sorting.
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

import galtabex.ZqcMain;

public class ZqcMainMatchInfoIndividual extends AlertDialog {
	private ZqcMainMatchInfoIndividualAdapter zqcMainMatchInfoIndividualAdapter;
	private ZqcMain zqcMain;
	private String matchId;

	public ZqcMainMatchInfoIndividual(ZqcMain zqcMain) {
		super(zqcMain);
		this.zqcMain = zqcMain;

		ListView lv = new ListView(zqcMain);
		zqcMainMatchInfoIndividualAdapter = new ZqcMainMatchInfoIndividualAdapter(zqcMain);
		lv.setAdapter(zqcMainMatchInfoIndividualAdapter);

		// Keeps the scrollbar visible instead of fading, so a long list shows it can scroll.
		lv.setScrollbarFadingEnabled(false);

		setView(lv);
		// The listener does nothing; the AlertDialog dismisses itself when the positive button is
		// pressed.
		super.setButton(DialogInterface.BUTTON_POSITIVE, zqcMain.getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	/**
	 * Repeated calls retitle the open dialog and send a new request without showing it twice.
	 */
	public void setMatchId(String matchId, String matchTitle) {
		this.matchId = matchId;

		setTitle(matchTitle);
		if (!isShowing()) {
			show();
		}

		// When zalvoMex is null no scores are requested and the old rows remain.
		if (zqcMain.zalvoMex != null) {
			zqcMain.zalvoMex.getIndividualMatchScore(matchId);
		}
	}

	/**
	 * Data for any match other than the last one passed to setMatchId is dropped.
	 */
	public void setAlhmIndividual(String matchId, ArrayList<HashMap<String, Object>> alhmAttendList) {
		if (matchId != null && matchId.equals(this.matchId)) {
			zqcMainMatchInfoIndividualAdapter.setAlhmIndividual(alhmAttendList);
		}
	}

	private class ZqcMainMatchInfoIndividualAdapter extends BaseAdapter {
		private ZqcMain zqcMain;
		private ArrayList<HashMap<String, String>> alhmIndividual;

		public ZqcMainMatchInfoIndividualAdapter(ZqcMain zqcMain) {
			this.zqcMain = zqcMain;
			alhmIndividual = new ArrayList<HashMap<String, String>>();
		}

		@Override
		public int getCount() {
			return alhmIndividual.size();
		}

		@Override
		public Object getItem(int position) {
			return alhmIndividual.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			Child child;
			if (convertView == null) {
				child = new Child();
				convertView = zqcMain.getLayoutInflater().inflate(R.layout.zqclistitem_3, null);
				child.llIndividual = (LinearLayout) convertView.findViewById(R.id.zqclistitem_3_ll);
				child.tvNum = (TextView) convertView.findViewById(R.id.zqclistitem_3_tvleft);
				child.tvNickname = (TextView) convertView.findViewById(R.id.zqclistitem_3_tvcenter);
				child.tvStep = (TextView) convertView.findViewById(R.id.zqclistitem_3_tvright);
				convertView.setTag(child);
			} else {
				child = (Child) convertView.getTag();
			}

			// Rank is position + 1, so it reflects the order of the supplied list.
			child.tvNum.setText(String.valueOf(position + 1));
			String nickname = alhmIndividual.get(position).get("nickName");
			if (nickname != null) {
				child.tvNickname.setText(nickname);
			} else {
				child.tvNickname.setText("");
			}
			child.tvNickname.setSelected(true);
			String step = alhmIndividual.get(position).get("step");
			if (step != null) {
				child.tvStep.setText(step + " " + zqcMain.getString(R.string.zqcmainsport_step));
			} else {
				child.tvStep.setText("");
			}
			return convertView;
		}

		/**
		 * Each entry needs an Integer "step"; a missing value throws NullPointerException on
		 * unboxing. A null list empties the view, and notifyDataSetChanged redraws it either way.
		 */
		public void setAlhmIndividual(ArrayList<HashMap<String, Object>> alhmAttendList) {
			alhmIndividual.clear();
			if (alhmAttendList != null) {
				for (HashMap<String, Object> hmAttendList : alhmAttendList) {
					String nickName = (String) hmAttendList.get("nickName");
					int step = (Integer) hmAttendList.get("step");
					HashMap<String, String> hmIndividual = new HashMap<String, String>();
					hmIndividual.put("nickName", nickName);
					hmIndividual.put("step", String.valueOf(step));
					alhmIndividual.add(hmIndividual);
				}
			}
			notifyDataSetChanged();
		}

		private final class Child {
			public LinearLayout llIndividual;
			public TextView tvNum;
			public TextView tvNickname;
			public TextView tvStep;
		}
	}
}
