/*
 * Names the columns of a table called USER and provides abstract task classes that read or write
 * its rows through base task types from model.database. Each nested class's constructor turns its
 * arguments into text and lays them out as a two-row array, with column names in the first row and
 * values in the second, matched by position. It passes that array, the table name and, where used,
 * the full column list to its base class. It then keeps the typed arguments in protected fields
 * for subclasses. The only shared state is the static constants, so no call order is needed beyond
 * Java's rule that super runs first.
 */
package tellelia;

import model.database.MyDatabaseTaskCreateTable;
import model.database.MyDatabaseTaskSelect;
import model.database.MyDatabaseTaskUpdateOrInsert;

public class TelleLiaTableUser {
    /**
     * Table name given as the first super argument by every nested task, so changing it moves all
     * of them to another table at once.
     */
    public static final String ZQC_DATABASE_TABLE_NAME = "USER";

    /**
     * Each column constant is used twice: once in the full list below and once in the per-task
     * column rows, so a rename here reaches both places.
     */
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_LOGINNAME = "LOGINNAME";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_PASSWORD = "PASSWORD";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_USERID = "USERID";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_ISINIT = "ISINIT";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_UPDATETIME = "UPDATETIME";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_NICKNAME = "NICKNAME";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_HEADIMAGEURL = "HEADIMAGEURL";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_ACCOMPLISHMENT = "ACCOMPLISHMENT";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_DAYS = "DAYS";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_MONTHSTEP = "MONTHSTEP";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_BOUNDINFO = "BOUNDINFO";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_STEPTARGET = "STEPTARGET";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_SEX = "SEX";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_BIRTHDAY = "BIRTHDAY";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_HEIGHT = "HEIGHT";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_WEIGHT = "WEIGHT";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_PHONE = "PHONE";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_CREDIT = "CREDIT";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_MONEY = "MONEY";
    public static final String ZQC_DATABASE_TABLE_FIELDNAME_USECREDIT = "USECREDIT";

    /**
     * Full list of the 20 column names. The create-table task and both select tasks pass it as
     * their column list, and every update-or-insert task passes it as its last argument. A new
     * constant that is not added here is absent from every list these tasks hand on.
     */
    public static final String[] ZQC_DATABASE_TABLE_FIELDNAME = {
            ZQC_DATABASE_TABLE_FIELDNAME_LOGINNAME,
            ZQC_DATABASE_TABLE_FIELDNAME_PASSWORD,
            ZQC_DATABASE_TABLE_FIELDNAME_USERID,
            ZQC_DATABASE_TABLE_FIELDNAME_ISINIT,
            ZQC_DATABASE_TABLE_FIELDNAME_UPDATETIME,
            ZQC_DATABASE_TABLE_FIELDNAME_NICKNAME,
            ZQC_DATABASE_TABLE_FIELDNAME_HEADIMAGEURL,
            ZQC_DATABASE_TABLE_FIELDNAME_ACCOMPLISHMENT,
            ZQC_DATABASE_TABLE_FIELDNAME_DAYS,
            ZQC_DATABASE_TABLE_FIELDNAME_MONTHSTEP,
            ZQC_DATABASE_TABLE_FIELDNAME_BOUNDINFO,
            ZQC_DATABASE_TABLE_FIELDNAME_STEPTARGET,
            ZQC_DATABASE_TABLE_FIELDNAME_SEX,
            ZQC_DATABASE_TABLE_FIELDNAME_BIRTHDAY,
            ZQC_DATABASE_TABLE_FIELDNAME_HEIGHT,
            ZQC_DATABASE_TABLE_FIELDNAME_WEIGHT,
            ZQC_DATABASE_TABLE_FIELDNAME_PHONE,
            ZQC_DATABASE_TABLE_FIELDNAME_CREDIT,
            ZQC_DATABASE_TABLE_FIELDNAME_MONEY,
            ZQC_DATABASE_TABLE_FIELDNAME_USECREDIT
    };

    /**
     * Adds nothing but fixed arguments, the table name and all 20 columns. It is abstract, so a
     * subclass must be written to use it.
     */
    public static abstract class TelleLiaTaskCreateTable extends MyDatabaseTaskCreateTable {
        public TelleLiaTaskCreateTable() {
            super(ZQC_DATABASE_TABLE_NAME, ZQC_DATABASE_TABLE_FIELDNAME);
        }
    }

    /**
     * Select keyed by user id. The third super argument holds the column row {USERID} over the
     * value row {userId}. All 20 columns are requested.
     */
    public static abstract class TelleLiaTaskSelectUserInfo extends MyDatabaseTaskSelect {
        /**
         * Kept for subclasses because the base class receives the id only inside the nested array.
         */
        protected String userId;

        public TelleLiaTaskSelectUserInfo(String userId) {
            super(ZQC_DATABASE_TABLE_NAME,
                    ZQC_DATABASE_TABLE_FIELDNAME,
                    new String[][]{
                            {ZQC_DATABASE_TABLE_FIELDNAME_USERID},
                            {userId}
                    }
            );
            // Assigned after super because Java requires the super call first. A null id is not
            // checked and flows unchanged into both the key array and this field.
            this.userId = userId;
        }
    }

    /**
     * Same shape as the user-id select, but the key row pairs LOGINNAME with the given login name.
     */
    public static abstract class TelleLiaTaskSelectUserInfoByLoginName extends MyDatabaseTaskSelect {
        protected String loginName;

        public TelleLiaTaskSelectUserInfoByLoginName(String loginName) {
            super(ZQC_DATABASE_TABLE_NAME,
                    ZQC_DATABASE_TABLE_FIELDNAME,
                    new String[][]{
                            {ZQC_DATABASE_TABLE_FIELDNAME_LOGINNAME},
                            {loginName}
                    }
            );
            this.loginName = loginName;
        }
    }

    /**
     * Writes the single ISINIT column, keyed by USERID. String.valueOf turns the flag into "true"
     * or "false", so that text is what the base class receives.
     */
    public static abstract class TelleLiaTaskUpdateOrInsertIsInit extends MyDatabaseTaskUpdateOrInsert {
        protected boolean isInit;
        protected String userId;

        public TelleLiaTaskUpdateOrInsertIsInit(boolean isInit, String userId) {
            super(ZQC_DATABASE_TABLE_NAME,
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_ISINIT},
                            {
                                    String.valueOf(isInit)}
                    },
                    new String[][]{
                            {ZQC_DATABASE_TABLE_FIELDNAME_USERID},
                            {userId}
                    },
                    ZQC_DATABASE_TABLE_FIELDNAME);
            this.isInit = isInit;
            this.userId = userId;
        }
    }

    /**
     * The updateTime string is placed in the value row exactly as given, with no formatting or
     * null check. The parameters come in the order userId then updateTime, while the arrays list
     * UPDATETIME first, so take care when calling by position.
     */
    public static abstract class TelleLiaTaskUpdateOrInsertUpdateTime extends MyDatabaseTaskUpdateOrInsert {
        protected String userId;
        protected String updateTime;

        public TelleLiaTaskUpdateOrInsertUpdateTime(String userId, String updateTime) {
            super(ZQC_DATABASE_TABLE_NAME,
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_UPDATETIME},
                            {
                                    updateTime}
                    },
                    new String[][]{
                            {ZQC_DATABASE_TABLE_FIELDNAME_USERID},
                            {userId}
                    },
                    ZQC_DATABASE_TABLE_FIELDNAME);
            this.userId = userId;
            this.updateTime = updateTime;
        }
    }

    /**
     * Writes eleven columns keyed by USERID. The column row and value row must keep the same
     * order, because reordering one without the other pairs each value with the wrong column.
     * Numbers become text: height 170 gives "170", and money 12.5 gives "12.5". Money 3 gives
     * "3.0" because it is a double.
     */
    public static abstract class TelleLiaTaskUpdateOrInsertUserProfile extends MyDatabaseTaskUpdateOrInsert {
        protected String userId;
        protected String nickName;
        protected String headImageURL;
        protected String sex;
        protected String birthday;
        protected int height;
        protected int weight;
        protected int stepTarget;
        protected String phone;
        protected int credit;
        protected double money;
        protected int useCredit;

        /**
         * nickName, headImageURL, sex, birthday and phone go into the value row as they are, null
         * included. The int and double arguments always yield non-null text.
         */
        public TelleLiaTaskUpdateOrInsertUserProfile(String userId, String nickName, String headImageURL, String sex, String birthday, int height, int weight, int stepTarget, String phone, int credit, double money, int useCredit) {
            super(ZQC_DATABASE_TABLE_NAME,
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_NICKNAME,
                                    ZQC_DATABASE_TABLE_FIELDNAME_HEADIMAGEURL,
                                    ZQC_DATABASE_TABLE_FIELDNAME_SEX,
                                    ZQC_DATABASE_TABLE_FIELDNAME_BIRTHDAY,
                                    ZQC_DATABASE_TABLE_FIELDNAME_HEIGHT,
                                    ZQC_DATABASE_TABLE_FIELDNAME_WEIGHT,
                                    ZQC_DATABASE_TABLE_FIELDNAME_STEPTARGET,
                                    ZQC_DATABASE_TABLE_FIELDNAME_PHONE,
                                    ZQC_DATABASE_TABLE_FIELDNAME_CREDIT,
                                    ZQC_DATABASE_TABLE_FIELDNAME_MONEY,
                                    ZQC_DATABASE_TABLE_FIELDNAME_USECREDIT
                            },
                            {
                                    nickName,
                                    headImageURL,
                                    sex,
                                    birthday,
                                    String.valueOf(height),
                                    String.valueOf(weight),
                                    String.valueOf(stepTarget),
                                    phone,
                                    String.valueOf(credit),
                                    String.valueOf(money),
                                    String.valueOf(useCredit)
                            }
                    },
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_USERID
                            },
                            {
                                    userId
                            }
                    },
                    ZQC_DATABASE_TABLE_FIELDNAME);
            // The fields hold the typed values, not their string forms, so subclasses can read
            // height or money without parsing them back.
            this.userId = userId;
            this.nickName = nickName;
            this.headImageURL = headImageURL;
            this.sex = sex;
            this.birthday = birthday;
            this.height = height;
            this.weight = weight;
            this.stepTarget = stepTarget;
            this.phone = phone;
            this.credit = credit;
            this.money = money;
            this.useCredit = useCredit;
        }
    }

    /**
     * Writes LOGINNAME, PASSWORD and ISINIT for the row whose USERID matches. The flag is sent as
     * "true" or "false", like in the ISINIT-only task.
     */
    public static abstract class TelleLiaTaskUpdateOrInsertLoginInfo extends MyDatabaseTaskUpdateOrInsert {
        protected String loginName;
        protected String password;
        protected boolean isInit;
        protected String userId;

        /**
         * loginName and password enter the value row unchanged, with no encoding or check applied
         * here.
         */
        public TelleLiaTaskUpdateOrInsertLoginInfo(String loginName, String password, boolean isInit, String userId) {
            super(ZQC_DATABASE_TABLE_NAME,
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_LOGINNAME,
                                    ZQC_DATABASE_TABLE_FIELDNAME_PASSWORD,
                                    ZQC_DATABASE_TABLE_FIELDNAME_ISINIT
                            },
                            {
                                    loginName,
                                    password,
                                    String.valueOf(isInit)
                            }
                    },
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_USERID
                            },
                            {
                                    userId
                            }
                    },
                    ZQC_DATABASE_TABLE_FIELDNAME);
            this.loginName = loginName;
            this.password = password;
            this.isInit = isInit;
            this.userId = userId;
        }
    }

    /**
     * Writes eight columns keyed by USERID, from UPDATETIME through STEPTARGET. BOUNDINFO is sent
     * as "true" or "false".
     */
    public static abstract class TelleLiaTaskUpdateOrInsertAbstract extends MyDatabaseTaskUpdateOrInsert {
        protected String userId;
        protected String updateTime;
        protected String nickName;
        protected String headImageURL;
        protected int accomplishment;
        protected int days;
        protected boolean boundInfo;
        protected int stepTarget;

        /**
         * Example: updateTime u, nickName n, headImageURL h, accomplishment 80, days 12, monthStep
         * 30000, boundInfo true and stepTarget 8000. These give the value row {u, n, h, "80",
         * "12", "30000", "true", "8000"}, matching the column row position by position.
         */
        public TelleLiaTaskUpdateOrInsertAbstract(String userId, String updateTime, String nickName, String headImageURL, int accomplishment, int days, int monthStep, boolean boundInfo, int stepTarget) {
            super(ZQC_DATABASE_TABLE_NAME,
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_UPDATETIME,
                                    ZQC_DATABASE_TABLE_FIELDNAME_NICKNAME,
                                    ZQC_DATABASE_TABLE_FIELDNAME_HEADIMAGEURL,
                                    ZQC_DATABASE_TABLE_FIELDNAME_ACCOMPLISHMENT,
                                    ZQC_DATABASE_TABLE_FIELDNAME_DAYS,
                                    ZQC_DATABASE_TABLE_FIELDNAME_MONTHSTEP,
                                    ZQC_DATABASE_TABLE_FIELDNAME_BOUNDINFO,
                                    ZQC_DATABASE_TABLE_FIELDNAME_STEPTARGET
                            },
                            {
                                    updateTime,
                                    nickName,
                                    headImageURL,
                                    String.valueOf(accomplishment),
                                    String.valueOf(days),
                                    String.valueOf(monthStep),
                                    String.valueOf(boundInfo),
                                    String.valueOf(stepTarget)
                            }
                    },
                    new String[][]{
                            {
                                    ZQC_DATABASE_TABLE_FIELDNAME_USERID
                            },
                            {
                                    userId
                            }
                    },
                    ZQC_DATABASE_TABLE_FIELDNAME);
            // The typed arguments are copied into fields only after super has received their
            // string forms in the arrays.
            this.userId = userId;
            this.updateTime = updateTime;
            this.nickName = nickName;
            this.headImageURL = headImageURL;
            this.accomplishment = accomplishment;
            this.days = days;
            this.boundInfo = boundInfo;
            this.stepTarget = stepTarget;
        }
    }
}
