/*
 * Shows the user's credit page: avatar and nickname, remaining credit and money, a once-a-day
 * exchange button, and a list of items for sale. The hosting ZqcMain activity pushes data in
 * through the public setters once the view exists. setUserInfo also passes the parsed totals to
 * the step-exchange helper, and setProductExchangeList fills and opens the exchange-record dialog.
 * Taps go the other way, calling zalvoMex on the activity only when it is non-null. The sale list
 * lives in a private adapter that copies each incoming map into strings and starts a payment
 * request from a quantity dialog.
 */
package galtabex.credit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorleria.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import model.MyFunction;

import galtabex.ZqcMain;
import galtabex.ZqcUserProfile;

public class ZqcMainCredit extends Fragment {
	private ImageView ivHeadImage;
	private TextView tvNickname;
	private LinearLayout llExchange;
	private ImageView ivExchange;
	private TextView tvExchange;
	private TextView tvCredit;
	private TextView tvMoney;
	private ImageView ivRecord;
	private ListView lvSale;
	private ZqcMainCreditSaleAdapter zqcMainCreditSaleAdapter;
	private ZqcMainCreditExchangestep zqcMainCreditExchangestep;
	private ZqcMainCreditExchangeproduct zqcMainCreditExchangeproduct;
	/**
	 * Last parsed values from setUserInfo. Each call resets them to 0 before parsing, so a missing
	 * or unparseable string leaves 0.
	 */
	private int creditTotal=0;
	private int useCredit=0;
	private double money=0;
	
	@Override
	public void onAttach(Context context) {
		// Hands the context and this fragment to MyFunction before the superclass attach runs.
		MyFunction.saveFragment(context,this);		
		super.onAttach(context);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.zqccredit, container, false);
				
		ivHeadImage=(ImageView)view.findViewById(R.id.zqccredit_ivheadimage);
		tvNickname=(TextView)view.findViewById(R.id.zqccredit_tvnickname);
		llExchange=(LinearLayout)view.findViewById(R.id.zqccredit_llexchange);
		ivExchange=(ImageView)view.findViewById(R.id.zqccredit_ivexchange);
		tvExchange=(TextView)view.findViewById(R.id.zqccredit_tvexchange);
		tvCredit=(TextView)view.findViewById(R.id.zqccredit_tvcredit);
		tvMoney=(TextView)view.findViewById(R.id.zqccredit_tvmoney);
		ivRecord=(ImageView)view.findViewById(R.id.zqccredit_ivrecord);
		lvSale=(ListView)view.findViewById(R.id.zqccredit_lvsale);
		// The adapter is built against the hosting activity, so the fragment must sit in a ZqcMain
		// or this cast fails.
		zqcMainCreditSaleAdapter=new ZqcMainCreditSaleAdapter((ZqcMain)getActivity());		
		lvSale.setAdapter(zqcMainCreditSaleAdapter);	
		
		ivHeadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ZqcUserProfile.class));
			}
		});
		// Selected state lets a long nickname scroll if the layout's ellipsize setting allows
		// marquee.
		tvNickname.setSelected(true);
		tvNickname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ZqcUserProfile.class));
			}
		});
		
		// Asks for confirmation first; the negative button has no listener, so cancelling changes
		// nothing.
		llExchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//兑换
				TextView tv=new TextView(getActivity());
				tv.setPadding(30, 30, 30, 30);
				tv.setText(getString(R.string.zqccredit_unexchanged_hint));
				tv.setTextColor(Color.parseColor("#1976d2"));
				new AlertDialog.Builder(getActivity()).setTitle(R.string.app_update).setView(tv)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ZqcMain zqcMain=(ZqcMain)getActivity();
						if(zqcMain.zalvoMex!=null) zqcMain.zalvoMex.exchangeAllDeviceCredit();
						
						// The button switches to its exchanged, disabled state as soon as the
						// request is issued, without waiting for a reply and even when zalvoMex is
						// null.
						ivExchange.setImageResource(R.drawable.logo_credit_selected);
						tvExchange.setText(R.string.zqccredit_exchanged);
						llExchange.setEnabled(false);
						
					}
				}).setNegativeButton(R.string.no, null).show();
				
			}
		});
		ivRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//兑换记录
				ZqcMain zqcMain=(ZqcMain)getActivity();				
				// This only issues the request; the record dialog opens when
				// setProductExchangeList is later given the rows.
				if(zqcMain.zalvoMex!=null) zqcMain.zalvoMex.getProductExchangeList();
				
			}
		});
		
		// Both helpers are created here and not earlier, so setUserInfo, setAlhmSale,
		// setStepExchangeList and setProductExchangeList must only run after onCreateView, or
		// their helper fields are still null.
		zqcMainCreditExchangestep=new ZqcMainCreditExchangestep((ZqcMain)getActivity());		
		zqcMainCreditExchangeproduct=new ZqcMainCreditExchangeproduct((ZqcMain)getActivity());
		
		return view;
	}	
	/**
	 * A null bitmap restores the default head image. Calls made before the view exists are
	 * ignored.
	 */
	public void setHeadImageFromLocal(final Bitmap bitmap){
		if(ivHeadImage!=null){
			if(bitmap==null) ivHeadImage.setImageResource(R.drawable.logo_headimage);
			else ivHeadImage.setImageBitmap(bitmap);
		}		
	}
	/**
	 * Numbers arrive as strings. A null nickname shows the not-logged-in text. Shown credit is
	 * total minus used: "500" and "120" give 380. A null or unparseable number is logged and
	 * counts as 0. The step helper always gets the parsed values, even when the text views are
	 * absent.
	 */
	public void setUserInfo(final String nickName,final String creditTotal,final String money,final String useCredit){
		if(tvNickname!=null){
			if(nickName==null) tvNickname.setText(R.string.zqcmainsport_nologin);
			else tvNickname.setText(nickName);
		}
		if(tvCredit!=null){
			this.creditTotal=0;
			this.useCredit=0;
			if(creditTotal!=null){
				try{
					this.creditTotal=Integer.parseInt(creditTotal);
				}catch(Exception e){					
					e.printStackTrace();
				}
			}
			if(useCredit!=null){
				try{
					this.useCredit=Integer.parseInt(useCredit);
				}catch(Exception e){				
					e.printStackTrace();
				}
			}
			tvCredit.setText(String.valueOf(this.creditTotal-this.useCredit));
		}
		if(tvMoney!=null){
			this.money=0;
			if(money!=null){
				try{
					this.money=Double.parseDouble(money);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// Two decimals with rounding, so "3.456" shows 3.46; String.format without a locale
			// uses the device's decimal separator.
			tvMoney.setText(String.format("%.2f",this.money));
		}
		zqcMainCreditExchangestep.setUserInfo(this.creditTotal, this.money, this.useCredit);
	}
	public void setAlhmSale(final ArrayList<HashMap<String, Object>> alhmProduct){
		zqcMainCreditSaleAdapter.setAlhmSale(alhmProduct);		
	}
	/**
	 * Decides from a server timestamp whether today's exchange is done. The text before 'T' and
	 * the text between 'T' and the first '.' are joined with a space and parsed as local time.
	 * Eight hours (8*60*60*1000 = 28,800,000 ms) are then added, and the result is compared by
	 * calendar day with the device's current date. A match disables the button. Every other
	 * outcome lands in the catch and re-enables it: null, no 'T', no '.', or a parse error.
	 */
	public void setStepExchangeTime(final String exchangeTime){			
		try { 	
			if(exchangeTime==null) throw new Exception();
			if(exchangeTime.indexOf("T")<0) throw new Exception();
			String exchangeTimeTrans=exchangeTime.substring(0, exchangeTime.indexOf("T"))+" "+exchangeTime.substring(exchangeTime.indexOf("T")+1,exchangeTime.indexOf("."));
			SimpleDateFormat sdfymdhms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dateExchangeTime=new Date(sdfymdhms.parse(exchangeTimeTrans).getTime()+8*60*60*1000);
			SimpleDateFormat sdfymd = new SimpleDateFormat("yyyy-MM-dd");			
			if (!sdfymd.format(new Date()).equals(sdfymd.format(dateExchangeTime))){
				throw new Exception();
			}else{
				ivExchange.setImageResource(R.drawable.logo_credit_selected);
				tvExchange.setText(R.string.zqccredit_exchanged);
				llExchange.setEnabled(false);
			}
		}catch (Exception e) {
			e.printStackTrace();			
			ivExchange.setImageResource(R.drawable.logo_credit_unselected);
			tvExchange.setText(R.string.zqccredit_unexchanged);
			llExchange.setEnabled(true);
		}
	}
	public void setStepExchangeList(final ArrayList<HashMap<String, Object>> alhmExchangeUserStepList){
		zqcMainCreditExchangestep.setStepExchangeList(alhmExchangeUserStepList);
	}
	public void setProductExchangeList(final ArrayList<HashMap<String, Object>> alhmExchangeList){
		zqcMainCreditExchangeproduct.setAlhmRecord(alhmExchangeList);
	}
	
	/**
	 * Keeps sale rows as string maps so getView can read every field by key.
	 */
	private class ZqcMainCreditSaleAdapter extends BaseAdapter {
		private ZqcMain zqcMain;		
		private ArrayList<HashMap<String,String>> alhmSale;
		
		public ZqcMainCreditSaleAdapter(ZqcMain zqcMain) {
			this.zqcMain = zqcMain;			
			alhmSale=new ArrayList<HashMap<String,String>>();
		}
		@Override
		public int getCount() {
			return alhmSale.size();
		}
		@Override
		public Object getItem(int position) {
			return alhmSale.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}	
		/**
		 * View holder stored in each row's tag, so recycled rows skip the findViewById calls.
		 */
		private final class Child {
			public ImageView iv;
			public TextView tvProduceName;
			public TextView tvRemark;
			public TextView tvColor;
			public TextView tvSize;
			public TextView tvPrice;
			public TextView tvUseCredit;
			public TextView tvTotal;
			public TextView tvExchange;
		}	
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Child child;
			if (convertView == null) {
				child = new Child();
				convertView=zqcMain.getLayoutInflater().inflate(R.layout.zqccredit_sale_item, null);
				child.iv=(ImageView)convertView.findViewById(R.id.zqccredit_sale_item_iv);
				child.tvProduceName=(TextView)convertView.findViewById(R.id.zqccredit_sale_item_tvproducename);
				child.tvRemark=(TextView)convertView.findViewById(R.id.zqccredit_sale_item_tvremark);
				child.tvColor=(TextView)convertView.findViewById(R.id.zqccredit_sale_item_tvcolor);
				child.tvSize=(TextView)convertView.findViewById(R.id.zqccredit_sale_item_tvsize);
				child.tvPrice=(TextView)convertView.findViewById(R.id.zqccredit_sale_item_tvprice);
				child.tvUseCredit=(TextView)convertView.findViewById(R.id.zqccredit_sale_item_tvusecredit);
				child.tvTotal=(TextView)convertView.findViewById(R.id.zqccredit_sale_item_tvtotal);
				child.tvExchange=(TextView)convertView.findViewById(R.id.zqccredit_sale_item_tvexchange);
				convertView.setTag(child);
			} else {
				child = (Child) convertView.getTag();
			}
			// One specific product name picks the first sale image; any other non-null name gets
			// the second.
			String produceName=alhmSale.get(position).get("produceName");
			if(produceName!=null) {
				child.tvProduceName.setText(produceName);
				if(produceName.equals("FeeLT智能鞋垫")){
					child.iv.setImageResource(R.drawable.usercredit_sale_feelt1);
				}else{
					child.iv.setImageResource(R.drawable.usercredit_sale_feelt2);
				}
			}
			else child.tvProduceName.setText("");
			child.tvProduceName.setSelected(true);
			String remark=alhmSale.get(position).get("remark");
			if(remark!=null) child.tvRemark.setText(remark);
			else child.tvRemark.setText("");
			child.tvRemark.setSelected(true);
			String color=alhmSale.get(position).get("color");
			if(color!=null) child.tvColor.setText(color);
			else child.tvColor.setText("");
			String size=alhmSale.get(position).get("size");
			if(size!=null) child.tvSize.setText(size);
			else child.tvSize.setText("");
			String price=alhmSale.get(position).get("price");
			if(price!=null) child.tvPrice.setText(price);
			else child.tvPrice.setText("0");
			String needCredit=alhmSale.get(position).get("needCredit");
			if(needCredit!=null) child.tvUseCredit.setText(needCredit);
			else child.tvUseCredit.setText("0");
			
			// Stock text is always the in-stock string; the stored "total" field is not read here.
			child.tvTotal.setText(R.string.zqccredit_sale_stock_instock);
			
			// The listener is set again on each bind, so a recycled row pays for the item at its
			// current position and not the one it first showed.
			child.tvExchange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final EditText etNum=new EditText(zqcMain);
					etNum.setHint(String.valueOf(1));
					etNum.setInputType(InputType.TYPE_CLASS_NUMBER);
					etNum.setGravity(Gravity.CENTER);
					new AlertDialog.Builder(zqcMain).setTitle(R.string.zqccredit_sale_num_hint).setView(etNum)
					.setNeutralButton(R.string.zqccredit_sale_payforit, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//微信支付
							String strNum=etNum.getText().toString();
							// Empty or non-numeric input falls back to one item, the same as the
							// hint.
							int num=1;
							if(strNum.equals("")) {
								num=1;
							}else {
								try{
									num=Integer.parseInt(strNum);
								}catch(Exception e){
									e.printStackTrace();
									num=1;
								}
							}								
							try{
								String s=alhmSale.get(position).get("id");
								//单位(分)
								int totalMoney=num*((int)Math.round(Double.parseDouble(alhmSale.get(position).get("price"))*100));
								if(zqcMain.zalvoMex!=null) zqcMain.zalvoMex.getWeixinpayParameters(totalMoney, null);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}).setNegativeButton(R.string.cancel, null).show();
				}
			});
			return convertView; 
		}
		
		/**
		 * Replaces all rows, so alhmProduct must not be null. String.valueOf turns an absent key
		 * into the text "null", so every stored field is a non-null string. Each row also records
		 * the credit text shown at the moment of this call.
		 */
		public void setAlhmSale(final ArrayList<HashMap<String, Object>> alhmProduct){
			alhmSale.clear();
			for(HashMap<String,Object> hmDevice:alhmProduct){
				String id=String.valueOf(hmDevice.get("id"));
				String produceName=String.valueOf(hmDevice.get("produceName"));
				String remark=String.valueOf(hmDevice.get("remark"));
				String color=String.valueOf(hmDevice.get("color"));
				String size=String.valueOf(hmDevice.get("size"));
				String price=String.valueOf(hmDevice.get("price"));
				String needCredit=String.valueOf(hmDevice.get("needCredit"));
				String total=String.valueOf(hmDevice.get("total"));
				
				HashMap<String,String> hmSale=new HashMap<String,String>();
				hmSale.put("id", id);
				hmSale.put("produceName",produceName);
				hmSale.put("remark", remark);
				hmSale.put("color", color);
				hmSale.put("size", size);
				hmSale.put("price", price);
				hmSale.put("needCredit", needCredit);
				hmSale.put("total", total);
				hmSale.put("credit", tvCredit.getText().toString());
				alhmSale.add(hmSale);
			}
			notifyDataSetChanged();
		}
	}
}
