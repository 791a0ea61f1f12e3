/*
 * Gives a direct-return interface over MyDatabaseNoThread. Each method builds a table task, passes
 * it to MyDatabaseNoThread and returns that call's boolean or rows, while the task's own callbacks
 * stay empty. The constructor runs the same version check as TelleLia, one call after another.
 * select post-processes rows, and the getters built on it pick the first row or first cell.
 * getUserInfo, getUserDevice and getDefaultDevice first read USERID from the APP table, so they
 * depend on setUserId having stored one. Setters wrap the matching TelleLiaTableUser or
 * TelleLiaTableDevice update task and discard its result.
 */
package tellelia;

import android.content.Context;

import model.database.MyDatabaseNoThread;
import model.database.MyDatabaseTaskCloseDatabase;
import model.database.MyDatabaseTaskCreateTable;
import model.database.MyDatabaseTaskDelete;
import model.database.MyDatabaseTaskDropAllTable;
import model.database.MyDatabaseTaskSelect;
import model.database.MyDatabaseTaskUpdateOrInsert;

/**
 * Synchronous counterpart of TelleLia: each call returns its result directly instead of only
 * through callbacks. It uses the same database name, so both wrappers address the same database.
 */
public class TelleLiaNoThread {

    /**
     * Monitor for doTransaction; isDatabasing marks that a transaction body is running.
     */
    private final Object mLock=new Object();
    private boolean isDatabasing=false;

    public static final String ZQC_DATABASE_NAME="ZQC_DATABASE_NAME";

    private MyDatabaseNoThread myDatabaseNoThread;


    public TelleLiaNoThread(Context context) {
        System.out.println("TelleLia Started");
        myDatabaseNoThread = new MyDatabaseNoThread(context, ZQC_DATABASE_NAME);
        initDatabase();
    }

    public void close() {
        myDatabaseNoThread.close(new MyDatabaseTaskCloseDatabase() {
            @Override
            public void doForSucc() {
                System.out.println("TelleLia Closed");
            }
        });
    }

    /**
     * Runs the body while holding mLock with isDatabasing set. Only calls made through this method
     * are serialized. The other public methods do not touch mLock or the flag, so they can run
     * alongside a transaction on another thread.
     */
    public void doTransaction(TelleLiaTransactionTask telleLiaTransaction) {
        synchronized (mLock) {
            // Waits while another transaction has the flag set, and the loop re-checks after every
            // wake-up. An interrupt is printed and the wait resumes, so a thread cannot leave this
            // loop by being interrupted.
            while (isDatabasing) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            isDatabasing = true;

            try {
                telleLiaTransaction.doTransaction();
            } finally {
                // The finally block clears the flag and wakes all waiters even when the body
                // throws; without it the next caller would wait forever.
                isDatabasing = false;
                mLock.notifyAll();
            }
        }
    }

    /**
     * Same steps as TelleLia.initDatabase, made as direct calls: create APP, read DBVERSION, and
     * on a mismatch drop everything, recreate APP, write the version, then create the User and
     * Device tables. Every boolean result is ignored, so a failed step does not stop the ones
     * after it.
     */
    private void initDatabase() {
        myDatabaseNoThread.createTable(new TelleLiaTableApp.TelleLiaTaskCreateTable() {
            @Override
            public void doForSucc() {

            }

            @Override
            public void doForFail() {

            }
        });
        // Calls the raw MyDatabaseNoThread.select rather than this class's select, so a stored
        // text "null" is not turned into null here; either way it counts as a mismatch below.
        String[][] dbVersion = myDatabaseNoThread.select(new TelleLiaTableApp.TelleLiaTaskSelectDBVersion() {
            @Override
            public void doForSucc(String[][] resultKeyAndValue) {

            }

            @Override
            public void doForFail() {

            }
        });
        // For example, a stored "1.2.1", or a select that returns null or zero rows, takes this
        // branch. A stored "1.2.2" skips it and leaves the User and Device tables untouched.
        if (dbVersion == null || dbVersion.length == 0 || dbVersion[0] == null || dbVersion[0].length == 0 || dbVersion[0][0] == null || !dbVersion[0][0].equals(TelleLiaTableApp.ZQC_DATABASE_TABLE_FIELDNAME_VALUE_DBVERSION)) {
            myDatabaseNoThread.dropAllTable(new MyDatabaseTaskDropAllTable() {
                @Override
                public void doForSucc() {

                }

                @Override
                public void doForFail() {

                }
            });
            myDatabaseNoThread.createTable(new TelleLiaTableApp.TelleLiaTaskCreateTable() {
                @Override
                public void doForSucc() {

                }

                @Override
                public void doForFail() {
                }
            });
            // The version is written only after the recreated APP table exists, so the next start
            // sees a match.
            myDatabaseNoThread.updateOrInsert(new TelleLiaTableApp.TelleLiaTaskUpdateOrInsertDBVersion() {
                @Override
                public void doForSucc() {

                }

                @Override
                public void doForFail() {

                }
            });
            myDatabaseNoThread.createTable(new TelleLiaTableUser.TelleLiaTaskCreateTable() {
                @Override
                public void doForSucc() {

                }

                @Override
                public void doForFail() {

                }
            });
            myDatabaseNoThread.createTable(new TelleLiaTableDevice.TelleLiaTaskCreateTable() {
                @Override
                public void doForSucc() {

                }

                @Override
                public void doForFail() {

                }
            });
        }
    }

    /**
     * Returns whatever MyDatabaseNoThread.close returns, and runs the given task instead of the
     * default one that only prints.
     */
    public boolean close(MyDatabaseTaskCloseDatabase myDatabaseTaskCloseDatabase) {
        return myDatabaseNoThread.close(myDatabaseTaskCloseDatabase);
    }

    public boolean createTable(MyDatabaseTaskCreateTable myDatabaseTaskCreateTable) {
        return myDatabaseNoThread.createTable(myDatabaseTaskCreateTable);
    }

    public boolean dropAllTable(MyDatabaseTaskDropAllTable myDatabaseTaskDropAllTable) {
        return myDatabaseNoThread.dropAllTable(myDatabaseTaskDropAllTable);
    }

    public boolean updateOrInsert(MyDatabaseTaskUpdateOrInsert myDatabaseTaskUpdateOrInsert) {
        return myDatabaseNoThread.updateOrInsert(myDatabaseTaskUpdateOrInsert);
    }

    public boolean delete(MyDatabaseTaskDelete myDatabaseTaskDelete) {
        return myDatabaseNoThread.delete(myDatabaseTaskDelete);
    }

    /**
     * Rows come back indexed as [row][column], which is how the getters below read them. A null
     * result is returned unchanged.
     */
    public String[][] select(MyDatabaseTaskSelect myDatabaseTaskSelect) {
        String resultss[][] = myDatabaseNoThread.select(myDatabaseTaskSelect);
        if(resultss==null){
            resultss=null;
        }
        else{
            // the literal text "null" in any case variant is turned into a real null
            for(int i=0;i<resultss.length;i++) {
                for (int j = 0; j < resultss[i].length; j++) {
                    if (resultss[i][j] != null) {
                        // Cells are replaced in place, so the caller gets the same arrays that
                        // MyDatabaseNoThread returned. Only the exact spellings "null", "NULL" and
                        // "Null" match; "nUll" stays text.
                        if(String.valueOf(resultss[i][j]).equals("null") || String.valueOf(resultss[i][j]).equals("NULL") || String.valueOf(resultss[i][j]).equals("Null")){
                            resultss[i][j]=null;
                        }
                    }
                }
            }
        }
        return resultss;
    }

    /**
     * Reads the VALUE cell of the USERID row in APP. Returns null when there is no row, no column
     * or a null cell, including a stored text "null" after select.
     */
    public String getUserId() {
        String[][] resultUserId = select(new TelleLiaTableApp.TelleLiaTaskSelectUserId() {
            @Override
            public void doForSucc(String[][] resultKeyAndValue) {

            }

            @Override
            public void doForFail() {

            }
        });
        String userId = null;
        if (resultUserId != null && resultUserId.length != 0 && resultUserId[0] != null && resultUserId[0].length != 0 && resultUserId[0][0] != null) {
            userId = resultUserId[0][0];
        }
        return userId;
    }

    /**
     * Writes the VALUE of the USERID row; the boolean result is dropped, so callers cannot see a
     * failure.
     */
    public void setUserId(String userId) {
        updateOrInsert(new TelleLiaTableApp.TelleLiaTaskUpdateOrInsertUserId(userId) {
            @Override
            public void doForSucc() {

            }

            @Override
            public void doForFail() {

            }
        });
    }

    /**
     * Same lookup as getUserId, on the UPDATETIME row.
     */
    public String getUpdateTime() {
        String[][] resultUpdateTime = select(new TelleLiaTableApp.TelleLiaTaskSelectUpdateTime() {
            @Override
            public void doForSucc(String[][] resultKeyAndValue) {

            }

            @Override
            public void doForFail() {

            }
        });
        String updateTime = null;
        if (resultUpdateTime != null && resultUpdateTime.length != 0 && resultUpdateTime[0] != null && resultUpdateTime[0].length != 0 && resultUpdateTime[0][0] != null) {
            updateTime = resultUpdateTime[0][0];
        }
        return updateTime;
    }

    /**
     * Stores the text as given; no format is checked here.
     */
    public void setUpdateTime(String updateTime) {
        updateOrInsert(new TelleLiaTableApp.TelleLiaTaskUpdateOrInsertUpdateTime(updateTime) {
            @Override
            public void doForSucc() {

            }

            @Override
            public void doForFail() {

            }
        });
    }

    /**
     * Makes two lookups: USERID from APP, then that user's row in the user table. Returns the
     * first row only, or null when no user id is stored or nothing matches.
     */
    public String[] getUserInfo() {
        String result[] = null;
        String userId = getUserId();
        if (userId != null) {
            String[][] resultUserInfo = select(new TelleLiaTableUser.TelleLiaTaskSelectUserInfo(userId) {

                @Override
                public void doForSucc(String[][] resultKeyAndValue) {

                }

                @Override
                public void doForFail() {

                }
            });
            if (resultUserInfo != null && resultUserInfo.length != 0) {
                result = resultUserInfo[0];
            }
        }
        return result;
    }

    /**
     * A null login name skips the query and returns null; otherwise returns the first matching
     * row, if any.
     */
    public String[] getUserInfoByLoginName(String loginName) {
        String result[] = null;
        if (loginName != null) {
            String[][] resultUserInfo = select(new TelleLiaTableUser.TelleLiaTaskSelectUserInfoByLoginName(loginName) {
                @Override
                public void doForSucc(String[][] resultKeyAndValue) {

                }

                @Override
                public void doForFail() {

                }
            });
            if (resultUserInfo != null && resultUserInfo.length != 0) {
                result = resultUserInfo[0];
            }
        }
        return result;
    }

    /**
     * All four values go into one update task, and its result is discarded like that of the other
     * setters.
     */
    public void setLoginInfo(String loginName, String password, boolean isInit, String userId) {
        updateOrInsert(new TelleLiaTableUser.TelleLiaTaskUpdateOrInsertLoginInfo(loginName, password, isInit, userId) {
            @Override
            public void doForSucc() {

            }

            @Override
            public void doForFail() {

            }
        });
    }

    public void setIsInit(boolean isInit, String userId) {
        updateOrInsert(new TelleLiaTableUser.TelleLiaTaskUpdateOrInsertIsInit(isInit, userId) {
            @Override
            public void doForSucc() {

            }

            @Override
            public void doForFail() {

            }
        });
    }

    /**
     * The numeric fields pass as int and boundInfo as boolean; their stored form is left to the
     * task class.
     */
    public void setAbstract(String userId, String updateTime, String nickName, String headImageURL, int accomplishment, int days, int monthStep, boolean boundInfo, int stepTarget) {
        updateOrInsert(new TelleLiaTableUser.TelleLiaTaskUpdateOrInsertAbstract(userId, updateTime, nickName, headImageURL, accomplishment, days, monthStep, boundInfo, stepTarget) {
            @Override
            public void doForSucc() {

            }

            @Override
            public void doForFail() {

            }
        });
    }

    public void setUserProfile(String userId, String nickName, String headImageURL, String sex, String birthday, int height, int weight, int stepTarget, String phone, int credit, double money, int usecredit) {
        updateOrInsert(new TelleLiaTableUser.TelleLiaTaskUpdateOrInsertUserProfile(userId, nickName, headImageURL, sex, birthday, height, weight, stepTarget, phone, credit, money, usecredit) {
            @Override
            public void doForSucc() {

            }

            @Override
            public void doForFail() {

            }
        });
    }

    /**
     * Looks up by MAC address alone, without the stored user id, and returns the first matching
     * row or null.
     */
    public String[] getDevice(String macAddress) {
        String[] result = null;
        String resultDevice[][] = select(new TelleLiaTableDevice.TelleLiaTaskSelectDeviceByAddress(macAddress) {
            @Override
            public void doForSucc(String[][] resultKeyAndValue) {

            }

            @Override
            public void doForFail() {

            }
        });
        if (resultDevice != null && resultDevice.length != 0) {
            result = resultDevice[0];
        }
        return result;
    }

    /**
     * Returns every row for the stored user, unlike the single-row getters. Returns null when no
     * user id is stored; otherwise returns whatever select returns, which may itself be null.
     */
    public String[][] getUserDevice() {
        String userId = getUserId();
        if (userId == null) {
            return null;
        } else {
            return select(new TelleLiaTableDevice.TelleLiaTaskSelectDeviceByUserId(userId) {
                @Override
                public void doForSucc(String[][] resultKeyAndValue) {

                }

                @Override
                public void doForFail() {

                }
            });
        }
    }

    /**
     * Returns the first row of the default-device query for the stored user, or null.
     */
    public String[] getDefaultDevice() {
        String[] result = null;
        String userId = getUserId();
        if (userId != null) {
            String[][] resultDefaultDevice = select(new TelleLiaTableDevice.TelleLiaTaskSelectDefaultDeviceByUserId(userId) {
                @Override
                public void doForSucc(String[][] resultKeyAndValue) {

                }

                @Override
                public void doForFail() {

                }
            });
            if (resultDefaultDevice != null && resultDefaultDevice.length != 0) {
                result = resultDefaultDevice[0];
            }
        }
        return result;
    }

    /**
     * From here on, each setter sends one update task keyed by macAddress and ignores its boolean
     * result.
     */
    public void setDeviceUserId(String macAddress, String userId) {
        updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertUserId(macAddress, userId) {
            @Override
            public void doForSucc() {

            }

            @Override
            public void doForFail() {

            }
        });
    }

    public void setDeviceIsDefault(String macAddress, boolean isDefault) {
        updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertIsDefault(macAddress, isDefault) {
            @Override
            public void doForSucc() {

            }

            @Override
            public void doForFail() {

            }
        });
    }

    public void setDeviceIsOld(String macAddress, boolean isOld) {
        updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertIsOld(macAddress, isOld) {
            @Override
            public void doForSucc() {

            }

            @Override
            public void doForFail() {

            }
        });
    }

    public void setDeviceVersion(String macAddress, String version) {
        updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertVersion(macAddress, version) {
            @Override
            public void doForSucc() {

            }

            @Override
            public void doForFail() {

            }
        });
    }

    public void setDeviceBattery(String macAddress, String battery) {
        updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertBattery(macAddress, battery) {
            @Override
            public void doForSucc() {

            }

            @Override
            public void doForFail() {

            }
        });
    }

    public void setDeviceRemark(String macAddress, String remark) {
        updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertRemark(macAddress, remark) {
            @Override
            public void doForSucc() {

            }

            @Override
            public void doForFail() {

            }
        });
    }

    public void setDeviceBoundInfo(String macAddress, String version, String battery, String remark, String boundTime) {
        updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertBoundInfo(macAddress, version, battery, remark, boundTime) {
            @Override
            public void doForSucc() {

            }

            @Override
            public void doForFail() {

            }
        });
    }

    public void setDeviceSportInfo(String macAddress, int walk, int run, int upstairs, int downstairs, int sportTime) {
        updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertSportInfo(macAddress, walk, run, upstairs, downstairs, sportTime) {
            @Override
            public void doForSucc() {

            }

            @Override
            public void doForFail() {

            }
        });
    }

    public void setDeviceTemperature(String macAddress, int temperature) {
        updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertTemperature(macAddress, temperature) {
            @Override
            public void doForSucc() {

            }

            @Override
            public void doForFail() {

            }
        });
    }

    public void setDeviceJump(String macAddress, int jump) {
        updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertJump(macAddress, jump) {
            @Override
            public void doForSucc() {

            }

            @Override
            public void doForFail() {

            }
        });
    }

    /**
     * The three reset values travel together in one task, so they are written in a single update
     * call.
     */
    public void setDeviceStepReset(String macAddress, int walkReset, int runReset, int sportTimeReset) {
        updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertStepReset(macAddress, walkReset, runReset, sportTimeReset) {
            @Override
            public void doForSucc() {

            }

            @Override
            public void doForFail() {

            }
        });
    }

    /**
     * Takes no MAC address, so nothing passed from here limits the clear task to one device.
     */
    public void setDeviceStepClear() {
        updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertClearStep() {
            @Override
            public void doForSucc() {

            }

            @Override
            public void doForFail() {

            }
        });
    }
}
