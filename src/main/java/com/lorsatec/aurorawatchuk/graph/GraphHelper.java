package com.lorsatec.aurorawatchuk.graph;

import android.content.Context;

import com.lorsatec.aurorawatchuk.R;
import com.lorsatec.aurorawatchuk.core.Status;

import java.util.ArrayList;
import java.util.List;

public class GraphHelper {

	/**
	 * Reverses the order of the Status objects, turning a list in
	 * descending date order into ascending date order, i.e. the
	 * last element has the newest date
	 */
	public static List<Status> sortfromDescendingtoAscendingDateOrder(
			List<Status> statuses
	) {
		// Builds a new list, so the caller's list is left as it was; an empty input gives an empty
		// result.
		List<Status> returnList = new ArrayList<Status>();

		for (int i = statuses.size() - 1; i >= 0; i--) {
			returnList.add(statuses.get(i));
		}

		return returnList;
	} // end sortfromDescendingtoAscendingDateOrder()

	/**
	 * Return the highest value in the List<Status>
	 * Used to give an appropriate top value for the
	 * y-axis upper limit.
	 */
	public static double
	getHighestValue(List<Status> statuses) {
		// Starting at 0.0 means an empty list returns 0.0 and negative values never lower the
		// result. Each value must parse as a double or NumberFormatException escapes.
		double highestValue = 0.0;
		double value;

		for (Status status : statuses) {
			value = Double.parseDouble(status.getValue());
			if (value > highestValue) {
				highestValue = value;
			}
		}
		return highestValue;
	} // end getHighestValue()

	/**
	 * Returns the lowest value of the present Statuses,
	 * or 0.0 when there are none
	 */
	public static double
	getLowestValue(List<Status> statuses) {
		double lowestValue;
		double value;

		if (statuses.size() > 0) {
			// Seeded from the first element, so an all-positive list can return a value above
			// zero.
			lowestValue = Double.parseDouble(statuses.get(0).getValue());
			for (Status status : statuses) {
				value = Double.parseDouble(status.getValue());
				if (value < lowestValue) {
					lowestValue = value;
				}
			}
		}
		else {
			lowestValue = 0.0;
		}
		return lowestValue;
	} // end getLowestValue()

	public static List<String>
	getColours(Context context) {
		// Order is relied on: getValues reads indexes 1, 2 and 3 as yellow, amber and red, and
		// anything else counts as green.
		List<String> colours = new ArrayList<String>();

		colours.add(context.getString(R.string.green));
		colours.add(context.getString(R.string.yellow));
		colours.add(context.getString(R.string.amber));
		colours.add(context.getString(R.string.red));

		return colours;
	} // end getColours()
}
