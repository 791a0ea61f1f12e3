package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import zalvomex.ZalvoMex;

/**
 * Stands in for the part of Android that Robolectric leaves to its caller: the system's activity
 * manager and service binding. It creates the app's service ZalvoMex (Robolectric.buildService),
 * runs the looper until the service's start is through, and answers every bindService for it with
 * the service's binder; it launches each activity the app
 * starts (startActivity, in order) with Robolectric.buildActivity(...).setup(), pausing and
 * stopping the one below; it ends the activities the app finishes and resumes the one below; and
 * it runs the main looper for a given time.
 *
 * Time is wall-clock time: the app's SystemClock.sleep waits real time (PhoneSleep) and screens
 * repost runnables to themselves, so the looper never empties. run(ms) idles the main looper in
 * 10 ms steps while the real time passes, moving Robolectric's fake clock with it, so network
 * replies of background threads arrive as on a phone.
 *
 * <pre>
 *   Host host = new Host();
 *   Activity a = host.launch((Intent) null);   // the manifest's MAIN/LAUNCHER activity
 *   host.launch(ZqcLogin.class);               // or an activity of the app, or an Intent
 *   host.run(2000);                            // 2 s: looper, launches, finishes
 *   host.until(() -> cond, 10000);             // runs until cond holds (true) or 10 s pass (false)
 *   host.current();                            // the activity on top, null once all are finished
 *   host.get(ZqcMain.class);                   // the live activity of that class, or null
 *   host.finished(ZqcAdvertisement.class);     // true once one of that class has been finished
 *   host.service();                            // the ZalvoMex instance (created on first use)
 *   host.outside();                            // started intents no activity of the app answers
 *   host.grant(activity);                      // the user allows what it last asked with requestPermissions
 *   host.answer(activity, data);               // its next startActivityForResult (a picker) gets RESULT_OK, data
 *   host.close();                              // destroys the service, then the activities
 * </pre>
 */
public class Host {
    private static final long STEP = 10;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Class<?>> finished = new ArrayList<>();
    private final List<Intent> outside = new ArrayList<>();
    private ActivityController<? extends Activity> resumed;
    private ServiceController<ZalvoMex> service;

    /** The app's service; created (its start through) on first use, its binder then answers every bindService for it. */
    public ZalvoMex service() {
        if (service == null) {
            service = Robolectric.buildService(ZalvoMex.class).create();
            Intent intent = new Intent(app, ZalvoMex.class);
            shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(),
                    service.get().onBind(intent));
            // As on a phone, where the first screen is laid out before a newly bound service has
            // answered: its start (tables, new-day check, device list sent) is through first. A user
            // broadcast asked now comes after what its start queued on the database thread.
            boolean[] started = {false};
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    started[0] |= "ZQC_VIEW_OPE_GETUSERCACHE".equals(intent.getStringExtra("ZQC_VIEW_OPE"));
                }
            };
            LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("ZQC_VIEW"));
            service.get().sendBroadcastUser();
            until(() -> started[0], 30000);
            LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        }
        return service.get();
    }

    /** Starts the intent's activity (null: the launcher) as the app would, and settles. */
    public Activity launch(Intent intent) {
        service();
        if (intent == null) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        start(intent);
        settle();
        return current();
    }

    public Activity launch(Class<? extends Activity> activity) {
        return launch(new Intent(app, activity));
    }

    /** Runs the main looper, launching and ending activities, for ms of wall-clock time. */
    public void run(long ms) {
        until(() -> false, ms);
    }

    /** Runs as run(ms) does, until done holds (true) or the time is up (false). */
    public boolean until(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP, TimeUnit.MILLISECONDS);
            settle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(STEP);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public <T extends Activity> T get(Class<T> activity) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (activity.isInstance(stack.get(i).get())) {
                return activity.cast(stack.get(i).get());
            }
        }
        return null;
    }

    public boolean finished(Class<? extends Activity> activity) {
        return finished.contains(activity);
    }

    public List<Intent> outside() {
        return outside;
    }

    /** The user allows the permissions the activity last asked for: granted, and its onRequestPermissionsResult told so. */
    public void grant(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]); // all PERMISSION_GRANTED (0)
        settle();
    }

    /** The app outside (such as the image picker) answers the activity's next startActivityForResult: RESULT_OK, data. */
    public void answer(Activity activity, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        settle();
    }

    /**
     * Stops the resumed activity, destroys the service (its threads stop sending), then destroys the
     * activities top down, each after the looper has delivered what was queued for it.
     */
    public void close() {
        if (resumed != null) {
            resumed.pause().stop();
            resumed = null;
        }
        if (service != null) {
            service.destroy();
            service = null;
        }
        while (!stack.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            stack.remove(stack.size() - 1).destroy();
        }
    }

    /** Launches what the app has started, then ends what it has finished, until both are done. */
    private void settle() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                start(next);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    end(i);
                    changed = true;
                }
            }
        }
    }

    private void start(Intent intent) {
        ComponentName component = component(intent);
        Class<? extends Activity> activity = null;
        if (component != null) {
            try {
                activity = Class.forName(component.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException | ClassCastException e) {
                activity = null;
            }
        }
        if (activity == null) {
            outside.add(intent);
            return;
        }
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && top == resumed && top.get().getClass() == activity && singleTop(intent, component)) {
            top.newIntent(intent);
            return;
        }
        ActivityController<? extends Activity> below = resumed;
        if (below != null) {
            below.pause();
        }
        resumed = Robolectric.buildActivity(activity, intent).setup();
        stack.add(resumed);
        if (below != null) {
            below.stop();
        }
    }

    /** Ends the activity at index i; a resumed one hands over to the one below unless that one finishes too. */
    private void end(int i) {
        ActivityController<? extends Activity> controller = stack.remove(i);
        boolean wasResumed = controller == resumed;
        if (wasResumed) {
            controller.pause();
            resumed = null;
        }
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (resumed == null && top != null && !top.get().isFinishing()) {
            resumed = top.restart().resume();
        }
        if (wasResumed) {
            controller.stop();
        }
        // as on a phone, what the looper holds for it is handled before it is destroyed
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
        finished.add(controller.get().getClass());
    }

    /** The app's own activity the intent names or resolves to, else null. */
    private ComponentName component(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return app.getPackageName().equals(component.getPackageName()) ? component : null;
    }

    private boolean singleTop(Intent intent, ComponentName component) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            return true;
        }
        try {
            return app.getPackageManager().getActivityInfo(component, 0).launchMode
                    == ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (Exception e) {
            return false;
        }
    }
}
