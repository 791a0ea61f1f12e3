/*
 * Downloads update_lorleria.json from the server's default directory into the app's Downloads
 * directory, and offers two static helpers that need no task. One helper reads that local copy
 * back into a JSONObject. The other pulls seven string fields out of JSON text. A caller can chain
 * them by passing the first result's text to the second. Neither helper throws on a missing file,
 * missing fields or bad JSON; they return null or null entries instead.
 */
package syvelin;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONObject;

/*
 * ZQC FTP 任务 下载的是否需要更新的文件
 * */
public abstract class SyveLinTaskDownloadUpdateFile extends SyveLinTask
{
    public static final String ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE = "update_lorleria.json";
    public static final String ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE_FEELTQR = "feelt_qr";
    public static final String ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE_VERSIONANDROID = "version_android";
    public static final String ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE_DOWNLOADANDROID = "download_android";
    public static final String ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE_DATADFU = "data_dfu";
    public static final String ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE_DATADFU_VERSION = "version";
    public static final String ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE_DATADFU_VERSIONOLD = "version_old";
    public static final String ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE_DATADFU_DAT = "dat";
    public static final String ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE_DATADFU_BIN = "bin";
    public static final String ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE_DATADFU_ZIP = "zip";
    public static final String ZQC_FTP_TASK_DOWNLOAD_FEELTQR = "feelt_qr.png";
    public static final String ZQC_FTP_TASK_DOWNLOAD_APK = "com.lorleria.apk";
    public static final String ZQC_FTP_TASK_DOWNLOAD_DFUBIN = "application.bin";
    public static final String ZQC_FTP_TASK_DOWNLOAD_DFUDAT = "application.dat";
    public static final String ZQC_FTP_TASK_DOWNLOAD_DFUZIP = "application.zip";

    public SyveLinTaskDownloadUpdateFile(Context context)
    {
        // Remote and local names are the same, so the descriptor lands where
        // MelnoZaTaskReadUpdateFile reads it.
        super(context,ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE,ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE,false,0);
    }

    public static JSONObject analysisUpdateFile(Context context)
    {
        JSONObject jso = null;
        if(context != null)
        {
            File dirDownloads = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // A null Downloads directory leaves file null, so the method returns null.
            File file = dirDownloads == null ? null : new File(dirDownloads.getAbsolutePath() + "/" + ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE);
            if(file != null && file.exists() == true)
            {
                BufferedReader br = null;
                try
                {
                    br = new BufferedReader(new FileReader(file));
                    String data = "";
                    String strTemp = "";
                    while((strTemp = br.readLine()) != null)
                    {
                        // readLine strips line endings, so each line gets a "\n" added back.
                        data = data + strTemp + "\n";
                    }
                    if(!data.equals(""))
                    {
                        // Drops the newline added after the last line. Example: lines "{" and "}"
                        // build "{\n}\n", which becomes "{\n}".
                        data = data.substring(0,data.length() - 1);
                    }
                    // An empty file leaves data as "". The JSONObject constructor then throws, the
                    // catch below handles it, and the result stays null.
                    jso = new JSONObject(data);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Closing in finally releases the reader even when parsing failed.
                    if(br != null)
                    {
                        try
                        {
                            br.close();
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return jso;
    }

    /**
     * Always returns seven entries in this order: QR, Android version, Android download, DFU
     * version, dat, bin, zip. Unlike MelnoZaTaskReadUpdateFile, it does not read version_old or
     * advertisement.
     */
    public static String[] analysisUpdateContent(String strData)
    {
        String strDownloadQR = null;
        String strVersionAndroid = null;
        String strDownloadAndroid = null;
        String strDataDFUVersion = null;
        String strDataDFUDat = null;
        String strDataDFUBin = null;
        String strDataDFUZip = null;
        // A null input skips parsing, so all seven entries come back null.
        if(strData != null)
        {
            try
            {
                JSONObject jsoUpdate = new JSONObject(strData);
                strDownloadQR = jsoUpdate.optString(ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE_FEELTQR);
                strVersionAndroid = jsoUpdate.optString(ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE_VERSIONANDROID);
                strDownloadAndroid = jsoUpdate.optString(ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE_DOWNLOADANDROID);
                JSONObject jsoDataDFU = jsoUpdate.optJSONObject(ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE_DATADFU);
                // optString gives "" for a missing key, so absent fields are "" while fields not
                // reached before an exception stay null.
                strDataDFUVersion = jsoDataDFU.optString(ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE_DATADFU_VERSION);
                strDataDFUDat = jsoDataDFU.optString(ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE_DATADFU_DAT);
                strDataDFUBin = jsoDataDFU.optString(ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE_DATADFU_BIN);
                strDataDFUZip = jsoDataDFU.optString(ZQC_FTP_TASK_DOWNLOAD_UPDATEFILE_DATADFU_ZIP);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }


        String[] strArray = new String[7];
        strArray[0] = strDownloadQR;
        strArray[1] = strVersionAndroid;
        strArray[2] = strDownloadAndroid;
        strArray[3] = strDataDFUVersion;
        strArray[4] = strDataDFUDat;
        strArray[5] = strDataDFUBin;
        strArray[6] = strDataDFUZip;
        return strArray;
    }
}
