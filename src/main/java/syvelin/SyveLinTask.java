/*
 * Base for transfer tasks. The constructor supplies host, credentials and port, prefixes the
 * remote name with a fixed server directory, and resolves the local name inside the app's
 * Downloads directory. Names that climb out of either place are rejected. The zqc.sftp system
 * property can override host and port. During a transfer, init records the total size, and count
 * adds each chunk to a running total and reports all three figures to doForProcess.
 */
package syvelin;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import model.ftp.MyFtpTask;

public abstract class SyveLinTask extends MyFtpTask
{
    public static final String ZQC_FTP_TASK_HOST = "203.0.113.10";
    public static final String ZQC_FTP_TASK_USERNAME = "USERNAME_PLACEHOLDER";
    public static final String ZQC_FTP_TASK_PASSWORD = "PASSWORD_PLACEHOLDER";
    public static final String ZQC_FTP_TASK_PORT = "22";
    public static final String ZQC_FTP_TASK_DEFAULTPATH = "./services/gait-server/public/image/";
    public static final String ZQC_FTP_TASK_HTTPHOST = "http://203.0.113.10:3000/image/";

    public SyveLinTask(Context context,String remoteFile,String localFile,boolean upload,int mode)
    {
        // The static helpers run before the superclass constructor, so a rejected name throws
        // IllegalArgumentException and no task object is created.
        super(zqcSftp(0,ZQC_FTP_TASK_HOST),ZQC_FTP_TASK_USERNAME,ZQC_FTP_TASK_PASSWORD,zqcSftp(1,ZQC_FTP_TASK_PORT),remotePath(remoteFile),localPath(context,localFile),upload,mode);
    }

    /**
     * With the setting zqc.sftp ("host:port"), read at each new task, part 0 (host) or 1 (port)
     * of it; unset, the fixed value.
     */
    private static String zqcSftp(int part,String fixed)
    {
        String sftp = System.getProperty("zqc.sftp");
        // Example: zqc.sftp=h:2200 gives h for part 0 and 2200 for part 1.
        return sftp == null ? fixed : sftp.split(":")[part];
    }

    private static String remotePath(String remoteFile)
    {
        if(remoteFile != null)
        {
            // Splitting on either slash means "a/../b" and "a\..\b" are both rejected. "a..b"
            // passes because only whole segments are compared.
            for(String segment : remoteFile.split("[/\\\\]"))
            {
                if(segment.equals(".."))
                {
                    throw new IllegalArgumentException("Invalid remote file: " + remoteFile);
                }
            }
        }
        return ZQC_FTP_TASK_DEFAULTPATH + remoteFile;
    }

    private static String localPath(Context context,String localFile)
    {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String path = base.getAbsolutePath() + "/" + localFile;
        try
        {
            String basePath = base.getCanonicalPath();
            String filePath = new File(path).getCanonicalPath();
            // Canonical paths resolve ".." and symlinks, so "x/../../y" lands outside the base and
            // is refused, while "sub/a.txt" stays inside.
            if(!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator))
            {
                throw new IllegalArgumentException("Invalid local file: " + localFile);
            }
        }
        catch(IOException e)
        {
            throw new IllegalArgumentException("Invalid local file: " + localFile,e);
        }
        return path;
    }

    @Override
    public void init(int mode,String remoteFile,String localFile,long size)
    {
        this.sumBytes = size;
        System.out.println("SyveLinTask , init");
    }

    @Override
    public boolean count(long bytes)
    {
        // Example: if currentBytes starts at 0 and size is 1000, chunks of 400, 400 and 200 report
        // 400, 800 and 1000 against 1000.
        this.bytesEachTime = bytes;
        this.currentBytes += this.bytesEachTime;
        doForProcess(this.sumBytes,this.currentBytes,this.bytesEachTime);
        return true;
    }

    @Override
    public void end()
    {
        System.out.println("SyveLinTask , end");
    }
}
