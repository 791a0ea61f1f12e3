package syrara;

import model.http.MyHttpTask;

/**
 * **************************************************************
 * 
 * use syrara to read the content from the http
 * 
 * **************************************************************
 *
 */
public abstract class SyraRaTask extends MyHttpTask {
	/**
	 * Base of every task URL. It ends in a slash, so subclasses append paths such as "person/" or
	 * "device/" without one.
	 */
	public final static String ZQC_HTTP_TASK_PATH = "http://203.0.113.1:3000/";
	
	public final static String ZQC_HTTP_TASK_SUCC = "successful";
	
	public SyraRaTask(String url, String content) {
		super(url, content);
	}
	
	/**
	 * Builds a log record: a millisecond timestamp, then url, content and response, with CRLF line
	 * ends. A null content prints as "null".
	 */
	protected String getFileContent(String response) {
		return "[" + System.currentTimeMillis() + "] : \r\n"
				+ "Send to : " + url + "\r\n"
				+ "Content : " + content + "\r\n"
				+ "Response : " + response + "\r\n";
	}
}
