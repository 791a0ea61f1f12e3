/*
 * Transaction task that applies a full sync result to local storage. It broadcasts the check list
 * and binds each device in the sport list to the user. It then unbinds local devices the server
 * did not list and keeps at most one default among the bound ones. Next it saves resets, stores
 * sport figures less those resets, and writes the abstract. Last, it requests a head image
 * download if no local copy exists.
 */
package zalvomex;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tellelia.TelleLiaTransactionTask;

import galtabex.GaltaBexDic;

class ZalvoMexNew$29$1$1 implements TelleLiaTransactionTask {
			final ZalvoMexNew$29$1 outer;
			private final ArrayList alhmCheckInfo;
			private final ArrayList alhmSportInfo;
			private final ArrayList alhmResetInfo;
			private final int monthStep;
			private final String updateTime;
			private final String nickName;
			private final String headImageUrl;
			private final int accomplishment;
			private final int days;
			private final boolean boundInfo;
			private final int stepTarget;

			ZalvoMexNew$29$1$1(ZalvoMexNew$29$1 outer, ArrayList alhmCheckInfo, ArrayList alhmSportInfo,
					ArrayList alhmResetInfo, int monthStep, String updateTime, String nickName, String headImageUrl,
					int accomplishment, int days, boolean boundInfo, int stepTarget) {
				this.outer = outer;
				this.alhmCheckInfo = alhmCheckInfo;
				this.alhmSportInfo = alhmSportInfo;
				this.alhmResetInfo = alhmResetInfo;
				this.monthStep = monthStep;
				this.updateTime = updateTime;
				this.nickName = nickName;
				this.headImageUrl = headImageUrl;
				this.accomplishment = accomplishment;
				this.days = days;
				this.boundInfo = boundInfo;
				this.stepTarget = stepTarget;
			}

			public void doTransaction() {
				GaltaBexDic.sendBroadcastCheckList(outer.outer.service, alhmCheckInfo);

				Iterator iterator = alhmSportInfo.iterator();
				HashMap<String, Object> hmStep;
				// Holds the addresses the server reports for this user; the loop below decides
				// from this list which local devices stay bound.
				ArrayList<String> alBoundListAddress = new ArrayList<String>();
				while (iterator.hasNext()) {
					hmStep = (HashMap<String, Object>) iterator.next();
					String macAddress = (String) hmStep.get("device");
					outer.outer.service.telleLiaNoThread.setDeviceUserId(macAddress, outer.userId);
					alBoundListAddress.add(macAddress);
				}
				boolean isDefaultChosen = false;
				String[][] devicess = outer.outer.service.telleLiaNoThread.getUserDevice();
				// Each device row is read as address in slot 0 and the default flag as text in
				// slot 2.
				for (String[] devices : devicess) {
					if (alBoundListAddress.contains(devices[0])) {
						// Only the first bound device flagged "true" keeps the default. Example:
						// bound devices A and B, both "true" in that order, leave A as default and
						// clear B.
						if ("true".equals(devices[2])) {
							if (!isDefaultChosen) {
								isDefaultChosen = true;
							} else {
								outer.outer.service.telleLiaNoThread.setDeviceIsDefault(devices[0], false);
							}
						}
					} else {
						// A device missing from the server list loses its user id, and any default
						// flag other than the exact text "false" is cleared.
						outer.outer.service.telleLiaNoThread.setDeviceUserId(devices[0], null);
						if (!"false".equals(devices[2])) {
							outer.outer.service.telleLiaNoThread.setDeviceIsDefault(devices[0], false);
						}
					}
				}

				// The reset values are saved before the sport loop, which reads slots 15 to 17 of
				// each device row as its resets.
				iterator = alhmResetInfo.iterator();
				while (iterator.hasNext()) {
					hmStep = (HashMap<String, Object>) iterator.next();
					String macAddress = (String) hmStep.get("device");
					int walkReset = (Integer) hmStep.get("walkReset");
					int runReset = (Integer) hmStep.get("runReset");
					int sportTimeReset = (Integer) hmStep.get("sportTimeReset");
					outer.outer.service.telleLiaNoThread.setDeviceStepReset(macAddress, walkReset, runReset,
							sportTimeReset);
				}

				int monthStepWithoutToday = monthStep;
				iterator = alhmSportInfo.iterator();
				while (iterator.hasNext()) {
					hmStep = (HashMap<String, Object>) iterator.next();
					String macAddress = (String) hmStep.get("device");
					int walk = (Integer) hmStep.get("walk");
					int run = (Integer) hmStep.get("run");
					int jump = (Integer) hmStep.get("jump");
					int upstairs = (Integer) hmStep.get("upstairs");
					int downstairs = (Integer) hmStep.get("downstairs");
					int sportTime = (Integer) hmStep.get("sportTime");
					// Today's counts from every device are taken off the month total; sport time
					// is not counted. Example: monthStep 50000, walk 3000, run 500, jump 100,
					// upstairs 50 and downstairs 50 give 46300.
					monthStepWithoutToday -= walk + run + jump + upstairs + downstairs;
					String[] sportDataOld = outer.outer.service.telleLiaNoThread.getDevice(macAddress);
					int walkReset = 0, runReset = 0, sportTimeReset = 0;
					// Any exception while reading the resets is printed, and the resets not yet
					// read stay 0.
					try {
						if (sportDataOld[15] != null) {
							walkReset = Integer.parseInt(sportDataOld[15]);
						}
						if (sportDataOld[16] != null) {
							runReset = Integer.parseInt(sportDataOld[16]);
						}
						if (sportDataOld[17] != null) {
							sportTimeReset = Integer.parseInt(sportDataOld[17]);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					outer.outer.service.telleLiaNoThread.setDeviceSportInfo(macAddress, walk - walkReset,
							run - runReset, upstairs, downstairs, sportTime - sportTimeReset);
					outer.outer.service.telleLiaNoThread.setDeviceJump(macAddress, jump);
				}
				// This writes the summary with the adjusted month step, unlike the summary-only
				// path, which passes 0.
				outer.outer.service.telleLiaNoThread.setAbstract(outer.userId, updateTime, nickName, headImageUrl,
						accomplishment, days, monthStepWithoutToday, boundInfo, stepTarget);

				String headImageLocal = null;
				// The last path segment of a URL names the local file, so ".../img/face.jpg" gives
				// "face.jpg". A null URL, or the literal text "null", falls back to the first
				// user-info field plus ".png". If there is no user info, there is no file name at
				// all.
				if (headImageUrl != null && !"null".equals(headImageUrl)) {
					headImageLocal = headImageUrl.substring(headImageUrl.lastIndexOf("/") + 1);
				} else {
					String[] userInfo = outer.outer.service.telleLiaNoThread.getUserInfo();
					if (userInfo != null) {
						headImageLocal = userInfo[0] + ".png";
					}
				}
				// A download is requested only when this name is absent from the app's external
				// downloads directory.
				if (headImageLocal != null && !new File(outer.outer.service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
						+ "/" + headImageLocal).exists()) {
					outer.outer.service.downloadHeadImage(headImageLocal);
				}
			}
		}
