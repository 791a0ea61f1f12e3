/*
 * Runs file reads and writes on a background MyThread worker. Callers queue MyFileTaskRead or
 * MyFileTaskWrite objects; the worker picks the matching handler, logs the start and outcome, and
 * reports through the task's doForSucc or doForFail. Objects of any other type are ignored. The
 * full path is filePath and fileName joined with no separator added.
 */
package model.file;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import model.MyThread;

public class MyFile {
	private MyThread myThreadFile;
	public MyFile(){
		myThreadFile = new MyThread(){
			@Override
			protected int doTask(Object task) {
				if(task instanceof MyFileTaskRead){
					sysout("MyFile : MyFileTaskRead");
					boolean result;
					MyFileTaskRead myFileTaskRead = (MyFileTaskRead) task;
					result = readFile(myFileTaskRead);
					if(result)
						sysout("MyFile : MyFileTaskRead , Succ");
					else
						sysout("MyFile : MyFileTaskRead , Fail");
				}
				else if(task instanceof MyFileTaskWrite){
					sysout("MyFile : MyFileTaskWrite");
					boolean result;
					MyFileTaskWrite myFileTaskWrite = (MyFileTaskWrite) task;
					result = writeFile(myFileTaskWrite);
					if(result)
						sysout("MyFile : MyFileTaskWrite , Succ");
					else
						sysout("MyFile : MyFileTaskWrite , Fail");
				}
				return TASK_CLOSE_NOTASK;
			}
			
			// Fails when either path part is null or the folder or file is missing. An IOException
			// prints its trace and also fails.
			private boolean readFile(MyFileTaskRead myFileTaskRead){
				boolean result = false;
				try {
					if(myFileTaskRead.getFilePath() == null || myFileTaskRead.getFileName() == null){
						myFileTaskRead.doForFail();
					}
					else{
						File dir = new File(myFileTaskRead.getFilePath());
						if(!dir.exists()){
							myFileTaskRead.doForFail();
						}
						else{
							File file = new File(myFileTaskRead.getFilePath() + myFileTaskRead.getFileName());
							if(!file.exists()){
								myFileTaskRead.doForFail();
							}
							else{
								BufferedReader br = new BufferedReader(new FileReader(file));
								final String result_product;
								try {
									// Skips characters, not bytes, because skip acts on the
									// reader.
									br.skip(myFileTaskRead.getStartPos());
									// Reads line by line to the end and rejoins lines with "\n",
									// dropping the last one, so "a\r\nb\n" becomes "a\nb".
									if(myFileTaskRead.getLength() < 0){
										//getLength() < 0 , read all
										String strTemp;
										String str = "";
										while(true){
											strTemp = br.readLine();
											if(strTemp == null)
												break;
											str += strTemp + "\n";
										}
										if(!str.equals(""))
											str = str.substring(0,str.length()-1);
										result_product = str;
									}
									else{
										char[] ch = new char[myFileTaskRead.getLength()];
										// A single read may return fewer than length characters.
										// It returns -1 at end of file, which gives an empty
										// result.
										int len = br.read(ch);
										if(len > 0){
											char[] chTemp = new char[len];
											for(int k = 0 ; k < len ; k++){
												chTemp[k] = ch[k];
											}
											result_product = String.valueOf(chTemp);
										}
										else{
											result_product = "";
										}
									}
								} finally {
									br.close();
								}
								// Called only after the finally block has closed the reader.
								myFileTaskRead.doForSucc(result_product);
								result = true;
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					myFileTaskRead.doForFail();
				}
				return result;
			}
			
			// Fails on any null field. Otherwise it creates missing folders and the file, then
			// writes content in append or overwrite mode according to getIsAppend.
			private boolean writeFile(MyFileTaskWrite myFileTaskWrite){
				boolean result = false;
				try {
					if(myFileTaskWrite.getFilePath() == null || myFileTaskWrite.getFileName() == null
							|| myFileTaskWrite.getContent() == null){
						myFileTaskWrite.doForFail();
					}
					else{
						File dir = new File(myFileTaskWrite.getFilePath());
						// The mkdirs result is not checked. If the folders cannot be made,
						// createNewFile or FileWriter throws an IOException, which leads to
						// doForFail.
						if(!dir.exists())
							dir.mkdirs();
						File file = new File(myFileTaskWrite.getFilePath() + myFileTaskWrite.getFileName());
						if(!file.exists())
							file.createNewFile();
						BufferedWriter bw = new BufferedWriter(new FileWriter(file , myFileTaskWrite.getIsAppend()));
						try {
							bw.write(myFileTaskWrite.getContent());
							bw.flush();
						} finally {
							bw.close();
						}
						myFileTaskWrite.doForSucc();
						result = true;
					}
				} catch (IOException e) {
					e.printStackTrace();
					myFileTaskWrite.doForFail();
				}
				return result;
			}
			
		};
		myThreadFile.start();
	}
	
	public void close(){
		myThreadFile.close();
	}
	
	public void addTaskRead(MyFileTaskRead myFileTaskRead){
		myThreadFile.addTask(myFileTaskRead);
	}
	
	public void addTaskWrite(MyFileTaskWrite myFileTaskWrite){
		myThreadFile.addTask(myFileTaskWrite);
	}
}
