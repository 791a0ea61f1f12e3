/*
 * Carries the inputs for updateOrInsert: the table, the values to set, the row filter, and the
 * table's full column list used to build a new row when nothing matched.
 */
package model.database;

/**
 * update the rows matching where, or insert a new row if none matched
 */
public abstract class MyDatabaseTaskUpdateOrInsert {
	protected String tableName;
	/**
	 * [0] holds column names and [1] their new values; it must be non-null and non-empty.
	 */
	protected String[][] updateKeyAndValue;
	protected String[][] whereKeyAndValue;
	/**
	 * Every column of the table; on insert each gets its update value, else its where value, else
	 * null.
	 */
	protected String[] tableFieldName;

	public MyDatabaseTaskUpdateOrInsert(String tableName, String[][] updateKeyAndValue, String[][] whereKeyAndValue, String[] tableFieldName) {
		this.tableName = tableName;
		this.updateKeyAndValue = updateKeyAndValue;
		this.whereKeyAndValue = whereKeyAndValue;
		this.tableFieldName = tableFieldName;
	}

	public String getTableName() {
		return tableName;
	}

	public String[][] getUpdateKeyAndValue() {
		return updateKeyAndValue;
	}

	public String[][] getWhereKeyAndValue() {
		return whereKeyAndValue;
	}

	public String[] getTableFieldName() {
		return tableFieldName;
	}

	/**
	 * Called for a closed database, missing inputs, or an insert that returns -1.
	 */
	public abstract void doForFail();

	public abstract void doForSucc();

}
