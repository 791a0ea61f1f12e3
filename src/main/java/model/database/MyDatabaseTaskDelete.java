/*
 * Carries the table name and where pairs for delete, laid out as [0] column names and [1] values;
 * a null name or a null where array fails the call.
 */
package model.database;

public abstract class MyDatabaseTaskDelete {
	protected String tableName;
	protected String[][] whereKeyAndValue;

	public MyDatabaseTaskDelete(String tableName, String[][] whereKeyAndValue) {
		this.tableName = tableName;
		this.whereKeyAndValue = whereKeyAndValue;
	}

	public String getTableName() {
		return tableName;
	}

	public String[][] getWhereKeyAndValue() {
		return whereKeyAndValue;
	}

	public abstract void doForFail();

	public abstract void doForSucc();

}
