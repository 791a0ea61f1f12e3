/*
 * Keeps the app's stored user, device and per-hour step data behind plain getter and setter
 * methods. Each method builds one task object from the TelleLiaTable* classes and hands it to a
 * private wrapper that forwards it to the single MyDatabaseTransaction. Construction opens the
 * database by name and queues a schema setup that compares the stored version with
 * ZQC_DATABASE_VERSION. Reads go through select, which turns the text "null" into Java nulls.
 * Several reads and writes first look up the stored user id through getUserId and return null or
 * do nothing when none is stored, and getDeviceStepFreq builds on getUserDevice in the same way.
 */
package tellelia;

import android.content.Context;

import model.database.MyDatabaseTaskCloseDatabase;
import model.database.MyDatabaseTaskCreateTable;
import model.database.MyDatabaseTaskDelete;
import model.database.MyDatabaseTaskDropAllTable;
import model.database.MyDatabaseTaskSelect;
import model.database.MyDatabaseTaskUpdateOrInsert;
import model.database.MyDatabaseTransaction;
import model.database.MyDatabaseTransactionTask;

/**
 * Facade over MyDatabaseTransaction. Each public method wraps one table task from the
 * TelleLiaTable* classes and passes it through, so the caller never builds tasks itself.
 */
public class TelleLiaTransaction {
	
	/**
	 * Every wrapper below forwards to this handle. It is assigned in the constructor before
	 * initDatabase runs, because the queued setup task reads and writes the database version
	 * through it.
	 */
	private MyDatabaseTransaction myDatabaseTransaction;

	/**
	 * Name passed to MyDatabaseTransaction when the constructor opens the database, so every
	 * instance of this class works on the same named database.
	 */
	public static final String ZQC_DATABASE_NAME = "ZQC_DATABASE_NAME";
	/**
	 * Target schema version that initDatabase records after its upgrade work. Raising it needs a
	 * matching branch there, or the new number is stored with no table changes.
	 */
	public static final int ZQC_DATABASE_VERSION = 2;
	
	/**
	 * Opens the database and queues the schema check through doTransaction; nothing here waits for
	 * or checks the outcome of that setup.
	 */
	public TelleLiaTransaction(Context context) {
		System.out.println("TelleLiaTransaction Started");
		myDatabaseTransaction = new MyDatabaseTransaction(context, ZQC_DATABASE_NAME);
		initDatabase();
	}
	
	/**
	 * The private wrappers from here to delete pass a task straight to MyDatabaseTransaction and
	 * return its boolean, which no caller in this class reads.
	 */
	private boolean close(MyDatabaseTaskCloseDatabase myDatabaseTaskCloseDatabase) {
		return myDatabaseTransaction.close(myDatabaseTaskCloseDatabase);
	}

	private boolean createTable(MyDatabaseTaskCreateTable myDatabaseTaskCreateTable) {
		return myDatabaseTransaction.createTable(myDatabaseTaskCreateTable);
	}
	
	private boolean dropAllTable(MyDatabaseTaskDropAllTable myDatabaseTaskDropAllTable) {
		return myDatabaseTransaction.dropAllTable(myDatabaseTaskDropAllTable);
	}
	
	private boolean updateOrInsert(MyDatabaseTaskUpdateOrInsert myDatabaseTaskUpdateOrInsert) {
		return myDatabaseTransaction.updateOrInsert(myDatabaseTaskUpdateOrInsert);
	}

	private boolean delete(MyDatabaseTaskDelete myDatabaseTaskDelete) {
		return myDatabaseTransaction.delete(myDatabaseTaskDelete);
	}
	
	// Values stored as the text "null" (any common casing) are returned as real nulls
	private String[][] select(MyDatabaseTaskSelect myDatabaseTaskSelect) {
		String[][] resultss = myDatabaseTransaction.select(myDatabaseTaskSelect);
		// A null result from the underlying select is passed back unchanged.
		if (resultss == null) {
			resultss = null;
		} else {
			for (int i=0;i<resultss.length;i++) {
				for(int j=0;j<resultss[i].length;j++) {
					if (resultss[i][j] == null) {
						continue;
					}
					// Only these three exact spellings match: a row {"abc", "NULL", "nULL"} comes
					// back as {"abc", null, "nULL"}.
					if(String.valueOf(resultss[i][j]).equals("null")
						||String.valueOf(resultss[i][j]).equals("NULL")
						||String.valueOf(resultss[i][j]).equals("Null")) {
						resultss[i][j] = null;
					}
				}
			}
		}
		return resultss;
	}
	
	/**
	 * Lets callers queue their own work on the same MyDatabaseTransaction that the schema setup
	 * uses; this class adds nothing around it.
	 */
	public void doTransaction(MyDatabaseTransactionTask myDatabaseTransactionTask) {
		myDatabaseTransaction.addTaskTransaction(myDatabaseTransactionTask);
	}
	
	private void initDatabase() {
		doTransaction(new MyDatabaseTransactionTask() {
			
			@Override
			public void doTransaction() {
				int versionCurrent = 0; 
				// The stored version picks the branch: 0 rebuilds everything, 1 adds one table,
				// and 2 is left alone.
				versionCurrent = myDatabaseTransaction.getDatabaseVersion();
				// Already at the target version, so no tables are touched and the version is not
				// rewritten.
				if (versionCurrent==ZQC_DATABASE_VERSION) {
					
				} else {
					if (versionCurrent==0) {
						// Dropping first makes the four create calls below start from an empty
						// database.
						dropAllTable(new MyDatabaseTaskDropAllTable() {
							
							@Override
							public void doForSucc() {
								System.out.println("MyDatabaseTaskDropAllTable");
							}
							
							@Override
							public void doForFail() {
								
								
							}
						});
						createTable(new TelleLiaTableApp.TelleLiaTaskCreateTable() {
							
							@Override
							public void doForSucc() {
								System.out.println("TelleLiaTableApp.TelleLiaTaskCreateTable");
							}
							
							@Override
							public void doForFail() {
								

							}
						});
						// Kept after the App table is created, since this is a TelleLiaTableApp
						// task.
						updateOrInsert(new TelleLiaTableApp.TelleLiaTaskUpdateOrInsertDBVersion() {
							
							@Override
							public void doForSucc() {
								
								
							}
							
							@Override
							public void doForFail() {
								

							}
						});
						
						createTable(new TelleLiaTableUser.TelleLiaTaskCreateTable() {
							
							@Override
							public void doForSucc() {
								System.out.println("TelleLiaTableUser.TelleLiaTaskCreateTable");
							}
							
							@Override
							public void doForFail() {
								

							}
						});
						
						createTable(new TelleLiaTableDevice.TelleLiaTaskCreateTable() {
							
							@Override
							public void doForSucc() {
								System.out.println("TelleLiaTableDevice.TelleLiaTaskCreateTable");
							}
							
							@Override
							public void doForFail() {
								

							}
						});
						
						createTable(new TelleLiaTableDeviceStepfreq.TelleLiaTaskCreateTable() {
							
							@Override
							public void doForSucc() {
								System.out.println("TelleLiaTableDeviceStepfreq.TelleLiaTaskCreateTable");
							}
							
							@Override
							public void doForFail() {
								

							}
						});
					} else if (versionCurrent==1) {
						// From version 1, only the step frequency table is added; the App, User
						// and Device tables are not dropped, so their rows remain.
						createTable(new TelleLiaTableDeviceStepfreq.TelleLiaTaskCreateTable() {
							
							@Override
							public void doForSucc() {
								System.out.println("TelleLiaTableDeviceStepfreq.TelleLiaTaskCreateTable");
							}
							
							@Override
							public void doForFail() {
								

							}
						});
					}
					// Reached for every stored version other than 2, including values other than 0
					// and 1, which get no table work before being marked current.
					myDatabaseTransaction.setDatabaseVersion(ZQC_DATABASE_VERSION);
					
				}			}
		});
	}
	
	public void close() {
		// Closes through the close wrapper directly rather than through doTransaction, and only
		// the success case logs anything.
		close(new MyDatabaseTaskCloseDatabase() {
			
			@Override
			public void doForSucc() {
				System.out.println("TelleLiaTransaction Closed");
			}
		});
	}
	
	public String getUserId() {
		// Several other methods key on this value, so a missing user id makes them return null or
		// skip their write.
		String[][] resultUserId = select(new TelleLiaTableApp.TelleLiaTaskSelectUserId() {
			
			@Override
			public void doForSucc(String[][] resultKeyAndValue) {
				
				
			}

			@Override
			public void doForFail() {
				

			}
		});
		
		// Returns the first cell of the first row, or null when the result is null or empty, its
		// first row is null or empty, or the cell is null (including a stored "null" text that
		// select converted).
		if (resultUserId != null && resultUserId.length != 0
			&& resultUserId[0] != null && resultUserId[0].length != 0
			&& resultUserId[0][0] != null) {
			return resultUserId[0][0];
		}
		return null;
		
	}
	
	public void setUserId(String userId) {
		// Later calls to getUserInfo, getUserDevice, getDefaultDevice and setSportInfoUpdateTime
		// look up the value written here.
		updateOrInsert(new TelleLiaTableApp.TelleLiaTaskUpdateOrInsertUserId(userId) {
			
			@Override
			public void doForSucc() {
			}
			
			@Override
			public void doForFail() {
				

			}
		});
	}

	public String getUpdateTime() {
		String[][] resultUpdateTime = select(new TelleLiaTableApp.TelleLiaTaskSelectUpdateTime() {
			
			@Override
			public void doForSucc(String[][] resultKeyAndValue) {
				
				
			}

			@Override
			public void doForFail() {
				
				
			}
		});
		// Same guards as getUserId, applied to the App table's update time select.
		if (resultUpdateTime != null && resultUpdateTime.length != 0
			&& resultUpdateTime[0] != null && resultUpdateTime[0].length != 0
			&& resultUpdateTime[0][0] != null) {
			return resultUpdateTime[0][0];
		}
		return null;
		
		
	}
	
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

	//userinfo
	public String[] getUserInfo() {
		String[] userInfo = null;
		// With no stored user id the query is skipped and null is returned.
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
			// An empty result also yields null, and any rows after the first are ignored.
			if (resultUserInfo != null && resultUserInfo.length != 0) {
				userInfo = resultUserInfo[0];
			}
		}
		return userInfo;
	}
	
	public String[] getUserInfoByLoginName(String loginName) {
		String[] userInfo = null;
		// A null login name returns null without querying.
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
				userInfo = resultUserInfo[0];
			}
		}
		return userInfo;
	}
	
	public void setLoginInfo(String loginName, String password, boolean isInit, String userId) {
		// Unlike getUserInfo, this and the User table setters after it take the user id from the
		// caller rather than from getUserId.
		updateOrInsert(new TelleLiaTableUser.TelleLiaTaskUpdateOrInsertLoginInfo(loginName,password,isInit,userId) {
			
			@Override
			public void doForSucc() {
				
			}
			
			@Override
			public void doForFail() {
			}
		});
	}
	
	public void setIsInit(boolean isInit, String userId) {
		updateOrInsert(new TelleLiaTableUser.TelleLiaTaskUpdateOrInsertIsInit(isInit,userId) {
			
			@Override
			public void doForSucc() {
				
			}
			
			@Override
			public void doForFail() {
			}
		});
	}
	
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
	
	public void setSportInfoUpdateTime(String updateTime) {
		// Does nothing at all when no user id is stored, so the time is never written.
		String userId = getUserId();
		if (userId != null) {
			updateOrInsert(new TelleLiaTableUser.TelleLiaTaskUpdateOrInsertUpdateTime(userId, updateTime) {
				
				@Override
				public void doForSucc() {
					
				}
				
				@Override
				public void doForFail() {
				}
			});
		}
	}
	
	//device
	public String[] getDevice(String macAddress) {
		// macAddress is passed to the task unchecked; the first matching row is returned, or null
		// when there is none.
		String[][] resultDevice = select(new TelleLiaTableDevice.TelleLiaTaskSelectDeviceByAddress(macAddress) {
			
			@Override
			public void doForSucc(String[][] resultKeyAndValue) {
				
			}

			@Override
			public void doForFail() {
				
			}
		});
		if (resultDevice != null && resultDevice.length !=0) {
			return resultDevice[0];
		}
		return null;
	}
	
	public String[][] getUserDevice() {
		String userId = getUserId();
		// Without a stored user id this returns null; otherwise the select result is returned as
		// is, which may itself be null or empty.
		if (userId == null) {
			return null;
		}
		return select(new TelleLiaTableDevice.TelleLiaTaskSelectDeviceByUserId(userId) {
			
			@Override
			public void doForSucc(String[][] resultKeyAndValue) {
				
				
			}
			
			@Override
			public void doForFail() {
				
				
			}
		});
	}
	
	public String[] getDefaultDevice() {
		String[] deviceDefault = null;
		String userId = getUserId();
		if (userId != null) {
			// Only the first row of the default device select is kept; an empty or null result
			// leaves deviceDefault null.
			String[][] resultDefaultDevice = select(new TelleLiaTableDevice.TelleLiaTaskSelectDefaultDeviceByUserId(userId) {
				
				@Override
				public void doForSucc(String[][] resultKeyAndValue) {
					
				}
				
				@Override
				public void doForFail() {
					
				}
			});
			if (resultDefaultDevice != null && resultDefaultDevice.length != 0) {
				deviceDefault = resultDefaultDevice[0];
			}
		}
		return deviceDefault;
	}

	public void setDeviceUserId(String macAddress, String userId) {
		// This and the setDevice* methods after it each wrap one Device table upsert; since
		// doForFail is empty, a failed write goes unnoticed here.
		updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertUserId(macAddress,userId) {
			
			@Override
			public void doForSucc() {
				
			}
			
			@Override
			public void doForFail() {
			}
		});
	}

	public void setDeviceIsDefault(String macAddress, boolean isDefault) {
		updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertIsDefault(macAddress,isDefault) {
			
			@Override
			public void doForSucc() {
				
			}
			
			@Override
			public void doForFail() {
			}
		});
	}
	
	public void setDeviceIsOld(String macAddress, boolean isOld) {
		updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertIsOld(macAddress,isOld) {
			
			@Override
			public void doForSucc() {
				
			}
			
			@Override
			public void doForFail() {
			}
		});
	}

	public void setDeviceVersion(String macAddress, String version) {
		updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertVersion(macAddress,version) {
			
			@Override
			public void doForSucc() {
				
			}
			
			@Override
			public void doForFail() {
			}
		});
	}
	
	public void setDeviceBattery(String macAddress, String battery) {
		updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertBattery(macAddress,battery) {
			
			@Override
			public void doForSucc() {
				
			}
			
			@Override
			public void doForFail() {
			}
		});
	}
	
	public void setDeviceRemark(String macAddress, String remark) {
		updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertRemark(macAddress,remark) {
			
			@Override
			public void doForSucc() {
				
			}
			
			@Override
			public void doForFail() {
			}
		});
	}

	public void setDeviceBoundInfo(String macAddress, String version, String battery, String remark, String boundTime) {
		updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertBoundInfo(macAddress,version,battery,remark,boundTime) {
			
			@Override
			public void doForSucc() {
				
			}
			
			@Override
			public void doForFail() {
			}
		});
	}
	
	public void setDeviceSportInfo(String macAddress, int walk, int run, int upstairs, int downstairs, int sportTime) {
		updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertSportInfo(macAddress,walk,run,upstairs,downstairs,sportTime) {
			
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
	
	public void setDeviceStepClear() {
		// Takes no address or user id, so what gets cleared is decided by the task alone.
		updateOrInsert(new TelleLiaTableDevice.TelleLiaTaskUpdateOrInsertClearStep() {
			
			@Override
			public void doForSucc() {
				
			}
			
			@Override
			public void doForFail() {
			}
		});
	}

	public void setDeviceStepFreq(String macAddress, int hour, int walk, int run) {
		// Stores one hour's pair for a device; getDeviceStepFreq reads these rows back by their
		// hour column.
		updateOrInsert(new TelleLiaTableDeviceStepfreq.TelleLiaTaskUpdateOrInsertDeviceStepfreq(macAddress, hour, walk, run) {
			
			@Override
			public void doForSucc() {
				
			}
			
			@Override
			public void doForFail() {
			}
		});
	}
	
	// One row per device: [0] is the address, then a walk/run pair for each hour
	public String[][] getDeviceStepFreq() {
		String[][] deviceStepFreqss = null;
		// Only devices of the stored user are covered, so with no user id or no devices the result
		// is null.
		String[][] devicess = getUserDevice();
		if (devicess == null || devicess.length == 0) {
			return null;
		} else {
			// 49 cells are the address plus 24 hours times two, so hour h lands at 2h+1 and 2h+2;
			// hour 5 fills cells 11 and 12, and hour 23 fills 47 and 48.
			deviceStepFreqss = new String[devicess.length][49];
			// Prefilling with "0" makes hours without a stored row read as zero.
			for (int i=0;i<deviceStepFreqss.length;i++) {
				for(int j=0;j<deviceStepFreqss[i].length;j++) {
					deviceStepFreqss[i][j] = "0";
				}
			}
			for (int i=0;i<deviceStepFreqss.length;i++) {
				// Column 0 of each device row serves as the address both in the output and in the
				// per-device select.
				deviceStepFreqss[i][0] = devicess[i][0];
				String[][] stringsStepFreqAddress  = select(new TelleLiaTableDeviceStepfreq.TelleLiaTaskSelectDeviceStepfreqByAddress(devicess[i][0]) {
					
					@Override
					public void doForSucc(String[][] resultKeyAndValue) {
						
					}

					@Override
					public void doForFail() {

					}
				});
				if (stringsStepFreqAddress != null) {
					for (int j=0;j<stringsStepFreqAddress.length;j++) {
						try {
							// A null or non-numeric hour, or an hour outside 0 to 23 whose index
							// falls outside the row, throws and is caught below, so that row is
							// skipped and its cells stay "0".
							int hour = Integer.parseInt(stringsStepFreqAddress[j][1]);
							// Columns 2 and 3 are copied as is, so a value that select turned into
							// null replaces the "0" default with null.
							deviceStepFreqss[i][hour*2+1] = stringsStepFreqAddress[j][2];
							deviceStepFreqss[i][hour*2+2] = stringsStepFreqAddress[j][3];
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		
		return deviceStepFreqss;
	}

	public void setDeviceStepFreqClear() {
		// Like setDeviceStepClear, no address is passed, so the scope of the clear is set by the
		// task.
		updateOrInsert(new TelleLiaTableDeviceStepfreq.TelleLiaTaskUpdateOrInsertClearDeviceStepfreq() {
			
			@Override
			public void doForSucc() {
				
			}
			
			@Override
			public void doForFail() {
			}
		});
	}
	
}
