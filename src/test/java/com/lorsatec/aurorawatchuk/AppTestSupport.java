package com.lorsatec.aurorawatchuk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.loader.app.LoaderManager;

import com.google.firebase.FirebaseApp;
import com.lorsatec.aurorawatchuk.core.AuroraActivityText;
import com.lorsatec.aurorawatchuk.core.Status;
import com.lorsatec.aurorawatchuk.core.StatusHelper;
import com.lorsatec.aurorawatchuk.core.TimeHelper;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests and the start share: start-up's part for Firebase, the stub status API on the
 * address the build gives the app, stored statuses, and waiting for the loader and downloads.
 */
public class AppTestSupport {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** What a device's start-up does through FirebaseInitProvider, which Robolectric doesn't start. */
    public static void startFirebase() {
        FirebaseApp.initializeApp(context());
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

    public static String hoursAgo(int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, -hours);
        return TimeHelper.getIso8601DateTime(calendar);
    }

    /** Activity XML as the status API sends it, one activity a "status_id,datetime,value" reading. */
    public static String activityXml(String... readings) {
        StringBuilder xml = new StringBuilder("<site_activity site_id=\"site:AWN:SUM\">"
                + "<updated><datetime>" + hoursAgo(0) + "</datetime></updated>");
        for (String reading : readings) {
            String[] parts = reading.split(",");
            xml.append("<activity status_id=\"").append(parts[0]).append("\"><datetime>").append(parts[1])
                    .append("</datetime><value>").append(parts[2]).append("</value></activity>");
        }
        return xml.append("</site_activity>").toString();
    }

    /** Stores the readings and the current value as a download does. */
    public static void store(String... readings) throws Exception {
        new AuroraActivityText(activityXml(readings)).updateDB(context());
        StatusHelper.updateCurrentStatusValue(context());
    }

    /** Starts the app once and accepts the EULA, as a user does on the first start. */
    public static void acceptEula() {
        Robolectric.buildActivity(AuroraWatchMainActivity.class).setup();
        ((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Accepts the EULA, allows notifications and starts the main screen with its list loaded. */
    public static AuroraWatchMainActivity launchMain() throws InterruptedException {
        acceptEula();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AuroraWatchMainActivity activity = Robolectric.buildActivity(AuroraWatchMainActivity.class).setup().get();
        waitForList(activity);
        return activity;
    }

    /** Runs the main looper until the list's loader has delivered the stored statuses. */
    public static void waitForList(AuroraWatchMainActivity activity) throws InterruptedException {
        StatusLoader loader = (StatusLoader) LoaderManager.getInstance(
                activity.getSupportFragmentManager().findFragmentById(R.id.container)).<List<Status>>getLoader(0);
        for (int i = 0; i < 200 && loader.mStates == null; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the download's progress dialog has closed. */
    public static void finishDownload() throws InterruptedException {
        for (int i = 0; i < 200 && AuroraWatchMainActivity.mDownloadProgressDialog.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
    }
}
