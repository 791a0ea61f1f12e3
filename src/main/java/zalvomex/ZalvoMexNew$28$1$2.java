/*
 * Transaction task that clears the user's abstract row, passing null text fields, zero counts and
 * false for the bound flag.
 */
package zalvomex;

import tellelia.TelleLiaTransactionTask;

class ZalvoMexNew$28$1$2 implements TelleLiaTransactionTask {
		final ZalvoMexNew$28$1 outer;

		ZalvoMexNew$28$1$2(ZalvoMexNew$28$1 outer) {
			this.outer = outer;
		}

		public void doTransaction() {
			outer.outer.service.telleLiaNoThread.setAbstract(outer.userId, null, null, null, 0, 0, 0, false, 0);
		}
	}
