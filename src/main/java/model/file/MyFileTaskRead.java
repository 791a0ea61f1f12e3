/*
 * Abstract read request carrying the location, the character offset to skip and the number of
 * characters to read. The text or a failure comes back through the two callbacks.
 */
package model.file;

public abstract class MyFileTaskRead {
	/**
	 * Passing this as length reads the whole rest of the file; any negative length does the same.
	 */
	public final static int MY_FILE_TASK_READ_READALL = -1;
	protected String filePath;      //路径结尾带/
	protected String fileName;
	protected long startPos;
	protected int length;
	public MyFileTaskRead(String filePath , String fileName , long startPos , int length){
		this.filePath = filePath;
		this.fileName = fileName;
		this.startPos = startPos;
		this.length = length;
	}
	
	public String getFilePath(){return filePath;}
	public String getFileName(){return fileName;}
	public long getStartPos(){return startPos;}
	public int getLength(){return length;}
	
	public abstract void doForFail();
	public abstract void doForSucc(String data);
}
