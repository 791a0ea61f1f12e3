/*
 * Submits a state value for a person on behalf of a user: userId goes into the URL path, and
 * personId and state into a two-key JSON body. The reply's successful flag picks doForTrue or
 * doForFalse, then doForGeneral runs.
 */
package syrara;

import org.json.JSONObject;

public abstract class SyraRaTaskSubmitState extends SyraRaTask{
    protected String userId;
    protected String personId;
    protected int state;

    public static final String ZQC_HTTP_TASK_SUBMITSTATE_PERSONID = "personId";
    public static final String ZQC_HTTP_TASK_SUBMITSTATE_STATE = "state";

    public SyraRaTaskSubmitState(String userId, String personId, int state) {
        super(initURL(userId), initContent(personId, state));

        this.userId = userId;
        this.personId = personId;
        this.state = state;
    }

    private static String initURL(String userId) {
        // There is no null check here, so string concatenation puts the text null into the path
        // when userId is null.
        return "http://203.0.113.1:3000/person/" + userId + "/submitState";
    }

    private static String initContent(String personId, int state) {
        // Only personId is required, and state is an int that is sent as given, zero included.
        if (personId == null) {
            return null;
        }

        String content = null;

        try {
            JSONObject jsonContent = new JSONObject();
            jsonContent.put(ZQC_HTTP_TASK_SUBMITSTATE_PERSONID, personId);
            jsonContent.put(ZQC_HTTP_TASK_SUBMITSTATE_STATE, state);

            content = jsonContent.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    @Override
    public void doForSucc(String result) {
        try {
            JSONObject jsonResult = new JSONObject(result);
            boolean successful = jsonResult.optBoolean("successful");

            if (successful) {
                doForTrue();
            } else {
                doForFalse();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after either callback and after a caught parse failure.
        doForGeneral(result);
    }

    public abstract void doForTrue();
    public abstract void doForFalse();
    public abstract void doForGeneral(String result);
}
