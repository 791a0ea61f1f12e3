/*
 * Defines the APP table as a key/value store with KEY and VALUE columns, holding the DBVERSION,
 * UPDATETIME and USERID rows, together with task classes bound to that table. Each task subclass
 * passes the table name plus field and condition arrays to its MyDatabase base class and stays
 * abstract, so callers supply doForSucc and doForFail. Conditions are a pair of rows, field names
 * first and values second, and each one here matches on KEY.
 */
package tellelia;

import model.database.MyDatabaseTaskCreateTable;
import model.database.MyDatabaseTaskDelete;
import model.database.MyDatabaseTaskSelect;
import model.database.MyDatabaseTaskUpdateOrInsert;

public class TelleLiaTableApp{

    public static final String ZQC_DATABASE_TABLE_NAME="APP";

    public static final String ZQC_DATABASE_TABLE_FIELDNAME_KEY="KEY";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_VALUE="VALUE";

    /**
     * Column order used when creating the table, and passed to every update task as the full field
     * list.
     */
    public static final String[] ZQC_DATABASE_TABLE_FIELDNAME={ZQC_DATABASE_TABLE_FIELDNAME_KEY,ZQC_DATABASE_TABLE_FIELDNAME_VALUE};

    //changing ZQC_DATABASE_TABLE_FIELDNAME_VALUE_DBVERSION to another value makes initDatabase()
    //drop all cached data and recreate the database
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_KEY_DBVERSION="DBVERSION";
    /**
     * Compared with exact String.equals, so a stored "1.2.2 " with a trailing space also counts as
     * a mismatch.
     */
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_VALUE_DBVERSION="1.2.2";

    public static final String ZQC_DATABASE_TABLE_FIELDNAME_KEY_UPDATETIME="UPDATETIME";

    public static final String ZQC_DATABASE_TABLE_FIELDNAME_KEY_USERID="USERID";


    public static abstract class TelleLiaTaskCreateTable extends MyDatabaseTaskCreateTable {
        public TelleLiaTaskCreateTable() {
            super(ZQC_DATABASE_TABLE_NAME, ZQC_DATABASE_TABLE_FIELDNAME);
        }
    }


    public static abstract class TelleLiaTaskUpdateOrInsertDBVersion extends MyDatabaseTaskUpdateOrInsert {
        public TelleLiaTaskUpdateOrInsertDBVersion(){
            // The set pair writes VALUE, and the condition pair picks the row whose KEY is
            // DBVERSION; UPDATETIME and USERID below use the same shape.
            super(ZQC_DATABASE_TABLE_NAME,new String[][]{{ZQC_DATABASE_TABLE_FIELDNAME_VALUE},{ZQC_DATABASE_TABLE_FIELDNAME_VALUE_DBVERSION}},new String[][]{{ZQC_DATABASE_TABLE_FIELDNAME_KEY},{ZQC_DATABASE_TABLE_FIELDNAME_KEY_DBVERSION}},ZQC_DATABASE_TABLE_FIELDNAME);
        }
    }

    public static abstract class TelleLiaTaskSelectDBVersion extends MyDatabaseTaskSelect {
        public TelleLiaTaskSelectDBVersion(){
            // Requests only the VALUE column, so the version sits in cell [0][0] of the result.
            super(ZQC_DATABASE_TABLE_NAME,new String[]{ZQC_DATABASE_TABLE_FIELDNAME_VALUE},new String[][]{{ZQC_DATABASE_TABLE_FIELDNAME_KEY},{ZQC_DATABASE_TABLE_FIELDNAME_KEY_DBVERSION}});
        }
    }


    public static abstract class TelleLiaTaskUpdateOrInsertUpdateTime extends MyDatabaseTaskUpdateOrInsert {
        /**
         * Keeps the constructor argument for subclasses; what the task writes is the value passed
         * to super.
         */
        protected String updateTime;
        public TelleLiaTaskUpdateOrInsertUpdateTime(String updateTime){
            super(ZQC_DATABASE_TABLE_NAME,new String[][]{{ZQC_DATABASE_TABLE_FIELDNAME_VALUE},{updateTime}},new String[][]{{ZQC_DATABASE_TABLE_FIELDNAME_KEY},{ZQC_DATABASE_TABLE_FIELDNAME_KEY_UPDATETIME}},ZQC_DATABASE_TABLE_FIELDNAME);
            this.updateTime =updateTime;
        }
    }

    public static abstract class TelleLiaTaskSelectUpdateTime extends MyDatabaseTaskSelect {
        public TelleLiaTaskSelectUpdateTime(){
            super(ZQC_DATABASE_TABLE_NAME,new String[]{ZQC_DATABASE_TABLE_FIELDNAME_VALUE},new String[][]{{ZQC_DATABASE_TABLE_FIELDNAME_KEY},{ZQC_DATABASE_TABLE_FIELDNAME_KEY_UPDATETIME}});
        }
    }


    public static abstract class TelleLiaTaskUpdateOrInsertUserId extends MyDatabaseTaskUpdateOrInsert {
        protected String userId;
        public TelleLiaTaskUpdateOrInsertUserId(String userId){
            // A null userId goes into the value row as it is; how it is written depends on the
            // base task.
            super(ZQC_DATABASE_TABLE_NAME,new String[][]{{ZQC_DATABASE_TABLE_FIELDNAME_VALUE},{userId}},new String[][]{{ZQC_DATABASE_TABLE_FIELDNAME_KEY},{ZQC_DATABASE_TABLE_FIELDNAME_KEY_USERID}},ZQC_DATABASE_TABLE_FIELDNAME);
            this.userId =userId;
        }
    }

    /**
     * Removes the USERID row. After that, TelleLiaNoThread.getUserId returns null, and the user
     * and device lookups that depend on it return null too.
     */
    public static abstract class TelleLiaTaskDeleteUserId extends MyDatabaseTaskDelete {
        public TelleLiaTaskDeleteUserId(){
            super(ZQC_DATABASE_TABLE_NAME,new String[][]{{ZQC_DATABASE_TABLE_FIELDNAME_KEY},{ZQC_DATABASE_TABLE_FIELDNAME_KEY_USERID}});
        }
    }

    public static abstract class TelleLiaTaskSelectUserId extends MyDatabaseTaskSelect {
        public TelleLiaTaskSelectUserId(){
            // getUserId in TelleLiaNoThread reads cell [0][0] of this select.
            super(ZQC_DATABASE_TABLE_NAME,new String[]{ZQC_DATABASE_TABLE_FIELDNAME_VALUE},new String[][]{{ZQC_DATABASE_TABLE_FIELDNAME_KEY},{ZQC_DATABASE_TABLE_FIELDNAME_KEY_USERID}});
        }
    }

}
