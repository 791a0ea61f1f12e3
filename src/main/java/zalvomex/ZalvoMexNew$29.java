/*
 * Transaction task that reads the stored user id and, if one exists, queues the full sync HTTP
 * task for that user.
 */
package zalvomex;

import tellelia.TelleLiaTransactionTask;

class ZalvoMexNew$29 implements TelleLiaTransactionTask {
	final ZalvoMexNew service;

	ZalvoMexNew$29(ZalvoMexNew service) {
		this.service = service;
	}

	public void doTransaction() {
		String userId = service.telleLiaNoThread.getUserId();
		if (userId != null) {
			service.syraRa.addTaskHttp(new ZalvoMexNew$29$1(this, userId));
		}
	}
}
