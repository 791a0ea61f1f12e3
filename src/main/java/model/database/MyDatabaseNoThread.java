/*
 * Wraps one app-private SQLite database, opened when the object is built, and offers table
 * creation, dropping every table, update-or-insert, delete, select and close. Each operation takes
 * a task object that carries the table name and column data as String arrays. Where pairs and
 * update pairs are laid out as [0] column names and [1] values at matching indexes. On each return
 * path the task's doForFail or doForSucc runs on the calling thread before the method returns.
 * After close, isOpen is false, so the other operations fail their precondition and report
 * doForFail.
 */
package model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MyDatabaseNoThread {
	/**
	 * Used as the file name when the constructor gets a null name.
	 */
	public static final String MYDATABASE_NAME_DEFAULT = "MYDATABASE";

	/**
	 * Opened in the constructor and used by every operation; close() closes it, and later isOpen
	 * checks then route calls to doForFail.
	 */
	private SQLiteDatabase db;

	/**
	 * @param databaseName
	 *            default to "MYDATABASE"
	 */
	public MyDatabaseNoThread(Context context, String databaseName) {
		// A null name falls back to the default; MODE_PRIVATE keeps the file private to the app,
		// and the file is created if absent.
		if (databaseName == null) {
			db = context.openOrCreateDatabase(MYDATABASE_NAME_DEFAULT, Context.MODE_PRIVATE, null);
		} else {
			db = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
		}
	}

	public boolean createTable(MyDatabaseTaskCreateTable myDatabaseTaskCreateTable) {
		// Fails without touching the database if the database is closed, the name is null, or the
		// field list is null or empty.
		if (!db.isOpen() || myDatabaseTaskCreateTable.getTableName() == null
				|| myDatabaseTaskCreateTable.getTableFieldName() == null || myDatabaseTaskCreateTable.getTableFieldName().length <= 0) {
			myDatabaseTaskCreateTable.doForFail();
			return false;
		}
		// Looks the name up in sqlite_master. An existing entry of that name counts as success
		// whatever its columns, so an existing table is never altered.
		Cursor cursor = db.rawQuery("SELECT NAME FROM SQLITE_MASTER WHERE NAME = ?", new String[]{myDatabaseTaskCreateTable.getTableName()});
		if (cursor == null) {
			myDatabaseTaskCreateTable.doForFail();
			return false;
		} else if (cursor.getCount() == 0) {
			cursor.close();
			// Every column is typed TEXT. For name t and fields {a, b}, the loop builds "CREATE
			// TABLE t( a TEXT,b TEXT,". The substring then drops the trailing comma and closes the
			// list: "CREATE TABLE t( a TEXT,b TEXT )".
			String CREATE_TABLE_SQL = "CREATE TABLE " + myDatabaseTaskCreateTable.getTableName() + "( ";
			for (int i = 0; i < myDatabaseTaskCreateTable.getTableFieldName().length; i++) {
				CREATE_TABLE_SQL += myDatabaseTaskCreateTable.getTableFieldName()[i] + " TEXT,";
			}
			CREATE_TABLE_SQL = CREATE_TABLE_SQL.substring(0, CREATE_TABLE_SQL.length() - 1) + " )";
			db.execSQL(CREATE_TABLE_SQL);
			myDatabaseTaskCreateTable.doForSucc();
			return true;
		} else {
			cursor.close();
			myDatabaseTaskCreateTable.doForSucc();
			return true;
		}
	}

	/**
	 * Drop all table in database
	 */
	public boolean dropAllTable(MyDatabaseTaskDropAllTable myDatabaseTaskDropAllTable) {
		if (!db.isOpen()) {
			myDatabaseTaskDropAllTable.doForFail();
			return false;
		}
		// Lists every table name and drops each while iterating the cursor; with no tables,
		// success is reported and nothing changes.
		Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
		if (cursor == null) {
			myDatabaseTaskDropAllTable.doForFail();
			return false;
		} else if (cursor.getCount() == 0) {
			cursor.close();
			myDatabaseTaskDropAllTable.doForSucc();
			return true;
		} else {
			String tableName;
			while (cursor.moveToNext()) {
				tableName = cursor.getString(0);
				db.execSQL("DROP TABLE " + tableName);
			}
			cursor.close();
			myDatabaseTaskDropAllTable.doForSucc();
			return true;
		}
	}

	/**
	 * update the rows matching where, or insert a new row if none matched
	 */
	public boolean updateOrInsert(MyDatabaseTaskUpdateOrInsert myDatabaseTaskUpdateOrInsert) {
		// Requires an open database, a non-null field list, non-null where pairs and non-empty
		// update pairs.
		if (!db.isOpen() || myDatabaseTaskUpdateOrInsert.getTableFieldName() == null || myDatabaseTaskUpdateOrInsert.getUpdateKeyAndValue() == null
				|| myDatabaseTaskUpdateOrInsert.getUpdateKeyAndValue().length == 0 || myDatabaseTaskUpdateOrInsert.getWhereKeyAndValue() == null
				|| myDatabaseTaskUpdateOrInsert.getTableFieldName() == null) {
			myDatabaseTaskUpdateOrInsert.doForFail();
			return false;
		}
		ContentValues cv = new ContentValues();
		int i, j;
		// Update pairs become the SET values: row [0] holds column names and row [1] the values at
		// the same indexes, so [1] must be at least as long as [0].
		for (i = 0; i < myDatabaseTaskUpdateOrInsert.getUpdateKeyAndValue()[0].length; i++) {
			cv.put(myDatabaseTaskUpdateOrInsert.getUpdateKeyAndValue()[0][i], myDatabaseTaskUpdateOrInsert.getUpdateKeyAndValue()[1][i]);
		}
		String whereString = "";
		String[] whereArgs = new String[myDatabaseTaskUpdateOrInsert.getWhereKeyAndValue()[0].length];
		// Each where key becomes "key = ? AND " with its value bound in whereArgs. For keys {id,
		// name}, the substring trims four characters and leaves "id = ? AND name = ? ".
		for (i = 0; i < myDatabaseTaskUpdateOrInsert.getWhereKeyAndValue()[0].length; i++) {
			whereString += myDatabaseTaskUpdateOrInsert.getWhereKeyAndValue()[0][i] + " = ? AND ";
			whereArgs[i] = String.valueOf(myDatabaseTaskUpdateOrInsert.getWhereKeyAndValue()[1][i]);
		}
		if (!whereString.equals("")) {
			whereString = whereString.substring(0, whereString.length() - 4);
		}
		// update returns the number of changed rows; zero sends control to the insert branch, and
		// any positive count is success.
		int numberOfChangeRows = db.update(myDatabaseTaskUpdateOrInsert.getTableName(), cv, whereString, whereArgs);
		if (numberOfChangeRows == 0) {
			// Builds one value per table field: the update value for that column if present, else
			// the where value, else null. For fields {id, name, age}, update {name: x} and where
			// {id: 1}, the inserted row is {id: 1, name: x, age: null}.
			String[] stringsInsert = new String[myDatabaseTaskUpdateOrInsert.getTableFieldName().length];
			boolean findNull = true;
			for (i = 0; i < stringsInsert.length; i++) {
				for (j = 0; j < myDatabaseTaskUpdateOrInsert.getUpdateKeyAndValue()[0].length; j++) {
					if (myDatabaseTaskUpdateOrInsert.getTableFieldName()[i].equals(myDatabaseTaskUpdateOrInsert.getUpdateKeyAndValue()[0][j])) {
						stringsInsert[i] = myDatabaseTaskUpdateOrInsert.getUpdateKeyAndValue()[1][j];
						findNull = false;
						break;
					}
				}
				if (findNull) {
					for (j = 0; j < myDatabaseTaskUpdateOrInsert.getWhereKeyAndValue()[0].length; j++) {
						if (myDatabaseTaskUpdateOrInsert.getTableFieldName()[i].equals(myDatabaseTaskUpdateOrInsert.getWhereKeyAndValue()[0][j])) {
							stringsInsert[i] = myDatabaseTaskUpdateOrInsert.getWhereKeyAndValue()[1][j];
							findNull = false;
							break;
						}
					}
				}
				if (findNull) {
					stringsInsert[i] = null;
				} else {
					// Reset so the next field also gets the where lookup; left false, a later
					// field missing from the update pairs would skip the where pairs.
					findNull = true;
				}
			}
			String[][] stringsInsert2 = new String[][] { myDatabaseTaskUpdateOrInsert.getTableFieldName(), stringsInsert };
			ContentValues cvInsert = new ContentValues();
			for (i = 0; i < stringsInsert2[0].length; i++) {
				cvInsert.put(stringsInsert2[0][i], stringsInsert2[1][i]);
			}
			// insert returns -1 on failure, which maps to doForFail; any row id counts as success.
			long returnValue = db.insert(myDatabaseTaskUpdateOrInsert.getTableName(), null, cvInsert);
			if (returnValue == -1) {
				myDatabaseTaskUpdateOrInsert.doForFail();
				return false;
			} else {
				myDatabaseTaskUpdateOrInsert.doForSucc();
				return true;
			}
		} else {
			myDatabaseTaskUpdateOrInsert.doForSucc();
			return true;
		}
	}

	/**
	 * delete
	 */
	public boolean delete(MyDatabaseTaskDelete myDatabaseTaskDelete) {
		// Builds an AND-joined equality clause as updateOrInsert does, and reports success however
		// many rows the delete removes, including none.
		if (!db.isOpen() || myDatabaseTaskDelete.getTableName() == null || myDatabaseTaskDelete.getWhereKeyAndValue() == null) {
			myDatabaseTaskDelete.doForFail();
			return false;
		}
		String whereString = "";
		String[] whereArgs = new String[myDatabaseTaskDelete.getWhereKeyAndValue()[0].length];
		for (int i = 0; i < myDatabaseTaskDelete.getWhereKeyAndValue()[0].length; i++) {
			whereString += myDatabaseTaskDelete.getWhereKeyAndValue()[0][i] + " = ? AND ";
			whereArgs[i] = String.valueOf(myDatabaseTaskDelete.getWhereKeyAndValue()[1][i]);
		}
		if (!whereString.equals("")) {
			whereString = whereString.substring(0, whereString.length() - 4);
		}
		db.delete(myDatabaseTaskDelete.getTableName(), whereString, whereArgs);
		myDatabaseTaskDelete.doForSucc();
		return true;
	}

	/**
	 * select
	 */
	public String[][] select(MyDatabaseTaskSelect myDatabaseTaskSelect) {
		// Stays null when a precondition fails or no cursor comes back; otherwise it holds one
		// entry per result row, possibly zero.
		String[][] resultKeyAndValue = null;
		if (!db.isOpen() || myDatabaseTaskSelect.getTableName() == null || myDatabaseTaskSelect.getResultKey() == null
				|| myDatabaseTaskSelect.getWhereKeyAndValue() == null) {
			myDatabaseTaskSelect.doForFail();
			return resultKeyAndValue;
		}
		String sql = "SELECT ";
		// An empty resultKey selects every column with *; otherwise the listed columns are
		// comma-joined, so {a, b} gives "SELECT a,b FROM t".
		if (myDatabaseTaskSelect.getResultKey().length > 0) {
			for (int i = 0; i < myDatabaseTaskSelect.getResultKey().length; i++) {
				sql += myDatabaseTaskSelect.getResultKey()[i] + ",";
			}
			sql = sql.substring(0, sql.length() - 1);
		} else {
			sql += "*";
		}
		sql += " FROM " + myDatabaseTaskSelect.getTableName();
		String[] whereArgs = new String[] {};
		// WHERE is added only when there are where keys; with none, the empty whereArgs array is
		// passed and no filter applies.
		if (myDatabaseTaskSelect.getWhereKeyAndValue()[0].length > 0) {
			String whereString = "";
			whereArgs = new String[myDatabaseTaskSelect.getWhereKeyAndValue()[0].length];
			for (int i = 0; i < myDatabaseTaskSelect.getWhereKeyAndValue()[0].length; i++) {
				whereString += myDatabaseTaskSelect.getWhereKeyAndValue()[0][i] + " = ? AND ";
				whereArgs[i] = String.valueOf(myDatabaseTaskSelect.getWhereKeyAndValue()[1][i]);
			}
			if (!whereString.equals("")) {
				whereString = whereString.substring(0, whereString.length() - 4);
				sql += " WHERE " + whereString;
			}
		}
		Cursor cursor = db.rawQuery(sql, whereArgs);
		if (cursor == null) {
			myDatabaseTaskSelect.doForFail();
		} else {
			int valuesNumber;
			// The column count follows resultKey when it is given, otherwise whatever the cursor
			// reports for *.
			if (myDatabaseTaskSelect.getResultKey().length > 0) {
				valuesNumber = myDatabaseTaskSelect.getResultKey().length;
			} else {
				valuesNumber = cursor.getColumnCount();
			}
			// Sized from the row count up front and filled in cursor order; every value is read as
			// a String.
			resultKeyAndValue = new String[cursor.getCount()][valuesNumber];
			int i = 0;
			while (cursor.moveToNext()) {
				for (int j = 0; j < valuesNumber; j++) {
					resultKeyAndValue[i][j] = cursor.getString(j);
				}
				i++;
			}
			cursor.close();
			myDatabaseTaskSelect.doForSucc(resultKeyAndValue);
		}
		return resultKeyAndValue;
	}

	/**
	 * close
	 */
	public boolean close(MyDatabaseTaskCloseDatabase myDatabaseTaskCloseDatabase) {
		// Closes without checking and always reports success; afterwards the other operations fail
		// their isOpen check.
		db.close();
		myDatabaseTaskCloseDatabase.doForSucc();
		return true;
	}

}
