package melnoza;

import android.content.Context;

public class MelnoZaTaskWriteBleFile extends MelnoZaTaskWrite
{
    /**
     * ble.txt is also one of the local files SyveLinTaskUploadFeedback names for upload.
     */
    public static final String ZQC_FILE_TASK_WRITE_BLEFILE = "ble.txt";

    public MelnoZaTaskWriteBleFile(Context context,boolean append,String strData)
    {
        super(context,ZQC_FILE_TASK_WRITE_BLEFILE,append,strData);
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
        System.out.println("MelnoZaTaskWriteBleFile : Fail");
    }
}
