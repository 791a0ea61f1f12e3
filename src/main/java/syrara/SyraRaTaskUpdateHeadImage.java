/*
 * Builds the request that sets a user's head image and handles the reply. The user ID goes into
 * the URL path. The body holds one field: the result of zqcHttp on a fixed image path prefix,
 * followed by the given image name. doForSucc calls doForTrue or doForFalse based on the reply's
 * "successful" flag, then calls doForGeneral.
 */
package syrara;

import org.json.JSONObject;

/**
 * zqc http 更新头像URL 类
 */
public abstract class SyraRaTaskUpdateHeadImage extends SyraRaTask {
    public static final String ZQC_HTTP_TASK_UPDATEHEADIMAGE_HEADIMAGEURL = "headImageUrl";
    /**
     * Prefix passed through zqcHttp before the caller's image name is appended to it.
     */
    public static final String ZQC_HTTP_TASK_UPDATEHEADIMAGE_PATH = "http://api.vendor.example/image/headimage/";

    protected String userId;
    protected String headImageUrl;

    public SyraRaTaskUpdateHeadImage(String userId, String headImageUrl) {
        super(initURL(userId), initContent(headImageUrl));

        this.userId = userId;
        this.headImageUrl = headImageUrl;
    }

    private static String initURL(String userId) {
        // userId is not null-checked, so a null ID puts the literal text "null" into the path.
        return "http://203.0.113.10:3000/" + "person/" + userId + "/updateHeadImage";
    }

    private static String initContent(String headImageUrl) {
        String res = null;
        if (headImageUrl != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The name is appended as given. For example, "a.png" becomes whatever zqcHttp
                // returns for the prefix, followed directly by "a.png".
                jsonObject.put(ZQC_HTTP_TASK_UPDATEHEADIMAGE_HEADIMAGEURL, zqcHttp(ZQC_HTTP_TASK_UPDATEHEADIMAGE_PATH) + headImageUrl);
                res = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    @Override
    public void doForSucc(String succ) {
        try {
            JSONObject jsonObject = new JSONObject(succ);
            boolean successful = jsonObject.optBoolean("successful");
            if (successful)
                doForTrue();
            else
                doForFalse();

        }catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on both branches and also when the reply fails to parse as JSON.
        doForGeneral(succ);
    }

    public abstract void doForTrue();
    public abstract void doForFalse();
    public abstract void doForGeneral(String succ);
}
