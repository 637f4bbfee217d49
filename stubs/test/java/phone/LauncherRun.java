package phone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import jp.lorvevel.ringtone.papatto.AppDriver;

/**
 * The launcher's run inside Robolectric (see {@link Launcher}); not a test of its own. The web
 * server stand-in (phone.AppServer) is started when it exists, the other stand-ins are
 * registered by AppDriver.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherRun {

    @Test
    public void run() throws Exception {
        Class<?> server = null;
        try {
            server = Class.forName("phone.AppServer");
            server.getMethod("start").invoke(null);
        } catch (ClassNotFoundException e) {
            // no web server stand-in: the app runs offline
        }
        try {
            AppDriver app = AppDriver.launch();
            app.runFor(1000);
            for (String text : app.visibleTexts()) {
                System.out.println(text);
            }
            save(app.activity.getWindow().getDecorView(), new File(System.getProperty("launcher.png", "target/screen.png")));
        } finally {
            if (server != null) {
                Method stop = server.getMethod("stop");
                stop.invoke(null);
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + file);
    }
}
