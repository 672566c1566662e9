package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startSetsUpStoreAndStartsReminder() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof GAnalytics);
        assertTrue(Store.getIapFlag());
        // getNextStartedService returns the first service intent that the activity started, which
        // is the one from onCreate.
        assertEquals(PushService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void gameEventsReachAnalytics() {
        Robolectric.buildActivity(AppActivity.class).setup();
        GAnalytics.intro_complete();
        GAnalytics.chapter_complete_number("chapter_4_complete");
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag(FirebaseAnalytics.TAG);
        // Exactly two entries shows that launching the activity logs no event of its own; only the
        // two calls above do.
        assertEquals(2, events.size());
        // Each line is the event name, a space, then Bundle.toString() of the parameters that
        // GAnalytics passed.
        assertEquals("intro_complete Bundle[{content_type=}]", events.get(0).msg);
        assertEquals("chapter_4_complete Bundle[{content_type=}]", events.get(1).msg);
    }
}
