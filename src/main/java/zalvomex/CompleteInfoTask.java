/*
 * Sends the user's completed profile (nickname, sex, weight, height, birthday, step target and
 * phone) to the server when a user id is stored, then acts on the reply. On success a nested
 * transaction marks the user as initialised. A false reply posts a short failure toast, and a
 * failed request is reported through hintHttp. The general callback writes a file from the
 * response and sends a user broadcast.
 */
package zalvomex;

import android.widget.Toast;

import com.lorleria.R;

import model.database.MyDatabaseTransactionTask;

import melnoza.MelnoZaTaskWriteWebFile;

import syrara.SyraRaTaskComplete;

class CompleteInfoTask extends MyDatabaseTransactionTask {
	final ZalvoMex service;

	private final String nickName,sex,birthday,phone;
	private final int weight,height,step;
	
	CompleteInfoTask(ZalvoMex service,String nickName,String sex,int weight,int height,
			String birthday,int step,String phone) {
		this.service=service;
		this.nickName=nickName;
		this.sex=sex;
		this.weight=weight;
		this.height=height;
		this.birthday=birthday;
		this.step=step;
		this.phone=phone;
	}
	
	@Override
	public void doTransaction() {
		final String userId = service.telleLiaTransaction.getUserId();
		if (userId != null) {
			SyraRaTaskComplete task=new SyraRaTaskComplete(userId, nickName, sex, 
					weight, height, birthday, step, phone) {
				@Override
				public void doForGeneral(String response) {
					service.melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(service, 
							true, getFileContent(response)));
					service.sendBroadcastUser();
				}
				
				@Override
				public void doForTrue() {
					service.telleLiaTransaction.doTransaction(
						new MyDatabaseTransactionTask() {
						public void doTransaction() {
							service.telleLiaTransaction.setIsInit(true, userId);
						}
					});
				}
				
				@Override
				public void doForFalse() {
					// The toast is posted to service.handler so it runs on that handler's thread
					// rather than on the callback's own thread.
					service.handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(service, R.string.zqccomplete_save_failed, 
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				
				@Override
				public void doForFail() {
					service.hintHttp("SyraRaTaskComplete Failed", true);
				}
			};
			service.syraRa.addTaskHttp(task);
		}
	}
}
