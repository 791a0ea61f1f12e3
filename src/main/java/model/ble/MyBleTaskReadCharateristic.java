package model.ble;

/**
 * Ble Task, read a characteristic of a device
 */
public abstract class MyBleTaskReadCharateristic {

    /**
     * the result of reading the characteristic
     * @param CUUID : the characteristic in a service of a device
     * @param value : the value of the characteristic in a service of a device
     */
    public abstract void doForSucc(String CUUID, byte[] value);
    /**
     * Failure counterpart of doForSucc. It gets the UUID but no value.
     */
    public abstract void doForFail(String CUUID);

    /**
     * Stored as given, with no check for null or format.
     */
    protected String characteristicUUID = null;

    /**
     * constructor method
     * @param CUUID	： the characteristic of a service to be read
     */
    public MyBleTaskReadCharateristic(String CUUID) {
        characteristicUUID = CUUID;
    }

    /**
     * get the characteristic of a device where the service incudes
     * @return ： characteristic uuid
     */
    public String getCharacteristicUUID() {
        return characteristicUUID;
    }

}
