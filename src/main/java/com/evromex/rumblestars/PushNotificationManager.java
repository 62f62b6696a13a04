/*
 * Schedules local notifications through AlarmManager and posts them when the alarm fires.
 * scheduleNotification builds the full Notification up front, puts it in a broadcast intent aimed
 * at this receiver class, and sets an alarm; onReceive later takes it out of the extras and posts
 * it. Each alarm uses an id from NotificationID as its request code. The firstId to lastId range
 * of those ids is saved in the key store, so cancelScheduled can cancel them after a restart. init
 * must run first, since it sets the activity every instance method uses and creates the channel on
 * API 26 and later.
 */
package com.evromex.rumblestars;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.evromex.utils.KeyStoreManager;

public class PushNotificationManager extends BroadcastReceiver
{
    /**
     * Extra keys written by scheduleNotification and read back by onReceive.
     */
    public static String notificationIdExtra = "notification-id";
    public static String notificationExtra = "notification";
    /**
     * Used both when init creates the channel and by every builder, so on API 26 and later the two
     * must match for notifications to appear.
     */
    private static String channelId = "RumbleStars";

    private Class<?> activityClass;
    private SmashActivity activity;
    /**
     * Inclusive range of alarm request codes that may still be pending; when firstId is greater
     * than lastId, the range is empty.
     */
    private int firstId;
    private int lastId;
    private Bitmap icon;

    private void loadScheduledIds()
    {
        try
        {
            KeyStoreManager keyManager = activity.getKeyStoreManager();

            // Both keys must parse before either field changes. A missing or non-numeric value
            // makes parseInt throw, leaving both ids as they were (0 on a fresh instance).
            int first_id = Integer.parseInt(keyManager.getString("firstScheduledNotificationID"));
            int last_id = Integer.parseInt(keyManager.getString("lastScheduledNotificationID"));

            firstId = first_id;
            lastId = last_id;
        }
        catch (Exception e)
        {
            // Nothing stored yet, keep the current ids
        }
    }

    private void cancelAllNotifications()
    {
        NotificationManager notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        try
        {
            // Removes every notification this app currently shows.
            notificationManager.cancelAll();
        }
        catch (RuntimeException e)
        {
            // Do nothing
        }
    }

    private void saveScheduledIds()
    {
        KeyStoreManager keyManager = activity.getKeyStoreManager();

        keyManager.putString("firstScheduledNotificationID", Integer.toString(firstId));
        keyManager.putString("lastScheduledNotificationID", Integer.toString(lastId));
    }

    // Can be used to send notification when app isn't running
    public static void showNotification(Context context, String subject, String message)
    {
        try
        {
            Class<?> intentClass = null;

            // Looks the activity class up by name because this static method has no activityClass
            // field to use.
            intentClass = Class.forName("com.evromex.rumblestars.SmashActivity");

            Intent intent = new Intent(context, intentClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a single content PendingIntent for
            // the activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Resources resources = context.getResources();
            Bitmap icon = null;

            if (resources != null)
            {
                icon = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);

            notificationBuilder.setContentText(message);
            if (subject == null)
            {
                // A null subject gets a fixed title, while an empty one is kept as is.
                subject = "Rumble Stars";
            }
            notificationBuilder.setContentTitle(subject);
            notificationBuilder.setSmallIcon(R.drawable.ic_notification);
            notificationBuilder.setLargeIcon(icon);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            notificationBuilder.setAutoCancel(true);

            long[] pattern = { 0, 500 };
            notificationBuilder.setVibrate(pattern);

            notificationBuilder.setColor(Color.GREEN);
            notificationBuilder.setLights(Color.GREEN, 0, 500);

            Uri alarmSound = Settings.System.DEFAULT_NOTIFICATION_URI;
            notificationBuilder.setSound(alarmSound);

            notificationBuilder.setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null)
            {
                // Always posts under the same tag with id 0, so each call replaces the previous
                // notification from this method.
                notificationManager.notify("com.evromex.rumblestars", 0, notificationBuilder.build());
            }
        }
        catch (Exception e)
        {
            e.toString();
        }
    }

    public void cancelScheduled()
    {

        // The intent must match the one used when scheduling. Extras don't count in PendingIntent
        // matching, so request code i alone picks out each alarm.
        AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(activity, PushNotificationManager.class);

        for (int i = firstId; i <= lastId; ++i)
        {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, i, intent, PendingIntent.FLAG_ONE_SHOT);
            alarmManager.cancel(pendingIntent);
        }

        // Empties the range: e.g. after cancelling ids 3 to 7, firstId becomes 8, so a second call
        // loops zero times until scheduleNotification raises lastId.
        firstId = lastId + 1;

        saveScheduledIds();
    }

    public void init(SmashActivity activity, Class<?> activity_class)
    {
        this.activity = activity;
        this.activityClass = activity_class;

        // Decoded once and reused as the large icon of every scheduled notification.
        icon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            CharSequence name = this.activity.getString(R.string.channel_name);
            String description = this.activity.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = (NotificationManager)this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        cancelAllNotifications(); // get rid of all other potentially dangling notifications
        // The saved range is restored here so that cancelScheduled can reach alarms set in an
        // earlier run.
        loadScheduledIds();
        NotificationID.load();
    }

    public void scheduleNotification(String subject, String message, long delaySeconds)
    {
        // Converts seconds to milliseconds and adds them to the wall-clock time, e.g. a delay of
        // 90 fires at now + 90,000 ms.
        long delayMilliseconds = delaySeconds * 1000;
        long futureInMillis = System.currentTimeMillis() + delayMilliseconds;

        Intent intent = new Intent(activity, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(activity, channelId);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setLargeIcon(icon);
        notificationBuilder.setContentText(message);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationBuilder.setAutoCancel(true);

        long[] pattern = { 0, 500 };
        notificationBuilder.setVibrate(pattern);

        notificationBuilder.setColor(Color.GREEN);
        notificationBuilder.setLights(Color.GREEN, 0, 500);

        Uri alarmSound = Settings.System.DEFAULT_NOTIFICATION_URI;
        notificationBuilder.setSound(alarmSound);

        // Shows the fire time, rather than the build time, as the notification's timestamp.
        notificationBuilder.setWhen(futureInMillis);
        notificationBuilder.setContentIntent(pendingIntent);
        if (subject != null && !subject.isEmpty())
        {
            notificationBuilder.setContentTitle(subject);
        }

        Notification notification = notificationBuilder.build();

        // This id is both the alarm's request code and the notification id that onReceive posts
        // under, so alarms with distinct ids stay separate.
        int id = NotificationID.getID();

        Intent notificationIntent = new Intent(activity, PushNotificationManager.class);
        notificationIntent.putExtra(notificationIdExtra, id);
        notificationIntent.putExtra(notificationExtra, notification);
        PendingIntent pI = PendingIntent.getBroadcast(activity, id, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires by wall-clock time and can wake the device; from API 19, set is
        // inexact, so the system may deliver the alarm later.
        alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pI);

        NotificationID.save();
        // Only lastId moves here, and firstId stays until cancelScheduled. The saved range
        // therefore runs from the first id after the last cancel up to the newest id.
        lastId = id;
        saveScheduledIds();
    }

    /**
     * Static, so a value set through any instance applies to every instance in the process,
     * including the one that receives the broadcast; it is true again after the process restarts.
     */
    private static boolean enabled = true;
    public void setEnabled(boolean enabled)
    {
        // Globally enables or disables showing received notifications.
        PushNotificationManager.enabled = enabled;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (!enabled)
        {
            return;
        }

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(notificationExtra);
        // Falls back to id 0 when the extra is missing; posting under the same tag with an
        // existing id replaces that notification.
        int id = intent.getIntExtra(notificationIdExtra, 0);

        try
        {

            notificationManager.notify("com.evromex.rumblestars", id, notification);
        }
        catch (Exception e)
        {
            // If posting fails, the notification is simply not shown.
        }
    }
}
