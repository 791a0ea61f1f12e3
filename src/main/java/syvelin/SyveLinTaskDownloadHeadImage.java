/*
 * Downloads headimage/<name> from the server into the Downloads directory under the same name.
 */
package syvelin;

import android.content.Context;

public abstract class SyveLinTaskDownloadHeadImage extends SyveLinTask
{
    public static final String ZQC_FTP_TASK_DOWNLOAD_HEADIMAGE = "headimage/";

    public SyveLinTaskDownloadHeadImage(Context context,String nameHeadImage)
    {
        super(context,ZQC_FTP_TASK_DOWNLOAD_HEADIMAGE + nameHeadImage,nameHeadImage,false,0);
    }
}
