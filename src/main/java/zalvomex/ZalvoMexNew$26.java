/*
 * Transaction task that holds the profile values and, when run, queues a profile-completion HTTP
 * task for the stored user.
 */
package zalvomex;

import tellelia.TelleLiaTransactionTask;

class ZalvoMexNew$26 implements TelleLiaTransactionTask {
	final ZalvoMexNew service;
	private final String nickName;
	private final String sex;
	private final int weight;
	private final int height;
	private final String birthday;
	private final int step;
	private final String phone;

	ZalvoMexNew$26(ZalvoMexNew service, String nickName, String sex, int weight, int height, String birthday,
			int step, String phone) {
		this.service = service;
		this.nickName = nickName;
		this.sex = sex;
		this.weight = weight;
		this.height = height;
		this.birthday = birthday;
		this.step = step;
		this.phone = phone;
	}

	public void doTransaction() {
		String userId = service.telleLiaNoThread.getUserId();
		// Without a stored user id nothing is queued, and these profile values are not sent
		// anywhere.
		if (userId != null) {
			service.syraRa.addTaskHttp(new ZalvoMexNew$26$1(this, userId, nickName, sex, weight, height, birthday,
					step, phone));
		}
	}
}
