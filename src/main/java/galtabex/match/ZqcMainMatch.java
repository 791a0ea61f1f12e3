/*
 * Fragment that shows match entries in a list and forwards every data update to its adapter. The
 * adapter is built in onCreateView with the hosting ZqcMain activity, so the setters work only
 * after the view exists. Tapping the exchange image calls the adapter's exchangeHistory.
 */
package galtabex.match;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorleria.R;

import java.util.ArrayList;
import java.util.HashMap;

import model.MyFunction;

import galtabex.ZqcMain;

public class ZqcMainMatch extends Fragment {
	private ImageView ivExchange;
	private ListView lvMatch;
	private ZqcMainMatchAdapter zqcMainMatchAdapter;

	@Override
	public void onAttach( Context context ) {
		// Passes itself to MyFunction.saveFragment before the superclass attach runs.
		MyFunction.saveFragment( context, this );
		super.onAttach(context);
	}
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View view = inflater.inflate( R.layout.zqcmatch, container, false );
		ivExchange = (ImageView)view.findViewById( R.id.zqcmatch_ivexchange );
		lvMatch = (ListView)view.findViewById( R.id.zqcmatch_lvmatch );
		// The cast requires the host activity to be a ZqcMain.
		zqcMainMatchAdapter = new ZqcMainMatchAdapter( (ZqcMain)getActivity() );
		lvMatch.setAdapter(zqcMainMatchAdapter);
		ivExchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zqcMainMatchAdapter.exchangeHistory();
			}
		});
		return view;
	}

	/**
	 * Each setter passes its arguments unchanged to the adapter, which is null until onCreateView
	 * has run.
	 */
	public void setMatchList( ArrayList<HashMap<String,Object>> alhmSportMatchList, String disclaimer, ArrayList<HashMap<String,Object>> alhmContract) {
		zqcMainMatchAdapter.setMatchList(alhmSportMatchList,disclaimer, alhmContract);
	}
	public void setAttendMatchList( ArrayList<HashMap<String,Object>> alhmAttendMatchList ) {
		zqcMainMatchAdapter.setAttendMatchList(alhmAttendMatchList);
	}
	public void setAttendGroupMatchList( ArrayList<HashMap<String,Object>> alhmAttendGroupMatchList ) {
		zqcMainMatchAdapter.setAttendGroupMatchList(alhmAttendGroupMatchList);
	}
	public void setAttendGroupList( String matchId,ArrayList<HashMap<String,Object>> alhmAttendGroupList ) {
		zqcMainMatchAdapter.setAttendGroupList( matchId,alhmAttendGroupList );
	}
	public void setAttendList( String matchId,ArrayList<HashMap<String,Object>> alhmAttendList ) {
		zqcMainMatchAdapter.setAttendList(matchId,alhmAttendList);
	}
}
