package model.ble;

/**
 * Ble Task, write a characteristic of a device
 */
public abstract class MyBleTaskWriteCharateristic {

    /**
     * completion callback
     * @param CUUID : the characteristic to be written
     */
    public abstract void doForSucc(String CUUID);
    public abstract void doForFail(String CUUID);

    /**
     * Stored as given, with no check for null or format.
     */
    protected String characteristicUUID = null;
    /**
     * Kept by reference, and getValue returns that same array. Changes the caller makes after
     * construction alter what gets written.
     */
    protected byte[] value = null;

    /**
     * constructor
     * @param CUUID : the target characteristic uuid
     * @param value	: the value to be written
     */
    public MyBleTaskWriteCharateristic(String CUUID, byte[] value) {
        this.characteristicUUID = CUUID;
        this.value = value;
    }

    /**
     * get the characteristic of a device where the service incudes
     * @return ： characteristic uuid
     */
    public String getCharacteristicUUID() {
        return characteristicUUID;
    }

    /**
     * get the value to write
     * @return ： value for writting
     */
    public byte[] getValue() {
        return value;
    }

}
