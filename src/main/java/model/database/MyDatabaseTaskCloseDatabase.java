/*
 * Callback for close, which only ever invokes doForSucc.
 */
package model.database;

public abstract class MyDatabaseTaskCloseDatabase {

	public abstract void doForSucc();

}
