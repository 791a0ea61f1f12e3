/*
 * Callbacks for the name-and-password login task. A general response queues a web-file write of
 * its content and broadcasts the user. Success stores the login info in a transaction and uploads
 * phone info. A false result posts the failure toast through the service handler. Failure shows an
 * HTTP hint.
 */
package zalvomex;

import melnoza.MelnoZaTaskWriteWebFile;

import syrara.SyraRaTaskLogin;

class ZalvoMexNew$18 extends SyraRaTaskLogin{
	final ZalvoMexNew service;

	ZalvoMexNew$18(ZalvoMexNew service, String username, String passwd) {
		super(username, passwd);
		this.service = service;
	}

	@Override
	public void doForGeneral(String content) {
		service.melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(service, true,getFileContent(content)));
		service.sendBroadcastUser();		
	}

	@Override
	public void doForTrue(String userId, boolean isInit) {		
		service.telleLiaNoThread.doTransaction(new ZalvoMexNew$18$1(this, isInit, userId));
		service.uploadPhoneInfo();
	}

	@Override
	public void doForFalse() {
		service.handler.post(new ZalvoMexNew$18$2(this));
	}

	@Override
	public void doForFail() {
		service.hintHttp("SyraRaTaskLogin Failed", true);
	}
}
