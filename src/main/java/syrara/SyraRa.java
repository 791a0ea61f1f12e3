/*
 * Owns a single MyHttp instance from construction until close, passing plain and wechat tasks to
 * its addTask, while uploads go through the static MyHttp.uploadFile instead.
 */
package syrara;

import model.http.MyHttp;

import syrara.wechat.SyraRaWechatTask;

public class SyraRa {
	private MyHttp myWeb;
	
	public SyraRa() {
		System.out.println("SyraRa Started");
		myWeb = new MyHttp();
	}
	
	public void close() {
		myWeb.close();
		System.out.println("SyraRa Closed");
	}
	
	public void addTaskHttp(SyraRaTask zqcWebTask) {
		myWeb.addTask(zqcWebTask);
	}
	
	public void addTaskHttpUpload(SyraRaUploadTask syraRaUploadTask) {
		MyHttp.uploadFile(syraRaUploadTask);
	}
	
	public void addTaskHttpWechat(SyraRaWechatTask syraRaWechatTask) {
		myWeb.addTask(syraRaWechatTask);
	}
}
