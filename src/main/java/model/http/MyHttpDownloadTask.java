package model.http;

/**
 * One file download run by MyHttp.downloadFile: remoteFile is the URL, localFile the full local
 * path. Progress is reported as a fraction from 0.0 to 1.0.
 */
public abstract class MyHttpDownloadTask {
    protected String remoteFile;
    protected String localFile;

    public MyHttpDownloadTask(String remoteFile, String localFile) {
        this.remoteFile = remoteFile;
        this.localFile = localFile;
    }

    public String getRemoteFile() {
        return remoteFile;
    }

    public String getLocalFile() {
        return localFile;
    }

    public abstract void doForSucc();
    public abstract void doForFail();
    public abstract void doForProcess(double process);
}
