/*
 * Wraps one private Android SQLite database in a worker built on MyThread, so that table creation,
 * dropping, upsert, delete, select and close run inside its overridden doTask rather than in the
 * caller. Each public method passes a task object to myThreadDatabase.addTask; doTask checks the
 * object's type and calls the matching handler. Handlers read their input from the task and report
 * back through its doForSucc or doForFail callbacks, with select also passing a String[][] of
 * rows. Key/value inputs are two parallel arrays, where [0] holds column names and [1] holds
 * values at the same index.
 */
package model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import model.MyThread;

public class MyDatabase{
	
	public static final String MYDATABASE_NAME_DEFAULT="MYDATABASE";
	
	/**
	 * Opened in the constructor and shared by every handler; closeDatabase is the only place that
	 * closes it.
	 */
	private SQLiteDatabase db;
	private MyThread myThreadDatabase;
	
	/**
	 * A null databaseName falls back to MYDATABASE_NAME_DEFAULT.
	 */
	public MyDatabase(Context context , String databaseName){
		
		if(databaseName == null)
			db = context.openOrCreateDatabase(MYDATABASE_NAME_DEFAULT, Context.MODE_PRIVATE, null);
		else
			db = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
		
		myThreadDatabase = new MyThread(){

			@Override
			protected int doTask(Object object) {
				int returnCode=0;
				
				// After a close has run, db is no longer open, so a later task skips every branch,
				// gets neither doForSucc nor doForFail, and doTask returns 0.
				if( db.isOpen() ){
					if( object instanceof MyDatabaseTaskCreateTable ){
						sysout( "MyDatabase : MyDatabaseTaskCreateTable" );
						
						MyDatabaseTaskCreateTable mydb = (MyDatabaseTaskCreateTable)object;
						if( createTable(mydb) )
							sysout( "MyDatabase : MyDatabaseTaskCreateTable , Succ" );
						else
							sysout( "MyDatabase : MyDatabaseTaskCreateTable , Fail" );
						
					}else if( object instanceof MyDatabaseTaskDropAllTable ){
						sysout( "MyDatabase : MyDatabaseTaskDropAllTable" );
						
						MyDatabaseTaskDropAllTable mydb = (MyDatabaseTaskDropAllTable)object;
						if( dropAllTable(mydb) )
							sysout( "MyDatabase : MyDatabaseTaskDropAllTable , Succ" );
						else
							sysout( "MyDatabase : MyDatabaseTaskDropAllTable , Fail" );
						
					}else if( object instanceof MyDatabaseTaskUpdateOrInsert ){
						sysout( "MyDatabase : MyDatabaseTaskUpdateOrInsert" );
						
						MyDatabaseTaskUpdateOrInsert mydb = (MyDatabaseTaskUpdateOrInsert)object;
						if( updateOrInsert(mydb) )
							sysout( "MyDatabase : MyDatabaseTaskUpdateOrInsert, Succ" );
						else
							sysout( "MyDatabase : MyDatabaseTaskUpdateOrInsert, Fail" );
						
					}else if( object instanceof MyDatabaseTaskDelete ){
						sysout( "MyDatabase : MyDatabaseTaskDelete" );
						
						MyDatabaseTaskDelete mydb = (MyDatabaseTaskDelete)object;
						if( delete(mydb) )
							sysout( "MyDatabase : MyDatabaseTaskDelete, Succ" );
						else
							sysout( "MyDatabase : MyDatabaseTaskDelete, Fail" );
						
					}else if( object instanceof MyDatabaseTaskSelect ){
						sysout( "MyDatabase : MyDatabaseTaskSelect" );
						
						MyDatabaseTaskSelect mydb = (MyDatabaseTaskSelect)object;
						if( select(mydb) )
							sysout( "MyDatabase : MyDatabaseTaskSelect, Succ" );
						else
							sysout( "MyDatabase : MyDatabaseTaskSelect, Fail" );
						
					}else if( object instanceof MyDatabaseTaskCloseDatabase ){
						sysout( "MyDatabase : MyDatabaseTaskCloseDatabase" );
						
						MyDatabaseTaskCloseDatabase mydb = (MyDatabaseTaskCloseDatabase)object;
						if( closeDatabase(mydb) )
							sysout( "MyDatabase : MyDatabaseTaskCloseDatabase, Succ" );
						else
							sysout( "MyDatabase : MyDatabaseTaskCloseDatabase , Fail" );
						return returnCode;
					}
					// Every task except a close reaches this line and returns TASK_CLOSE_NOTASK, whether
					// or not it was recognized or succeeded. A close returns 0 at the earlier return.
					returnCode=TASK_CLOSE_NOTASK;
				}
				
				return returnCode;
			}
			
			// Every column is created as TEXT. For fields {"a","b"} and table t, the loop builds
			// "CREATE TABLE t( a TEXT,b TEXT," and the substring drops the final comma before " )"
			// is appended. A table that already exists counts as success, and its columns are not
			// compared.
			public boolean createTable(MyDatabaseTaskCreateTable task){
				if( task.getTableName() == null || task.getTableFieldName() == null || task.getTableFieldName().length <= 0 ){
					task.doForFail();
				}else{
					
					// Any row in sqlite_master with this name means the table is treated as
					// existing.
					Cursor c = db.rawQuery("SELECT NAME FROM SQLITE_MASTER WHERE NAME = ?", new String[]{task.getTableName()});
					
					if( c == null ){
						task.doForFail();
					}else{
						if( c.getCount() == 0 ){	//如果目前沒有這個Table
							c.close();
							
							String cmd = "CREATE TABLE " + task.getTableName() + "( ";
							
							for( int i=0;i<task.getTableFieldName().length;i++ )
								cmd+= task.getTableFieldName()[i]+" TEXT,";
							cmd = cmd.substring(0, cmd.length()-1)+" )";
							
							db.execSQL(cmd);
							
							//=====完成打開執行續的工作================================
							task.doForSucc();
							return true;
						}else{	//已存在
							c.close();
							
							//=====完成打開執行續的工作================================
							task.doForSucc();
							return true;
						}
					}
				}
				return false;
			}
			
			// Drops every row whose type is 'table', one DROP per name, then reports success; an
			// empty schema also succeeds.
			public boolean dropAllTable(MyDatabaseTaskDropAllTable task){
				Cursor c = db.rawQuery("select name from sqlite_master where type='table' order by name" , null);
				
				if( c == null ){
					task.doForFail();
				}else{
					if( c.getCount() == 0 ){
						c.close();
						
						//=====完成打開執行續的工作================================
						task.doForSucc();
						return true;
					}else{
						while( c.moveToNext() ){
							String tableName = c.getString(0);
							db.execSQL("DROP TABLE "+tableName);
						}
						c.close();
						
						//=====完成打開執行續的工作================================
						task.doForSucc();
						return true;
					}
				}
				return false;
			}
			
			// Tries an UPDATE first and falls back to an INSERT only when no row matched. Null
			// arrays or empty update pairs fail through doForFail and return false.
			public boolean updateOrInsert(MyDatabaseTaskUpdateOrInsert task){
				if( task.getTableFieldName() == null || 
						task.getUpdateKeyAndValue() == null || task.getUpdateKeyAndValue().length == 0 || 
						task.getWhereKeyAndValue() == null || task.getTableName() == null ){
					task.doForFail();
				}else{
					ContentValues cvUpdate=new ContentValues();
					for( int i=0;i<task.getUpdateKeyAndValue()[0].length;i++ ){	//更新的欄位加至ContentValues
						cvUpdate.put( task.getUpdateKeyAndValue()[0][i] , task.getUpdateKeyAndValue()[1][i] );
					}
					
					String whereString="";
					// where values go through String.valueOf, so a null value becomes the text
					// "null" rather than SQL NULL.
					String[] whereArgs=new String[task.getWhereKeyAndValue()[0].length];
					for( int i=0;i<task.getWhereKeyAndValue()[0].length;i++ ){	//where的欄位加至String
						whereString+= task.getWhereKeyAndValue()[0][i] + " = ? AND ";
						whereArgs[i] = String.valueOf(task.getWhereKeyAndValue()[1][i]);
					}
					// Cutting 4 characters removes the last "AND " and leaves a trailing space,
					// e.g. "id = ? AND " becomes "id = ? ". With no where pairs the string stays
					// "" and the update has no condition.
					if( !whereString.equals("") )
						whereString = whereString.substring( 0 , whereString.length()-4 );
					int result = db.update(task.getTableName() , cvUpdate , whereString , whereArgs);
					
					// Builds the insert row column by column. Each table field takes its value
					// from the update pairs first, then the where pairs, and otherwise null.
					// checkAllBeNull acts as a per-field "not found yet" flag and is reset to true
					// after each field. Example: fields {id,name,age}, update {name:"A"}, where
					// {id:"7"} inserts id=7, name=A, age=null. Update keys that are not in
					// getTableFieldName are left out of the insert.
					if( result == 0 ){
						boolean checkAllBeNull=true;
						String[] needInsert=new String[task.getTableFieldName().length];
						for( int i=0;i<needInsert.length;i++ ){
							//檢查updateKeyAndValue
							for( int j=0;j<task.getUpdateKeyAndValue()[0].length;j++ ){
								if( task.getTableFieldName()[i].equals(task.getUpdateKeyAndValue()[0][j]) ){
									needInsert[i] = task.getUpdateKeyAndValue()[1][j];
									checkAllBeNull = false;
									break;
								}
							}
							if( checkAllBeNull ){	//checkAllBeNull為true代表updateKeyAndValue中並無查到此項
								//檢查whereKeyAndValue
								for( int j=0;j<task.getWhereKeyAndValue()[0].length;j++ ){
									if( task.getTableFieldName()[i].equals(task.getWhereKeyAndValue()[0][j]) ){
										needInsert[i] = task.getWhereKeyAndValue()[1][j];
										checkAllBeNull = false;
										break;
									}
								}
							}
							if( checkAllBeNull ){	//checkAllBeNull為true代表whereKeyAndValue中並無查到此項
								needInsert[i] = null;
							}else
								checkAllBeNull = true;
						}
						
						String[][] insertKeyAndValue = { task.getTableFieldName() , needInsert };
						
						ContentValues cv = new ContentValues();
						for( int i=0;i<insertKeyAndValue[0].length;i++ ){
							cv.put(insertKeyAndValue[0][i] , insertKeyAndValue[1][i]);
						}
						// insert returns -1 on failure; that case reports doForFail before the
						// shared success path can run.
						if( db.insert(task.getTableName(), null, cv) == -1 ){
							//=====完成打開執行續的工作================================
							task.doForFail();
							return false;
						}
					}
					
					//=====完成打開執行續的工作================================
					task.doForSucc();
					return true;
				}
				return false;
			}
			
			// Builds the same AND-joined where clause as updateOrInsert. It reports success
			// whatever number of rows db.delete removes, including zero. An empty where array
			// leaves the clause empty.
			public boolean delete(MyDatabaseTaskDelete task){
				if( task.getTableName() == null || task.getWhereKeyAndValue() == null ){
					task.doForFail();
				}else{
					String whereString="";
					String[] whereArgs=new String[task.getWhereKeyAndValue()[0].length];
					for( int i=0;i<task.getWhereKeyAndValue()[0].length;i++ ){	//where的欄位加至String
						whereString+= task.getWhereKeyAndValue()[0][i] + " = ? AND ";
						whereArgs[i] = String.valueOf(task.getWhereKeyAndValue()[1][i]);
					}
					if( !whereString.equals("") )
						whereString = whereString.substring( 0 , whereString.length()-4 );
					db.delete(task.getTableName() , whereString , whereArgs);
					
					//=====完成打開執行續的工作================================
					task.doForSucc();
					return true;
				}
				return false;
			}
			
			// An empty getResultKey selects "*"; an empty where array adds no WHERE. Example: keys
			// {"name"} with where {id:"7"} runs "SELECT name FROM t WHERE id = ? " with args
			// {"7"}.
			public boolean select(MyDatabaseTaskSelect task){
				if( task.getTableName() == null || task.getResultKey() == null || task.getWhereKeyAndValue() == null ){
					task.doForFail();
				}else{
					String cmd = "SELECT ";
					if( task.getResultKey().length > 0 ){
						for( int i=0;i<task.getResultKey().length;i++ ){
							cmd += task.getResultKey()[i] + ",";
						}
						cmd = cmd.substring( 0,cmd.length()-1 );
					}else{
						cmd += "*";
					}
					
					cmd += " FROM " + task.getTableName();
					
					// Starts as an empty array so the rawQuery call gets no bound arguments when
					// there is no WHERE.
					String[] whereArgs=new String[]{};
					if( task.getWhereKeyAndValue()[0].length > 0 ){
						String whereString="";
						whereArgs=new String[task.getWhereKeyAndValue()[0].length];
						for( int i=0;i<task.getWhereKeyAndValue()[0].length;i++ ){	//where的欄位加至String
							whereString+= task.getWhereKeyAndValue()[0][i] + " = ? AND ";
							whereArgs[i] = String.valueOf(task.getWhereKeyAndValue()[1][i]);
						}
						if( !whereString.equals("") ){
							whereString = whereString.substring( 0 , whereString.length()-4 );
							cmd += " WHERE " + whereString;
						}
					}
					
					Cursor c = db.rawQuery( cmd, whereArgs);
					
					if( c == null ){
						task.doForFail();
					}else{
						// With "*" the column count comes from the cursor, because the task names
						// no columns.
						int resultKeyLength;
						if( task.getResultKey().length > 0 )
							resultKeyLength = task.getResultKey().length;
						else
							resultKeyLength = c.getColumnCount();
						
						// Sized from getCount, so a query with no matches hands doForSucc a
						// zero-length array. Every value is read with getString.
						String[][] result=new String[c.getCount()][resultKeyLength];
						int resultIndex=0;
						while( c.moveToNext() ){
							for( int i=0;i<resultKeyLength;i++ )
								result[resultIndex][i] = c.getString(i);
							resultIndex++;
						}
						c.close();
						
						//=====完成打開執行續的工作================================
						task.doForSucc(result);
						return true;
					}
				}
				return false;
			}
			
			// Closes db before the worker. Its result makes doTask take the early return with 0
			// instead of TASK_CLOSE_NOTASK.
			public boolean closeDatabase(MyDatabaseTaskCloseDatabase task){
				db.close();
				myThreadDatabase.close();
				
				//=====完成打開執行續的工作================================
				task.doForSucc();
				return true;
				
			}
			
		};
		myThreadDatabase.start();
		
	}
	
	/**
	 * Queued like any other task, so the close runs inside doTask and not on the caller's thread.
	 */
	public void close(MyDatabaseTaskCloseDatabase task){
		myThreadDatabase.addTask(task);
	}
	
	public void addTaskCreateTable(MyDatabaseTaskCreateTable task){
		myThreadDatabase.addTask(task);
	}
	
	public void addTaskDropAllTable(MyDatabaseTaskDropAllTable task){
		myThreadDatabase.addTask(task);
	}
	
	public void addTaskUpdateOrInsert(MyDatabaseTaskUpdateOrInsert task){
		myThreadDatabase.addTask(task);
	}
	
	public void addTaskDelete(MyDatabaseTaskDelete task){
		myThreadDatabase.addTask(task);
	}
	
	public void addTaskSelect(MyDatabaseTaskSelect task){
		myThreadDatabase.addTask(task);
	}
	
}
