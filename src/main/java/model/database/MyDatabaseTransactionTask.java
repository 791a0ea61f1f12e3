/*
 * Unit of work run on the database worker thread under its lock.
 */
package model.database;

public abstract class MyDatabaseTransactionTask {
	public abstract void doTransaction();
}
