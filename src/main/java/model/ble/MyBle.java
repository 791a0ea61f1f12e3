/*
 * Manages a GATT connection to one BLE peripheral and runs characteristic reads, writes and
 * notification enables against it. connect() posts connectGatt on the main looper, and the
 * callback object bgc moves the state through connecting, service discovery and ready, or through
 * disconnecting and closing, passing each transition to the MyBleInterface listener. Requests are
 * queued as tasks on a MyThread worker. Each task looks up its characteristic in the table filled
 * at discovery, sets STATE_OPERATING and posts the GATT call to the main thread. It then waits on
 * mLock until a GATT callback or closeBle() calls unlock(). The worker, the posted runnables and
 * the GATT callbacks all read and write the fields state, bg, isTaskSucc and isLocked.
 */
package model.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import model.MyThread;

public class MyBle {
	
	/**
	 * Non-negative values are steps on the way to STATE_READY and negative values are teardown
	 * steps; STATE_OPERATING means a GATT request is waiting for its callback.
	 */
	public final static int	STATE_CLOSED			= 0;
	public final static int	STATE_CONNECTING		= 1;
	public final static int	STATE_CONNECTED			= 2;
	public final static int	STATE_SERVICEDISCOVERING= 3;
	public final static int	STATE_SERVICEDISCOVERED	= 4;
	public final static int	STATE_READY				= 5;
	public final static int	STATE_DISABLED			= -5;
	public final static int	STATE_CLOSING			= -4;
	public final static int	STATE_DISCONNECTED		= -3;
	public final static int	STATE_DISCONNECTING		= -2;
	public final static int	STATE_READYFORDISCONNECTING
											= -1;
	public final static int	STATE_OPERATING			= 100;
	
	/**
	 * Standard Client Characteristic Configuration Descriptor; writing ENABLE_NOTIFICATION_VALUE
	 * to it asks the peripheral to send notifications.
	 */
	public final static String CCCD			= "00002902-0000-1000-8000-00805f9b34fb";
	
	private String			strAddress 			= null;
	/**
	 * Keyed by UUID.toString() of each discovered characteristic, which is lowercase, so task UUID
	 * strings must use that exact form to be found.
	 */
	private HashMap<String , BluetoothGattCharacteristic>	hmBGCAll = new HashMap<String , BluetoothGattCharacteristic>();
	private int				state;
	private MyThread		myThreadBle;
	private BluetoothAdapter		ba;
	private BluetoothGatt			bg;
	private MyBleInterface			myBleInterface;
	/**
	 * Characteristic UUIDs that must all be present after discovery, otherwise the device goes to
	 * STATE_DISABLED.
	 */
	private String[]				stringsBGCName;
	private Context					context;
	/**
	 * Bound to the main looper; every BluetoothGatt call in this class is posted through it.
	 */
	private Handler					handler;
	private Object					mLock		= new Object();
	private boolean					isLocked	= false;
	/**
	 * Set to true only by callbackForReadAndWrite and read by the worker after lock() returns.
	 */
	private boolean					isTaskSucc	= false;
	
	public MyBle(Context con, String address, String[] bgcName, MyBleInterface mbi) {
		System.out.println("Ble Construct started : " + address);
		
		context = con;
		handler = new Handler(con.getMainLooper());
		strAddress = address;
		// A null list means no characteristic is required, so discovery always ends in
		// STATE_READY.
		stringsBGCName = bgcName == null ? new String[]{} : bgcName;
		myBleInterface = mbi;
		state	= STATE_CLOSED;
		
		{
			BluetoothManager bm = (BluetoothManager) con.getSystemService(Context.BLUETOOTH_SERVICE);
			ba = bm.getAdapter();
		}
		
		// doTask dispatches on the task's runtime type; outcomes reach callers through the task's
		// doForSucc or doForFail, and the return value is 0 in every case.
		myThreadBle = new MyThread() {
			@Override
			protected int doTask(Object task) {
				if (task instanceof MyBleTaskReadCharateristic) {
					sysout("MyBle : MyBleTaskReadCharateristic");
					MyBleTaskReadCharateristic myBleTaskReadCharateristic = (MyBleTaskReadCharateristic) task;
					if (readCharacteristic(myBleTaskReadCharateristic))
					sysout("MyBle : MyBleTaskReadCharateristic , Succ");
					else
					sysout("MyBle : MyBleTaskReadCharateristic , Fail");
				} else if (task instanceof MyBleTaskWriteCharateristic) {
					sysout("MyBle : MyBleTaskWriteCharateristic");
					MyBleTaskWriteCharateristic myBleTaskWriteCharateristic = (MyBleTaskWriteCharateristic) task;
					if (writeCharacteristic(myBleTaskWriteCharateristic))
					sysout("MyBle : MyBleTaskWriteCharateristic, Succ");
					else
					sysout("MyBle : MyBleTaskWriteCharateristic, Fail");
				} else if (task instanceof MyBleTaskEnableNotification) {
					sysout("MyBle : myBleTaskEnableNotification");
					MyBleTaskEnableNotification myBleTaskEnableNotification = (MyBleTaskEnableNotification) task;
					if (enableNotification(myBleTaskEnableNotification))
					sysout("MyBle : myBleTaskEnableNotification, Succ");
					else
					sysout("MyBle : myBleTaskEnableNotification, Fail");
				}
				return 0;
			}
			// Blocks the task thread until a GATT callback or closeBle() calls unlock()
			private void lock() {
				// Both flags are set before the request is posted, so a wake-up from closeBle()
				// rather than a callback reports failure.
				synchronized (mLock) {
					while(isLocked)
						try {
							mLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				}
			}
			// A request the stack refuses gets no callback: the task fails at once, and a
			// disconnect() asked for meanwhile goes ahead as after a callback.
			private void doForRefused() {
				if (state == STATE_OPERATING)						doStateChanged(STATE_READY);
				else if (state == STATE_READYFORDISCONNECTING)		disconnectBle();
				unlock();
			}
			// Fails at once through doForFail when the UUID is null, the characteristic is
			// unknown, bg is gone or the state is not READY or OPERATING; otherwise it blocks
			// until the read completes.
			private boolean readCharacteristic(final MyBleTaskReadCharateristic myBleTaskReadCharateristic) {
				boolean flag = false;
				if (myBleTaskReadCharateristic.getCharacteristicUUID() == null)				myBleTaskReadCharateristic.doForFail(strAddress);
				else {	final BluetoothGattCharacteristic characteristic = hmBGCAll.get(myBleTaskReadCharateristic.getCharacteristicUUID());
					if (characteristic == null)												myBleTaskReadCharateristic.doForFail(strAddress);
					else if (bg == null)													myBleTaskReadCharateristic.doForFail(strAddress);
					else if (state != STATE_READY&& state != STATE_OPERATING)				myBleTaskReadCharateristic.doForFail(strAddress);
					else {	isTaskSucc = false;	isLocked = true;	doStateChanged(STATE_OPERATING);
							// STATE_OPERATING is set before posting so that
							// callbackForReadAndWrite recognises the completion of this request.
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Clearing the value first means the bytes passed to doForSucc
									// are the ones the stack stored for this read.
									characteristic.setValue((byte[]) null);
									if (bg != null)
									if (!bg.readCharacteristic(characteristic))
										doForRefused();
								}
							});
							lock();
							// The result is read from the shared characteristic object, which the
							// stack filled before onCharacteristicRead.
							if (isTaskSucc)											myBleTaskReadCharateristic.doForSucc(strAddress, characteristic.getValue());
							else													myBleTaskReadCharateristic.doForFail(strAddress);
							flag = isTaskSucc;
					}
				}
				return flag;
			}
			private boolean writeCharacteristic(final MyBleTaskWriteCharateristic myBleTaskWriteCharateristic) {
				boolean flag = false;
				if (myBleTaskWriteCharateristic.getCharacteristicUUID() == null)			myBleTaskWriteCharateristic.doForFail(strAddress);
				else
				{	final BluetoothGattCharacteristic characteristic = hmBGCAll.get(myBleTaskWriteCharateristic.getCharacteristicUUID());
					if (characteristic == null) 											myBleTaskWriteCharateristic.doForFail(strAddress);
					else if (bg == null)													myBleTaskWriteCharateristic.doForFail(strAddress);
					else if (state != STATE_READY&& state != STATE_OPERATING)				myBleTaskWriteCharateristic.doForFail(strAddress);
					else {	isTaskSucc = false;	isLocked = true;	doStateChanged(STATE_OPERATING);
							handler.post(new Runnable() {
								@Override
								public void run() {
									// The value is set on the main thread immediately before
									// writeCharacteristic, in the same runnable.
									characteristic.setValue(myBleTaskWriteCharateristic.getValue());
									if (bg != null) 
									if (!bg.writeCharacteristic(characteristic))
										doForRefused();
								}
							});
							lock();
							if (isTaskSucc)											myBleTaskWriteCharateristic.doForSucc(strAddress);
							else													myBleTaskWriteCharateristic.doForFail(strAddress);
							flag = isTaskSucc;
					}
				}
				return flag;
			}
			private boolean enableNotification(final MyBleTaskEnableNotification myBleTaskEnableNotification) {
				boolean flag = false;
				if (myBleTaskEnableNotification.getCharacteristicUUID()==null)			myBleTaskEnableNotification.doForFail(strAddress);
				else {	final BluetoothGattCharacteristic characteristic = hmBGCAll.get(myBleTaskEnableNotification.getCharacteristicUUID());
						if (characteristic == null)										myBleTaskEnableNotification.doForFail(strAddress);
						else {	final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(CCCD));
								if (descriptor == null)									myBleTaskEnableNotification.doForFail(strAddress);
								else {	boolean atav = false;
										// True when the cached descriptor holds exactly two bytes
										// with the first positive and the second zero. For
										// example, {1,0} or {2,0} gives true and the task fails;
										// null or a one-byte value gives false and the enable goes
										// ahead.
										atav = descriptor.getValue()==null||descriptor.getValue().length != 2 ? false
											:		descriptor.getValue()[0] > 0&& descriptor.getValue()[1] == 0 ? true
											:		false;
										if (atav)										myBleTaskEnableNotification.doForFail(strAddress);
										else if (bg == null)							myBleTaskEnableNotification.doForFail(strAddress);
										else if (state != STATE_READY&& state != STATE_OPERATING)	myBleTaskEnableNotification.doForFail(strAddress);
										else {	isTaskSucc = false;	isLocked = true;	doStateChanged(STATE_OPERATING);
												handler.post(new Runnable() {
													@Override
													public void run() {
														if (bg != null) {
															// Local registration makes the stack deliver
															// onCharacteristicChanged; the CCCD write below
															// turns notifications on at the peripheral.
															bg.setCharacteristicNotification(characteristic, true);
															descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
															if (!bg.writeDescriptor(descriptor))
																doForRefused();
														}
													}
												});
												lock();
												if (isTaskSucc)									myBleTaskEnableNotification	.doForSucc(strAddress);
												else											myBleTaskEnableNotification	.doForFail(strAddress);
												flag = isTaskSucc;
										}
								}
						}
				}
				return flag;
			}
		};
		myThreadBle.start();
	}
	
	/**
	 * Stops the worker first, then returns disconnect()'s result, which is false when the
	 * disconnect is only deferred.
	 */
	public boolean close() {
		myThreadBle.close();
		return disconnect();
	}
	
	public void addTaskWriteCharacteristic(MyBleTaskWriteCharateristic	myBleTaskWriteCharateristic) {
		myThreadBle.addTask(myBleTaskWriteCharateristic);
	}
	
	public void addTaskReadCharacteristic(MyBleTaskReadCharateristic		myBleTaskReadCharateristic) {
		myThreadBle.addTask(myBleTaskReadCharateristic);
	}
	
	public void addTaskEnableNotification(MyBleTaskEnableNotification		myBleTaskEnableNotification) {
		myThreadBle.addTask(myBleTaskEnableNotification);
	}
	
	/**
	 * Called from the GATT callbacks, from closeBle() and from doForRefused(); notifyAll wakes the
	 * worker waiting in lock().
	 */
	public void unlock() {
		synchronized (mLock) {
			isLocked = false;
			mLock.notifyAll();
		}
	}
	
	public int getState() {		return state;	}
	
	public String getAddress() {return strAddress;}
	
	/**
	 * Acts only in STATE_CLOSED with the adapter enabled. It returns true once the request is
	 * posted, not once connected. The runnable re-checks the state because another call may have
	 * changed it before the runnable runs.
	 */
	public boolean connect() {
		boolean flag = false;
		if (ba != null)
		switch(state) {
			case STATE_CLOSED:
				if(ba.isEnabled()) {
					flag = true;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if(strAddress != null&& state == STATE_CLOSED)
							{	bg = ba.getRemoteDevice(strAddress).connectGatt(context, false, bgc);
								// STATE_CONNECTING is reported only when connectGatt returned a
								// handle; otherwise the state stays CLOSED.
								if (bg != null)
								doStateChanged(STATE_CONNECTING);
							}
						}
					});
				}	break;
			default	:	break;
		}
		return flag;
	}
	
	/**
	 * While a step is pending, it only marks STATE_READYFORDISCONNECTING and the next callback
	 * does the disconnect. For example, from CONNECTED, the re-check after the 1600 ms sleep sees
	 * the new state; from OPERATING, callbackForReadAndWrite calls disconnectBle(). It returns
	 * true only when bg.disconnect() is posted directly.
	 */
	public boolean disconnect() {
		boolean flag = false;
		if (bg != null)
		switch(state) {
			case STATE_CONNECTING:
			case STATE_CONNECTED:
			case STATE_SERVICEDISCOVERING:
			case STATE_OPERATING:
				doStateChanged(STATE_READYFORDISCONNECTING);
			break;
			case STATE_SERVICEDISCOVERED:
			case STATE_READY:
			case STATE_DISABLED:
				flag = true;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bg!=null) {
							doStateChanged(STATE_DISCONNECTING);
							bg.disconnect();
						}
					}
				}); break;
			default: break;
		}
		return flag;
	}
	
	/**
	 * Same posted disconnect as in disconnect(), but without any state check, for use from
	 * callbacks that have already decided to tear down.
	 */
	private void disconnectBle() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (bg!=null) {
					doStateChanged(STATE_DISCONNECTING);
					bg.disconnect();
				}
			}
		});
	}
	
	/**
	 * Releases a waiting task first. On the main thread it then clears the service cache, closes
	 * the GATT, waits one second, drops bg and reports STATE_CLOSED, after which connect() can run
	 * again.
	 */
	private void closeBle() {
		unlock();
		if (bg!=null)
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (bg!=null) {
				try {
					// Hidden BluetoothGatt.refresh() clears the cached services of the device
					try {
						// refresh() is looked up by reflection; any exception is printed and
						// closing continues.
						Method refresh = bg.getClass().getMethod("refresh");
						if(refresh != null) System.out.println("bg refresh.invoke(bg) : " + refresh.invoke(bg));
					} catch (Exception e) {e.printStackTrace();
					}
					
                    bg.close();
					SystemClock.sleep(1000);
					bg = null;
					doStateChanged(STATE_CLOSED);
					System.out.println("Ble Construct closed : " + strAddress);
				}
				catch (Exception e) {e.printStackTrace();
				}	}
			}
		});
	}
	
	/**
	 * The listener is called synchronously on whichever thread changed the state: the worker, the
	 * main looper or the GATT callback thread.
	 */
	private void doStateChanged(int stateNew) {
		int stateOld = state;
		state = stateNew;
		if (myBleInterface != null)
		myBleInterface.doStateChanged(strAddress, stateOld, stateNew);
	}
	
	/**
	 * These callbacks arrive on the Bluetooth stack's callback thread, not on the handler's
	 * looper, so GATT requests they start are posted back through handler.
	 */
	private BluetoothGattCallback bgc = new BluetoothGattCallback(){
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					// A connection that completes outside CONNECTING means disconnect() marked the
					// device meanwhile, so it is torn down.
					if (state != STATE_CONNECTING)
					disconnectBle();
					else{	doStateChanged(STATE_CONNECTED);
							// The 1600 ms pause happens before discovery; a disconnect() during
							// the pause changes the state and cancels discovery.
							SystemClock.sleep(1600);
							if (state != STATE_CONNECTED)
							disconnectBle();
							else
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (bg!=null) {
											doStateChanged(STATE_SERVICEDISCOVERING);
											// If the stack refuses discovery, no callback will
											// follow, so teardown starts here.
											if(!bg.discoverServices()) {
												doStateChanged(STATE_READYFORDISCONNECTING);
												disconnectBle();
											}
										}
									}
								});
						}
				}
				else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					// Both states are reported in order before closeBle() releases the worker and
					// closes the handle.
					doStateChanged(STATE_DISCONNECTED);
					doStateChanged(STATE_CLOSING);
					closeBle();
				}
			}
			else{	System.out.println("status : " + status);
					if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						doStateChanged(STATE_DISCONNECTED);
						doStateChanged(STATE_CLOSING);
						closeBle();
					}
					else{	doStateChanged(STATE_READYFORDISCONNECTING);
							disconnectBle();
					}
			}
		};
		
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// A result that arrives after the state has moved on, for example to
				// READYFORDISCONNECTING, is answered with a disconnect.
				if (state == STATE_SERVICEDISCOVERING ) {
					doStateChanged(STATE_SERVICEDISCOVERED);
					List<BluetoothGattService> lbgs = bg.getServices();
					for(BluetoothGattService bgs : lbgs) {
						List<BluetoothGattCharacteristic> lbgc = bgs.getCharacteristics();
						for(BluetoothGattCharacteristic characteristic : lbgc) {
							// A UUID present in two services keeps the characteristic from the
							// service iterated last.
							hmBGCAll.put(characteristic.getUuid().toString(), characteristic);
							System.out.println(characteristic.getUuid().toString());
						}
					}
					// With required names {"a","b"} and only "a" discovered, the state becomes
					// DISABLED and disconnect() posts bg.disconnect().
					for (String name : stringsBGCName) {
						if (!hmBGCAll.containsKey(name)) {
							doStateChanged(STATE_DISABLED);
							disconnect();
							return;
						}
					}
					doStateChanged(STATE_READY);
				} else					disconnectBle();
			} else {
				System.out.println("status : " + status);
				doStateChanged(STATE_READYFORDISCONNECTING);
				disconnectBle();
			}
		};
		
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// A failed status marks READYFORDISCONNECTING, so callbackForReadAndWrite disconnects
			// instead of reporting success; the waiting task is released later by closeBle().
			if (status != BluetoothGatt.GATT_SUCCESS) {
				System.out.println("status : " + status);
				doStateChanged(STATE_READYFORDISCONNECTING);
			}
			callbackForReadAndWrite();
		}
		
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				System.out.println("status : " + status);
				doStateChanged(STATE_READYFORDISCONNECTING);
			}
			callbackForReadAndWrite();
		}
		
		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				System.out.println("status : " + status);
				doStateChanged(STATE_READYFORDISCONNECTING);
			}
			callbackForReadAndWrite();
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				System.out.println("status : " + status);
				doStateChanged(STATE_READYFORDISCONNECTING);
			}
			callbackForReadAndWrite();
		}
		
		// Shared completion path for the read, write and descriptor callbacks; in states other
		// than OPERATING or READYFORDISCONNECTING it does nothing.
		private void callbackForReadAndWrite(){
			if (state == STATE_OPERATING) { isTaskSucc = true;
				doStateChanged(STATE_READY);	unlock();
			}
			else if (state == STATE_READYFORDISCONNECTING) { isTaskSucc = false;
				disconnectBle();
			}
		}
		
		@Override 
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// The bytes are cloned so the listener's array is not changed when a later
			// notification updates the characteristic.
			byte[]	data = characteristic.getValue().clone();
			if (myBleInterface != null)
			myBleInterface.doNotification(strAddress, characteristic.getUuid().toString(), data);
		}
	};//bgc
}
