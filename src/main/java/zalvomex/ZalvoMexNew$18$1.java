/*
 * Transaction task that, when run, stores the enclosing login task's name, password, init flag and
 * user id through telleLiaNoThread, then also sets the user id.
 */
package zalvomex;

import tellelia.TelleLiaTransactionTask;

class ZalvoMexNew$18$1 implements TelleLiaTransactionTask{
		final ZalvoMexNew$18 outer;
		private final boolean isInit;
		private final String userId;
		ZalvoMexNew$18$1(ZalvoMexNew$18 outer, boolean isInit, String userId) {
			this.outer = outer;
			this.isInit = isInit;
			this.userId = userId;
		}
		public void doTransaction() {
			outer.service.telleLiaNoThread.setLoginInfo(outer.loginName, outer.password, isInit, userId);
			outer.service.telleLiaNoThread.setUserId(userId);
		}
	}
