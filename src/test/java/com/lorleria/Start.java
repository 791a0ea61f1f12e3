/*
 * One Robolectric test drives Host through the first screens, waiting with host.until on
 * conditions rather than fixed sleeps. dialog finds the showing dialog that belongs to the top
 * activity, and errorShown, show and screenshot all build on it. texts walks a view tree depth
 * first and collects the visible text.
 */
package com.lorleria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import galtabex.ZqcAdvertisement;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: opens the app as a phone would, against the backend stand-in (zqc.http / zqc.sftp,
 * by default the addresses backend.BackendServer listens on), through stubs/host. It prints the
 * texts of each screen on top; on the splash it closes the new-feature note and taps to enter.
 * The last screen is written to target/start.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Values given on the command line win; these defaults are used only when a property is
        // absent.
        if (System.getProperty("zqc.http") == null) System.setProperty("zqc.http", "http://127.0.0.1:3000/");
        if (System.getProperty("zqc.sftp") == null) System.setProperty("zqc.sftp", "127.0.0.1:2222");
        Host host = new Host();
        new device.Bracelet(org.robolectric.RuntimeEnvironment.getApplication(), "C0:00:00:00:00:A1", "1.5.3").walk(0, 5400, 1350, 600);
        host.launch((android.content.Intent) null);
        // The resource text is read once and compared with the hint view's text on every check.
        String enter = host.current().getString(R.string.clicktoenter);
        // The wait ends on the first of these: the app has closed, the top screen is no longer the
        // splash, the hint shows the click-to-enter text, or an update-error dialog is showing.
        // The limit is 30 seconds.
        host.until(() -> host.current() == null || !(host.current() instanceof ZqcAdvertisement)
                || enter.equals(text(host.current(), R.id.zqclogin_tvhint)) || errorShown(host), 30000);
        show(host);
        // The note is closed and the splash tapped only when the splash is still on top with no
        // error; in every other case the test goes straight to the screenshot.
        if (host.current() instanceof ZqcAdvertisement && !errorShown(host)) {
            Dialog note = dialog(host);
            // instanceof is false for null, so nothing is clicked when no note is showing.
            if (note instanceof AlertDialog) {
                ((AlertDialog) note).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            host.current().findViewById(R.id.zqcadvertisement_ll).performClick();
            Activity splash = host.current();
            host.until(() -> host.current() != splash && host.current() != null
                    && !(host.current() instanceof galtabex.ZqcMain), 15000);
            // One more second of run lets the new screen settle before its texts are printed.
            host.run(1000);
            show(host);
        }
        screenshot(host, new File("target/start.png"));
        host.close();
    }

    /** The last dialog shown over the screen on top, if it still shows. */
    private static Dialog dialog(Host host) {
        Dialog found = null;
        // found is overwritten on each match, so the last matching dialog in getShownDialogs order
        // wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            // A dialog's context is often a wrapper around the activity. Unwrapping to the
            // Activity lets it be compared by identity with the top screen; the loop stops at the
            // first context that is not a wrapper.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == host.current() && dialog.isShowing()) found = dialog;
        }
        return found;
    }

    private static boolean errorShown(Host host) {
        Dialog dialog = dialog(host);
        // Any showing dialog of the top screen that contains the updateerror text anywhere in its
        // views counts as an error.
        return dialog != null
                && texts(dialog.getWindow().getDecorView()).contains(host.current().getString(R.string.updateerror));
    }

    /**
     * A missing or non-text view gives null, so the equals in the wait condition is false instead
     * of throwing.
     */
    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** Prints the texts of the screen on top and of the dialog over it. */
    private static void show(Host host) {
        Activity top = host.current();
        System.out.println("== " + (top == null ? "(no screen: the app has closed)" : top.getClass().getName()));
        if (top == null) return;
        System.out.print(texts(top.getWindow().getDecorView()));
        Dialog dialog = dialog(host);
        if (dialog != null) {
            System.out.println("-- dialog");
            System.out.print(texts(dialog.getWindow().getDecorView()));
        }
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // A hidden or gone view adds nothing, and neither does its subtree.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            // An empty EditText shows its hint in brackets: an empty field hinted "Password"
            // prints "  [Password]".
            if (text.length() == 0 && view instanceof EditText && tv.getHint() != null) text = "[" + tv.getHint() + "]";
            if (text.length() > 0) sb.append("  ").append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are appended depth first in child order, so the output follows the layout
            // order.
            for (int i = 0; i < group.getChildCount(); i++) sb.append(texts(group.getChildAt(i)));
        }
        return sb.toString();
    }

    /** Draws the screen on top, and the dialog over it in the middle, into a PNG. */
    private static void screenshot(Host host, File file) throws Exception {
        Activity top = host.current();
        if (top == null) return;
        View root = top.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws when either side is
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog(host);
        if (dialog != null) {
            View over = dialog.getWindow().getDecorView();
            // ARGB 0x66000000 is black at about 40% alpha, dimming the screen behind the dialog.
            canvas.drawColor(0x66000000);
            canvas.save();
            // Centres the dialog: a 900-wide dialog on a 1080-wide screen is shifted (1080 - 900)
            // / 2 = 90 pixels.
            canvas.translate((root.getWidth() - over.getWidth()) / 2f, (root.getHeight() - over.getHeight()) / 2f);
            over.draw(canvas);
            canvas.restore();
        }
        // Makes target under the working directory when it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
