/*
 * An android.util.Pair holding latitude as first and longitude as second.
 */
package com.lorsatec.aurorawatchuk.core;

import android.util.Pair;

public class LatLongitudePair extends Pair<String, String> {

    public LatLongitudePair(String latitude, String longitude) {
        super(latitude, longitude);
    }
}
