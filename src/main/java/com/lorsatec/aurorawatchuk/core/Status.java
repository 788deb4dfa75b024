/*
 * Holds one aurora status reading as strings (name, text, date, station, value, update time and an
 * optional colour) and supplies the numeric alert band edges used when deciding on notifications.
 * The band edges come from the notification-threshold string-array resource and are parsed into a
 * five-slot array, which the yellow to very-high-red getters read by index. Instances sort by
 * date, newest first, and are equal only when all seven string fields match.
 */
package com.lorsatec.aurorawatchuk.core;

import android.content.Context;
import android.graphics.Color;

import com.lorsatec.aurorawatchuk.R;

public class Status implements Comparable<Status>
{
	public static final String NAME_KEY = "name";
	public static final String TEXT_KEY = "text";
	public static final String DATE_KEY = "date";
	public static final String STATION_KEY = "station";
    public static final String COLOURHEX_KEY = "colourHex";
	public static final String VALUE_KEY = "value";
	public static final String UPDATED_KEY = "updated";


	private String name;
	private String value;
	private final String text;
	private String date;
	private final String station;
	private String colourHex;
	private String updated;

    public Status(String name, String text, String date, String station, String value, String updated)
    {
        this.name = name;
		this.text = text;
		this.date = date;
		this.station = station;
		this.value = value;
		// An empty colourHex tells getColourAsInt to fall back to the colour for the status name.
		this.colourHex = "";
		this.updated = updated;
	}

	public Status(String name, String text, String date, String station, String value, String updated, String colourHex)
	{
        this(name, text, date, station, value, updated);

		// Null is turned into an empty string so that equals and getColourAsInt can call methods
		// on colourHex.
		if( colourHex == null )
		{
			this.colourHex = "";
		}
		else
		{
			this.colourHex = colourHex;
		}

	}

	public String getName()
	{
		return name;
	}

	public String getText()
	{
		return text;
	}

	public String getDate()
	{
		return date;
	}

	public String getStation()
	{
		return station;
	}

	public String getColourHex()
	{
		return colourHex;
	}

	public String getValue()
	{
		return value;
	}

    public String getUpdated()
	{
		return updated;
	}

	@Override
	public String toString()
	{
		return "[" + name + "," + text + "," + date + "," + station + "," + value +  "," + updated + "]";
	}

	public int getColourAsInt()
	{
		// Use colourHex if set, otherwise the colour belonging to the name
		int colourInt;
		if( colourHex == null || colourHex.isEmpty() )
		{
			colourInt = StatusHelper.getColourInt(name);
		}
		else
		{
			// Reads characters 1–2, 3–4 and 5 onward as red, green and blue, so a value such as
			// #FF8000 supplies FF, 80 and 00.
			colourInt = Color.rgb(StatusHelper.getIntFromHex(colourHex.substring(1, 3)), StatusHelper.getIntFromHex(colourHex.substring(3, 5)), StatusHelper.getIntFromHex(colourHex.substring(5)));
		}

		return colourInt;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean isEqual = false;

		Status statusToCheckWith = (Status) obj;
		// Every field is compared with String.equals, so two readings that differ only in update
		// time are not equal.
		if( colourHex.equals(statusToCheckWith.getColourHex()) && date.equals(statusToCheckWith.getDate()) && name.equals(statusToCheckWith.getName()) && station.equals(statusToCheckWith.getStation()) && text.equals(statusToCheckWith.getText()) && value.equals(statusToCheckWith.getValue()) && updated.equals(statusToCheckWith.getUpdated()) )
		{
			isEqual = true;
		}

		return isEqual;
	}

	/**
	 * Compares the date strings lexically rather than as parsed dates, putting the other status
	 * first to reverse the order.
	 */
	@Override
	public int compareTo(Status other)
	{
		// Sorts in descending date order
		return other.getDate().compareTo(date);
	}

	public static double getGreenValue(double[] alertValues)
	{
		// Here for completeness
		return 0.0;
	}

	public static double[] getAlertValues(Context context)
	{
		// These defaults stay in any slot the resource array does not fill, in yellow, amber, red,
		// high red, very high red order.
		double[] defDoubleArr = new double[5];
		defDoubleArr[0] = 50.0;
		defDoubleArr[1] = 100.0;
		defDoubleArr[2] = 200.0;
		defDoubleArr[3] = 400.0;
		defDoubleArr[4] = 800.0;

		String[] valuesStringArr = context.getResources().getStringArray(R.array.pref_notificationThreshold_values);

		// Each resource entry must parse as a double, and entry i overwrites default i.
		for(int i=0; i<valuesStringArr.length; ++i)
		{
			defDoubleArr[i] = Double.parseDouble(valuesStringArr[i]);
		}

		return defDoubleArr;
	}

	public static double getYellowValue(double[] alertValueArr)
	{
		return alertValueArr[0];
	}

	public static double getAmberValue(double[] alertValueArr)
	{
		return alertValueArr[1];
	}

	public static double getRedValue(double[] alertValueArr)
	{
		return alertValueArr[2];
	}

	public static double getHighRedValue(double[] alertValueArr)
	{
		return alertValueArr[3];
	}

	public static double getVeryHighRedValue(double[] alertValueArr)
	{
		return alertValueArr[4];
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public void setUpdated(String updated)
	{
		this.updated = updated;
	}

}
