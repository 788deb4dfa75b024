package com.lorsatec.aurorawatchuk;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.nio.charset.StandardCharsets;

/**
 * WebViewClient subclass loads all hyperlinks in the existing WebView
 */
public class AppWebViewClient extends WebViewClient {
    private static final String TAG = "AppWebViewClient";
    private final Context mContext;
    private final ProgressBar mProgressBar;

    public AppWebViewClient(Context context, ProgressBar progressBar) {
        mContext = context;
        mProgressBar = progressBar;
        // The bar is shown as soon as the client is built, and only onPageFinished hides it.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Log.i(TAG, "onReceivedError() entered, error");
        // WebView calls this for any failing resource, not only the main page. Only a failed main
        // page swaps the whole view for this local message. Loading that message also fires
        // onPageFinished, which hides the progress bar.
        if (request.isForMainFrame())
            view.loadData("<html font-size: 200%;><body align='center'><br/><br/><br/><br/><br/><p style='font-size:75px'>" + mContext.getString(R.string.forecast_load_error_message) + "</p></p></body></html>", "text/html", StandardCharsets.UTF_8.name());
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // HTTP error responses are only logged, so the server's page stays on screen.
        Log.i(TAG, "onReceivedHttpError() entered, errorResponse=" + errorResponse.toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.i(TAG, "onPageFinished() entered");
        mProgressBar.setVisibility(View.GONE);
    }
}
