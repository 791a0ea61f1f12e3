/*
 * Wraps a MyDatabase under a fixed name and, on construction, checks the stored schema version,
 * rebuilding the tables when the version is missing or differs. Each step is handed to MyDatabase
 * as a task object. The next step is added only from the previous task's doForSucc, so the
 * callbacks set the order. The public add and close methods pass caller tasks straight to the same
 * MyDatabase instance, so those tasks share it with the startup chain.
 */
package tellelia;

import android.content.Context;

import model.database.MyDatabase;
import model.database.MyDatabaseTaskCloseDatabase;
import model.database.MyDatabaseTaskCreateTable;
import model.database.MyDatabaseTaskDelete;
import model.database.MyDatabaseTaskDropAllTable;
import model.database.MyDatabaseTaskSelect;
import model.database.MyDatabaseTaskUpdateOrInsert;

public class TelleLia {

    public static final String ZQC_DATABASE_NAME="ZQC_DATABASE_NAME";

    private MyDatabase myDatabase;


    public TelleLia(Context context){
        System.out.println("TelleLia Started");
        myDatabase=new MyDatabase(context,ZQC_DATABASE_NAME);
        // initDatabase runs from the constructor, so the version check is started before any
        // caller can add a task through this object.
        initDatabase();
    }



    public void close() {
        myDatabase.close(new MyDatabaseTaskCloseDatabase() {
            @Override
            public void doForSucc() {
                System.out.println("TelleLia Closed");
            }
        });
    }

    /**
     * Chain: create the APP table, then on success select the DBVERSION row. On a mismatch, drop
     * all tables, then create the APP, User and Device tables and write the current version. On a
     * match nothing else is issued, so the User and Device tables are not created here. Every
     * doForFail is empty, so a failed step silently ends its branch of the chain.
     */
    private void initDatabase(){
        myDatabase.addTaskCreateTable(new TelleLiaTableApp.TelleLiaTaskCreateTable() {
            @Override
            public void doForSucc() {
                myDatabase.addTaskSelect(new TelleLiaTableApp.TelleLiaTaskSelectDBVersion() {
                    @Override
                    public void doForSucc(String[][] resultKeyAndValue) {
                        // Mismatch means a null result, no rows, an empty first row, a null value,
                        // or a value other than ZQC_DATABASE_TABLE_FIELDNAME_VALUE_DBVERSION. For
                        // example, a stored "1.2.1" takes the rebuild branch and a stored "1.2.2"
                        // skips it.
                        if(resultKeyAndValue == null || resultKeyAndValue.length == 0 || resultKeyAndValue[0] == null || resultKeyAndValue[0].length == 0 || resultKeyAndValue[0][0] == null || !resultKeyAndValue[0][0].equals(TelleLiaTableApp.ZQC_DATABASE_TABLE_FIELDNAME_VALUE_DBVERSION)){
                            myDatabase.addTaskDropAllTable(new MyDatabaseTaskDropAllTable() {
                                @Override
                                public void doForSucc() {
                                    myDatabase.addTaskCreateTable(new TelleLiaTableApp.TelleLiaTaskCreateTable() {
                                        @Override
                                        public void doForSucc() {
                                            // The version row is written only after the APP table
                                            // has been recreated, because this write is added from
                                            // that create task's success callback.
                                            myDatabase.addTaskUpdateOrInsert(new TelleLiaTableApp.TelleLiaTaskUpdateOrInsertDBVersion() {
                                                @Override
                                                public void doForSucc() {

                                                }

                                                @Override
                                                public void doForFail() {

                                                }
                                            });

                                        }

                                        @Override
                                        public void doForFail() {

                                        }
                                    });
                                    // These two creates are added right after the APP create, from
                                    // the drop callback, without waiting for the APP create to
                                    // succeed.
                                    myDatabase.addTaskCreateTable(new TelleLiaTableUser.TelleLiaTaskCreateTable() {
                                        @Override
                                        public void doForSucc() {

                                        }

                                        @Override
                                        public void doForFail() {

                                        }
                                    });
                                    myDatabase.addTaskCreateTable(new TelleLiaTableDevice.TelleLiaTaskCreateTable() {
                                        @Override
                                        public void doForSucc() {

                                        }

                                        @Override
                                        public void doForFail() {

                                        }
                                    });
                                }

                                @Override
                                public void doForFail() {

                                }
                            });
                        }
                    }

                    @Override
                    public void doForFail() {

                    }
                });
            }

            @Override
            public void doForFail() {

            }
        });
    }


    /**
     * Takes a caller-supplied callback in place of the default one, which only prints.
     */
    public void close(MyDatabaseTaskCloseDatabase myDatabaseTaskCloseDatabase) {
        myDatabase.close(myDatabaseTaskCloseDatabase);
    }


    public void addTaskCreateTable(MyDatabaseTaskCreateTable myDatabaseTaskCreateTable) {
        myDatabase.addTaskCreateTable(myDatabaseTaskCreateTable);
    }


    public void addTaskDropAllTable(MyDatabaseTaskDropAllTable myDatabaseTaskDropAllTable) {
        myDatabase.addTaskDropAllTable(myDatabaseTaskDropAllTable);
    }


    public void addTaskUpdateOrInsert(MyDatabaseTaskUpdateOrInsert myDatabaseTaskUpdateOrInsert) {
        myDatabase.addTaskUpdateOrInsert(myDatabaseTaskUpdateOrInsert);
    }

    public void addTaskDelete(MyDatabaseTaskDelete myDatabaseTaskDelete) {
        myDatabase.addTaskDelete(myDatabaseTaskDelete);
    }


    public void addTaskSelect(MyDatabaseTaskSelect myDatabaseTaskSelect) {
        myDatabase.addTaskSelect(myDatabaseTaskSelect);
    }

}
