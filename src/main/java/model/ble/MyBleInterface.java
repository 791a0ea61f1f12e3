/*
 * Listener for MyBle state transitions and notification data, keyed by device address.
 */
package model.ble;

public interface MyBleInterface {
	public void	doStateChanged	(String strAddress, int stateOld		, int stateNew);
	public void	doNotification	(String strAddress, String uuid			, byte[] data);
}
