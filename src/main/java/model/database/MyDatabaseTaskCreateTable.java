/*
 * Carries the table name and column names for createTable, which calls exactly one of the two
 * callbacks; every column is created as TEXT.
 */
package model.database;

public abstract class MyDatabaseTaskCreateTable {
	protected String tableName;
	protected String[] tableFieldName;

	public MyDatabaseTaskCreateTable(String tableName, String[] tableFieldName) {
		this.tableName = tableName;
		this.tableFieldName = tableFieldName;
	}

	public String getTableName() {
		return tableName;
	}

	public String[] getTableFieldName() {
		return tableFieldName;
	}

	public abstract void doForFail();

	public abstract void doForSucc();

}
