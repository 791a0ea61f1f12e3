/*
 * Holds the settings for one SFTP file transfer: host, credentials, port as text, remote and local
 * paths, direction and an integer mode, all set once by the constructor and read back through
 * getters. As an abstract JSch progress monitor, it leaves the monitor callbacks and the success,
 * failure and progress hooks to subclasses.
 */
package model.ftp;

import com.jcraft.jsch.SftpProgressMonitor;

public abstract class MyFtpTask implements SftpProgressMonitor {

    /**
     * Byte counters kept for subclasses: the total starts at -1, while the current and per-step
     * counts start at zero.
     */
    protected long sumBytes = -1;
    protected long currentBytes = 0;
    protected long bytesEachTime = 0;

    protected String host;
    protected String username;
    protected String password;
    protected String port;
    protected String remoteFile;
    protected String localFile;
    protected boolean isUpload;
    protected int mode;     // mode for file transfer

    public MyFtpTask(String host,String username, String password, String port, String remoteFile, String localFile,
                     boolean isUpload, int mode) {
        this.host = host;
        this.username = username;
        this.password = password;
        this.port = port;
        this.remoteFile = remoteFile;
        this.localFile = localFile;
        this.isUpload = isUpload;
        this.mode = mode;
    }

    public String getHost(){
        return this.host;
    }
    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getPort() {
        return port;
    }

    public String getRemoteFile() {
        return remoteFile;
    }

    public String getLocalFile() {
        return localFile;
    }

    public boolean getIsUpload() {
        return isUpload;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Hooks for subclasses to fill in; nothing in this class calls them.
     */
    public abstract void doForSucc();
    public abstract void doForFail();
    public abstract void doForProcess(long sum, long steec, long secSpeed);
}
