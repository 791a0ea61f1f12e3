/*
 * Fetches the user's summary from the server and stores it locally, but only when a user id is
 * stored. doTransaction reads that id and queues a request task on service.syraRa, and the task's
 * callbacks do the rest. The general callback writes a file from the response and sends user and
 * device broadcasts. The true callback saves the summary and per-device step counts in a nested
 * transaction, the false callback blanks the summary, and the fail callback reports through
 * hintHttp.
 */
package zalvomex;

import java.util.ArrayList;
import java.util.HashMap;

import model.database.MyDatabaseTransactionTask;

import melnoza.MelnoZaTaskWriteWebFile;

import syrara.SyraRaTaskAbstract;

class AbstractSyncTask extends MyDatabaseTransactionTask {
	final ZalvoMex service;
	
	AbstractSyncTask(ZalvoMex service) {
		this.service=service;
	}
	
	@Override
	public void doTransaction() {
		final String userId=service.telleLiaTransaction.getUserId();
		// With no stored user id nothing is queued, so no callback ever runs.
		if(userId!=null) {
			SyraRaTaskAbstract task=new SyraRaTaskAbstract(userId) {
				@Override
				public void doForGeneral(String response) {
					service.melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(service, 
							true, getFileContent(response)));
					service.sendBroadcastUser();
					service.sendBroadcastDevice();
				}

				@Override
				public void doForTrue(final String updateTime,final String nickName,final String headImageUrl,
						final int accomplishment,final int days,
						final boolean boundInfo,final int stepTarget,
						final ArrayList<HashMap<String,Object>> alhmSportInfo) {
					service.telleLiaTransaction.doTransaction(
						new MyDatabaseTransactionTask() {
						public void doTransaction() {
							service.telleLiaTransaction.setAbstract(userId, updateTime, 
									nickName, headImageUrl, accomplishment, days, 
									0, boundInfo, stepTarget);
							// Each map must hold an Integer under every key read here, or the
							// unboxing throws. Walk, run and sport time are stored less the
							// device's stored resets, so a reported walk of 1200 with a reset of
							// 200 is saved as 1000. Jump, upstairs and downstairs are stored as
							// received.
							for(HashMap<String,Object> hmStep:alhmSportInfo) {
								String macAddress=(String) hmStep.get("device");
								int walk=(Integer)hmStep.get("walk");
								int run=(Integer)hmStep.get("run");
								int jump=(Integer)hmStep.get("jump");
								int upstairs=(Integer)hmStep.get("upstairs");
								int downstairs=(Integer)hmStep.get("downstairs");
								int sportTime=(Integer)hmStep.get("sportTime");
								String[] sportDataOld=service.telleLiaTransaction.getDevice(macAddress);
								int walkReset=0,runReset=0,sportTimeReset=0;
								// If there is no device row or a reset field is not a number, the
								// exception is caught here. Any reset not yet parsed stays 0, so
								// that raw count is stored unchanged.
								try {
									if(sportDataOld[15]!=null) {
										walkReset=Integer.parseInt(sportDataOld[15]);
									}
									if(sportDataOld[16]!=null) {
										runReset=Integer.parseInt(sportDataOld[16]);
									}
									if(sportDataOld[17]!=null) {
										sportTimeReset=Integer.parseInt(sportDataOld[17]);
									}
								}catch(Exception e) {
									e.printStackTrace();
								}
								service.telleLiaTransaction.setDeviceSportInfo(macAddress, 
										walk-walkReset, run-runReset, upstairs, 
										downstairs, sportTime-sportTimeReset);
								service.telleLiaTransaction.setDeviceJump(macAddress, jump);
							}
						}
					});
				}

				@Override
				public void doForFalse() {
					service.telleLiaTransaction.doTransaction(
						new MyDatabaseTransactionTask() {
						public void doTransaction() {
							// The false reply overwrites the summary with null, zero and false
							// values.
							service.telleLiaTransaction.setAbstract(userId, null, null, 
									null, 0, 0, 0, false, 0);
						}
					});
				}
				
				@Override
				public void doForFail() {
					service.hintHttp("SyraRaTaskAbstract Failed", true);
				}
			};
			service.syraRa.addTaskHttp(task);
		}
	}
}
