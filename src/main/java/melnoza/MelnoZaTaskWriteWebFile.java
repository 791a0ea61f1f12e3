package melnoza;

import android.content.Context;

public class MelnoZaTaskWriteWebFile extends MelnoZaTaskWrite
{
    /**
     * web.txt is also one of the local files SyveLinTaskUploadFeedback names for upload.
     */
    public static final String ZQC_FILE_TASK_WRITE_WEBFILE = "web.txt";

    public MelnoZaTaskWriteWebFile(Context context,boolean append,String strData)
    {
        super(context,ZQC_FILE_TASK_WRITE_WEBFILE,append,strData);
    }

    @Override
    public void doForSucc()
    {

    }

    /**
     * Failure is only logged.
     */
    @Override
    public void doForFail()
    {
        System.out.println("MelnoZaTaskWriteWebFile : Fail");
    }
}
