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
		super(zqcHttp(url), content);
	}

	/**
	 * With the setting zqc.http (a base URL such as "http://127.0.0.1:3000/"), read at each call,
	 * the scheme, host and port of url give way to it; unset, or for a null url, url stays.
	 */
	public static String zqcHttp(String url) {
		String base = System.getProperty("zqc.http");
		if (base == null || url == null)
			return url;
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return base.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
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
