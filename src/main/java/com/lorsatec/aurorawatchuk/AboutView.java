/*
 * Shows the about screen edge to edge, then puts the installed app version and an updates heading
 * in front of the text already in the about view, with the scroll view's insets set up below the
 * navigation bar.
 */
package com.lorsatec.aurorawatchuk;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.lorsatec.aurorawatchuk.core.InsetsHelper;
import com.lorsatec.utils.Version;

public class AboutView extends AppCompatActivity {


    private static final String TAG = "AboutView";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is turned on before the content view is set, so the layout is drawn behind
        // the system bars from the start.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        setVersionOnTextView();
        InsetsHelper.setupInsetsScrollBelowNavBar(this.findViewById(R.id.about_scrollview));
    }

    private void setVersionOnTextView() {

        TextView tv = findViewById(R.id.about);

        String appVersion;
        try {
            appVersion = Version.getVersion(this.getPackageManager(), "com.lorsatec.aurorawatchuk");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "setVersionOnTextView() getting app version caught " + e.getClass()
                    .getName() + " with message=" + e.getMessage()
            );
            // Any failure to read the version falls back to an empty string instead of ending
            // onCreate.
            appVersion = "";
        }

        // A null or empty version leaves the layout's own about text unchanged.
        if (appVersion == null || appVersion.isEmpty()) return;
        String aboutText = this.getString(R.string.about_version);
        String tvText = tv.getText()
                .toString();
        // The final text is the version line, a blank line, the updates heading, then the original
        // text.
        tv.setText(aboutText + appVersion + "\n\n" + this.getString(R.string.updates) + "\n" + tvText);
    }
}
