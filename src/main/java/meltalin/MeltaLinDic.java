/*
 * Holds shared constants: name strings, a minimum DFU version string, UUID strings grouped by the
 * BGS and BGC prefixes, and control byte arrays. It also defines the integer keys that MeltaLin
 * and MeltaLinNew use inside their per-day data maps.
 */
package meltalin;

public class MeltaLinDic {
	public static final String ZQC_BLE_NAME="feelT";
	public static final String ZQC_BLE_NAME_OLD="soledear";
	public static final String ZQC_BLE_NAME_DFU="DfuTarg";
	public static final String ZQC_BLE_DFU_VERSION_LOWEST="1.5.3";
	
	public static final String ZQC_BLE_BGS_BATTERY="0000180f-0000-1000-8000-00805f9b34fb";
	public static final String ZQC_BLE_BGS_SPORT="66660001-b5a3-f393-e0a9-e50e24dcca9e";	
	
	public static final String ZQC_BLE_BGS_DFU="00001530-1212-efde-1523-785feabcd123";
	public static final String ZQC_BLE_BGS_DEVICEINFO="0000180a-0000-1000-8000-00805f9b34fb";
	
	public static final String ZQC_BLE_BGC_BATTERY="00002a19-0000-1000-8000-00805f9b34fb";
	public static final String ZQC_BLE_BGC_TEMP="66660003-b5a3-f393-e0a9-e50e24dcca9e";
	public static final String ZQC_BLE_BGC_STEP="66660002-b5a3-f393-e0a9-e50e24dcca9e";
	public static final String ZQC_BLE_BGC_TIME="66660005-b5a3-f393-e0a9-e50e24dcca9e";
	public static final String ZQC_BLE_BGC_JUMP="66660006-b5a3-f393-e0a9-e50e24dcca9e";
	public static final String ZQC_BLE_BGC_FREQ="66660007-b5a3-f393-e0a9-e50e24dcca9e";
	public static final String ZQC_BLE_BGC_VERSION="00002a26-0000-1000-8000-00805f9b34fb";
	public static final String ZQC_BLE_BGC_CTRL="66660004-b5a3-f393-e0a9-e50e24dcca9e";
	public static final String ZQC_BLE_BGC_DFUVERSION="00001534-1212-efde-1523-785feabcd123";
	public static final String ZQC_BLE_BGC_DFUPACKET="00001532-1212-efde-1523-785feabcd123";
	public static final String ZQC_BLE_BGC_DFUCONTROL="00001531-1212-efde-1523-785feabcd123";
	public static final byte[] ZQC_BLE_BGC_DFUCONTROL_STARTDFU={0x01,0x04};
	
	//连接所必须的
	public static final String[] ZQC_BLE_BGC_NEED={ZQC_BLE_BGC_DFUCONTROL};
	
	/**
	 * Key under which MeltaLinNew stores each record's day counter. It is negative so it cannot
	 * collide with the reading keys 0 to 3 below. MeltaLin.clearBleDataExceptReset keeps only the
	 * inner map at this key.
	 */
	public static final int ZQC_BLE_STEP_DAY=-1;
	public static final int ZQC_BLE_STEP_TEMPERATURE=3;
	public static final int ZQC_BLE_STEP_WALK=0;
	public static final int ZQC_BLE_STEP_RUN=1;
	public static final int ZQC_BLE_STEP_SPORTTIME=2;
	
	//ZQC_BLE_BGC_CTRL
	public static final byte[] ZQC_BLE_CTRL_INIT={1};
	public static final byte[] ZQC_BLE_CTRL_JUMPSTART={2};
	public static final byte[] ZQC_BLE_CTRL_JUMPSTOP={3};
	public static final byte[] ZQC_BLE_CTRL_RESETACC={4};
	public static final byte[] ZQC_BLE_CTRL_RESETDEVICE={5};
	public static final byte[] ZQC_BLE_CTRL_READDATA={6};
}
