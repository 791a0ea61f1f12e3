/*
 * Callbacks reporting whether dropAllTable could drop the database's tables.
 */
package model.database;

public abstract class MyDatabaseTaskDropAllTable {

	public abstract void doForFail();

	public abstract void doForSucc();

}
