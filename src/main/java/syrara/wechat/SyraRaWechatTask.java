/*
 * Base for tasks calling endpoints under the WeChat sns path. It holds the errcode and errmsg keys
 * that subclasses test in each reply, and formats a request and its reply as a text record.
 */
package syrara.wechat;

import model.http.MyHttpTask;

public abstract class SyraRaWechatTask extends MyHttpTask
{	
	public static final String ZQC_HTTP_WECHAT_TASK_PATH = "https://api.weixin.qq.com/sns/";
	
	public static final String ZQC_HTTP_WECHAT_TASK_ERRCODE = "errcode";
	public static final String ZQC_HTTP_WECHAT_TASK_ERRMSG = "errmsg";

	public SyraRaWechatTask(String url, String content)
	{
		super(url, content);
	}

	protected String getFileContent(String response)
	{
		// Each part ends in CRLF, and the stamp is epoch milliseconds rather than a formatted
		// time.
		StringBuilder contentBuilder = new StringBuilder();
		contentBuilder.append("[").append(System.currentTimeMillis()).append("] : ");
		contentBuilder.append("\r\n");
		contentBuilder.append("Send to : ").append(url);
		contentBuilder.append("\r\n");
		contentBuilder.append("Content : ").append(content);
		contentBuilder.append("\r\n");
		contentBuilder.append("Response : ").append(response);
		contentBuilder.append("\r\n");
		return contentBuilder.toString();
	}
}
