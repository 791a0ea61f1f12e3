/*
 * Builds the request that updates a user's profile and handles its reply. The URL is fixed. The
 * body is a JSON object with eight fields (user ID, nickname, sex, weight, height, phone, birthday
 * and step), built from the constructor arguments before the fields are stored. doForSucc reads
 * the reply's "successful" flag, calls doForTrue or doForFalse, and then always calls
 * doForGeneral, including when the reply cannot be parsed.
 */
package syrara;

import org.json.JSONObject;

/**
 * HTTP 更新用户信息 类
 * Update地的抽象类的task
 */
public abstract class SyraRaTaskUpdate extends SyraRaTask {
    public static final String ZQC_HTTP_TASK_UPDATE_USERID = "userId";
    public static final String ZQC_HTTP_TASK_UPDATE_NICKNAME = "nickName";
    public static final String ZQC_HTTP_TASK_UPDATE_SEX = "sex";
    public static final String ZQC_HTTP_TASK_UPDATE_WEIGHT = "weight";
    public static final String ZQC_HTTP_TASK_UPDATE_HEIGHT = "height";
    public static final String ZQC_HTTP_TASK_UPDATE_PHONE = "phone";
    public static final String ZQC_HTTP_TASK_UPDATE_BIRTHDAY = "birthday";
    public static final String ZQC_HTTP_TASK_UPDATE_STEP = "step";

    protected String userId;
    protected String nickname;
    protected String sex;
    protected int weight;
    protected int height;
    protected String phone;
    protected String birthday;
    protected int step;

    public SyraRaTaskUpdate(String userId, String nickname, String sex, int weight, int height, String phone, String birthday, int step) {
        // initURL and initContent are static because they run inside the super call, before any
        // field of this object is assigned.
        super(initURL(), initContent(userId, nickname, sex, weight, height, phone, birthday, step));

        this.userId = userId;
        this.nickname = nickname;
        this.sex = sex;
        this.weight = weight;
        this.height = height;
        this.phone = phone;
        this.birthday = birthday;
        this.step = step;
    }

    private static String initURL() {
        return "http://203.0.113.10:3000/" + "person/update_app";
    }

    private static String initContent(String userId, String nickname, String sex, int weight, int height, String phone, String birthday, int step) {
        String res = null;
        // All five string arguments must be non-null or the body stays null. The three int values
        // are not checked, so a weight of 0 is sent as it is.
        if (userId != null && nickname != null && sex != null && phone != null && birthday != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(ZQC_HTTP_TASK_UPDATE_USERID, userId);
                jsonObject.put(ZQC_HTTP_TASK_UPDATE_NICKNAME, nickname);
                jsonObject.put(ZQC_HTTP_TASK_UPDATE_SEX, sex);
                // The int fields become JSON numbers and are not quoted. For example, weight 60
                // and height 175 give "weight":60,"height":175 in the body.
                jsonObject.put(ZQC_HTTP_TASK_UPDATE_WEIGHT, weight);
                jsonObject.put(ZQC_HTTP_TASK_UPDATE_HEIGHT, height);
                jsonObject.put(ZQC_HTTP_TASK_UPDATE_PHONE, phone);
                jsonObject.put(ZQC_HTTP_TASK_UPDATE_BIRTHDAY, birthday);
                jsonObject.put(ZQC_HTTP_TASK_UPDATE_STEP, step);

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
            // A missing or non-boolean "successful" key reads as false, so doForFalse runs.
            boolean successful = jsonObject.optBoolean("successful");
            if (successful)
                doForTrue();
            else
                doForFalse();

        }catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after whichever branch was taken. It also runs when JSON parsing throws, in which
        // case it is the only callback called for the reply.
        doForGeneral(succ);
    }

    public abstract void doForTrue();
    public abstract void doForFalse();
    public abstract void doForGeneral(String succ);
}
