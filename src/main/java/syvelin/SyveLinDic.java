/*
 * Builds and sends in-process broadcasts that request one of four FTP operations: update, head
 * image download, head image upload, or feedback upload. Each sender uses the caller's name as the
 * intent action. It also tags the intent with ZQC_FTP under that same name and packs a map holding
 * the operation under ZQC_FTP_OPE into the ZQC_FTP_DATA extra. A null context or name sends
 * nothing and returns false.
 */
package syvelin;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;

public class SyveLinDic
{
    public static final String ZQC_FTP = "ZQC_FTP";
    public static final String ZQC_FTP_DATA = "ZQC_FTP_DATA";
    public static final String ZQC_FTP_OPE = "ZQC_FTP_OPE";
    public static final String ZQC_FTP_OPE_UPDATE = "ZQC_FTP_OPE_UPDATE";
    public static final String ZQC_FTP_OPE_DOWNLOADHEADIMAGE = "ZQC_FTP_OPE_DOWNLOADHEADIMAGE";
    /**
     * Both head image login-name keys hold the same string, so one key serves either operation.
     */
    public static final String ZQC_FTP_OPE_DOWNLOADHEADIMAGE_LOGINNAME = "loginName";
    public static final String ZQC_FTP_OPE_UPLOADHEADIMAGE = "ZQC_FTP_OPE_UPLOADHEADIMAGE";
    public static final String ZQC_FTP_OPE_UPLOADHEADIMAGE_LOGINNAME = "loginName";
    public static final String ZQC_FTP_OPE_UPLOADFEEDBACK = "ZQC_FTP_OPE_UPLOADFEEDBACK";
    public static final String ZQC_FTP_OPE_UPLOADFEEDBACK_LOGINNAME = "ZQC_FTP_OPE_UPLOADFEEDBACK_LOGINNAME";
    public static final String ZQC_FTP_OPE_UPLOADFEEDBACK_LOCALFILENAME = "ZQC_FTP_OPE_UPLOADFEEDBACK_LOCALFILENAME";

    public static boolean sendBroadcastUpdate(Context context,String name)
    {
        boolean result = false;

        if((context != null)&&(name != null))
        {
            // The action and the tag extra's key are the same string. A receiver registered for
            // that action can check that the extra equals ZQC_FTP to recognise these requests.
            Intent intent = new Intent(name);

            //data
            intent.putExtra(name,ZQC_FTP);
            //data
            HashMap<String,Object> hmData = new HashMap<>();
            hmData.put(ZQC_FTP_OPE,ZQC_FTP_OPE_UPDATE);
            // HashMap is Serializable, so the map travels as a serializable extra. A receiver
            // reads it back with getSerializableExtra(ZQC_FTP_DATA) and looks up ZQC_FTP_OPE.
            intent.putExtra(ZQC_FTP_DATA,hmData);

            // LocalBroadcastManager delivers only to receivers registered with it in this app
            // process, not system-wide.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            // true means the intent was handed off, not that any receiver acted on it.
            result = true;
        }

        return result;
    }

    public static boolean sendBroadcastDownloadHeadimage(Context context,String name)
    {
        boolean result = false;

        if((context != null)&&(name != null))
        {
            Intent intent = new Intent(name);

            //data
            intent.putExtra(name,ZQC_FTP);
            //data
            HashMap<String,Object> hmData = new HashMap<>();
            // Same envelope as sendBroadcastUpdate; only the operation value differs.
            hmData.put(ZQC_FTP_OPE,ZQC_FTP_OPE_DOWNLOADHEADIMAGE);
            intent.putExtra(ZQC_FTP_DATA,hmData);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            result = true;
        }

        return result;
    }

    public static boolean sendBroadcastUploadHeadimage(Context context,String name)
    {
        boolean result = false;

        if((context != null)&&(name != null))
        {
            Intent intent = new Intent(name);

            //data
            intent.putExtra(name,ZQC_FTP);
            //data
            HashMap<String,Object> hmData = new HashMap<>();
            // The envelope is identical to the other senders, so the receiver switches on
            // ZQC_FTP_OPE alone.
            hmData.put(ZQC_FTP_OPE,ZQC_FTP_OPE_UPLOADHEADIMAGE);
            intent.putExtra(ZQC_FTP_DATA,hmData);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            result = true;
        }

        return result;
    }

    public static boolean sendBroadcastUploadFeedback(Context context,String name)
    {
        boolean result = false;

        if((context != null)&&(name != null))
        {
            Intent intent = new Intent(name);

            //data
            intent.putExtra(name,ZQC_FTP);
            //data
            HashMap<String,Object> hmData = new HashMap<>();
            hmData.put(ZQC_FTP_OPE,ZQC_FTP_OPE_UPLOADFEEDBACK);
            intent.putExtra(ZQC_FTP_DATA,hmData);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            result = true;
        }

        return result;
    }
}
