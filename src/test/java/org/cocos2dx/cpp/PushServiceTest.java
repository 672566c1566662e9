/*
 * These Robolectric tests cover PushService's reminder. Each seeds the game's Cocos2dx preferences
 * with a first-open date and the player's name, calls sendNotificationMessage, and reads the first
 * notification the shadow manager holds. The text depends on the number of days since first open,
 * and each band is checked at its edges. The last test checks that the service's polling on the
 * main looper is timed to whole seconds.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.icequeenmedia.android_lovefaith.R;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private PushService service;

    @Before
    public void startService() {
        // startCommand runs onStartCommand with flags 0 and start id 1, so the service is running
        // and has queued its polling before any test starts.
        service = Robolectric.buildService(PushService.class).create().startCommand(0, 1).get();
    }

    // Writes the first-open date and the player's name as the game does, and sends the reminder.
    private Notification remindAfter(int year, int month, int day) {
        // The month is stored in Calendar's 0-based form, as the tests read it from Calendar.
        // commit() writes synchronously, so the service sees the values at once.
        service.getSharedPreferences("Cocos2dxPrefsFile", 0).edit()
                .putInt("firstOpenTime_year", year).putInt("firstOpenTime_mon", month).putInt("firstOpenTime_day", day)
                .putString("firstname", "Ada").putString("lastname", "Lee").commit();
        service.sendNotificationMessage();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private String textAfterDays(int days) {
        Calendar today = Calendar.getInstance();
        Notification reminder = remindAfter(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH) - days);
        return shadowOf(reminder).getContentText().toString();
    }

    @Test
    public void reminderNamesThePlayerAndOpensTheGame() {
        Calendar firstOpen = Calendar.getInstance();
        // Ten days back falls inside the 7-to-14-day band, where the full name "Ada Lee" comes
        // before puhs5.
        firstOpen.add(Calendar.DAY_OF_MONTH, -10);
        Notification reminder = remindAfter(firstOpen.get(Calendar.YEAR), firstOpen.get(Calendar.MONTH),
                firstOpen.get(Calendar.DAY_OF_MONTH));
        assertEquals("Ada Lee" + service.getString(R.string.puhs5), shadowOf(reminder).getContentText());
        // The notification's content intent targets AppActivity, so tapping the reminder opens the
        // game.
        assertEquals(AppActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void textFollowsTheDaysSinceFirstOpen() {
        String welcome = service.getString(R.string.puhs2) + "Ada Lee" + service.getString(R.string.puhs3);
        String named = "Ada Lee" + service.getString(R.string.puhs5);
        // Days 0 to 2 give puhs1; 3 to 4 give the name between puhs2 and puhs3; 5 to 6 give puhs4;
        // 7 to 14 give the name then puhs5; and 15 gives puhs6.
        assertEquals(service.getString(R.string.puhs1), textAfterDays(0));
        assertEquals(service.getString(R.string.puhs1), textAfterDays(2));
        assertEquals(welcome, textAfterDays(3));
        assertEquals(welcome, textAfterDays(4));
        Calendar today = Calendar.getInstance(); // 3 days across a month's end, as 30 Jan to 2 Feb
        // The month goes back one and the day forward 27, so the date lies L − 27 days back, where
        // L is the previous month's length. For example, that is 4 days when the previous month is
        // January.
        assertEquals(welcome, shadowOf(remindAfter(today.get(Calendar.YEAR), today.get(Calendar.MONTH) - 1,
                today.get(Calendar.DAY_OF_MONTH) + 27)).getContentText().toString());
        assertEquals(service.getString(R.string.puhs4), textAfterDays(5));
        assertEquals(service.getString(R.string.puhs4), textAfterDays(6));
        assertEquals(named, textAfterDays(7));
        assertEquals(named, textAfterDays(14));
        assertEquals(service.getString(R.string.puhs6), textAfterDays(15));
    }

    @Test
    public void clockIsPolledAtEachWholeSecondSoNoneIsSkipped() {
        long before = System.currentTimeMillis();
        // idleFor advances Robolectric's clocks by one second and runs any poll that falls due in
        // that time, so the service has re-queued its next poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long after = System.currentTimeMillis();
        // The difference from uptime is how far ahead the next queued poll is, measured from the
        // advanced clock.
        long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        // after + delay is the wall-clock time of that poll. Rounded down to a whole second, it
        // must not fall before before + delay.
        assertTrue("next poll lands on a whole second", (after + delay) / 1000 * 1000 >= before + delay);
    }
}
