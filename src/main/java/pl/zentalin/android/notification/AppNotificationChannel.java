/*
 * Registers the high-importance marketing notification channel with lights and vibration on,
 * taking its id from a fixed string resource and its name and description from language-specific
 * resources that AppConfig picks.
 */
package pl.zentalin.android.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import pl.zentalin.android.config.AppConfig;
import pl.zentalin.mobile.R;

public class AppNotificationChannel {

    public static void createNotificationChannel(Context context, AppConfig appConfig) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = context.getString(R.string.notification_channel_marketing_id);
        String channelName = context.getString(appConfig.getAppLanguageResourceInteger("notificationChannelName"));
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(context.getString(appConfig.getAppLanguageResourceInteger("notificationChannelDsc")));
        channel.enableLights(true);
        channel.enableVibration(true);
        // Registering an existing id again only updates its name and description, so changes to
        // importance, lights or vibration here do not reach channels already created.
        notificationManager.createNotificationChannel(channel);
    }
}
