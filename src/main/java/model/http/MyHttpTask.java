package model.http;

/**
 * One JSON request run by MyHttp: a null content is a GET of url, otherwise content is POSTed as
 * the body. MyHttp ends each task in exactly one of doForSucc(response) or doForFail.
 */
public abstract class MyHttpTask {
    protected String url;
    protected String content;

    public MyHttpTask(String url, String content) {
        this.url = url;
        this.content = content;
    }

    public String getURL() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public abstract void doForSucc(String response);
    public abstract void doForFail();
}
