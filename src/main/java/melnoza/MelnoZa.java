/*
 * Creates one MyFile when constructed and passes every read or write task straight to it; close()
 * closes that same instance and logs the shutdown.
 */
package melnoza;

import model.file.MyFile;

public class MelnoZa
{
    private MyFile myFile;

    public MelnoZa()
    {
        System.out.println("MelnoZa Started");

        myFile = new MyFile();
    }

    public void close()
    {
        myFile.close();

        System.out.println("MelnoZa Closed");
    }

    public void addTaskRead(MelnoZaTaskRead melnoZaTaskRead)
    {
        myFile.addTaskRead(melnoZaTaskRead);
    }

    public void addTaskWrite(MelnoZaTaskWrite melnoZaTaskWrite)
    {
        myFile.addTaskWrite(melnoZaTaskWrite);
    }
}
