/*
 * Uploads a Downloads file to the server's headimage/ folder, where SyveLinTaskDownloadHeadImage
 * fetches from.
 */
package syvelin;

import android.content.Context;

public abstract class SyveLinTaskUploadHeadImage extends SyveLinTask
{
    public static final String ZQC_FTP_TASK_UPLOAD_HEADIMAGE = "headimage/";

    public SyveLinTaskUploadHeadImage(Context context,String nameHeadImage)
    {
        super(context,ZQC_FTP_TASK_UPLOAD_HEADIMAGE + nameHeadImage,nameHeadImage,true,0);
    }
}
