/*
 * Shows the stored aurora statuses as a list. onActivityCreated creates a StatusArrayAdapter,
 * hides the list and starts loader 0. That loader is a StatusLoader, which reads the statuses off
 * the main thread. onLoadFinished then gives the result to the adapter and reveals the list.
 * onCreateView wraps the list in a SwipeRefreshLayout subclass; pulling it asks
 * AuroraWatchMainActivity to download statuses in the background, then hides the spinner at once.
 * Other code can push data through the static setData and notifyDataSetChanged, which work only
 * while a fragment holds the shared adapter.
 */
package com.lorsatec.aurorawatchuk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorsatec.aurorawatchuk.core.InsetsHelper;
import com.lorsatec.aurorawatchuk.core.Status;

import java.util.List;

/**
 * A fragment representing a list of Statuses.
 * <p/>
 */
public class StatusListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<Status>> {

    /**
     * Log tag for every message this fragment writes.
     */
    private final static String TAG = "StatusListFragment";

    /**
     * Shared by every instance, reassigned in onActivityCreated and cleared in onDestroy. The
     * static setData and notifyDataSetChanged need a live fragment, or they throw
     * NullPointerException.
     */
    static StatusArrayAdapter mAdapter;
    /**
     * Set in onActivityCreated; getMyContext falls back to getActivity while it is still null.
     */
    private Context mContext;

    /**
     * Created in onCreateView; the refresh listener uses it to stop its own spinner.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated() entered");

        // Kept so the swipe-refresh handler has a context to pass to the download.
        mContext = getContext();

        // ListFragment shows this text in place of the rows when the adapter is empty once the
        // list is shown.
        setEmptyText(getString(R.string.no_data));

        // Create an empty adapter we will use to display the loaded data.
        setListAdapter(mAdapter = new StatusArrayAdapter(getActivity()));

        // Shows the progress indicator until the first load result arrives in onLoadFinished.
        setListShown(false);

        // Id 0 is the only loader here; if one with that id already exists, as after a
        // configuration change, it is reused and onCreateLoader is not called again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.i(TAG, "onViewCreated() entered");
        // Pads only the bottom of the list by the system-bar inset and passes the insets on, so
        // the last rows are not hidden under the navigation bar.
        InsetsHelper.setupInsetsForList(getListView());

        // The view here is the SwipeRefreshLayout returned by onCreateView, so the whole wrapper
        // gets the list background.
        view.setBackgroundColor(getResources().getColor(R.color.listBackgroundColor));
    }


    /**
     * Rows do nothing when tapped.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate() entered");
    }

    /**
     * Prefers the context saved in onActivityCreated; a refresh before that uses the host
     * activity.
     */
    private Context getMyContext() {
        return mContext == null ? getActivity() : mContext;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static adapter would otherwise keep the destroyed activity and its views alive.
        mAdapter = null;
    }

    @Override
    public Loader<List<Status>> onCreateLoader(int i, Bundle bundle) {
        // The loader gets the activity context; the loader id and bundle are not used.
        return new StatusLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<Status>> loader, List<Status> data) {
        // If the stored JSON fails to parse, the loader delivers an empty list, so the empty text
        // appears rather than the rows.
        mAdapter.setData(data);

        // Fades the list in only while the fragment is resumed; a load finishing earlier, such as
        // during recreation, shows it without animation.
        if (isResumed()) {
            Log.i(TAG, "onLoadFinished() isResumed");
            setListShown(true);
        } else {
            Log.i(TAG, "onLoadFinished() not isResumed");
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Status>> loader) {
    }

    /**
     * Static entry point for code outside the fragment; works on whatever adapter the last
     * onActivityCreated installed.
     */
    public static void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the shared adapter's rows directly, without going through the loader.
     */
    public static void setData(List<Status> data) {
        mAdapter.setData(data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ListFragment's own view, holding the list and its progress container, becomes the only
        // child of the refresh layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The layout is built in code, sized to fill its parent, and returned in place of the
        // plain list view.
        mSwipeRefreshLayout = new ListFragmentSwipeRefreshLayout(container.getContext());
        mSwipeRefreshLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mSwipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i(TAG, " onCreateView.mSwipeToRefreshLayout.onRefresh() entered, mSwipeRefreshLayout=" + mSwipeRefreshLayout);
                // Only starts the download; the list changes later through the static setData or
                // notifyDataSetChanged.
                AuroraWatchMainActivity.downloadStatusInBackground(getMyContext());
                // Hides the spinner straight away, so it does not track when the download
                // finishes.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        return mSwipeRefreshLayout;
    }

    /**
     * Inner, not static, so it can reach the enclosing fragment's getListView.
     */
    private class ListFragmentSwipeRefreshLayout extends SwipeRefreshLayout {

        public ListFragmentSwipeRefreshLayout(Context context) {
            super(context);
        }

        /**
         * Overridden to properly signal when a 'swipe-to-refresh' is possible.
         *
         * @return true if the {@link ListView} is visible and can scroll up.
         */
        @Override
        public boolean canChildScrollUp() {
            // The layout's direct child is ListFragment's container, not the list, so the scroll
            // check asks the list itself.
            final ListView listView = getListView();
            if (listView.getVisibility() == View.VISIBLE) {
                return canListViewScrollUp(listView);
            } else {
                // While the list is hidden behind the progress indicator or empty text, a pull
                // always starts a refresh.
                return false;
            }
        }
    }

    private static boolean canListViewScrollUp(ListView listView) {
        // Direction -1 means upward: true while the first row is not fully at the top, which
        // blocks the refresh gesture.
        return ViewCompat.canScrollVertically(listView, -1);
    }
}
