/*
 * Transaction task that reads the stored user id and, if one exists, queues the summary HTTP task
 * for that user.
 */
package zalvomex;

import tellelia.TelleLiaTransactionTask;

class ZalvoMexNew$28 implements TelleLiaTransactionTask {
	final ZalvoMexNew service;

	ZalvoMexNew$28(ZalvoMexNew service) {
		this.service = service;
	}

	public void doTransaction() {
		String userId = service.telleLiaNoThread.getUserId();
		if (userId != null) {
			service.syraRa.addTaskHttp(new ZalvoMexNew$28$1(this, userId));
		}
	}
}
