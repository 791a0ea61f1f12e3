/*
 * Transaction task for a WeChat login that stores the enclosing task's openId as both login name
 * and password, with the init flag, then sets the user id.
 */
package zalvomex;

import tellelia.TelleLiaTransactionTask;

class ZalvoMexNew$23$1 implements TelleLiaTransactionTask {
		final ZalvoMexNew$23 outer;
		private final boolean isInit;
		private final String userId;

		ZalvoMexNew$23$1(ZalvoMexNew$23 outer, boolean isInit, String userId) {
			this.outer = outer;
			this.isInit = isInit;
			this.userId = userId;
		}
		public void doTransaction() {
			outer.service.telleLiaNoThread.setLoginInfo(outer.openId, outer.openId, isInit, userId);
			outer.service.telleLiaNoThread.setUserId(userId);
		}
	}
