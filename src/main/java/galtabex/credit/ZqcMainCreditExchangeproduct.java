/*
 * Shows the user's product exchange records in a light-themed dialog. The credit fragment builds
 * it once. Each setAlhmRecord call converts the incoming maps to display strings, refreshes the
 * list and shows the dialog if it is hidden. The close text dismisses it, and timestamps that
 * parse are shown eight hours later in plain date-time form.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import galtabex.ZqcMain;

public class ZqcMainCreditExchangeproduct extends AlertDialog{
	private ZqcMain zqcMain;
	private ListView lvRecord;
	private TextView tvClose;
	private ZqcMainCreditExchangeproductAdapter zqcMainCreditExchangeproductAdapter;
	
	@SuppressLint("InflateParams")
	public ZqcMainCreditExchangeproduct(final ZqcMain zqcMain) {
		// The layout is inflated and attached during construction, so rows can be set before the
		// dialog is first shown.
		super(zqcMain,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		this.zqcMain=zqcMain;
				
		View view=getLayoutInflater().inflate(R.layout.zqccredit_record, null);
		tvClose=(TextView)view.findViewById(R.id.zqccredit_record_tvclose);	
		lvRecord=(ListView)view.findViewById(R.id.zqccredit_record_lv);
		zqcMainCreditExchangeproductAdapter=new ZqcMainCreditExchangeproductAdapter(zqcMain);
		lvRecord.setAdapter(zqcMainCreditExchangeproductAdapter);
		
		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing()) dismiss();
			}
		});
		
		setView(view);	
		// Clears the default window background so only the inflated layout's own background shows.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	public void setAlhmRecord(ArrayList<HashMap<String, Object>> alhmExchangeList){
		zqcMainCreditExchangeproductAdapter.setAlhmRecord(alhmExchangeList);
		// An open dialog is refreshed in place; a hidden one is shown.
		if(!isShowing()) show();;
	}

	
	private class ZqcMainCreditExchangeproductAdapter extends BaseAdapter {
		private ZqcMain zqcMain;			
		private ArrayList<HashMap<String,String>> alhmRecord;
		
		public ZqcMainCreditExchangeproductAdapter(ZqcMain zqcMain) {
			this.zqcMain = zqcMain;
			alhmRecord=new ArrayList<HashMap<String,String>>();
		}
		@Override
		public int getCount() {
			return alhmRecord.size();
		}
		@Override
		public Object getItem(int position) {
			return alhmRecord.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}	
		private final class Child {
			public TextView tvIndex;
			public TextView tvProduceName;
			public TextView tvNum;
			public TextView tvCost;
			public TextView tvTime;						
		}	
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Child child;
			if (convertView == null) {
				child = new Child();
				convertView=zqcMain.getLayoutInflater().inflate(R.layout.zqccredit_record_item, null);
				child.tvIndex=(TextView)convertView.findViewById(R.id.zqccredit_record_item_tvindex);
				child.tvProduceName=(TextView)convertView.findViewById(R.id.zqccredit_record_item_tvproducename);
				child.tvNum=(TextView)convertView.findViewById(R.id.zqccredit_record_item_tvnum);
				child.tvCost=(TextView)convertView.findViewById(R.id.zqccredit_record_item_tvcost);
				child.tvTime=(TextView)convertView.findViewById(R.id.zqccredit_record_item_tvtime);
				convertView.setTag(child);
			} else {
				child = (Child) convertView.getTag();
			}
			// Rows are numbered from 1.
			child.tvIndex.setText(String.valueOf(position+1));			
			child.tvProduceName.setText(alhmRecord.get(position).get("product"));
			child.tvNum.setText(alhmRecord.get(position).get("num"));
			child.tvCost.setText(alhmRecord.get(position).get("useCredit"));
			child.tvTime.setText(alhmRecord.get(position).get("exchangeTime"));
			return convertView; 
		}
		
		
		/**
		 * A null list just clears all rows. Each map must hold Integer values under "num" and
		 * "useCredit": those casts sit outside the try, so another type or a missing key throws
		 * out of this method.
		 */
		public void setAlhmRecord(final ArrayList<HashMap<String, Object>> alhmExchangeList){
			alhmRecord.clear();
			if(alhmExchangeList!=null){
				for(HashMap<String,Object> hmExchangeList:alhmExchangeList){
					String produceName=(String)hmExchangeList.get("product");
					int num=(Integer)hmExchangeList.get("num");
					int cost=(Integer)hmExchangeList.get("useCredit");
					String exchangeTime=(String)hmExchangeList.get("exchangeTime");

					HashMap<String,String> hmRecord=new HashMap<String,String>();
					hmRecord.put("product", produceName);
					hmRecord.put("num", String.valueOf(num));
					hmRecord.put("useCredit", String.valueOf(cost));
					
					// Uses the same conversion as the fragment's exchange-time check.
					// "dateTtime.fraction" becomes "date time", eight hours are added, and the
					// result is reformatted as yyyy-MM-dd HH:mm:ss. On any failure the raw text is
					// kept as it came, which may be null.
					try { 	
						if(exchangeTime==null) throw new Exception();
						if(exchangeTime.indexOf("T")<0) throw new Exception();
						String exchangeTimeTrans=exchangeTime.substring(0, exchangeTime.indexOf("T"))+" "+exchangeTime.substring(exchangeTime.indexOf("T")+1,exchangeTime.indexOf("."));
						SimpleDateFormat sdfymdhms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date dateExchangeTime=new Date(sdfymdhms.parse(exchangeTimeTrans).getTime()+8*60*60*1000);
						hmRecord.put("exchangeTime", sdfymdhms.format(dateExchangeTime));
					}catch (Exception e) {
						e.printStackTrace();			
						hmRecord.put("exchangeTime", exchangeTime);
					}
					
					alhmRecord.add(hmRecord);										
				}
			}
			notifyDataSetChanged();
		}
	}
}
