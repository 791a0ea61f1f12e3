/*
 * Fetches the user's extended summary from the server and reconciles local devices, step counts
 * and profile with it, starting only when a user id is stored. On a true reply, one transaction
 * broadcasts the check list, rebinds devices, stores resets, decides by timestamp whether the
 * reported counts are newer, saves them with the summary and downloads a missing head image. After
 * that come the user, device and BLE-state broadcasts, plus a second transaction that gives
 * meltaLinNew the device list and requests a scan. A false reply logs out.
 */
package zalvomex;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import model.database.MyDatabaseTransactionTask;

import melnoza.MelnoZaTaskWriteWebFile;

import syrara.SyraRaTaskNewAbstract;

import galtabex.GaltaBexDic;

class NewAbstractSyncTask extends MyDatabaseTransactionTask {
	final ZalvoMex service;

	NewAbstractSyncTask(ZalvoMex service) {
		this.service = service;
	}

	@Override
	public void doTransaction() {
		final String userId = service.telleLiaTransaction.getUserId();
		if (userId != null) {
			SyraRaTaskNewAbstract task = new SyraRaTaskNewAbstract(userId) {
				@Override
				public void doForGeneral(String response) {
					service.melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(
							service, true, getFileContent(response)));
				}

				@Override
				public void doForTrue(final String updateTime,
						final String nickName, final String headImageUrl,
						final int accomplishment, final int days,
						final int monthStep, final boolean boundInfo,
						final int stepTarget,
						final ArrayList<HashMap<String, Object>> alhmSportInfo,
						final ArrayList<HashMap<String, Object>> alhmCheckInfo,
						final ArrayList<HashMap<String, Object>> alhmResetInfo) {
					service.telleLiaTransaction
							.doTransaction(new MyDatabaseTransactionTask() {
								public void doTransaction() {
									GaltaBexDic.sendBroadcastCheckList(service,
											alhmCheckInfo);
									// Each device named in the sport info is bound to this user,
									// and its address is collected for the default check below.
									ArrayList<String> alBoundListAddress = new ArrayList<String>();
									for (HashMap<String, Object> hmStep : alhmSportInfo) {
										String macAddress = (String) hmStep
												.get("device");
										service.telleLiaTransaction
												.setDeviceUserId(macAddress,
														userId);
										alBoundListAddress.add(macAddress);
									}
									// In each row, devices[0] is the address and devices[2] the
									// default flag as a string. Among bound devices only the first
									// marked "true" keeps the flag. Devices missing from the reply
									// lose their user id and any flag other than "false". For
									// example, with bound A and B both default and unbound C
									// default, only A stays default and C is unbound.
									boolean isDefaultChosen = false;
									String[][] devicess = service.telleLiaTransaction
											.getUserDevice();
									for (String[] devices : devicess) {
										if (alBoundListAddress
												.contains(devices[0])) {
											if ("true".equals(devices[2])) {
												if (!isDefaultChosen) {
													isDefaultChosen = true;
												} else {
													service.telleLiaTransaction
															.setDeviceIsDefault(
																	devices[0],
																	false);
												}
											}
										} else {
											service.telleLiaTransaction
													.setDeviceUserId(
															devices[0], null);
											if (!"false".equals(devices[2])) {
												service.telleLiaTransaction
														.setDeviceIsDefault(
																devices[0],
																false);
											}
										}
									}
									// Reset values from the reply are stored per device; each map
									// must hold Integers under all three reset keys.
									for (HashMap<String, Object> hmResetInfo : alhmResetInfo) {
										String macAddress = (String) hmResetInfo
												.get("device");
										int walkReset = (Integer) hmResetInfo
												.get("walkReset");
										int runReset = (Integer) hmResetInfo
												.get("runReset");
										int sportTimeReset = (Integer) hmResetInfo
												.get("sportTimeReset");
										service.telleLiaTransaction
												.setDeviceStepReset(
														macAddress, walkReset,
														runReset, sportTimeReset);
									}
									// isSportInfoNew turns false only when the stored time, read
									// from field 4 of the user info, is later than the adjusted
									// server time. If updateTime fails to parse, timeMSNew stays 0
									// and the counts still count as new, so 0 is stored as the
									// time.
									long timeMSOld = 0, timeMSNew = 0;
									boolean isSportInfoNew = true;
									try {
										SimpleDateFormat sdf = new SimpleDateFormat(
												"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
										// server time shifted by a fixed offset, minus 5 s
										timeMSNew = sdf.parse(updateTime)
												.getTime() + 19200000L
												- 5 * 1000;
										String updateTimeOld = service.telleLiaTransaction
												.getUserInfo()[4];
										if (updateTimeOld != null) {
											timeMSOld = Long
													.parseLong(updateTimeOld);
										}
										service.sysout("Old : " + timeMSOld
												+ " , New : " + timeMSNew, false);
										if (timeMSOld > timeMSNew) {
											isSportInfoNew = false;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// The month total is reduced by every device's raw walk, run,
									// jump, upstairs and downstairs counts, whether or not they
									// are stored. A monthStep of 50000 with one device reporting
									// 3000, 500, 0, 200 and 300 leaves 46000.
									int monthStepWithoutToday = monthStep;
									for (HashMap<String, Object> hmStep : alhmSportInfo) {
										String macAddress = (String) hmStep
												.get("device");
										int walk = (Integer) hmStep.get("walk");
										int run = (Integer) hmStep.get("run");
										int jump = (Integer) hmStep.get("jump");
										int upstairs = (Integer) hmStep
												.get("upstairs");
										int downstairs = (Integer) hmStep
												.get("downstairs");
										int sportTime = (Integer) hmStep
												.get("sportTime");
										monthStepWithoutToday -= (walk + run
												+ jump + upstairs + downstairs);
										// Counts are written only when newer. Walk, run and sport
										// time are stored less the stored resets, and a missing
										// row or an unparsable reset leaves that reset at 0.
										if (isSportInfoNew) {
											String[] sportDataOld = service.telleLiaTransaction
													.getDevice(macAddress);
											int walkReset = 0, runReset = 0, sportTimeReset = 0;
											try {
												if (sportDataOld[15] != null) {
													walkReset = Integer
															.parseInt(sportDataOld[15]);
												}
												if (sportDataOld[16] != null) {
													runReset = Integer
															.parseInt(sportDataOld[16]);
												}
												if (sportDataOld[17] != null) {
													sportTimeReset = Integer
															.parseInt(sportDataOld[17]);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											service.telleLiaTransaction
													.setDeviceSportInfo(
															macAddress,
															walk - walkReset,
															run - runReset,
															upstairs,
															downstairs,
															sportTime
																	- sportTimeReset);
											service.telleLiaTransaction
													.setDeviceJump(macAddress,
															jump);
										}
									}
									// When both times parse, the summary keeps the later of the
									// old and new times.
									service.telleLiaTransaction.setAbstract(
											userId, isSportInfoNew ? String
													.valueOf(timeMSNew)
													: String
															.valueOf(timeMSOld),
											nickName, headImageUrl,
											accomplishment, days,
											monthStepWithoutToday, boundInfo,
											stepTarget);
									// The local name is whatever follows the last slash of the
									// URL, so .../img/photo.jpg gives photo.jpg. With no URL, or
									// the text "null", it falls back to field 0 of the user info
									// plus .png. A download starts only when that file is missing
									// from the app's external downloads directory.
									String headImageLocal = null;
									if (headImageUrl != null
											&& !"null".equals(headImageUrl)) {
										headImageLocal = headImageUrl
												.substring(headImageUrl
														.lastIndexOf("/") + 1);
									} else {
										String[] userInfo = service.telleLiaTransaction
												.getUserInfo();
										if (userInfo != null) {
											headImageLocal = userInfo[0] + ".png";
										}
									}
									if (headImageLocal != null
											&& !new File(
													service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
															.getAbsolutePath()
															+ "/"
															+ headImageLocal)
															.exists()) {
										service.downloadHeadImage(headImageLocal);
									}
								}
							});
					service.sendBroadcastUser();
					service.sendBroadcastDevice();
					service.telleLiaTransaction
							.doTransaction(new MyDatabaseTransactionTask() {
								public void doTransaction() {
									String[][] devicessNew = service.telleLiaTransaction
											.getUserDevice();
									service.meltaLinNew.setUserDevice(
											devicessNew, false);
									service
											.requestStartScan(8000L);
								}
							});
					service.sendBroadcastBleState();
				}

				@Override
				public void doForFalse() {
					service.logout();
				}

				@Override
				public void doForFail() {
					service.hintHttp("SyraRaTaskNewAbstract Failed", true);
				}
			};
			service.syraRa.addTaskHttp(task);
		}
	}
}
