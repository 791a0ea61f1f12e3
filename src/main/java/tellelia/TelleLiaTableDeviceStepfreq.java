/*
 * Defines the DEVICESTEPFREQ table, with four columns, and abstract tasks over it: table creation,
 * a write of walk and run counts keyed by both ADDRESS and TIME, a clear that zeroes WALK and RUN
 * with an empty key, and a select by ADDRESS. As in the DEVICE table class, each task passes the
 * full column list to its superclass and sends every value as text.
 */
package tellelia;

import model.database.MyDatabaseTaskCreateTable;
import model.database.MyDatabaseTaskSelect;
import model.database.MyDatabaseTaskUpdateOrInsert;

public class TelleLiaTableDeviceStepfreq {

    public static final String ZQC_DATABASE_TABLE_NAME = "DEVICESTEPFREQ";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_MACADDRESS = "ADDRESS";
    /**
     * TIME holds the hour number passed to the write task, stored as text.
     */
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_TIME = "TIME";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_WALK = "WALK";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_RUN = "RUN";

    /**
     * This array, not the single constants, is what each superclass receives, so any new column
     * has to be listed here too.
     */
    public static final String[] ZQC_DATABASE_TABLE_FIELDNAME = new String[]{
            ZQC_DATABASE_TABLE_FIELDNAME_MACADDRESS,
            ZQC_DATABASE_TABLE_FIELDNAME_TIME,
            ZQC_DATABASE_TABLE_FIELDNAME_WALK,
            ZQC_DATABASE_TABLE_FIELDNAME_RUN,
    };

    // 创建表的异步任务
    public static abstract class TelleLiaTaskCreateTable extends MyDatabaseTaskCreateTable {

        public TelleLiaTaskCreateTable() {

            super(ZQC_DATABASE_TABLE_NAME, ZQC_DATABASE_TABLE_FIELDNAME);
        }
    }

    // 更新或插入某小时步频的异步任务
    public static abstract class TelleLiaTaskUpdateOrInsertDeviceStepfreq
            extends MyDatabaseTaskUpdateOrInsert {

        protected String macAddress;
        protected int hour;
        protected int walk;
        protected int run;

        public TelleLiaTaskUpdateOrInsertDeviceStepfreq(

                String macAddress,
                int hour,
                int walk,
                int run

        ) {

            // The key has two columns, so ADDRESS and TIME together identify the target. For
            // example, ("dev1", 14, 500, 80) writes {"500","80"} to WALK and RUN with the key
            // {"dev1","14"}; another hour for the same device uses a different key.
            super(
                    ZQC_DATABASE_TABLE_NAME,
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_WALK,
                                    ZQC_DATABASE_TABLE_FIELDNAME_RUN,

                            },
                            {
                                    String.valueOf(walk),
                                    String.valueOf(run),

                            }
                    },
                    new String[][]{

                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_MACADDRESS,
                                    ZQC_DATABASE_TABLE_FIELDNAME_TIME,

                            },
                            {
                                    macAddress,
                                    String.valueOf(hour),

                            }
                    },
                    ZQC_DATABASE_TABLE_FIELDNAME
            );

            this.macAddress = macAddress;
            this.hour = hour;
            this.walk = walk;
            this.run = run;
        }
    }

    // 清零所有步频的异步任务
    public static abstract class TelleLiaTaskUpdateOrInsertClearDeviceStepfreq
            extends MyDatabaseTaskUpdateOrInsert {

        /**
         * The written pair zeroes WALK and RUN. The key pair is empty in both rows, so neither
         * ADDRESS nor TIME is given.
         */
        public TelleLiaTaskUpdateOrInsertClearDeviceStepfreq() {

            super(
                    ZQC_DATABASE_TABLE_NAME,
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_WALK,
                                    ZQC_DATABASE_TABLE_FIELDNAME_RUN,

                            },
                            {
                                    String.valueOf(0),
                                    String.valueOf(0),

                            }
                    },
                    new String[][]{

                            {

                            },
                            {

                            }
                    },
                    ZQC_DATABASE_TABLE_FIELDNAME
            );
        }
    }

    // 查询一个手环步频的异步任务
    public static abstract class TelleLiaTaskSelectDeviceStepfreqByAddress
            extends MyDatabaseTaskSelect {

        // 构造函数
        public TelleLiaTaskSelectDeviceStepfreqByAddress(String macAddress) {

            // The key is ADDRESS alone, with TIME left out, so rows for every hour of that device
            // fall under the same condition. The address is not stored in a field, unlike the
            // other select tasks.
            super(ZQC_DATABASE_TABLE_NAME, ZQC_DATABASE_TABLE_FIELDNAME, new String[][]{
                    {
                            ZQC_DATABASE_TABLE_FIELDNAME_MACADDRESS,

                    },
                    {
                            macAddress,

                    }
            });
        }
    }
}
