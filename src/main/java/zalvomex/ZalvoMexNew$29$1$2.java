package zalvomex;

import tellelia.TelleLiaTransactionTask;

/**
 * Passes the user's current device list to meltaLinNew and requests a scan.
 */
class ZalvoMexNew$29$1$2 implements TelleLiaTransactionTask {
		final ZalvoMexNew$29$1 outer;

		ZalvoMexNew$29$1$2(ZalvoMexNew$29$1 outer) {
			this.outer = outer;
		}

		public void doTransaction() {
			// The list is read in its own transaction, after the sync transaction has been handed
			// over.
			String[][] devicessNew = outer.outer.service.telleLiaNoThread.getUserDevice();
			outer.outer.service.meltaLinNew.setUserDevice(devicessNew, false);
			outer.outer.service.requestStartScan(8000L);
		}
	}
