/*
 * Base class for file uploads to the fixed server. The constructor sends the remote path through
 * SyraRaTask.zqcHttp and resolves the local file name under the app's external downloads
 * directory. getFileContent formats a log entry for one upload.
 */
package syrara;

import android.content.Context;
import android.os.Environment;

import model.http.MyHttpUploadTask;

public abstract class SyraRaUploadTask extends MyHttpUploadTask {
    public static final String ZQC_HTTPUPLOAD_TASK_PATH = "http://203.0.113.10:3000/";
    public static final String ZQC_HTTPUPLOAD_TASK_SUCC = "successful";

    public SyraRaUploadTask(String remoteFile, Context context, String localFile) {
        // For a localFile of "a.jpg", the local path becomes the downloads directory's absolute
        // path followed by "/a.jpg".
        super(SyraRaTask.zqcHttp(remoteFile), context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + localFile);
    }

    protected String getFileContent(String logHttpDatas) {
        final String split = "\r\n";

        StringBuilder sb = new StringBuilder();
        // Each entry starts with the current time in epoch milliseconds, followed by one
        // CRLF-terminated line each for the remote file, the local file and the response.
        sb.append("[" + System.currentTimeMillis() + "] : ").append(split);
        sb.append("remoteFile : " + remoteFile).append(split);
        sb.append("LocalFile : " + localFile).append(split);
        sb.append("Response : " + logHttpDatas).append(split);
        return sb.toString();
    }
}
