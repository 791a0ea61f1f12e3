/*
 * Wraps one SQLite database opened through the Context, plus a background MyThread worker that
 * runs queued MyDatabaseTransactionTask objects one at a time. The table helpers run on the
 * caller's thread. Each helper reports its outcome twice: as a return value and through the passed
 * task's doForSucc or doForFail callback. Key/value inputs are two-row String arrays, with row 0
 * holding column names and row 1 the matching values. The worker and close lock the same instance,
 * so close waits until a running task has finished.
 */
package model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import model.MyThread;

public class MyDatabaseTransaction {
	public final static String MYDATABASE_NAME_DEFAULT = "MYDATABASE";
	/**
	 * Shared by every helper and the worker; once it is closed, each helper takes its failure
	 * path.
	 */
	private SQLiteDatabase db;
	private MyThread myThreadDatabase;
	public MyDatabaseTransaction(Context context , String databaseName){
		if(databaseName == null)
			db = context.openOrCreateDatabase(MYDATABASE_NAME_DEFAULT, Context.MODE_PRIVATE, null);
		else
			db = context.openOrCreateDatabase(MYDATABASE_NAME_DEFAULT, Context.MODE_PRIVATE, null);
		
		// Holds the outer instance's lock for the whole task, so close cannot shut db in the
		// middle of doTransaction. If db is closed, the task is skipped and 0 is returned; objects
		// that are not tasks are ignored.
		myThreadDatabase = new MyThread(){
			@Override
			protected int doTask(Object task) {
				synchronized(MyDatabaseTransaction.this){
					if(!db.isOpen())
						return 0;
					if(task instanceof MyDatabaseTransactionTask){
						MyDatabaseTransactionTask myDatabaseTransactionTask = (MyDatabaseTransactionTask) task;
						myDatabaseTransactionTask.doTransaction();
					}
					return TASK_CLOSE_NOTASK;
				}
			}
		};
		// Started here, so the worker already exists when tasks are queued.
		myThreadDatabase.start();
	}
	
	public int getDatabaseVersion(){
		return db.getVersion();
	}
	
	public void setDatabaseVersion(int version){
		db.setVersion(version);
	}
	
	
	/**
	 * Success means the table exists afterwards, either found or created, and every column is
	 * TEXT. A table that already exists counts as success without its columns being compared.
	 */
	public boolean createTable(MyDatabaseTaskCreateTable myDatabaseTaskCreateTable){
		boolean result = false;
		if(!db.isOpen() || myDatabaseTaskCreateTable.getTableName() == null 
				|| myDatabaseTaskCreateTable.getTableFieldName() == null
				|| myDatabaseTaskCreateTable.getTableFieldName().length <= 0){
			myDatabaseTaskCreateTable.doForFail();
		}
		else{
			// The query has no type filter, so any schema object with this name, such as an index
			// or view, also counts as existing.
			Cursor c = db.rawQuery("SELECT NAME FROM SQLITE_MASTER WHERE NAME = ?" , new String[]{myDatabaseTaskCreateTable.getTableName()});
			if(c == null){
				myDatabaseTaskCreateTable.doForFail();
			}
			else{
				if(c.getCount() == 0){
					c.close();
					//不存在，需要创建
					String sql = "CREATE TABLE "+myDatabaseTaskCreateTable.getTableName()+"( ";
					for(int i = 0 ; i < myDatabaseTaskCreateTable.getTableFieldName().length ; ++i){
						sql += myDatabaseTaskCreateTable.getTableFieldName()[i] + " TEXT,";
					}
					// Drops the last comma: fields {"a","b"} on table t give "CREATE TABLE t( a
					// TEXT,b TEXT )".
					sql = sql.substring(0 , sql.length()-1) + " )";
					db.execSQL(sql);
					myDatabaseTaskCreateTable.doForSucc();
					result = true;
				}
				else{
					c.close();
					//exist
					myDatabaseTaskCreateTable.doForSucc();
					result = true;
				}
			}
		}
		return result;
	}
	
	public boolean dropAllTable(MyDatabaseTaskDropAllTable myDatabaseTaskDropAllTable){
		boolean result = false;
		if(!db.isOpen()){
			myDatabaseTaskDropAllTable.doForFail();
		}
		else{
			// Lists every table name in sqlite_master in name order; each one is dropped in turn
			// before the cursor is closed.
			Cursor c = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
			if(c == null){
				myDatabaseTaskDropAllTable.doForFail();
			}
			else{
				// An empty schema also counts as success, so both branches call doForSucc.
				if(c.getCount() != 0){
					while(c.moveToNext()){
						String name = c.getString(0);
						db.execSQL("DROP TABLE "+name);
					}
					c.close();
					myDatabaseTaskDropAllTable.doForSucc();
					result = true;
				}
				else{
					c.close();
					myDatabaseTaskDropAllTable.doForSucc();
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Tries an UPDATE first and falls back to an INSERT of a full row only when no row matched.
	 */
	public boolean updateOrInsert(MyDatabaseTaskUpdateOrInsert myDatabaseTaskUpdateOrInsert){
		if(!db.isOpen() 
				|| myDatabaseTaskUpdateOrInsert.getTableFieldName() == null
				|| myDatabaseTaskUpdateOrInsert.getUpdateKeyAndValue() == null 
				|| myDatabaseTaskUpdateOrInsert.getUpdateKeyAndValue().length == 0
				|| myDatabaseTaskUpdateOrInsert.getWhereKeyAndValue() == null
				|| myDatabaseTaskUpdateOrInsert.getTableFieldName() == null){
			myDatabaseTaskUpdateOrInsert.doForFail();
			return false;
		}
		
		ContentValues cvUpdate = new ContentValues();
		// Row 1 must be at least as long as row 0, or the index runs past its end.
		for(int i = 0 ; i < myDatabaseTaskUpdateOrInsert.getUpdateKeyAndValue()[0].length ; ++i){
			cvUpdate.put(myDatabaseTaskUpdateOrInsert.getUpdateKeyAndValue()[0][i], myDatabaseTaskUpdateOrInsert.getUpdateKeyAndValue()[1][i]);
		}
		String whereClause = "";
		String[] whereArgs = new String[myDatabaseTaskUpdateOrInsert.getWhereKeyAndValue()[0].length];
		for(int i = 0 ; i < myDatabaseTaskUpdateOrInsert.getWhereKeyAndValue()[0].length ; ++i){
			whereClause += myDatabaseTaskUpdateOrInsert.getWhereKeyAndValue()[0][i] + " = ? AND ";
			whereArgs[i] = String.valueOf(myDatabaseTaskUpdateOrInsert.getWhereKeyAndValue()[1][i]);
		}
		if(!whereClause.equals(""))
			whereClause = whereClause.substring(0 , whereClause.length()-4);
		// update returns the number of rows it changed; only zero leads to the insert path.
		int rows = db.update(myDatabaseTaskUpdateOrInsert.getTableName() , cvUpdate, whereClause, whereArgs);
		if(rows == 0){
			boolean isNull = true;
			String[] stringsInsert = new String[myDatabaseTaskUpdateOrInsert.getTableFieldName().length];
			int i , j;
			// Each table field takes its value from the update pairs first, then the where pairs,
			// else null. For fields {id,name,age}, update {name:"x"} and where {id:"1"}, the
			// inserted row is id=1, name=x, age=null.
			for(i = 0 ; i < stringsInsert.length ; ++i){
				for(j = 0 ; j < myDatabaseTaskUpdateOrInsert.getUpdateKeyAndValue()[0].length ; ++j){
					if(myDatabaseTaskUpdateOrInsert.getTableFieldName()[i].equals(myDatabaseTaskUpdateOrInsert.getUpdateKeyAndValue()[0][j])){
						stringsInsert[i] = myDatabaseTaskUpdateOrInsert.getUpdateKeyAndValue()[1][j];
						isNull = false;
						break;
					}
				}
				if(isNull){
					for(j = 0 ; j < myDatabaseTaskUpdateOrInsert.getWhereKeyAndValue()[0].length ; ++j){
						if(myDatabaseTaskUpdateOrInsert.getTableFieldName()[i].equals(myDatabaseTaskUpdateOrInsert.getWhereKeyAndValue()[0][j])){
							stringsInsert[i] = myDatabaseTaskUpdateOrInsert.getWhereKeyAndValue()[1][j];
							isNull = false;
							break;
						}
					}
				}
				// Resets the flag for the next field; without this, a field with no match would
				// keep the previous field's state.
				if(isNull)
					stringsInsert[i] = null;
				else
					isNull = true;
			}
			//insert
			String[][] insertKeyAndValue = new String[][]{myDatabaseTaskUpdateOrInsert.getTableFieldName() , stringsInsert};
			
			ContentValues cvInsert = new ContentValues();
			for(i = 0 ; i < insertKeyAndValue[0].length ; ++i){
				cvInsert.put(insertKeyAndValue[0][i], insertKeyAndValue[1][i]);
			}
			// insert returns -1 on error, which is the only insert case reported as failure.
			if(db.insert(myDatabaseTaskUpdateOrInsert.getTableName() , null , cvInsert) == -1){
				myDatabaseTaskUpdateOrInsert.doForFail();
				return false;
			}
			else{
				myDatabaseTaskUpdateOrInsert.doForSucc();
				return true;
			}
		}
		else{
			myDatabaseTaskUpdateOrInsert.doForSucc();
			return true;
		}
		
	}
	
	/**
	 * Builds the same AND-joined clause as updateOrInsert. Success is reported whatever number of
	 * rows db.delete removes.
	 */
	public boolean delete(MyDatabaseTaskDelete myDatabaseTaskDelete){
		if(!db.isOpen() || myDatabaseTaskDelete.getTableName() == null 
				|| myDatabaseTaskDelete.getWhereKeyAndValue() == null){
			myDatabaseTaskDelete.doForFail();
			return false;
		}
		String whereClause = "";
		String[] whereArgs = new String[myDatabaseTaskDelete.getWhereKeyAndValue()[0].length];
		for(int i = 0 ; i < myDatabaseTaskDelete.getWhereKeyAndValue()[0].length ; ++i){
			whereClause += myDatabaseTaskDelete.getWhereKeyAndValue()[0][i] + " = ? AND ";
			whereArgs[i] = String.valueOf(myDatabaseTaskDelete.getWhereKeyAndValue()[1][i]);
		}
		if(!whereClause.equals(""))
			whereClause = whereClause.substring(0 , whereClause.length()-4);
		db.delete(myDatabaseTaskDelete.getTableName(), whereClause , whereArgs);
		myDatabaseTaskDelete.doForSucc();
		return true;
	}
	
	/**
	 * Returns null on failure. A query with no matches returns a zero-length array, not null.
	 */
	public String[][] select(MyDatabaseTaskSelect myDatabaseTaskSelect){
		String[][] resultKeyAndValue = null;
		if(!db.isOpen() || myDatabaseTaskSelect.getTableName() == null 
				|| myDatabaseTaskSelect.getResultKey() == null 
				|| myDatabaseTaskSelect.getWhereKeyAndValue() == null){
			myDatabaseTaskSelect.doForFail();
			return resultKeyAndValue;
		}
		String sql = "SELECT ";
		// An empty resultKey selects every column with "*".
		if(myDatabaseTaskSelect.getResultKey().length > 0){
			for(int i = 0 ; i < myDatabaseTaskSelect.getResultKey().length ; ++i){
				sql += myDatabaseTaskSelect.getResultKey()[i] + ",";
			}
			sql = sql.substring(0 , sql.length() - 1);
		}
		else{
			sql += "*";
		}
		sql += " FROM " + myDatabaseTaskSelect.getTableName();
		String[] whereArgs = new String[0];
		// WHERE is appended only when there are pairs; for example, resultKey {"a","b"} with where
		// {id:"3"} gives "SELECT a,b FROM t WHERE id = ? " with args {"3"}.
		if(myDatabaseTaskSelect.getWhereKeyAndValue()[0].length > 0){
			String whereClause = "";
			whereArgs = new String[myDatabaseTaskSelect.getWhereKeyAndValue()[0].length];
			for(int i = 0 ; i < myDatabaseTaskSelect.getWhereKeyAndValue()[0].length ; ++i){
				whereClause += myDatabaseTaskSelect.getWhereKeyAndValue()[0][i] + " = ? AND ";
				whereArgs[i] = String.valueOf(myDatabaseTaskSelect.getWhereKeyAndValue()[1][i]);
			}
			if(!whereClause.equals("")){
				whereClause = whereClause.substring(0 , whereClause.length()-4);
				sql += " WHERE " + whereClause;
			}
		}
		Cursor c = db.rawQuery(sql, whereArgs);
		if(c == null){
			myDatabaseTaskSelect.doForFail();
			return resultKeyAndValue;
		}
		int resultLength;
		if(myDatabaseTaskSelect.getResultKey().length > 0)
			resultLength = myDatabaseTaskSelect.getResultKey().length;
		else
			resultLength = c.getColumnCount();
		// One row per matching record, with cells read by index. Column order therefore follows
		// resultKey, or the table's own order for "*".
		resultKeyAndValue = new String[c.getCount()][resultLength];
		int r = 0;
		while(c.moveToNext()){
			for(int i = 0 ; i < resultLength ; ++i){
				resultKeyAndValue[r][i] = c.getString(i);
			}
			r++;
		}
		c.close();
		myDatabaseTaskSelect.doForSucc(resultKeyAndValue);
		return resultKeyAndValue;
	}
	
	/**
	 * Takes the lock to wait for any running task before closing db. The worker is stopped only
	 * after that, and always reports success.
	 */
	public boolean close(MyDatabaseTaskCloseDatabase myDatabaseTaskCloseDatabase){
		synchronized(this){
			db.close();
		}
		myThreadDatabase.close();
		myDatabaseTaskCloseDatabase.doForSucc();
		return true;
	}
	
	/**
	 * Only queues the task; doTransaction runs later on the worker thread, not on the caller's.
	 */
	public void addTaskTransaction(MyDatabaseTransactionTask myDatabaseTransactionTask){
		myThreadDatabase.addTask(myDatabaseTransactionTask);
	}
}
