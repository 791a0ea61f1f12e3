/*
 * Callbacks for the profile-completion HTTP task. A general response queues a web-file write of
 * its content and broadcasts the user. Success marks the user as initialised inside a transaction.
 * A false result posts the save-failed toast through the handler. Failure shows an HTTP hint.
 */
package zalvomex;

import melnoza.MelnoZaTaskWriteWebFile;

import syrara.SyraRaTaskComplete;

class ZalvoMexNew$26$1 extends SyraRaTaskComplete {
		final ZalvoMexNew$26 outer;

		ZalvoMexNew$26$1(ZalvoMexNew$26 outer, String userId, String nickName, String sex, int weight, int height,
				String birthday, int step, String phone) {
			super(userId, nickName, sex, weight, height, birthday, step, phone);
			this.outer = outer;
		}

		@Override
		public void doForGeneral(String content) {
			outer.service.melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(outer.service, true,getFileContent(content)));
			outer.service.sendBroadcastUser();
		}

		@Override
		public void doForTrue() {
			outer.service.telleLiaNoThread.doTransaction(new ZalvoMexNew$26$1$1(this));
		}

		@Override
		public void doForFalse() {			
			outer.service.handler.post(new ZalvoMexNew$26$1$2(this));
		}

		@Override
		public void doForFail() {
			outer.service.hintHttp("SyraRaTaskComplete Failed", true);
		}
	}
