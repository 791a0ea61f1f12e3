/*
 * Manages several bracelets at once, each identified by an address and held as a registered MyBle
 * in hmMyBle, alongside one shared scanner. setUserDevice registers devices and decides which are
 * asked to connect or disconnect. The per-address data and task methods are refused during DFU or
 * for unregistered addresses. Daily readings are kept per address as a list of records: index 0
 * holds the day-0 record once one exists, and later days are appended with an increasing day
 * counter. Every access to that list locks hmalhmData and sets isDataChanging for the duration of
 * the access.
 */
package meltalin;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import model.ble.MyBle;
import model.ble.MyBleInterface;
import model.ble.MyBleScan;
import model.ble.MyBleScanInterface;
import model.ble.MyBleTaskEnableNotification;
import model.ble.MyBleTaskReadCharateristic;
import model.ble.MyBleTaskWriteCharateristic;

@SuppressLint("UseSparseArrays")
public class MeltaLinNew {
	private Context context;
	
	private MyBleInterface myBleInterface;
	
	private boolean isDfuing=false;					//目前是否在升级			
	private boolean isDataChanging=false;			//当前是否有数据变换中，其余时刻皆可以无视
	
	/**
	 * Entries are added by setUserDevice and removed only by closeAll; disconnectAll leaves them
	 * registered.
	 */
	private HashMap<String, MyBle> hmMyBle;	//全局保存手环表
	private MyBleScan myBleScan;
	
	/**
	 * Address → list of records keyed by ZQC_BLE_STEP_DAY, WALK, RUN and SPORTTIME.
	 */
	private HashMap<String, ArrayList<HashMap<Integer, Integer>>> hmalhmData;

	public MeltaLinNew(Context context,MyBleInterface myBleInterface,MyBleScanInterface myBleScanInterface) {
		System.out.println("MeltaLin Started");
		
		this.context=context;
		this.myBleInterface=myBleInterface;
		
		this.hmMyBle=new HashMap<String, MyBle>();
		this.hmalhmData=new HashMap<String, ArrayList<HashMap<Integer,Integer>>>();
		
		//初始化手环
		this.myBleScan=new MyBleScan(context, myBleScanInterface);
		this.myBleScan.start();
	}
	public void close(){
		//断开连接状态
		closeAll();

		//请求结束已找到自定义设备的搜索
		requestStopBleScan();
		
		//关闭定制设备扫描
		myBleScan.close();
		
		System.out.println("MeltaLin Closed");
	}
	
	/**
	 * True only if every registered device reports state 0; an empty map also gives true.
	 */
	public boolean isBleDisconnected(){
		if(hmMyBle!=null){
			for(String macAddress:hmMyBle.keySet()){
				//状态0表示未连接
				if(hmMyBle.get(macAddress).getState()!=0){
					return false;
				}
			}
			return true;
		}
		else{
			return true;
		}
	}
	public int getBleScanState(){
		return myBleScan.getBleScanState();
	}
	/**
	 * Builds a new snapshot map on each call, so later state changes do not show up in it.
	 */
	public HashMap<String, Integer> getBleState(){
		HashMap<String, Integer> hmState=new HashMap<String, Integer>();
		
		for(String macAddress:hmMyBle.keySet()){
			hmState.put(macAddress, hmMyBle.get(macAddress).getState());
		}
		
		return hmState;
	}
	
	public boolean requestRestartBle(){
		stopScanAndDisconnectBle();
		
		myBleScan.restartBle();
		
		return true;
	}
	/**
	 * Unlike closeAll, this keeps every MyBle registered. It also does not sleep, unlike MeltaLin.
	 */
	public void stopScanAndDisconnectBle(){
		//断开连接状态
		disconnectAll();
		
		//停止扫描
		requestStopBleScan();
	}
	public void setDfuMode(boolean isDfuMode){
		this.isDfuing=isDfuMode;
		if(isDfuMode){
			stopScanAndDisconnectBle();
		}				
	}
	/**
	 * 请求扫描设备时间，立即返回
	 * 
	 * @param timeScan
	 * @return 请求是否发起成功,正在连接也不能搜索手环
	 */
	public boolean requestStartBleScan(long timeScan){
		boolean isRequestOk=false;
		if(!isDfuing&&isBleDisconnected()){
			isRequestOk=true;
			myBleScan.startScan(timeScan);
		}
		
		return isRequestOk;
	}

	/**
	 * 请求停止扫描，立即返回
	 * 
	 * @return 请求是否成功发起 可随时取消
	 */
	public boolean requestStopBleScan(){
		myBleScan.stopScan();		
		return true;
	}
	
	//控制连接请求和断开请求
	public void setUserDevice(String[][] macAddressAndDonttttaddAndNeedConnect,boolean needConnect){
		if(macAddressAndDonttttaddAndNeedConnect!=null){
			HashMap<String, String> hmIsDefault=new HashMap<String, String>();
			for(String[] onee:macAddressAndDonttttaddAndNeedConnect){
				String macAddress=onee[0];
				String isDefault=onee[2];
				hmIsDefault.put(macAddress, isDefault);
				
				if(hmMyBle.get(macAddress)==null){
					hmMyBle.put(macAddress, new MyBle(context, macAddress, MeltaLinDic.ZQC_BLE_BGC_NEED, myBleInterface));
				}
				
				if("true".equals(isDefault)){
					//开启
					if(needConnect){
						// connect only proceeds while every device reports state 0, so whether a
						// second "true" row connects depends on the state the first MyBle reports
						// after its connect call.
						connect(macAddress);
					}
				}
			}
			for(String macAddress:hmMyBle.keySet()){
				if(!"true".equals(hmIsDefault.get(macAddress))){
					hmMyBle.get(macAddress).disconnect();
				}
			}
		}
	}
	private boolean connect(String bleAddress){
		boolean isRequestOk=false;
		if(!isDfuing&&hmMyBle.get(bleAddress)!=null&&isBleDisconnected()){
			isRequestOk=true;
			
			hmMyBle.get(bleAddress).connect();
		}
		
		return isRequestOk;
	}
	private void disconnectAll(){
		for(String macAddress:hmMyBle.keySet()){
			hmMyBle.get(macAddress).disconnect();
		}
	}
	/**
	 * Closes every MyBle and empties the map, so setUserDevice must register devices again before
	 * they can be used.
	 */
	private void closeAll(){
		for(String macAddress:hmMyBle.keySet()){
			hmMyBle.get(macAddress).close();
		}
		hmMyBle.clear();
	}

	public boolean enableNotification(String bleAddress,MyBleTaskEnableNotification myBleTaskEnableNotification){
		boolean isRequestOk=false;
		// Checks only registration, not connection state; the task is queued on that device's
		// MyBle.
		if(!isDfuing&&hmMyBle.get(bleAddress)!=null){
			isRequestOk=true;
			hmMyBle.get(bleAddress).addTaskEnableNotification(myBleTaskEnableNotification);
		}
		return isRequestOk;
	}
	public boolean writeCharacteristic(String bleAddress,MyBleTaskWriteCharateristic myBleTaskWriteCharateristic){
		boolean isRequestOk=false;
		if(!isDfuing&&hmMyBle.get(bleAddress)!=null){
			isRequestOk=true;
			hmMyBle.get(bleAddress).addTaskWriteCharacteristic(myBleTaskWriteCharateristic);
		}
		return isRequestOk;
	}
	public boolean readCharacteristic(String bleAddress,MyBleTaskReadCharateristic myBleTaskReadCharateristic){
		boolean isRequestOk=false;
		if(!isDfuing&&hmMyBle.get(bleAddress)!=null){
			isRequestOk=true;
			hmMyBle.get(bleAddress).addTaskReadCharacteristic(myBleTaskReadCharateristic);
		}
		return isRequestOk;
	}
	
	public void clearAllData(){
		synchronized(hmalhmData){
			while(isDataChanging){
				try {
					hmalhmData.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			isDataChanging=true;
			
			hmalhmData.clear();
			
			isDataChanging=false;
			hmalhmData.notifyAll();
		}
	}
	/**
	 * 
	 * 获取数据列表
	 * 
	 * @param macAddress
	 * @return
	 */
	public ArrayList<HashMap<Integer, Integer>> getData(String macAddress){
		if(macAddress!=null){
			synchronized(hmalhmData){
				while(isDataChanging){
					try {
						hmalhmData.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				isDataChanging=true;
				
				ArrayList<HashMap<Integer, Integer>> alhmData=hmalhmData.get(macAddress);
				
				isDataChanging=false;
				hmalhmData.notifyAll();
				
				return alhmData;
			}
		}
		else{
			return null;
		}
	}
	/**
	 * Only whether day is zero matters. For example, on an empty list a call with day 0 stores
	 * {-1:0, 0:walk, 1:run, 2:sportTime}. A call with day 1 then appends a record with counter
	 * 0+1=1. Another call with day 0 overwrites index 0 in place.
	 */
	public ArrayList<HashMap<Integer, Integer>> addNewData(String macAddress,int day,int walk,int run,int sportTime){
		if(macAddress!=null){
			synchronized(hmalhmData){
				while(isDataChanging){
					try {
						hmalhmData.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				isDataChanging=true;
				
				//0是最新的
				ArrayList<HashMap<Integer, Integer>> alhmData=hmalhmData.get(macAddress);
				if(alhmData==null){
					alhmData=new ArrayList<HashMap<Integer,Integer>>();
					
					hmalhmData.put(macAddress, alhmData);
				}
				
				// A new record's counter is the last element's counter plus one, or 1 when the
				// list is empty.
				if(day!=0){
					//新的一天，新建数据
					HashMap<Integer, Integer> hmData=new HashMap<Integer, Integer>();
					if(alhmData.size()==0){
						hmData.put(MeltaLinDic.ZQC_BLE_STEP_DAY, 1);
					}
					else{
						hmData.put(MeltaLinDic.ZQC_BLE_STEP_DAY, alhmData.get(alhmData.size()-1).get(MeltaLinDic.ZQC_BLE_STEP_DAY)+1);	
					}
					
					hmData.put(MeltaLinDic.ZQC_BLE_STEP_WALK, walk);
					hmData.put(MeltaLinDic.ZQC_BLE_STEP_RUN, run);
					hmData.put(MeltaLinDic.ZQC_BLE_STEP_SPORTTIME, sportTime);
					
					alhmData.add(hmData);					
				}
				else{
					if(alhmData.size()==0){
						//首次使用手环，新建一天
						HashMap<Integer, Integer> hmData=new HashMap<Integer, Integer>();
						hmData.put(MeltaLinDic.ZQC_BLE_STEP_DAY, 0);
						
						hmData.put(MeltaLinDic.ZQC_BLE_STEP_WALK, walk);
						hmData.put(MeltaLinDic.ZQC_BLE_STEP_RUN, run);
						hmData.put(MeltaLinDic.ZQC_BLE_STEP_SPORTTIME, sportTime);
						
						alhmData.add(hmData);	
					}
					else if(alhmData.get(0).get(MeltaLinDic.ZQC_BLE_STEP_DAY)==0){
						//不是第一天，今天新进来一次
						HashMap<Integer, Integer> hmData=alhmData.get(0);
						hmData.put(MeltaLinDic.ZQC_BLE_STEP_WALK, walk);
						hmData.put(MeltaLinDic.ZQC_BLE_STEP_RUN, run);
						hmData.put(MeltaLinDic.ZQC_BLE_STEP_SPORTTIME, sportTime);
					}
					else{
						//列表开头没有当天数据，在开头插入当天数据
						HashMap<Integer, Integer> hmData=new HashMap<Integer, Integer>();
						hmData.put(MeltaLinDic.ZQC_BLE_STEP_DAY, 0);
						
						hmData.put(MeltaLinDic.ZQC_BLE_STEP_WALK, walk);
						hmData.put(MeltaLinDic.ZQC_BLE_STEP_RUN, run);
						hmData.put(MeltaLinDic.ZQC_BLE_STEP_SPORTTIME, sportTime);
						
						alhmData.add(0,hmData);	
					}
				}
								
				isDataChanging=false;
				hmalhmData.notifyAll();
				
				return alhmData;
			}
		}
		else{
			return null;
		}
	}
}
