/*
 * Downloads a file from the server's advertisement/ folder into the Downloads directory under the
 * same name.
 */
package syvelin;

import android.content.Context;

public abstract class SyveLinTaskDownloadAdvertisement extends SyveLinTask
{
    public static final String ZQC_FTP_TASK_DOWNLOAD_HEADIMAGE = "advertisement/";

    public SyveLinTaskDownloadAdvertisement(Context context,String nameAdvertisement)
    {
        super(context,ZQC_FTP_TASK_DOWNLOAD_HEADIMAGE + nameAdvertisement,nameAdvertisement,false,0);
    }
}
