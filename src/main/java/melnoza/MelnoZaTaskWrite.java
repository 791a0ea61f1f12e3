package melnoza;

import android.content.Context;
import android.os.Environment;

import model.file.MyFileTaskWrite;

public abstract class MelnoZaTaskWrite extends MyFileTaskWrite
{
    public MelnoZaTaskWrite(Context context,String localFile,boolean append,String strData)
    {
        // Files are written under the app's external Downloads directory, the same place
        // MelnoZaTaskRead reads from.
        super(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/",localFile,append,strData);
    }
}
