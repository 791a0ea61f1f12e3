/*
 * Checks the packaged app under Robolectric: the launcher activity of com.lorleria is
 * galtabex.ZqcMain, the service zalvomex.ZalvoMex is declared, and app_name reads Lorleria.
 */
package com.lorleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    @Test
    public void manifestLauncherServiceAndStringsResolve() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, so another package's launcher cannot match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.lorleria");
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        assertNotNull(launcher);
        assertEquals("galtabex.ZqcMain", launcher.activityInfo.name);
        // getServiceInfo throws NameNotFoundException for an undeclared service, which fails the
        // test before assertNotNull runs.
        assertNotNull(context.getPackageManager().getServiceInfo(new ComponentName(context, "zalvomex.ZalvoMex"), 0));
        assertEquals("Lorleria", context.getString(R.string.app_name));
    }
}
