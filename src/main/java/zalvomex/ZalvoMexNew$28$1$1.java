/*
 * Transaction task that stores the sport summary returned for the user. It first writes the
 * abstract row, with the month step passed as 0. Then, for each device map, it subtracts the
 * device's stored reset values from walk, run and sport time before saving them. Jump, upstairs
 * and downstairs are saved as given.
 */
package zalvomex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tellelia.TelleLiaTransactionTask;

class ZalvoMexNew$28$1$1 implements TelleLiaTransactionTask {
			final ZalvoMexNew$28$1 outer;
			private final String updateTime;
			private final String nickName;
			private final String headImageUrl;
			private final int accomplishment;
			private final int days;
			private final boolean boundInfo;
			private final int stepTarget;
			private final ArrayList alhmSportInfo;

			ZalvoMexNew$28$1$1(ZalvoMexNew$28$1 outer, String updateTime, String nickName, String headImageUrl,
					int accomplishment, int days, boolean boundInfo, int stepTarget, ArrayList alhmSportInfo) {
				this.outer = outer;
				this.updateTime = updateTime;
				this.nickName = nickName;
				this.headImageUrl = headImageUrl;
				this.accomplishment = accomplishment;
				this.days = days;
				this.boundInfo = boundInfo;
				this.stepTarget = stepTarget;
				this.alhmSportInfo = alhmSportInfo;
			}

			public void doTransaction() {
				outer.outer.service.telleLiaNoThread.setAbstract(outer.userId, updateTime, nickName, headImageUrl,
						accomplishment, days, 0, boundInfo, stepTarget);
				Iterator iterator = alhmSportInfo.iterator();
				HashMap<String, Object> hmStep;
				while (iterator.hasNext()) {
					// Each map must hold Integer values under these keys; a missing key fails when
					// it is unboxed to int and ends the transaction.
					hmStep = (HashMap<String, Object>) iterator.next();
					String macAddress = (String) hmStep.get("device");
					int walk = (Integer) hmStep.get("walk");
					int run = (Integer) hmStep.get("run");
					int jump = (Integer) hmStep.get("jump");
					int upstairs = (Integer) hmStep.get("upstairs");
					int downstairs = (Integer) hmStep.get("downstairs");
					int sportTime = (Integer) hmStep.get("sportTime");

					// The resets are read from slots 15, 16 and 17 of the stored device row. If
					// that read throws, for example on a null row or non-numeric text, the stack
					// trace is printed and any resets not yet read stay 0.
					String[] sportDataOld = outer.outer.service.telleLiaNoThread.getDevice(macAddress);
					int walkReset = 0, runReset = 0, sportTimeReset = 0;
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
					// Example: walk 1200 with a stored walk reset of 200 saves 1000; with no
					// stored resets, the raw counts are saved.
					outer.outer.service.telleLiaNoThread.setDeviceSportInfo(macAddress, walk - walkReset,
							run - runReset, upstairs, downstairs, sportTime - sportTimeReset);
					outer.outer.service.telleLiaNoThread.setDeviceJump(macAddress, jump);
				}
			}
		}
