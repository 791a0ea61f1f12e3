/*
 * Chains MyFunction's head-image steps on the app's external downloads folder with native
 * graphics: a noisy 800 x 600 PNG is saved, loaded scaled down, cut into a circle, compressed
 * under a size limit and saved again, each result feeding the next step. getHeadImage is then
 * checked for a saved name, a name with no file, and an empty name with an address.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyFunctionTest {

    @Test
    public void headImageIsLoadedCutRoundCompressedSavedAndFound() {
        Context context = RuntimeEnvironment.getApplication();
        // The trailing slash is needed because the paths below are built by plain concatenation.
        String dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
        // noise, so that the picture's PNG is far above the size limit
        int[] pixels = new int[800 * 600];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        MyFunction.saveBitmap(Bitmap.createBitmap(pixels, 800, 600, Bitmap.Config.ARGB_8888), dir, "picked.png");

        Bitmap picked = MyFunction.getImageByPath(dir + "picked.png", 350, 350);
        // An 800 x 600 image loaded within a 350 x 350 bound comes back 200 x 150, a quarter per
        // side with the aspect ratio kept.
        assertEquals(200, picked.getWidth());
        assertEquals(150, picked.getHeight());
        assertNull(MyFunction.getImageByPath(dir + "none.png", 350, 350));

        Bitmap circle = MyFunction.getCircleBitmap(picked, 175);
        // Radius 175 gives a 350-wide square: a corner pixel is fully transparent and the centre
        // fully opaque.
        assertEquals(350, circle.getWidth());
        assertEquals(0, Color.alpha(circle.getPixel(2, 2)));
        assertEquals(255, Color.alpha(circle.getPixel(175, 175)));

        Bitmap small = MyFunction.compressImage(circle, 150);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        small.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG of the result must be at most 150 * 1024 bytes, and the corners must stay
        // transparent after compression.
        assertTrue(png.size() <= 150 * 1024);
        assertEquals(0, Color.alpha(small.getPixel(1, 1)));

        // After saving null, the lookup by name still returns null.
        MyFunction.saveBitmap(null, dir, "amy.png");
        assertNull(MyFunction.getHeadImage(context, "amy", null));
        MyFunction.saveBitmap(small, dir, "amy.png");
        assertEquals(small.getWidth(), MyFunction.getHeadImage(context, "amy", null).getWidth());
        // With an empty name the image is still found from the address ending in amy.png; for bob
        // nothing was saved, so the result is null.
        assertNotNull(MyFunction.getHeadImage(context, "", "http://host/image/headimage/amy.png"));
        assertNull(MyFunction.getHeadImage(context, "bob", "http://host/image/headimage/bob.png"));
    }
}
