/*
 * Shows a dialog that totals a user's step exchanges and the credit they earn, plus the credit
 * balance before and after them. setStepExchangeList sums the walk and run counts from the given
 * maps, fills the total labels, hands the same list to the inner adapter that draws one row per
 * entry, and shows the dialog if it is hidden. setUserInfo stores the user's credit figures. Both
 * methods recompute the old and new credit labels from the shared fields creditTotal, useCredit
 * and creditExchangeStep, so the labels agree whichever of them is called last.
 */
package galtabex.credit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorleria.R;

import java.util.ArrayList;
import java.util.HashMap;

import galtabex.ZqcMain;

public class ZqcMainCreditExchangestep extends AlertDialog {
	private TextView tvClose;
	private ListView lvExchangeStep;
	private TextView tvExchangeStepWalkSum;
	private TextView tvExchangeStepRunSum;
	private TextView tvExchangeStepCreditSum;
	private TextView tvExchangeStepCreditOld;
	private TextView tvExchangeStepCreditNew;
	private ZqcMain zqcMain;
	private ZqcMainCreditExchangestepDeviceAdapter zqcMainCreditExchangestepDeviceAdapter;
	private int creditTotal=0;// 积分总数
	private int useCredit=0;// 消费积分总数
	private double money=0.00;// 金额
	/**
	 * Credit from the last list passed to setStepExchangeList; it stays 0 until then, so old and
	 * new credit show the same value before any list arrives.
	 */
	private int creditExchangeStep=0;// 当前交换步数积分

	@SuppressLint("InflateParams")
	public ZqcMainCreditExchangestep(ZqcMain zqcMain) {
		super(zqcMain, 5);
		this.zqcMain = zqcMain;
		// Inflated without a parent because setView attaches this view to the dialog further down.
		View view = getLayoutInflater().inflate( R.layout.zqccredit_exchangestep, null );
		tvClose=(TextView)view.findViewById(R.id.zqccredit_exchangestep_tvclose);
		lvExchangeStep=(ListView)view.findViewById( R.id.zqccredit_exchangestep_lv );
		tvExchangeStepWalkSum=(TextView)view.findViewById(R.id.zqccredit_exchangestep_tvwalksum);
		tvExchangeStepRunSum=(TextView)view.findViewById(R.id.zqccredit_exchangestep_tvrunsum);
		tvExchangeStepCreditSum=(TextView)view.findViewById(R.id.zqccredit_exchangestep_tvcreditsum);
		tvExchangeStepCreditOld=(TextView)view.findViewById(R.id.zqccredit_exchangestep_tvcreditold);
		tvExchangeStepCreditNew=(TextView)view.findViewById(R.id.zqccredit_exchangestep_tvcreditnew);
		zqcMainCreditExchangestepDeviceAdapter = new ZqcMainCreditExchangestepDeviceAdapter(zqcMain);
		lvExchangeStep.setAdapter(zqcMainCreditExchangestepDeviceAdapter);
		tvClose.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( isShowing() ) {
					dismiss();
				}
			}
		});
		setView(view);
		// A transparent window background means only the inflated layout's own background is drawn
		// behind the content.
		getWindow().setBackgroundDrawableResource( android.R.color.transparent );
	}
	/**
	 * Old credit is the current balance minus what this exchange added. For example, total 500,
	 * used 100 and exchange credit 179 give old 221 and new 400.
	 */
	public void setUserInfo(  int creditTotal,double money,int useCredit ) {
		this.creditTotal=creditTotal;
		this.money=money;
		this.useCredit=useCredit;
		// 旧的积分
		tvExchangeStepCreditOld.setText( String.valueOf( creditTotal - useCredit - creditExchangeStep ) );
		// 现在的积分
		tvExchangeStepCreditNew.setText( String.valueOf( creditTotal - useCredit ) );
	}
	public void setStepExchangeList( ArrayList<HashMap<String,Object>> alhmExchangeUserStepList ) {
		int walkSum=0;
		int runSum=0;
		int creditSum=0;
		// A null list leaves all three totals at zero, and the adapter clears its rows.
		if ( alhmExchangeUserStepList!=null ) {
			for (HashMap<String,Object> hmExchangeUserStepList : alhmExchangeUserStepList ) {
				int walk = (Integer)hmExchangeUserStepList.get("exchangeWalk");
				int run = (Integer)hmExchangeUserStepList.get("exchangeRun");
				walkSum=walkSum+walk;
				runSum=runSum+run;
				// Integer division drops leftover walk steps. For example, walk 1234 and run 56
				// give 123 + 56 = 179 credit, while walk 9 alone gives none.
				creditSum=creditSum+walk/10         + run;
			}
		}
		tvExchangeStepWalkSum.setText( String.valueOf(walkSum) );
		tvExchangeStepRunSum.setText( String.valueOf(runSum) );
		tvExchangeStepCreditSum.setText( String.valueOf(creditSum) );
		// Stored so that a later setUserInfo call subtracts the same exchange credit.
		creditExchangeStep=creditSum;
		// 旧的积分
		tvExchangeStepCreditOld.setText( String.valueOf( creditTotal - useCredit - creditExchangeStep ) );
		// 现在的积分
		tvExchangeStepCreditNew.setText( String.valueOf( creditTotal - useCredit ) );
		zqcMainCreditExchangestepDeviceAdapter.setStepExchangeList(alhmExchangeUserStepList);
		if ( !isShowing() ) {
			show();
		}
	}
	/**
	 * Keeps its own copy of the entries with the counts stored as strings; getView parses them
	 * back to compute each row's credit.
	 */
	private class ZqcMainCreditExchangestepDeviceAdapter extends BaseAdapter {
		private ZqcMain zqcMain;
		private ArrayList<HashMap<String,String>> alhmExchangeStep;

		public ZqcMainCreditExchangestepDeviceAdapter( ZqcMain zqcMain ) {
			this.zqcMain = zqcMain;
			alhmExchangeStep = new ArrayList<>();
		}
		@Override
		public int getCount() {
			return alhmExchangeStep.size();
		}
		@Override
		public Object getItem(int position) {
			return alhmExchangeStep.get(position);
		}
		@Override
		public long getItemId( int position ) {
			return position;
		}
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Child child;
			// Recycled rows reuse the Child holder kept in the view tag, so the findViewById
			// lookups run only once per inflated row.
			if ( convertView==null ) {
				child=new Child();
				convertView = zqcMain.getLayoutInflater().inflate( R.layout.zqccredit_exchangestep_item, null);
				child.tvRemark=(TextView)convertView.findViewById( R.id.zqccredit_exchangestep_item_tvdevicename );
				child.tvWalk=(TextView)convertView.findViewById( R.id.zqccredit_exchangestep_item_tvwalk );
				child.tvRun=(TextView)convertView.findViewById( R.id.zqccredit_exchangestep_item_tvrun );
				child.tvCredit=(TextView)convertView.findViewById( R.id.zqccredit_exchangestep_item_tvcredit );
				convertView.setTag( child );
			} else {
				child = (Child)convertView.getTag();
			}
			String remark=(String)alhmExchangeStep.get(position).get("remark");
			// A missing or empty remark falls back to the localized unnamed-device text.
			if ( remark == null || remark.equals("") ) {
				child.tvRemark.setText( zqcMain.getString(R.string.zqcmainsport_device_item_unnameing) );
			} else {
				child.tvRemark.setText(remark);
			}
			child.tvRemark.setSelected(true);
			int exchangeWalk=0;
			// If a count fails to parse, that field counts as 0 in the row's credit.
			try {
				exchangeWalk=Integer.parseInt( alhmExchangeStep.get(position).get("exchangeWalk") );
				child.tvWalk.setText( String.valueOf( exchangeWalk ) );
			} catch ( Exception e ) {
				e.printStackTrace();
			}
			int exchangeRun=0;
			try {
				exchangeRun=Integer.parseInt( alhmExchangeStep.get(position).get("exchangeRun") );
				child.tvRun.setText( String.valueOf( exchangeRun ) );
			} catch ( Exception e ) {
				e.printStackTrace();
			}
			// Same rule as the dialog totals: walk divided by ten, plus run.
			child.tvCredit.setText( String.valueOf(exchangeWalk/ 10+exchangeRun) );
			return convertView;
		}
		public void setStepExchangeList( ArrayList<HashMap<String,Object>> alhmExchangeUserStepList ) {
			// Cleared first so a new list replaces the rows instead of appending to them;
			// notifyDataSetChanged then redraws the list.
			alhmExchangeStep.clear();
			if ( alhmExchangeUserStepList!=null ) {
				for (HashMap<String,Object> hmExchangeUserStepList : alhmExchangeUserStepList ) {
					String remark = (String)hmExchangeUserStepList.get("remark");
					int walk = (Integer)hmExchangeUserStepList.get("exchangeWalk");
					int run = (Integer)hmExchangeUserStepList.get("exchangeRun");
					HashMap<String,String> hmExchangeStep = new HashMap<>();
					hmExchangeStep.put( "remark", remark );
					hmExchangeStep.put( "exchangeWalk", String.valueOf(walk) );
					hmExchangeStep.put( "exchangeRun", String.valueOf(run) );
					alhmExchangeStep.add(hmExchangeStep);
				}
			}
			notifyDataSetChanged();
		}
		/**
		 * View holder for one row's four labels, stored in the row's tag.
		 */
		private final class Child {
			public TextView tvRemark;
			public TextView tvWalk;
			public TextView tvRun;
			public TextView tvCredit;
		}
	}
}
