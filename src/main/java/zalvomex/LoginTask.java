/*
 * Logs in with a name and password and records the result. On success, one transaction stores the
 * inherited loginName and password, the init flag and the returned user id, and phone information
 * is uploaded afterwards. A false reply shows a long failure toast through service.handler, and a
 * failed request goes to hintHttp. Each response is written to a file and followed by a user
 * broadcast.
 */
package zalvomex;

import android.widget.Toast;

import com.lorleria.R;

import model.database.MyDatabaseTransactionTask;

import melnoza.MelnoZaTaskWriteWebFile;

import syrara.SyraRaTaskLogin;

class LoginTask extends SyraRaTaskLogin {
	final ZalvoMex service;
	
	LoginTask(ZalvoMex service,String loginName,String password) {
		super(loginName,password);
		this.service=service;
	}
	
	@Override
	public void doForGeneral(String response) {
		service.melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(service, 
				true, getFileContent(response)));
		service.sendBroadcastUser();
	}
	
	@Override
	public void doForTrue(final String userId,final boolean isInit) {
		service.telleLiaTransaction.doTransaction(
			new MyDatabaseTransactionTask() {
			public void doTransaction() {
				service.telleLiaTransaction.setLoginInfo(loginName, password, isInit, userId);
				service.telleLiaTransaction.setUserId(userId);
			}
		});
		service.uploadPhoneInfo();
	}
	
	@Override
	public void doForFalse() {
		service.handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(service, R.string.zqclogin_login_failed, 
						Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@Override
	public void doForFail() {
		service.hintHttp("SyraRaTaskLogin Failed", true);
	}
}
