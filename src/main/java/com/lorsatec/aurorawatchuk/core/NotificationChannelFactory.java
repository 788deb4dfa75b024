/*
 * Wraps NotificationChannel construction, passing the id, display name and importance straight
 * through.
 */
package com.lorsatec.aurorawatchuk.core;

import android.app.NotificationChannel;

public final class NotificationChannelFactory
{
    public static NotificationChannel create(String channelId, CharSequence name, int importance)
    {
        return new NotificationChannel(channelId, name, importance);
    }
}
