/*
 * Feeds a list of Status records to a list view and binds each one into a recycled or newly
 * inflated status row. setData replaces the whole contents; getView fills in the coloured status
 * text, a readable station name, a locale-formatted date and the value with its unit label. The
 * date falls back to the raw string when it cannot be parsed.
 */
package com.lorsatec.aurorawatchuk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorsatec.aurorawatchuk.core.Status;
import com.lorsatec.aurorawatchuk.core.StatusHelper;
import com.lorsatec.aurorawatchuk.core.TimeHelper;
import com.lorsatec.utils.MyDate;

import java.text.ParseException;
import java.util.List;

/**
 * a StatusArrayAdapter that shows each Status in a custom view.
 */
public class StatusArrayAdapter extends ArrayAdapter<Status> {

    private final LayoutInflater mInflater;
    private Context mContext;

    public StatusArrayAdapter(Context context) {
        super(context, R.layout.listfragment_aurora_watch_statuses);

        // The inflater and context are kept for getView, which needs them for every row it builds.
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    public void setData(List<Status> statuses) {
        // Clearing first means the list shows exactly the given statuses; a null list leaves the
        // adapter empty.
        clear();
        if (statuses != null) {
            for (Status status : statuses) {
                add(status);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // if we weren't given a view, inflate one
        if (convertView == null) {
            // attachToRoot is false because the list view adds the returned row itself; a non-null
            // convertView is an old row that gets re-bound.
            convertView = mInflater.inflate(R.layout.status, parent, false);
        }

        // Bind the data to the view
        Status status = getItem(position);

        TextView warningStatusView = convertView.findViewById(R.id.status_text);
        warningStatusView.setText(status.getText());
        setColour(warningStatusView, status);

        TextView statusStationView = convertView.findViewById(R.id.status_station);
        // Turns the raw station code into a readable name without adding the user's location.
        String readableStation = StatusHelper.getStationForViewNoLocation(mContext, status.getStation());
        statusStationView.setText(readableStation);

        TextView statusTimeView = convertView.findViewById(R.id.status_time);
        try {
            // Converts the stored date string to a Calendar and formats it as a long date with a
            // short time for the current locale.
            String statusTime = MyDate.getLongDateShortTimeForLocale(TimeHelper.toCalendar(status.getDate()), mContext);
            statusTimeView.setText(statusTime);
        } catch (ParseException e) {
            e.printStackTrace();
            // if the date cannot be parsed, show the raw date string instead
            statusTimeView.setText(status.getDate());
        }

        TextView statusValueView = convertView.findViewById(R.id.status_value);
        // Produces the value, a space, then the short disturbance level label, for example the
        // value 120 followed by that label.
        statusValueView.setText(status.getValue() + " " +
                mContext.getString(R.string.disturbance_level_short));
        return convertView;
    }

    private void setColour(TextView warningStatusView, Status status) {
        // The colour comes from the Status as a packed int, so it is applied directly to the
        // status text.
        int colourToUse = status.getColourAsInt();
        warningStatusView.setTextColor(colourToUse);
    }

}
