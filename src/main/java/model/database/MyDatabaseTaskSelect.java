/*
 * Carries the table name, wanted columns and where pairs for select; an empty column array selects
 * every column, and an empty where key row means no filter.
 */
package model.database;

public abstract class MyDatabaseTaskSelect {
	protected String tableName;
	protected String[] resultKey;
	protected String[][] whereKeyAndValue;

	public MyDatabaseTaskSelect(String tableName, String[] resultKey, String[][] whereKeyAndValue) {
		this.tableName = tableName;
		this.resultKey = resultKey;
		this.whereKeyAndValue = whereKeyAndValue;
	}

	public String getTableName() {
		return tableName;
	}

	public String[] getResultKey() {
		return resultKey;
	}

	public String[][] getWhereKeyAndValue() {
		return whereKeyAndValue;
	}

	/**
	 * Called when the database is closed, a required array is null, or the query yields no cursor;
	 * select then returns null.
	 */
	public abstract void doForFail();

	/**
	 * @param resultKeyAndValue
	 *            is [rows][column]
	 */
	public abstract void doForSucc(String[][] resultKeyAndValue);

}
