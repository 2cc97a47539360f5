/*
 * Starts the app from its launcher and lets it run for three seconds. It then prints the class and
 * texts of the screen in front and draws that screen into a PNG. NATIVE graphics mode gives real
 * drawing, so the bitmap holds the rendered pixels.
 */
package com.ixvivel.mobile_hgybzt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the stand-in server, then the app from its launcher as a phone
 * starts it; prints the screen in front with its texts and writes target/start-screen.png.
 * Not part of the test run (surefire excludes it); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + server.origin());
        Activity front = launch();
        waitUntil(() -> true, 0);
        // Repeated zero-timeout waits with a 100 ms sleep between them, kept up for three seconds,
        // give work posted from other threads time to reach the screen.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            waitUntil(() -> true, 0);
            Thread.sleep(100);
        }
        View screen = front.getWindow().getDecorView();
        System.out.println("screen in front: " + front.getClass().getName());
        System.out.println("texts: " + texts(screen));
        // The bitmap takes the decor view's laid-out size; createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
