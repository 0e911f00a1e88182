package com.welvilio.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.widget.Button;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.util.ActionRecorder;
import com.welvilio.core.Agent;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

// The agent starts once per process and follows the screens of the Application it started with;
// Robolectric gives each test a new Application, so the test that reads the screen runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashTrailTest {

    /** a listener class of the app, named in the trail */
    static final class PlayListener {
    }

    @Test
    public void a_clicksAndListPicksOnTheResumedScreenAreRecordedInTheTrail() {
        Agent.getInstance().start(RuntimeEnvironment.getApplication());
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Button play = new Button(screen);
        play.setId(android.R.id.button1);
        screen.setContentView(play);
        SystemClock.sleep(1500);

        CrashTrail.getInstance().onClickEventEnter(play, new PlayListener());
        CrashTrail.getInstance().onItemClickEnter(play, 3, null);

        List<String> trail = ActionRecorder.getInstance().getActions();
        long since = SystemClock.uptimeMillis() - Agent.getInstance().getStartUptime();
        assertEquals(since + "ms Clicked view=button1(Button) target=" + PlayListener.class.getName()
                + " activity=android.app.Activity user=true", trail.get(trail.size() - 2));
        assertEquals(since + "ms ItemClicked view=button1(Button) activity=android.app.Activity user=true position=3",
                trail.get(trail.size() - 1));
    }

    @Test
    public void b_trailKeepsOnlyTheLatestFiftyActions() {
        Agent.getInstance().start(RuntimeEnvironment.getApplication());
        for (int page = 0; page < 60; page++) {
            CrashTrail.getInstance().onPageSelectedEnter(page, null);
        }
        List<String> trail = ActionRecorder.getInstance().getActions();
        assertEquals(ActionRecorder.MAX_ACTIONS, trail.size());
        assertTrue(trail.get(0), trail.get(0).contains("PageSelected") && trail.get(0).endsWith("user=true position=10"));
        assertTrue(trail.get(49), trail.get(49).endsWith("user=true position=59"));
    }
}
