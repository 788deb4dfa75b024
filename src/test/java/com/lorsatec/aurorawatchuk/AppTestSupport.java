package com.lorsatec.aurorawatchuk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.nio.file.Path;

import org.robolectric.RuntimeEnvironment;

/**
 * What the tests and the start share: start-up's part for Firebase, the stub status API on the
 * address the build gives the app, and waiting for a download to finish.
 */
public class AppTestSupport {

    /** What a device's start-up does through FirebaseInitProvider, which Robolectric doesn't start. */
    public static void startFirebase() {
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
    }

    public static void stopFirebase() {
        FirebaseApp.clearInstancesForTest();
    }

    /** Starts stubs/statusapi/StatusApiServer (a class of the unnamed package) on the app's API port. */
    public static HttpServer startStatusApi(Path readings) throws Exception {
        int port = URI.create(System.getProperty("aurorawatchuk.api.url")).getPort();
        return (HttpServer) Class.forName("StatusApiServer").getMethod("start", int.class, Path.class)
                .invoke(null, port, readings);
    }

    /** Runs the main looper until the download's progress dialog has closed. */
    public static void finishDownload() throws InterruptedException {
        for (int i = 0; i < 200 && AuroraWatchMainActivity.mDownloadProgressDialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
