/*
 * Uploads a local file to the server's "uploads" endpoint and reports the outcome. doForSucc reads
 * the reply's success flag. When it is true, doForSucc passes the returned file name to doForTrue;
 * otherwise it calls doForFalse. doForGeneral then always receives the raw reply.
 */
package syrara;

import android.content.Context;

import org.json.JSONObject;

public abstract class SyraRaUploadTaskUploads extends SyraRaUploadTask {
    public static final String ZQC_HTTPUPLOAD_TASK_UPLOADS_RESULT_FILENAME = "fileName";

    public SyraRaUploadTaskUploads(Context context, String localFile) {
        // getUrl is static because it must run inside the super call, before the object is built.
        super(getUrl(), context, localFile);
    }

    private static String getUrl() {
        // This full URL is then passed to SyraRaTask.zqcHttp by the superclass constructor.
        return ZQC_HTTPUPLOAD_TASK_PATH + "uploads";
    }

    @Override
    public void doForSucc(String succ) {
        try {
            JSONObject jsonObject = new JSONObject(succ);

            boolean successful = jsonObject.optBoolean(ZQC_HTTPUPLOAD_TASK_SUCC);
            if (successful) {
                // optString returns an empty string when "fileName" is missing, so doForTrue can
                // receive "".
                String fileName = jsonObject.optString(ZQC_HTTPUPLOAD_TASK_UPLOADS_RESULT_FILENAME);

                doForTrue(fileName);
            }
            else
                doForFalse();

        }catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after either branch and also after a parse failure in which neither callback ran.
        doForGeneral(succ);
    }

    public abstract void doForTrue(String fileName);
    public abstract void doForFalse();
    public abstract void doForGeneral(String succ);
}
