/*
 * Wraps one MyFtp created at construction: added tasks go straight to it, and close() closes it
 * and logs.
 */
package syvelin;

import model.ftp.MyFtp;

public class SyveLin
{
    private MyFtp myFtp;

    public SyveLin()
    {
        System.out.println("SyveLin Started");

        myFtp = new MyFtp();
    }

    public void close()
    {
        myFtp.close();

        System.out.println("SyveLin Closed");
    }

    public void addTask(SyveLinTask syveLinTask)
    {
        myFtp.addTask(syveLinTask);
    }
}
