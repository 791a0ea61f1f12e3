/*
 * Callers queue MyFtpTask objects with addTask, and the worker thread started by the constructor
 * passes each one to transfer. transfer connects with the task's own host, port and login, moves
 * the file, disconnects and reports through the task's callbacks. Queued objects of any other type
 * are skipped without a callback. close stops the worker.
 */
package model.ftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import model.MyThread;

/**
 * Runs SFTP transfers one after another on a single MyThread. Each task opens its own session,
 * moves one file with the task as progress monitor, and ends in doForSucc or doForFail.
 */
public class MyFtp {
	/**
	 * In milliseconds: the session connect and the channel connect each wait up to five seconds.
	 */
	private static final int TIMEOUT = 5 * 1000;

	private MyThread myThreadFtp = new MyThread() {
		@Override
		protected int doTask(Object task) {
			if (task instanceof MyFtpTask) {
				sysout("MyFtp : MyFtpTask");
				if (transfer((MyFtpTask) task))
					sysout("MyFtp : MyFtpTask , Succ");
				else
					sysout("MyFtp : MyFtpTask , Fail");
			}
			return TASK_CLOSE_NOTASK;
		}
	};

	public MyFtp() {
		myThreadFtp.start();
	}

	public void close() {
		myThreadFtp.close();
	}

	public void addTask(MyFtpTask myFtpTask) {
		myThreadFtp.addTask(myFtpTask);
	}

	// An upload first makes the remote folders the file needs
	private static boolean transfer(MyFtpTask task) {
		Session session = null;
		ChannelSftp channel = null;
		try {
			// The port is kept as a string, so a non-numeric port throws NumberFormatException
			// here; the catch below turns that into doForFail.
			session = new JSch().getSession(task.getUsername(), task.getHost(), Integer.parseInt(task.getPort()));
			session.setPassword(task.getPassword());
			// Host keys are not checked, so a host not in known_hosts still connects.
			session.setConfig("StrictHostKeyChecking", "no");
			session.connect(TIMEOUT);
			channel = (ChannelSftp) session.openChannel("sftp");
			channel.connect(TIMEOUT);
			// The task is passed as ChannelSftp's progress monitor, and getMode() is passed as its
			// transfer mode.
			if (task.getIsUpload()) {
				makeDirs(channel, task.getRemoteFile());
				channel.put(task.getLocalFile(), task.getRemoteFile(), task, task.getMode());
			} else {
				channel.get(task.getRemoteFile(), task.getLocalFile(), task, task.getMode());
			}
			// Both connections are closed before doForSucc runs, so the callback never sees an
			// open session.
			channel.disconnect();
			session.disconnect();
			task.doForSucc();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (channel != null)
				channel.disconnect();
			if (session != null)
				session.disconnect();
			task.doForFail();
			return false;
		}
	}

	/**
	 * The last segment is the file name and is skipped. For "/data/x/f.txt" the segments are "",
	 * "data", "x", "f.txt", so "/data" and then "/data/x" are made if stat fails. The first
	 * segment itself is never checked.
	 */
	private static void makeDirs(ChannelSftp channel, String remoteFile) throws SftpException {
		String[] segments = remoteFile.split("/");
		String dir = segments[0];
		for (int i = 1; i < segments.length - 1; i++) {
			dir += "/" + segments[i];
			try {
				channel.stat(dir);
			} catch (SftpException e) {
				channel.mkdir(dir);
			}
		}
	}
}
