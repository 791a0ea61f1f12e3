/*
 * Callbacks for the full sync HTTP task. A general response only queues a web-file write. Success
 * runs the sync transaction and broadcasts the user and device. A second transaction then passes
 * the user's device list on and requests a scan, and the BLE state is broadcast. Failure shows an
 * HTTP hint.
 */
package zalvomex;

import java.util.ArrayList;
import java.util.HashMap;

import melnoza.MelnoZaTaskWriteWebFile;

import syrara.SyraRaTaskNewAbstract;

class ZalvoMexNew$29$1 extends SyraRaTaskNewAbstract {
		final ZalvoMexNew$29 outer;

		ZalvoMexNew$29$1(ZalvoMexNew$29 outer, String userId) {
			super(userId);
			this.outer = outer;
		}

		@Override
		public void doForGeneral(String content) {
			outer.service.melnoZa.addTaskWrite(new MelnoZaTaskWriteWebFile(outer.service, true,getFileContent(content)));
		}

		@Override
		public void doForTrue(final String updateTime, final String nickName, String headImageUrl,
				final int accomplishment, final int days, final int monthStep, boolean boundInfo, final int stepTarget,
				final ArrayList<HashMap<String, Object>> alhmSportInfo,
				final ArrayList<HashMap<String, Object>> alhmCheckInfo,
				final ArrayList<HashMap<String, Object>> alhmResetInfo) {
			// The sync transaction is handed over before the user and device broadcasts are sent
			// and before the device list is passed to meltaLinNew.
			outer.service.telleLiaNoThread.doTransaction(new ZalvoMexNew$29$1$1(this, alhmCheckInfo, alhmSportInfo,
					alhmResetInfo, monthStep, updateTime, nickName, headImageUrl, accomplishment, days, boundInfo, stepTarget));
			outer.service.sendBroadcastUser();
			outer.service.sendBroadcastDevice();

			// This transaction is issued after the sync one, so when they run in call order, the
			// device list it reads already has the new bindings and default flags.
			outer.service.telleLiaNoThread.doTransaction(new ZalvoMexNew$29$1$2(this));
			outer.service.sendBroadcastBleState();
		}

		@Override
		public void doForFalse() {
			// Here a false result ends the session by logging out. The other tasks in this set
			// instead show a message or clear data.
			outer.service.logout();
		}

		@Override
		public void doForFail() {
			outer.service.hintHttp("SyraRaTaskNewAbstract Failed", true);
		}
	}
