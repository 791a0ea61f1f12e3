/*
 * Callbacks for the summary HTTP task. A general response queues a web-file write, then sends both
 * the user and device broadcasts. Success hands every summary field and the per-device sport list
 * to a transaction that stores them. A false result clears the user's abstract in a transaction.
 * Failure shows an HTTP hint.
 */
package zalvomex;

import java.util.ArrayList;
import java.util.HashMap;

import melnoza.MelnoZaTaskWriteWebFile;

import syrara.SyraRaTaskAbstract;

class ZalvoMexNew$28$1 extends SyraRaTaskAbstract {
		final ZalvoMexNew$28 outer;

		ZalvoMexNew$28$1(ZalvoMexNew$28 outer, String userId) {
			super(userId);
			this.outer = outer;
		}

		@Override
		public void doForGeneral(String content) {
			outer.service.melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(outer.service, true,getFileContent(content)));
			outer.service.sendBroadcastUser();
			outer.service.sendBroadcastDevice();
		}

		@Override
		public void doForTrue(final String updateTime, final String nickName, String headImageUrl, final int accomplishment,
				final int days, boolean boundInfo, final int stepTarget, ArrayList<HashMap<String, Object>> alhmSportInfo) {
			outer.service.telleLiaNoThread.doTransaction(new ZalvoMexNew$28$1$1(this, updateTime, nickName,
					headImageUrl, accomplishment, days, boundInfo, stepTarget, alhmSportInfo));
		}

		@Override
		public void doForFalse() {
			outer.service.telleLiaNoThread.doTransaction(new ZalvoMexNew$28$1$2(this));
		}

		@Override
		public void doForFail() {
			outer.service.hintHttp("SyraRaTaskAbstract Failed", true);
		}
	}
