/*
 * Robolectric tests for the CPU cooler, run with the BoostRun.Memory shadow, which records the
 * packages that get killed. Each test starts a new process with two background apps registered and
 * closes it afterwards. The first test goes from the home screen's temperature reminder through
 * the cooling screen to its result, the second checks the three-minute window after a cool, and
 * the third checks how TemperatureManager blends battery and CPU readings and converts the unit.
 * The measured reading ties the cases together: 0.7 of the battery degrees plus 0.3 of the CPU
 * degrees, with the shown text cut to a whole number.
 */
package com.jc.cleaner.cool;

import static com.jc.cleaner.ui.activity.BoostRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.NewMainActivity;
import com.jc.cleaner.cool.temperature.TemperatureManager;
import com.jc.cleaner.junk.JunkRun;
import com.jc.cleaner.service.BoostService;
import com.jc.cleaner.service.CleanerService;
import com.jc.cleaner.ui.activity.BoostRun;
import com.jc.cleaner.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

/** CPU cooler: the measured temperature, the cool (a kill of background apps), the result, the home's reminder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostRun.Memory.class)
public class CoolerTest {
    @Before
    public void newProcess() throws Exception {
        BoostRun.newProcess();
        PreferenceHelper.setFirstLaunch(AppRun.app(), false);
        BoostRun.run("com.example.mail", "Mail", 201, 30);
        BoostRun.run("com.example.maps", "Maps", 202, 50);
    }

    @After
    public void endProcess() throws Exception {
        BoostRun.endProcess();
    }

    @Test
    public void coolerTileShowsTheTemperatureCoolsAndEndsTheReminder() throws Exception {
        // True selects Celsius, as the "41°C" assertions show.
        PreferenceHelper.setTempUnit(AppRun.app(), true);
        // Battery 400 counts as 40 degrees and CPU "45000" as 45, so 0.7 × 40 + 0.3 × 45 = 41.5
        // shows as "41°C".
        BoostRun.battery(400);
        BoostRun.cpuTemperature("45000");
        // Both services must answer binds before the home screen is built, since it binds to them
        // while it sets up.
        JunkRun.serveBinding(BoostService.class);
        JunkRun.serveBinding(CleanerService.class);
        AppRun.startRequestedServices();
        ActivityController<NewMainActivity> homeRun = Robolectric.buildActivity(NewMainActivity.class).setup();
        NewMainActivity home = homeRun.get();
        final TextView reminder = home.findViewById(R.id.cool_reminder_tv);
        // The reminder becomes visible only after the reading arrives, so the test waits for it
        // instead of asserting straight away.
        await(() -> reminder.getVisibility() == View.VISIBLE);
        assertEquals("41°C", reminder.getText().toString());

        home.findViewById(R.id.enter_cool_ll).performClick();
        // Clicking the tile hides the reminder at once, before the cooling screen has even opened.
        assertEquals(View.GONE, reminder.getVisibility());
        homeRun.pause();
        // Home is paused first so that following its started intent acts like a real switch to the
        // next screen.
        Activity cooler = BoostRun.follow(home);
        assertEquals(CoolResultActivity.class, cooler.getClass());
        BoostRun.idle(500);
        assertEquals("41°C", text(cooler, R.id.cool_anim_temperature));
        // Both background packages must be killed; the 3 s of frames that follow let the animation
        // reach the result view.
        await(() -> BoostRun.Memory.killed.size() >= 2);
        BoostRun.idle(3000);
        assertEquals(new HashSet<>(Arrays.asList("com.example.mail", "com.example.maps")),
                new HashSet<>(BoostRun.Memory.killed));
        assertTrue(cooler.findViewById(R.id.cool_result_view).isShown());
        assertTrue(cooler.findViewById(R.id.cool_no_ad_container).isShown());
        assertTrue(text(cooler, R.id.tv_rest_time).endsWith(" s"));

        cooler.finish();
        homeRun.resume();
        // After returning home and running 3 s of frames the reminder stays hidden, so a finished
        // cool ends it.
        BoostRun.idle(3000);
        assertEquals(View.GONE, reminder.getVisibility());
    }

    @Test
    public void withinThreeMinutesOfACoolTheScreenSaysItIsAlreadyCool() throws Exception {
        // 170000 ms is 2 min 50 s ago, inside the three minutes, so the screen shows the
        // already-cool text rather than the animation.
        PreferenceHelper.setLastCoolTime(AppRun.app(), System.currentTimeMillis() - 170000);
        Activity cooler = open();
        BoostRun.idle(4000);
        assertTrue(cooler.findViewById(R.id.optimize_text).isShown());
        assertFalse(cooler.findViewById(R.id.cool_anim_view).isShown());

        // 181000 ms is 3 min 1 s ago, just past the window, so a new screen starts the cooling
        // animation again.
        PreferenceHelper.setLastCoolTime(AppRun.app(), System.currentTimeMillis() - 181000);
        ActivityController<CoolResultActivity> run = Robolectric.buildActivity(CoolResultActivity.class,
                new Intent(AppRun.app(), CoolResultActivity.class)).setup();
        BoostRun.idle(500);
        assertTrue(run.get().findViewById(R.id.cool_anim_view).isShown());
        // Leaving the screen and coming back while it cools still ends on the result.
        run.pause().stop().restart().start().resume();
        BoostRun.idle(8000);
        assertFalse(run.get().isFinishing());
        assertTrue(run.get().findViewById(R.id.cool_result_view).isShown());
    }

    @Test
    public void temperatureWeighsBatteryAndCpuInTheChosenUnitAndFallsBack() throws Exception {
        BoostRun.battery(355);
        BoostRun.cpuTemperature("48");
        TemperatureManager temperature = TemperatureManager.getInstance(AppRun.app());
        PreferenceHelper.setTempUnit(AppRun.app(), true);
        // 0.7 × 35 + 0.3 × 48 = 38.9: battery 355 counts as 35 and a CPU string of "48" is taken
        // as degrees as it stands.
        assertEquals(0.7f * 35 + 0.3f * 48, temperature.getTemperature(AppRun.app()), 0.01f);
        assertEquals("38°C", temperature.getTemperatureText(AppRun.app()));
        PreferenceHelper.setTempUnit(AppRun.app(), false);
        // 38.9 × 1.8 + 32 ≈ 102.0, cut to "102°F".
        assertEquals("102°F", temperature.getTemperatureText(AppRun.app()));
        BoostRun.cpuTemperature("52000");
        // "52000" counts as 52 degrees: 0.7 × 35 + 0.3 × 52 = 40.1 °C, or about 104.2 °F, which
        // comes back as exactly 104.
        assertEquals(104f, temperature.getTemperature(AppRun.app()), 0f);

        BoostRun.cpuTemperature(null);
        PreferenceHelper.setTempUnit(AppRun.app(), true);
        // With no CPU reading the battery degrees stand alone.
        assertEquals(35f, temperature.getTemperature(AppRun.app()), 0.01f);
        temperature.setBatterySmoothed(0);
        float guess = temperature.getTemperature(AppRun.app());
        // With the smoothed battery value at 0 the result is still a guess somewhere between 35
        // and 44.
        assertTrue(guess + "", guess >= 35 && guess <= 44);
    }

    private static Activity open() throws Exception {
        Intent intent = new Intent(AppRun.app(), CoolResultActivity.class);
        return Robolectric.buildActivity(CoolResultActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
