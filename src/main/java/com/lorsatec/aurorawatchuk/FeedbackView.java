/*
 * Builds a feedback email to the configured feedback address and opens a chooser for it, then
 * finishes at once without showing a layout. The subject gets a suffix of device details, such as
 * " [[OS=13],[Model=X],[Version=1.0]]", where the version part appears only when one can be read.
 */
package com.lorsatec.aurorawatchuk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.lorsatec.utils.Version;

public class FeedbackView extends Activity {
	private static final String TAG = "FeedbackView";

	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If reading the device details throws, deviceInfo stays a single space, so the email is
        // still sent.
        String deviceInfo = " ";  
        String model = " ";
        String OS = " ";
        String feedback_address = getString(R.string.feedback_address);
        try {
        	model = Build.MODEL;
        	OS = Build.VERSION.RELEASE;
        	deviceInfo = " [[OS=" + OS + "],[Model=" + model + "]";
        	// Version level
        	try {
        		String version = Version.getVersion(getPackageManager(), "com.lorsatec.aurorawatchuk");
        		// A null or empty version adds no Version tag.
        		if (version != null && !version.equals("")) {
        			deviceInfo += ",[Version=" + version + "]";
        		}
        	} catch(Exception e) {
    			Log.e(TAG, "onCreate() getting app version caught "+e.getClass().getName()+" with message="+e.getMessage());
    			e.printStackTrace();
    		}
        	deviceInfo += "]";
        } catch(Exception e) {
			Log.e(TAG, "onCreate() getting OS caught "+e.getClass().getName()+" with message="+e.getMessage());
			e.printStackTrace();
		}
        Intent email = new Intent(Intent.ACTION_SENDTO);
        // A bare mailto: URI limits the chooser to email apps.
        email.setData(Uri.parse("mailto:"));
		email.putExtra(Intent.EXTRA_EMAIL, new String[] {feedback_address});
		email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedbackSubject)+deviceInfo);
		startActivity(Intent.createChooser(email, getString(R.string.feedback_chooser)));
		finish();
    }
}
