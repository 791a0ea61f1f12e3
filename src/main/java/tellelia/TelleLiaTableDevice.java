/*
 * Defines the DEVICE table's name and its eighteen column names, along with abstract task classes.
 * Each task hands a fixed table name, key arrays and the full column list to one of three
 * superclasses: MyDatabaseTaskCreateTable, MyDatabaseTaskSelect or MyDatabaseTaskUpdateOrInsert.
 * Each write task builds two String[][] pairs, each a row of column names over an index-aligned
 * row of values. The first pair lists the columns written; the second is the key, which is ADDRESS
 * alone for every write except the clear-step task. Because every value travels as text, ints and
 * booleans go through String.valueOf first. Each task class must be subclassed before it can be
 * created, and most keep their constructor arguments in protected fields for that subclass.
 */
package tellelia;

import model.database.MyDatabaseTaskCreateTable;
import model.database.MyDatabaseTaskSelect;
import model.database.MyDatabaseTaskUpdateOrInsert;

public class TelleLiaTableDevice {

    public static final String ZQC_DATABASE_TABLE_NAME = "DEVICE";
    /**
     * The column is named ADDRESS even though the constant mentions a MAC address; each per-device
     * write and the by-address query pass it as the key column.
     */
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_MACADDRESS = "ADDRESS";
    /**
     * USERID is the column that TelleLiaTaskSelectDeviceByUserId and
     * TelleLiaTaskSelectDefaultDeviceByUserId filter on, and TelleLiaTaskUpdateOrInsertUserId is
     * the only task here that writes it.
     */
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_USERID = "USERID";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_ISDEFAULT = "ISDEFAULT";
    /**
     * Like ISDEFAULT, ISOLD is written as the text String.valueOf gives for a boolean, so it holds
     * "true" or "false".
     */
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_ISOLD = "ISOLD";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_VERSION = "VERSION";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_BATTERY = "BATTERY";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_REMARK = "REMARK";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_BOUNDTIME = "BOUNDTIME";
    /**
     * WALK, RUN, UPSTAIRS, DOWNSTAIRS and SPORTTIME are written together by
     * TelleLiaTaskUpdateOrInsertSportInfo. Of these, only WALK, RUN and SPORTTIME are zeroed by
     * the clear-step task.
     */
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_WALK = "WALK";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_RUN = "RUN";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_UPSTAIRS = "UPSTAIRS";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_DOWNSTAIRS = "DOWNSTAIRS";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_SPORTTIME = "SPORTTIME";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_TEMPERATURE = "TEMPERATURE";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_JUMP = "JUMP";
    /**
     * The three *RESET columns are written only by TelleLiaTaskUpdateOrInsertStepReset and by the
     * clear-step task, which sets them to 0.
     */
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_WALKRESET = "WALKRESET";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_RUNRESET = "RUNRESET";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_SPORTTIMERESET = "SPORTTIMERESET";

    /**
     * Each superclass constructor receives this array, not the single constants, so a new column
     * must be listed here as well as declared. Its order is the column order passed to table
     * creation and to every read and write task.
     */
    public static final String[] ZQC_DATABASE_TABLE_FIELDNAME = new String[]{
            ZQC_DATABASE_TABLE_FIELDNAME_MACADDRESS,
            ZQC_DATABASE_TABLE_FIELDNAME_USERID,
            ZQC_DATABASE_TABLE_FIELDNAME_ISDEFAULT,
            ZQC_DATABASE_TABLE_FIELDNAME_ISOLD,
            ZQC_DATABASE_TABLE_FIELDNAME_VERSION,
            ZQC_DATABASE_TABLE_FIELDNAME_BATTERY,
            ZQC_DATABASE_TABLE_FIELDNAME_REMARK,
            ZQC_DATABASE_TABLE_FIELDNAME_BOUNDTIME,
            ZQC_DATABASE_TABLE_FIELDNAME_WALK,
            ZQC_DATABASE_TABLE_FIELDNAME_RUN,
            ZQC_DATABASE_TABLE_FIELDNAME_UPSTAIRS,
            ZQC_DATABASE_TABLE_FIELDNAME_DOWNSTAIRS,
            ZQC_DATABASE_TABLE_FIELDNAME_SPORTTIME,
            ZQC_DATABASE_TABLE_FIELDNAME_TEMPERATURE,
            ZQC_DATABASE_TABLE_FIELDNAME_JUMP,
            ZQC_DATABASE_TABLE_FIELDNAME_WALKRESET,
            ZQC_DATABASE_TABLE_FIELDNAME_RUNRESET,
            ZQC_DATABASE_TABLE_FIELDNAME_SPORTTIMERESET,
    };

    // 创建表的异步任务
    public static abstract class TelleLiaTaskCreateTable extends MyDatabaseTaskCreateTable {

        /**
         * Takes no arguments, because the table name and full column list are fixed for this
         * table.
         */
        public TelleLiaTaskCreateTable() {

            super(ZQC_DATABASE_TABLE_NAME, ZQC_DATABASE_TABLE_FIELDNAME);
        }
    }

    // 更新或插入电量的异步任务
    public static abstract class TelleLiaTaskUpdateOrInsertBattery
            extends MyDatabaseTaskUpdateOrInsert {

        /**
         * Protected copies of the constructor arguments, kept so the subclass can read what this
         * task was built with.
         */
        protected String macAddress;
        protected String battery;

        public TelleLiaTaskUpdateOrInsertBattery(

                String macAddress,
                String battery

        ) {

            // The written pair is BATTERY over the battery text, passed unchanged; the key pair is
            // ADDRESS over macAddress. For example, ("dev1", "80") passes {{"BATTERY"},{"80"}} and
            // {{"ADDRESS"},{"dev1"}}.
            super(
                    ZQC_DATABASE_TABLE_NAME,
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_BATTERY

                            },
                            {
                                    battery

                            }
                    },
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_MACADDRESS

                            },
                            {
                                    macAddress

                            }
                    },
                    ZQC_DATABASE_TABLE_FIELDNAME
            );

            // These assignments can only come after super, because Java requires the superclass
            // constructor call to be the first statement.
            this.macAddress = macAddress;
            this.battery = battery;

        }

    }

    // 更新或插入温度的异步任务
    public static abstract class TelleLiaTaskUpdateOrInsertTemperature
            extends MyDatabaseTaskUpdateOrInsert {

        protected String macAddress;
        /**
         * Kept as an int, though the value is sent to the superclass as text.
         */
        protected int temperature;

        public TelleLiaTaskUpdateOrInsertTemperature(

                String macAddress,
                int temperature

        ) {

            // The int is turned into text before it is written. For example, 365 becomes "365" and
            // -5 becomes "-5"; no scaling or range check is applied.
            super(
                    ZQC_DATABASE_TABLE_NAME,
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_TEMPERATURE

                            },
                            {
                                    String.valueOf(temperature)

                            }
                    },
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_MACADDRESS

                            },
                            {
                                    macAddress

                            }
                    },
                    ZQC_DATABASE_TABLE_FIELDNAME
            );

            this.macAddress = macAddress;
            this.temperature = temperature;

        }

    }

    // 更新或插入备注的异步任务
    public static abstract class TelleLiaTaskUpdateOrInsertRemark extends MyDatabaseTaskUpdateOrInsert {

        protected String macAddress;
        protected String remark;

        public TelleLiaTaskUpdateOrInsertRemark(

                String macAddress,
                String remark

        ) {

            // REMARK receives the remark string unchanged, keyed by ADDRESS. Only this column is
            // written; the other columns are not part of the written pair.
            super(
                    ZQC_DATABASE_TABLE_NAME,
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_REMARK

                            },
                            {
                                    remark

                            }
                    },
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_MACADDRESS

                            },
                            {
                                    macAddress

                            }
                    },
                    ZQC_DATABASE_TABLE_FIELDNAME
            );

            this.macAddress = macAddress;
            this.remark = remark;

        }

    }

    // 查询一个用户下的手环的异步任务
    public static abstract class TelleLiaTaskSelectDeviceByUserId extends MyDatabaseTaskSelect {

        protected String userId;

        // 构造函数
        public TelleLiaTaskSelectDeviceByUserId(String userId) {

            // The key is USERID alone. Unlike the default-device query, ISDEFAULT is not part of
            // it. The trailing comma after the column name is legal Java and adds no element.
            super(ZQC_DATABASE_TABLE_NAME, ZQC_DATABASE_TABLE_FIELDNAME, new String[][]{
                    {
                            ZQC_DATABASE_TABLE_FIELDNAME_USERID,

                    },
                    {
                            userId

                    }
            });

            // Stored after super, so the subclass can read which user was queried.
            this.userId = userId;
        }
    }

    // 更新或插入跳绳次数的异步任务
    public static abstract class TelleLiaTaskUpdateOrInsertJump
            extends MyDatabaseTaskUpdateOrInsert {

        protected String macAddress;
        protected int jump;

        public TelleLiaTaskUpdateOrInsertJump(
                String macAddress,
                int jump

        ) {

            // The jump count goes through String.valueOf, so for example 120 is sent as "120"; the
            // value is not checked for sign or range.
            super(
                    ZQC_DATABASE_TABLE_NAME,
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_JUMP

                            },
                            {
                                    String.valueOf(jump)

                            }
                    },
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_MACADDRESS

                            },
                            {
                                    macAddress

                            }
                    },
                    ZQC_DATABASE_TABLE_FIELDNAME
            );

            this.macAddress = macAddress;
            this.jump = jump;

        }

    }

    // 更新或插入是否是默认手环的异步任务
    public static abstract class TelleLiaTaskUpdateOrInsertIsDefault
            extends MyDatabaseTaskUpdateOrInsert {

        protected String macAddress;
        protected boolean isDefault;

        public TelleLiaTaskUpdateOrInsertIsDefault(

                String macAddress,
                boolean isDefault

        ) {

            // ISDEFAULT is stored as the text "true" or "false".
            // TelleLiaTaskSelectDefaultDeviceByUserId compares against String.valueOf(true).
            // Both sides must keep using String.valueOf(boolean) or the default device will not
            // match.
            super(
                    ZQC_DATABASE_TABLE_NAME,
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_ISDEFAULT,

                            },
                            {
                                    String.valueOf(isDefault),

                            }
                    },
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_MACADDRESS

                            },
                            {
                                    macAddress

                            }
                    },
                    ZQC_DATABASE_TABLE_FIELDNAME
            );

            // The boolean is kept as a boolean here, even though the superclass was given its text
            // form.
            this.macAddress = macAddress;
            this.isDefault = isDefault;

        }

    }

    // 更新或插入是否是旧手环的异步任务
    public static abstract class TelleLiaTaskUpdateOrInsertIsOld
            extends MyDatabaseTaskUpdateOrInsert {

        protected String macAddress;
        protected boolean isOld;

        public TelleLiaTaskUpdateOrInsertIsOld(

                String macAddress,
                boolean isOld

        ) {

            // Same shape as the ISDEFAULT task: one written column carrying "true" or "false",
            // keyed by ADDRESS.
            super(
                    ZQC_DATABASE_TABLE_NAME,
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_ISOLD,

                            },
                            {
                                    String.valueOf(isOld),

                            }
                    },
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_MACADDRESS

                            },
                            {
                                    macAddress

                            }
                    },
                    ZQC_DATABASE_TABLE_FIELDNAME
            );

            this.macAddress = macAddress;
            this.isOld = isOld;

        }

    }

    // 查询默认手环的异步任务
    public static abstract class TelleLiaTaskSelectDefaultDeviceByUserId extends MyDatabaseTaskSelect {

        protected String userId;

        // 构造函数
        public TelleLiaTaskSelectDefaultDeviceByUserId(String userId) {

            // The name row and value row must stay index-aligned: position 0 pairs USERID with
            // userId, and position 1 pairs ISDEFAULT with "true". Reordering one row without the
            // other would pair the wrong values.
            super(ZQC_DATABASE_TABLE_NAME, ZQC_DATABASE_TABLE_FIELDNAME, new String[][]{
                    {
                            ZQC_DATABASE_TABLE_FIELDNAME_USERID,
                            ZQC_DATABASE_TABLE_FIELDNAME_ISDEFAULT,

                    },
                    {
                            userId,
                            String.valueOf(true),

                    }
            });

            // Only the user id is stored; the "true" condition is fixed and needs no field.
            this.userId = userId;
        }
    }

    // 查询一个手环的异步任务
    public static abstract class TelleLiaTaskSelectDeviceByAddress
            extends MyDatabaseTaskSelect {

        protected String macAddress;

        // 构造函数
        public TelleLiaTaskSelectDeviceByAddress(String macAddress) {

            // The key is ADDRESS alone, so this query is the read counterpart of the per-device
            // write tasks in this class.
            super(ZQC_DATABASE_TABLE_NAME, ZQC_DATABASE_TABLE_FIELDNAME, new String[][]{
                    {
                            ZQC_DATABASE_TABLE_FIELDNAME_MACADDRESS,

                    },
                    {
                            macAddress,

                    }
            });

            this.macAddress = macAddress;
        }
    }

    // 更新或插入绑定后的数据后的异步任务
    public static abstract class TelleLiaTaskUpdateOrInsertBoundInfo
            extends MyDatabaseTaskUpdateOrInsert {

        protected String macAddress;
        protected String version;
        protected String battery;
        protected String remark;
        protected String boundTime;

        public TelleLiaTaskUpdateOrInsertBoundInfo(

                String macAddress,
                String version,
                String battery,
                String remark,
                String boundTime

        ) {

            // Four columns are written in one task, and each value sits at the same index as its
            // column name: VERSION with version, BATTERY with battery, REMARK with remark and
            // BOUNDTIME with boundTime. Battery is a String here, as in the battery-only task, and
            // boundTime is passed as given, with no formatting.
            super(
                    ZQC_DATABASE_TABLE_NAME,
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_VERSION,
                                    ZQC_DATABASE_TABLE_FIELDNAME_BATTERY,
                                    ZQC_DATABASE_TABLE_FIELDNAME_REMARK,
                                    ZQC_DATABASE_TABLE_FIELDNAME_BOUNDTIME

                            },
                            {
                                    version,
                                    battery,
                                    remark,
                                    boundTime

                            }
                    },
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_MACADDRESS

                            },
                            {
                                    macAddress

                            }
                    },
                    ZQC_DATABASE_TABLE_FIELDNAME
            );

            // All five arguments are stored after super so the subclass can read them.
            this.macAddress = macAddress;
            this.version = version;
            this.battery = battery;
            this.remark = remark;
            this.boundTime = boundTime;
        }
    }

    // 更新或插入ROM版本的异步任务
    public static abstract class TelleLiaTaskUpdateOrInsertVersion
            extends MyDatabaseTaskUpdateOrInsert {

        protected String macAddress;
        protected String version;

        public TelleLiaTaskUpdateOrInsertVersion(

                String macAddress,
                String version

        ) {

            // Only VERSION is written. The other columns set by
            // TelleLiaTaskUpdateOrInsertBoundInfo are not touched here.
            super(
                    ZQC_DATABASE_TABLE_NAME,
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_VERSION

                            },
                            {
                                    version

                            }
                    },
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_MACADDRESS

                            },
                            {
                                    macAddress

                            }
                    },
                    ZQC_DATABASE_TABLE_FIELDNAME
            );

            // The stored version matches the single value written above.
            this.macAddress = macAddress;
            this.version = version;
        }
    }

    // 更新或插入手环当前用户userId字段的异步任务
    public static abstract class TelleLiaTaskUpdateOrInsertUserId
            extends MyDatabaseTaskUpdateOrInsert {

        protected String macAddress;
        protected String userId;

        public TelleLiaTaskUpdateOrInsertUserId(

                String macAddress,
                String userId

        ) {

            // Rewrites USERID for the row with this ADDRESS. This is the value that
            // TelleLiaTaskSelectDeviceByUserId later matches on.
            super(
                    ZQC_DATABASE_TABLE_NAME,
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_USERID

                            },
                            {
                                    userId

                            }
                    },
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_MACADDRESS

                            },
                            {
                                    macAddress

                            }
                    },
                    ZQC_DATABASE_TABLE_FIELDNAME
            );

            // macAddress identifies the row and userId is the new owner value; both are kept for
            // the subclass.
            this.macAddress = macAddress;
            this.userId = userId;
        }
    }

    // 更新或插入当前计步的异步任务
    public static abstract class TelleLiaTaskUpdateOrInsertSportInfo
            extends MyDatabaseTaskUpdateOrInsert {

        protected String macAddress;
        protected int walk;
        protected int run;
        protected int upstairs;
        protected int downstairs;
        protected int sportTime;

        public TelleLiaTaskUpdateOrInsertSportInfo(

                String macAddress,
                int walk,
                int run,
                int upstairs,
                int downstairs,
                int sportTime

        ) {

            // The five count columns and their five String.valueOf values share the same index
            // order. For example, walk=1200, run=300, upstairs=4, downstairs=2 and sportTime=35
            // give {"1200","300","4","2","35"}. Adding a column means inserting it at the same
            // position in both rows.
            super(
                    ZQC_DATABASE_TABLE_NAME,
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_WALK,
                                    ZQC_DATABASE_TABLE_FIELDNAME_RUN,
                                    ZQC_DATABASE_TABLE_FIELDNAME_UPSTAIRS,
                                    ZQC_DATABASE_TABLE_FIELDNAME_DOWNSTAIRS,
                                    ZQC_DATABASE_TABLE_FIELDNAME_SPORTTIME,

                            },
                            {
                                    String.valueOf(walk),
                                    String.valueOf(run),
                                    String.valueOf(upstairs),
                                    String.valueOf(downstairs),
                                    String.valueOf(sportTime)

                            }
                    },
                    new String[][]{

                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_MACADDRESS

                            },
                            {
                                    macAddress
                            }
                    },
                    ZQC_DATABASE_TABLE_FIELDNAME
            );

            this.macAddress = macAddress;
            this.walk = walk;
            this.run = run;
            this.upstairs = upstairs;
            this.downstairs = downstairs;
            this.sportTime = sportTime;
        }
    }

    // 更新或插入步数重置值的异步任务
    public static abstract class TelleLiaTaskUpdateOrInsertStepReset
            extends MyDatabaseTaskUpdateOrInsert {

        protected String macAddress;
        protected int walkReset;
        protected int runReset;

        /**
         * Takes three reset values, but only walkReset and runReset are kept in fields;
         * sportTimeReset is used only in the super call.
         */
        public TelleLiaTaskUpdateOrInsertStepReset(

                String macAddress,
                int walkReset,
                int runReset,
                int sportTimeReset

        ) {

            // WALKRESET, RUNRESET and SPORTTIMERESET receive walkReset, runReset and
            // sportTimeReset in that order, each converted with String.valueOf, and the key is
            // ADDRESS.
            super(
                    ZQC_DATABASE_TABLE_NAME,
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_WALKRESET,
                                    ZQC_DATABASE_TABLE_FIELDNAME_RUNRESET,
                                    ZQC_DATABASE_TABLE_FIELDNAME_SPORTTIMERESET,

                            },
                            {
                                    String.valueOf(walkReset),
                                    String.valueOf(runReset),
                                    String.valueOf(sportTimeReset)

                            }
                    },
                    new String[][]{

                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_MACADDRESS

                            },
                            {
                                    macAddress
                            }
                    },
                    ZQC_DATABASE_TABLE_FIELDNAME
            );

            // sportTimeReset has no field, so a subclass can read only the walk and run reset
            // values.
            this.macAddress = macAddress;
            this.walkReset = walkReset;
            this.runReset = runReset;
        }
    }

    // 清零所有手环步数的异步任务
    public static abstract class TelleLiaTaskUpdateOrInsertClearStep
            extends MyDatabaseTaskUpdateOrInsert {

        /**
         * Takes no arguments and keeps no fields, since every written value is the constant 0.
         */
        public TelleLiaTaskUpdateOrInsertClearStep() {

            // Writes "0" to WALK, RUN, SPORTTIME and their three reset columns. UPSTAIRS,
            // DOWNSTAIRS, JUMP, TEMPERATURE and the other columns are not in the written pair.
            // Unlike every other write task here, the key pair has an empty name row and an empty
            // value row, so no ADDRESS is given.
            super(
                    ZQC_DATABASE_TABLE_NAME,
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_WALK,
                                    ZQC_DATABASE_TABLE_FIELDNAME_RUN,
                                    ZQC_DATABASE_TABLE_FIELDNAME_SPORTTIME,
                                    ZQC_DATABASE_TABLE_FIELDNAME_WALKRESET,
                                    ZQC_DATABASE_TABLE_FIELDNAME_RUNRESET,
                                    ZQC_DATABASE_TABLE_FIELDNAME_SPORTTIMERESET,

                            },
                            {
                                    String.valueOf(0),
                                    String.valueOf(0),
                                    String.valueOf(0),
                                    String.valueOf(0),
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
}
