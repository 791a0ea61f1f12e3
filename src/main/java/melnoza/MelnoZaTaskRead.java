/*
 * Base for read tasks: it prefixes the app's external Downloads directory path, with a trailing
 * slash, to the given local file name.
 */
package melnoza;

import android.content.Context;
import android.os.Environment;

import model.file.MyFileTaskRead;

public abstract class MelnoZaTaskRead extends MyFileTaskRead
{
    public MelnoZaTaskRead(Context context,String localFile,long pos,int len)
    {
        super(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/",localFile,pos,len);
    }
}
