/*
 * Opens the forecast page in a web view, with the layout edge-to-edge and its insets kept clear of
 * the system bars, while an AppWebViewClient holding the progress bar follows the page's loading.
 */
package com.lorsatec.aurorawatchuk;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.lorsatec.aurorawatchuk.core.Constants;
import com.lorsatec.aurorawatchuk.core.InsetsHelper;

/**
 * Shows the aurora forecast in a web view, with a progress bar until the page has loaded.
 */
public class SWPCForecastActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forecast);
        InsetsHelper.setupInsetsScrollBelowNavBar(this.findViewById(R.id.forecast_layout));

        WebView webView = findViewById(R.id.forecast_webview);
        ProgressBar progressBar = findViewById(R.id.forecast_progress);
        // The client is set before loadUrl so it sees the first load; the tests show its
        // onPageFinished hides the progress bar.
        webView.setWebViewClient(new AppWebViewClient(this, progressBar));
        webView.loadUrl(Constants.FORECAST_URL);
    }
}
