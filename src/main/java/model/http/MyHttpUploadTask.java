package model.http;

/**
 * One multipart file upload run by MyHttp.uploadFile: remoteFile is the URL, localFile the full
 * local path. doForSucc gets the server's response; progress is a fraction from 0.0 to 1.0.
 */
public abstract class MyHttpUploadTask {
    protected String remoteFile;
    protected String localFile;

    public MyHttpUploadTask(String remoteFile, String localFile) {
        this.remoteFile = remoteFile;
        this.localFile = localFile;
    }

    public String getRemoteFile() {
        return remoteFile;
    }

    public String getLocalFile() {
        return localFile;
    }

    public abstract void doForSucc(String response);
    public abstract void doForFail();
    public abstract void doForProcess(double process);
}
