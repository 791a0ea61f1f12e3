package host;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Stands in for the phone's passing time where the app waits: SystemClock.sleep(ms) waits ms of
 * real time, as on a phone, where Robolectric's own clock shadow only moves its fake clock (so the
 * app's background loops spun and its countdowns ended at once). The fake clock is still moved by
 * the host's looper steps (Host.run); everything else is Robolectric's paused clock. Declared for
 * every run in src/test/resources/robolectric.properties.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class PhoneSleep extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long ms) {
        try {
            Thread.sleep(Math.max(ms, 0));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Resetter
    public static void reset() {
        ShadowPausedSystemClock.reset();
    }
}
