/*
 * Runs the app's start as a device would, under Robolectric at a fixed phone-sized configuration
 * with native graphics, against a local stub status API fed with sample readings and with Firebase
 * started by hand. It waits for the stored list, lets the held-back download run, then prints the
 * EULA dialog, the meaning text and each list row, and draws the screen with the dialog over it
 * into a PNG. The finally block stops Firebase and the stub server even when a step fails.
 */
package com.lorsatec.aurorawatchuk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start (README): the app launched as Android would, against the stub status API with its
 * sample readings. Prints what the screen shows and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer statusApi = AppTestSupport.startStatusApi(Paths.get("stubs/statusapi/sample-readings.txt"));
        AppTestSupport.startFirebase();
        try {
            // A network is slower than the store: the download waits until the list has loaded, as on a device.
            CountDownLatch listLoaded = new CountDownLatch(1);
            // Each AsyncTask runs on a new thread that first waits on the latch, so the download
            // cannot deliver before the loader has filled the list; an interrupted wait restores
            // the thread's interrupt flag.
            ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
                try {
                    listLoaded.await();
                    task.run();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }).start());
            AuroraWatchMainActivity activity = Robolectric.buildActivity(AuroraWatchMainActivity.class).setup().get();
            AppTestSupport.waitForList(activity);
            // Releasing the latch lets the download go; finishDownload then idles the main looper
            // until the progress dialog closes, at most 200 rounds of 50 ms.
            listLoaded.countDown();
            AppTestSupport.finishDownload();

            // On a first start the EULA is the first dialog shown, and it stays open because
            // nothing here clicks it.
            Dialog eula = ShadowDialog.getShownDialogs().get(0);
            System.out.println("Dialog: " + shadowOf((AlertDialog) eula).getTitle());
            System.out.println(shadowOf((AlertDialog) eula).getMessage());
            System.out.println("Meaning: " + AuroraWatchMainActivity.mMeaningText.getText());
            ListView list = activity.findViewById(android.R.id.list);
            ListAdapter rows = list.getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                // Each row is inflated fresh from the adapter and every child is cast to TextView;
                // their texts are joined with " | ".
                ViewGroup row = (ViewGroup) rows.getView(i, null, list);
                StringBuilder line = new StringBuilder("Row:");
                for (int child = 0; child < row.getChildCount(); child++) {
                    line.append(" | ").append(((TextView) row.getChildAt(child)).getText());
                }
                System.out.println(line);
            }

            View screen = activity.getWindow().getDecorView();
            View dialog = eula.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            // Centres the dialog over the screen: for a 720-pixel-wide screen and a 600-pixel-wide
            // dialog the canvas shifts right by 60 before the dialog draws.
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start-screen.png");
        } finally {
            AppTestSupport.stopFirebase();
            statusApi.stop(0);
        }
    }
}
