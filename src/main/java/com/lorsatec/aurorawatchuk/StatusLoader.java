/*
 * Loads the stored statuses off the main thread for the list fragment. loadInBackground reads the
 * JSON string SettingsActivity keeps and parses it with StatusHelper. If parsing throws
 * JSONException, it returns an empty list instead. The other overrides follow the AsyncTaskLoader
 * lifecycle and cache the last result in mStates. That lets onStartLoading deliver the cached
 * result at once and reload only when the content has changed or nothing is cached.
 */
package com.lorsatec.aurorawatchuk;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.lorsatec.aurorawatchuk.core.Status;
import com.lorsatec.aurorawatchuk.core.StatusHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class StatusLoader extends AsyncTaskLoader<List<Status>> {
    /**
     * Last delivered result; null before the first load and after onReset.
     */
    List<Status> mStates;

    public StatusLoader(Context context) {
        super(context);
    }

    @Override
    public List<Status> loadInBackground() {
        return getEntries();
    }

    private List<Status> getEntries() {
        // Returned only when parsing throws JSONException.
        ArrayList<Status> statuses = new ArrayList<>();

        String jsonStatuses = SettingsActivity.getStatuses(getContext());
        try {
            return StatusHelper.getStatusesFromString(jsonStatuses);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return statuses;
    }

    @Override
    public void deliverResult(List<Status> states) {
        if (isReset()) {
            // An async query came in while the loader is stopped
            if (states != null)
                onReleaseResources(states);
        }
        List<Status> oldStates = mStates;
        this.mStates = states;

        // A stopped loader keeps the result cached without passing it on; onStartLoading delivers
        // it later.
        if (isStarted())
            super.deliverResult(states);

        // onStartLoading redelivers the same list object, so the reference check stops a cached
        // list from being released while still in use.
        if (oldStates != null && oldStates != states) {
            onReleaseResources(oldStates);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mStates != null) {
            deliverResult(mStates);
        }

        // takeContentChanged also clears the flag, so one content change causes one reload.
        if (takeContentChanged() || mStates == null)
            forceLoad();
    }

    @Override
    protected void onStopLoading() {
        // Stopping cancels any load that is still running; its result then goes to onCanceled.
        cancelLoad();
    }

    @Override
    public void onCanceled(List<Status> states) {
        super.onCanceled(states);
        // A cancelled result is never delivered, so it is released here.
        onReleaseResources(states);
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // Drops the cache so the next start has to load again.
        if (mStates != null) {
            onReleaseResources(mStates);
            mStates = null;
        }
    }

    protected void onReleaseResources(List<Status> data) {
        // For a simple List, there's nothing to do.  For something like a Cursor, we would close it here
    }
}
