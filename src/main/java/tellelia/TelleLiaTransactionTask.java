/*
 * Declares a single-method callback, doTransaction, taking no arguments and returning nothing.
 */
package tellelia;

public interface TelleLiaTransactionTask {
	public void doTransaction();

}
