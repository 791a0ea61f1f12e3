/*
 * Manages one Bluetooth LE bracelet at a time. A MyBleScan is started on construction. The field
 * myBle is non-null only between connect and disconnect. Requests to scan, connect or queue read,
 * write and notification tasks are refused while the DFU flag is set or the connection state does
 * not allow them. It also keeps an in-memory table of integer readings per device address, grouped
 * by day. All changes to that table lock hmhmhmData and set isOperating only for the duration of
 * each change.
 */
package meltalin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;

import model.ble.MyBle;
import model.ble.MyBleInterface;
import model.ble.MyBleScan;
import model.ble.MyBleScanInterface;
import model.ble.MyBleTaskEnableNotification;
import model.ble.MyBleTaskReadCharateristic;
import model.ble.MyBleTaskWriteCharateristic;

@SuppressLint("UseSparseArrays")
public class MeltaLin {
	/**
	 * Returned by getState whenever the DFU flag is set, ahead of any connection or scan state.
	 */
	public static final int STATE_DFUING=-100;
	
	private Context context;
	
	private MyBleInterface myBleInterface;
	
	private boolean isDfuing=false;					//目前是否在升级
	
	/**
	 * Set and cleared inside each synchronized block on hmhmhmData; any thread that finds it true
	 * waits on that same monitor.
	 */
	private boolean isOperating=false;		//当前是否重要操作中，其余时刻皆可以无视
	
	private MyBle myBle;				//蓝牙句柄
	private MyBleScan myBleScan;
	
	/**
	 * Device address → days value → keyData → valueData, filled by addNewData.
	 */
	private HashMap<String, HashMap<Integer, HashMap<Integer, Integer>>> hmhmhmData;

	public MeltaLin(Context context,MyBleInterface myBleInterface,MyBleScanInterface myBleScanInterface) {
		System.out.println("MeltaLin Started");
		
		this.context=context;
		this.myBleInterface=myBleInterface;
		
		this.hmhmhmData=new HashMap<String, HashMap<Integer,HashMap<Integer,Integer>>>();
		
		//初始化手环
		this.myBleScan=new MyBleScan(context, myBleScanInterface);
		this.myBleScan.start();
	}
	public void close(){
		//断开连接状态
		disconnect();

		//关闭扫描
		myBleScan.close();
		
		System.out.println("MeltaLin Closed");
	}
	
	/**
	 * The DFU flag wins, then the live MyBle's state, and the scanner state only when no MyBle
	 * exists.
	 */
	public int getState(){
		if(isDfuing){
			return STATE_DFUING;
		}
		else{
			if(myBle!=null){
				return myBle.getState();
			}
			else{
				return myBleScan.getBleScanState();
			}
		}
	}
	
	public boolean requestRestartBle(){
		// Tears down the link and the scan before asking the scanner to restart the adapter.
		cancelScanAndCloseBle();
		
		myBleScan.restartBle();
		
		return true;
	}
	/**
	 * Blocks the calling thread for 600 ms after disconnecting and requesting a scan stop.
	 */
	public void cancelScanAndCloseBle(){
		//断开连接状态
		disconnect();
		//停止扫描
		requestStopBleScan();
		
		//等待关闭
		SystemClock.sleep(600);
	}
	public void setDfuMode(boolean isDfuMode){
		// Entering DFU tears everything down before the flag is set. Leaving DFU only clears the
		// flag and does not restart scanning.
		if(isDfuMode){
			cancelScanAndCloseBle();
		}		
		isDfuing=isDfuMode;
	}
	
	/**
	 * 请求扫描时间，立即返回
	 * 
	 * @param timeScan
	 * @return 请求是否成功发起,正在连接也不能搜索手环
	 */
	public boolean requestStartBleScan(long timeScan){
		boolean isRequestOk=false;
		// A scan is refused while a MyBle exists, which covers both connecting and connected.
		if(!isDfuing&&myBle==null){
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
	
	/**
	 * 获取蓝牙地址
	 * @return 蓝牙地址，没有为空
	 */
	public String getBleAddress(){
		return myBle==null?null:myBle.getAddress();
	}
				
	public boolean connect(String bleAddress){
		boolean isRequestOk=false;
		// Only one MyBle at a time is allowed, so callers must disconnect before connecting to
		// another address. The scan is stopped first so it does not run during the connection
		// attempt.
		if(!isDfuing&&bleAddress!=null&&myBle==null){
			requestStopBleScan();
			
			isRequestOk=true;
			myBle=new MyBle(context, bleAddress, MeltaLinDic.ZQC_BLE_BGC_NEED, myBleInterface);
			myBle.connect();
		}
		
		return isRequestOk;
	}

	/**
	 * True only means the task was queued on the MyBle, not that it has completed.
	 */
	public boolean enableNotification(MyBleTaskEnableNotification myBleTaskEnableNotification){
		boolean isRequestOk=false;
		if(!isDfuing&&myBle!=null){
			isRequestOk=true;
			myBle.addTaskEnableNotification(myBleTaskEnableNotification);
		}
		return isRequestOk;
	}
	public boolean writeCharacteristic(MyBleTaskWriteCharateristic myBleTaskWriteCharateristic){
		boolean isRequestOk=false;
		if(!isDfuing&&myBle!=null){
			isRequestOk=true;
			myBle.addTaskWriteCharacteristic(myBleTaskWriteCharateristic);
		}
		return isRequestOk;
	}
	public boolean readCharacteristic(MyBleTaskReadCharateristic myBleTaskReadCharateristic){
		boolean isRequestOk=false;
		if(!isDfuing&&myBle!=null){
			isRequestOk=true;
			myBle.addTaskReadCharacteristic(myBleTaskReadCharateristic);
		}
		return isRequestOk;
	}
	public boolean disconnect(){
			if(myBle!=null){
				//清除数据
				clearBleData();
				myBle.close();
				myBle=null;
			}							
		return true;
	}
	
	public void clearAllData(){
		synchronized(hmhmhmData){
			while(isOperating){
				try {
					hmhmhmData.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			isOperating=true;
			
			hmhmhmData.clear();
			
			isOperating=false;
			hmhmhmData.notifyAll();
		}
	}
	
	/**
	 * Removes and returns the current device's whole entry. Returns null when no MyBle exists or
	 * nothing was stored for the address.
	 */
	public HashMap<Integer, HashMap<Integer, Integer>> clearBleData(){
		HashMap<Integer, HashMap<Integer, Integer>> hmhmData=null;
		
		String macAddress=getBleAddress();
		if(macAddress!=null){
			synchronized(hmhmhmData){
				while(isOperating){
					try {
						hmhmhmData.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				isOperating=true;
				
				hmhmData=hmhmhmData.remove(macAddress);
				
				isOperating=false;
				hmhmhmData.notifyAll();
			}
		}
		
		return hmhmData;
	}
	/**
	 * Replaces the current device's entry with a fresh map holding only the ZQC_BLE_STEP_DAY inner
	 * map, and returns the old full map. If that key was absent, the new map maps it to null.
	 */
	public HashMap<Integer, HashMap<Integer, Integer>> clearBleDataExceptReset(){
		HashMap<Integer, HashMap<Integer, Integer>> hmhmData=null;
		
		String macAddress=getBleAddress();
		if(macAddress!=null){
			synchronized(hmhmhmData){
				while(isOperating){
					try {
						hmhmhmData.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				isOperating=true;
				
				hmhmData=hmhmhmData.get(macAddress);
				
				//只保留天数数据
				if(hmhmData!=null){
					HashMap<Integer, HashMap<Integer, Integer>> hmhmDataNew=new HashMap<Integer, HashMap<Integer,Integer>>();
					hmhmDataNew.put(MeltaLinDic.ZQC_BLE_STEP_DAY, hmhmData.get(MeltaLinDic.ZQC_BLE_STEP_DAY));
					hmhmhmData.put(macAddress, hmhmDataNew);
				}
				
				isOperating=false;
				hmhmhmData.notifyAll();
			}
		}
		
		return hmhmData;
	}
	/**
	 * Creates missing levels on demand. For example, on an empty table, addNewData("A",3,0,120)
	 * gives {"A":{3:{0:120}}}, and a later call with days 3 and key 0 overwrites the 120. Returns
	 * the stored map for the address itself, or null when macAddress is null.
	 */
	public HashMap<Integer, HashMap<Integer, Integer>> addNewData(String macAddress,int days,int keyData,int valueData){
		if(macAddress!=null){
			synchronized(hmhmhmData){
				while(isOperating){
					try {
						hmhmhmData.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				isOperating=true;
				
				HashMap<Integer, HashMap<Integer, Integer>> hmhmData=hmhmhmData.get(macAddress);
				if(hmhmData==null){
					hmhmData=new HashMap<Integer, HashMap<Integer,Integer>>();
					
					hmhmhmData.put(macAddress, hmhmData);
				}
				
				HashMap<Integer, Integer> hmData=hmhmData.get(days);
				if(hmData==null){
					hmData=new HashMap<Integer, Integer>();
					
					hmhmData.put(days, hmData);
				}
				hmData.put(keyData, valueData);
				
				isOperating=false;
				hmhmhmData.notifyAll();
				
				return hmhmData;
			}
		}
		else{
			return null;
		}
	}
}
