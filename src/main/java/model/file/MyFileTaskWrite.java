/*
 * Abstract write request carrying the target folder and file name, the text, and whether to append
 * or overwrite, with callbacks for the outcome.
 */
package model.file;

public abstract class MyFileTaskWrite {
	protected String filePath;      //路径结尾带/
	protected String fileName;
	protected boolean isAppend;
	/**
	 * A null content makes the write fail before any file is touched.
	 */
	protected String content;
	public MyFileTaskWrite(String filePath , String fileName , boolean isAppend , String content){
		this.filePath = filePath;
		this.fileName = fileName;
		this.isAppend = isAppend;
		this.content = content;
	}
	
	public String getFilePath(){return filePath;}
	public String getFileName(){return fileName;}
	public boolean getIsAppend(){return isAppend;}
	public String getContent(){return content;}
	
	public abstract void doForFail();
	public abstract void doForSucc();
}
