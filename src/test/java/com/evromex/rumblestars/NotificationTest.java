/*
 * Drives the game's native notification calls and checks the AlarmManager alarms they schedule and
 * the notifications posted when those alarms fire. setUp builds a resumed SmashActivity and keeps
 * the alarm service and a shadow of the notification manager for the tests. Firing an alarm goes
 * through fire, which sends the alarm's PendingIntent and then drains the main looper so that the
 * receiver's work is done before any assertion. Tests pause the game before firing when they
 * expect a notification, and resume it again at their end. One test zeroes NotificationID's static
 * counter through reflection so that the next run behaves like a new process.
 */
package com.evromex.rumblestars;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** Local notifications: alarm, receiver, posted notification, ids kept across runs. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Tag under which showNotification posts; getNotification(TAG, 0) looks a notification up by
     * this tag and id 0.
     */
    private static final String TAG = "com.evromex.rumblestars";
    private ActivityController<SmashActivity> game;
    private AlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // setup() runs the whole launch sequence through resume, so each test starts with the game
        // in the foreground.
        game = Robolectric.buildActivity(SmashActivity.class).setup();
        alarms = (AlarmManager) game.get().getSystemService(Context.ALARM_SERVICE);
        // The shadow exposes the posted notifications, lookup by tag and id, and a switch for the
        // system's enabled flag.
        notifications = shadowOf((NotificationManager) game.get().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        // Every test that pauses the game resumes it at its end, so this teardown always starts
        // from a resumed activity.
        game.pause().stop().destroy();
    }

    @Test
    public void alarmPostsNotificationWhileGameIsAway() throws Exception {
        // The time is read before scheduling, so a delay given in seconds gives a lower bound:
        // 3600 s becomes at least before + 3,600,000 ms.
        long before = System.currentTimeMillis();
        NativeInterface.JNI_createNotificationWithSubject("Chest", "Your chest is open", 3600);
        // The earliest scheduled alarm is peeked, not removed.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 3600_000L);

        // A firing alarm posts nothing while the game is resumed, so the game is sent to the
        // background first.
        game.pause();
        fire(alarm);
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("Chest", posted.extras.getString(Notification.EXTRA_TITLE));
        // The text extra is stored as a CharSequence, so it is compared through toString.
        assertEquals("Your chest is open", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        game.resume();
    }

    /** While the game is resumed a firing alarm's notification is dropped; the plain call has no title. */
    @Test
    public void noNotificationWhileResumed() throws Exception {
        NativeInterface.JNI_createNotification("Come back", 60);
        // The game is still resumed here, so the alarm fires and no notification is counted.
        fire(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(0, notifications.size());

        game.pause();
        // A 30 s delay sorts this alarm before the earlier 60 s one, which is still scheduled, so
        // the next peek returns the new alarm.
        NativeInterface.JNI_createNotification("Come back", 30);
        fire(shadowOf(alarms).peekNextScheduledAlarm());
        Notification posted = notifications.getAllNotifications().get(0);
        assertNull(posted.extras.getCharSequence(Notification.EXTRA_TITLE));
        game.resume();
    }

    /** Each posted notification opens the game when tapped, also after another one was. */
    @Test
    public void everyNotificationOpensTheGame() throws Exception {
        NativeInterface.JNI_createNotification("one", 60);
        NativeInterface.JNI_createNotification("two", 120);
        game.pause();
        // Both alarms are fired, one for each created notification.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) fire(alarm);
        assertEquals(2, notifications.size());
        for (Notification posted : notifications.getAllNotifications()) {
            // getNextStartedActivity consumes the intent it returns, so each loop pass checks only
            // the start caused by this tap.
            posted.contentIntent.send();
            assertEquals(SmashActivity.class.getName(),
                shadowOf(game.get().getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
        game.resume();
    }

    /** Ids go on counting in a new process, and a restarted game still cancels earlier alarms. */
    @Test
    public void idsPersistAndClearReachesEarlierRuns() throws Exception {
        NativeInterface.JNI_createNotification("one", 60);
        NativeInterface.JNI_createNotification("two", 120);
        // Counter value after two notifications, read back from the stored preferences.
        int next = Integer.parseInt(NativeInterface.JNI_preferencesGetKeyValue("nextNotificationID"));
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        // The old activity is torn down fully before the static counter is zeroed and a new
        // activity is built.
        game.pause().stop().destroy();
        Field counter = NotificationID.class.getDeclaredField("nextId");
        counter.setAccessible(true);
        counter.setInt(null, 0); // as in a new process
        game = Robolectric.buildActivity(SmashActivity.class).setup();
        // Clearing must cancel both alarms from the earlier run, whose ids were handed out before
        // the restart.
        NativeInterface.JNI_clearAllNotifications();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        NativeInterface.JNI_createNotification("three", 60);
        // The new id goes on from the stored value rather than from the zeroed field: if two ids
        // gave a stored value of 2, the next value is 3.
        assertEquals(String.valueOf(next + 1), NativeInterface.JNI_preferencesGetKeyValue("nextNotificationID"));
    }

    /** showNotification posts at once with the default title; the enabled query follows the system. */
    @Test
    public void showNowAndEnabledQuery() {
        // A null title falls back to the default title, and the notification is posted at once
        // under TAG with id 0.
        PushNotificationManager.showNotification(game.get(), null, "Server message");
        Notification posted = notifications.getNotification(TAG, 0);
        assertEquals("Rumble Stars", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ic_notification, posted.getSmallIcon().getResId());

        // The query reads the notification manager's enabled flag, so switching it off on the
        // shadow turns the result false.
        assertTrue(AnalyticsManager.JNI_pushNotificationsEnabled());
        notifications.setNotificationsEnabled(false);
        assertFalse(AnalyticsManager.JNI_pushNotificationsEnabled());
    }

    /**
     * Sending the PendingIntent only queues the broadcast; idling the main looper delivers it, so
     * the notification exists when fire returns.
     */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
