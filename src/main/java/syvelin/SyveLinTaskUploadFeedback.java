/*
 * Uploads a Downloads file to the server's feedback/ folder under a name built from the login
 * name, current milliseconds and local name, such as user1_<millis>_web.txt.
 */
package syvelin;

import android.content.Context;

public abstract class SyveLinTaskUploadFeedback extends SyveLinTask
{
    public static final String ZQC_FTP_TASK_UPLOAD_FEEDBACK = "feedback/";
    public static final String ZQC_FTP_TASK_UPLOAD_FEEDBACK_FEEDBACK = "feedback.txt";
    public static final String ZQC_FTP_TASK_UPLOAD_FEEDBACK_WEB = "web.txt";
    public static final String ZQC_FTP_TASK_UPLOAD_FEEDBACK_BLE = "ble.txt";

    public SyveLinTaskUploadFeedback(Context context,String loginName,String localFile)
    {
        super(context,ZQC_FTP_TASK_UPLOAD_FEEDBACK + loginName + "_" + System.currentTimeMillis() + "_" + localFile,localFile,true,0);
    }
}
