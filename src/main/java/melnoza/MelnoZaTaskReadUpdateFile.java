/*
 * Parses update descriptor JSON into nine separate values and passes them to the abstract
 * doForUpdateFile. Top-level fields give the QR, Android version and Android download strings. The
 * nested data_dfu object gives the old-version array plus version, dat, bin and zip. Each element
 * of the advertisement array becomes a map of url, start time and stop time. Errors are caught and
 * printed, and the callback still runs with whatever was read before the error.
 */
package melnoza;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the update_lorleria.json read from local storage and hands each field to doForUpdateFile.
 */
public abstract class MelnoZaTaskReadUpdateFile extends MelnoZaTaskRead
{
    public static final String ZQC_FILE_TASK_READ_UPDATEFILE = "update_lorleria.json";
    public static final String ZQC_FILE_TASK_READ_UPDATEFILE_FEELTQR = "feelt_qr";
    public static final String ZQC_FILE_TASK_READ_UPDATEFILE_VERSIONANDROID = "version_android";
    public static final String ZQC_FILE_TASK_READ_UPDATEFILE_DOWNLOADANDROID = "download_android";
    public static final String ZQC_FILE_TASK_READ_UPDATEFILE_DATADFU = "data_dfu";
    /**
     * These five keys are looked up inside the data_dfu object, not at the top level.
     */
    public static final String ZQC_FILE_TASK_READ_UPDATEFILE_DATADFU_VERSIONOLD = "version_old";
    public static final String ZQC_FILE_TASK_READ_UPDATEFILE_DATADFU_VERSION = "version";
    public static final String ZQC_FILE_TASK_READ_UPDATEFILE_DATADFU_DAT = "dat";
    public static final String ZQC_FILE_TASK_READ_UPDATEFILE_DATADFU_BIN = "bin";
    public static final String ZQC_FILE_TASK_READ_UPDATEFILE_DATADFU_ZIP = "zip";
    public static final String ZQC_FILE_TASK_READ_UPDATEFILE_ADVERTISEMENT = "advertisement";
    /**
     * These three keys are read from each advertisement element and reused as the keys of the map
     * built for it.
     */
    public static final String ZQC_FILE_TASK_READ_UPDATEFILE_ADVERTISEMENT_URL = "url";
    public static final String ZQC_FILE_TASK_READ_UPDATEFILE_ADVERTISEMENT_TIMESTART = "time_start";
    public static final String ZQC_FILE_TASK_READ_UPDATEFILE_ADVERTISEMENT_TIMESTOP = "time_stop";

    public MelnoZaTaskReadUpdateFile(Context context)
    {
        // The directory and file name match those SyveLinTaskDownloadUpdateFile downloads to, so
        // this reads the descriptor that task saved.
        super(context,ZQC_FILE_TASK_READ_UPDATEFILE,0,-1);
    }

    @Override
    public void doForSucc(String strData)
    {
        // Each value starts as null, so any field not reached before an exception reaches the
        // callback as null.
        String strDownloadQR = null;
        String strVersionAndroid = null;
        String strDownloadAndroid = null;
        JSONArray jsaVersionOld = null;
        String strDataDFUVersion = null;
        String strDataDFUDat = null;
        String strDataDFUBin = null;
        String strDataDFUZip = null;
        ArrayList<HashMap<String,String>> alHMAdvertisement = null;
        try
        {
            JSONObject jsoUpdate = new JSONObject(strData);
            // optString returns an empty string for a missing key, so a missing field gives ""
            // while a failed parse gives null.
            strDownloadQR = jsoUpdate.optString(ZQC_FILE_TASK_READ_UPDATEFILE_FEELTQR);
            strVersionAndroid = jsoUpdate.optString(ZQC_FILE_TASK_READ_UPDATEFILE_VERSIONANDROID);
            strDownloadAndroid = jsoUpdate.optString(ZQC_FILE_TASK_READ_UPDATEFILE_DOWNLOADANDROID);
            JSONObject jsoDataDFU = jsoUpdate.optJSONObject(ZQC_FILE_TASK_READ_UPDATEFILE_DATADFU);
            // optJSONArray gives null when version_old is absent or is not an array.
            jsaVersionOld = jsoDataDFU.optJSONArray(ZQC_FILE_TASK_READ_UPDATEFILE_DATADFU_VERSIONOLD);
            strDataDFUVersion = jsoDataDFU.optString(ZQC_FILE_TASK_READ_UPDATEFILE_DATADFU_VERSION);
            strDataDFUDat = jsoDataDFU.optString(ZQC_FILE_TASK_READ_UPDATEFILE_DATADFU_DAT);
            strDataDFUBin = jsoDataDFU.optString(ZQC_FILE_TASK_READ_UPDATEFILE_DATADFU_BIN);
            strDataDFUZip = jsoDataDFU.optString(ZQC_FILE_TASK_READ_UPDATEFILE_DATADFU_ZIP);
            // The list is created only after the earlier reads succeed. The callback gets null if
            // parsing failed before this point, or a list holding the entries built before any
            // failure.
            alHMAdvertisement = new ArrayList<>();
            JSONArray jsoAdvertisementArray = jsoUpdate.optJSONArray(ZQC_FILE_TASK_READ_UPDATEFILE_ADVERTISEMENT);
            for(int i = 0; i < jsoAdvertisementArray.length(); i++)
            {
                JSONObject jsoAdvertisement = jsoAdvertisementArray.optJSONObject(i);
                String strAdvertisementURL = jsoAdvertisement.optString(ZQC_FILE_TASK_READ_UPDATEFILE_ADVERTISEMENT_URL);
                String strAdvertisementTimestart = jsoAdvertisement.optString(ZQC_FILE_TASK_READ_UPDATEFILE_ADVERTISEMENT_TIMESTART);
                String strAdvertisementTimestop = jsoAdvertisement.optString(ZQC_FILE_TASK_READ_UPDATEFILE_ADVERTISEMENT_TIMESTOP);
                // Each entry is a new map, so list elements never share state. Example: two array
                // elements give a list of two maps, each with url, time_start and time_stop.
                HashMap<String,String> hmAdvertisement = new HashMap<>();
                hmAdvertisement.put(ZQC_FILE_TASK_READ_UPDATEFILE_ADVERTISEMENT_URL,strAdvertisementURL);
                hmAdvertisement.put(ZQC_FILE_TASK_READ_UPDATEFILE_ADVERTISEMENT_TIMESTART,strAdvertisementTimestart);
                hmAdvertisement.put(ZQC_FILE_TASK_READ_UPDATEFILE_ADVERTISEMENT_TIMESTOP,strAdvertisementTimestop);
                alHMAdvertisement.add(hmAdvertisement);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // This runs after the try block whether or not parsing succeeded, so implementations must
        // accept null arguments.
        doForUpdateFile(strDownloadQR,strVersionAndroid,strDownloadAndroid,jsaVersionOld,strDataDFUVersion,strDataDFUDat,strDataDFUBin,strDataDFUZip,alHMAdvertisement);
    }

    /**
     * Subclasses receive the values in this fixed order.
     */
    public abstract void doForUpdateFile(String strDownloadQR,String strVersionAndroid,String strDownloadAndroid,JSONArray jsaVersionOld,String strDataDFUVersion,String strDataDFUDat,String strDataDFUBin,String strDataDFUZip,ArrayList<HashMap<String,String>> alHMAdvertisement);
}
