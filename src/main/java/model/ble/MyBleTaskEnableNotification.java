package model.ble;

/**
 * Ble Task, enable the notification of selected characteristic
 */
public abstract class MyBleTaskEnableNotification {

    /**
     * the result of enable/disable for notification
     * @param characteristicUUID : the characteristic in a service of a device
     */
    public abstract void doForSucc(String characteristicUUID);
    /**
     * Failure counterpart of doForSucc, also given the characteristic UUID string.
     */
    public abstract void doForFail(String characteristicUUID);

    /**
     * Stored as given, with no check for null or format.
     */
    protected String characteristicUUID = null;

    /**
     * constructor method
     * @param CUUID	: the characteristic of a service to be enable/disable
     */
    public MyBleTaskEnableNotification(String CUUID) {
        characteristicUUID = CUUID;
    }

    /**
     * get the characteristic of a device where the service incudes
     * @return ：characteristic uuid
     */
    public String getCharacteristicUUID() {
        return characteristicUUID;
    }

}
