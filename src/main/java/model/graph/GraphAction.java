package model.graph;

/**
 * Velocity and acceleration for moving, rotating, scaling and fading in one timed action. Its
 * lifetime starts at construction, not at first draw.
 */
public class GraphAction {

    // velocity of moving
    // acceleration of moving
    public float[] vMove = new float[]{0.0f, 0.0f};
    public float[] aMove = new float[]{0.0f, 0.0f};

    // velocity of rotate
    // acceleration of rotate
    public float vRotate = 0.0f;
    public float aRotate = 0.0f;

    // velocity of scale
    // acceleration of scale
    public float vScale = 0.0f;
    public float aScale = 0.0f;

    // velocity of fade
    // acceleration of fade
    public float aFade = 0.0f;
    public float vFade = 0.0f;

    private long startTime;
    private long stopTime;

    /**
     * time is a duration in milliseconds. For example, 500 stops the action 500 ms after
     * construction.
     */
    public GraphAction(long time) {
        startTime = System.currentTimeMillis();
        stopTime = startTime + time;
    }

    // Stop because time
    public boolean isStopByTime(long timeNow) {
        // The comparison is strict, so at exactly stopTime the action still runs.
        if (timeNow > stopTime) {
            return true;
        } else {
            return false;
        }
    }
}
