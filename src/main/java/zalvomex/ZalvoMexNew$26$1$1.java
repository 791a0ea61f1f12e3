/*
 * Transaction task that marks the user of the enclosing profile-completion task as initialised by
 * calling setIsInit with true and that user id.
 */
package zalvomex;

import tellelia.TelleLiaTransactionTask;

class ZalvoMexNew$26$1$1 implements TelleLiaTransactionTask{
			final ZalvoMexNew$26$1 outer;

			ZalvoMexNew$26$1$1(ZalvoMexNew$26$1 outer) {
				this.outer = outer;
			}

			public void doTransaction() {
				outer.outer.service.telleLiaNoThread.setIsInit(true, outer.userId);
			}
			}
