/*
 * Checks that the settings screens and Preferences agree. setUp runs the app's first launch
 * against a fresh StubProcess before each test. Each test then builds one settings activity,
 * changes it through its views, and reads the outcome back through the same Preferences instance.
 * tearDown closes the server.
 */
package net.zalnera.pro.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screens after the first run: what is changed on a screen is what Preferences reads back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StubProcess server;
    private Application app;
    /**
     * Created after firstRun, so it reads the preferences the first launch wrote.
     */
    private Preferences preferences;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubProcess.start();
        assertNotNull("the splash opened nothing", AppStart.firstRun(app, server));
        preferences = new Preferences(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void settingsListOpensTheNotificationSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        ListView list = settings.findViewById(R.id.lv_setting);
        // The list must hold exactly one entry, and a tap on position 0 must start the
        // notification settings.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void onlinePlaySwitchesAreReadBackFromPreferences() {
        // The current values are read first so the test holds whatever the defaults are; every
        // later assertion is relative to them.
        boolean highQuality = preferences.isPlayHighQualityMovieOrSeries();
        boolean clean = preferences.isCleanSubtitle();
        boolean dual = preferences.showDualSubtitle();
        OnlinePlaySettingActivity screen = Robolectric.buildActivity(OnlinePlaySettingActivity.class,
                new Intent(app, OnlinePlaySettingActivity.class)).setup().get();
        CheckBox highQualityBox = screen.findViewById(R.id.highQuality);
        CheckBox cleanBox = screen.findViewById(R.id.cleanSubtitle);
        CheckBox dualBox = screen.findViewById(R.id.dualSubtitle);
        assertEquals(highQuality, highQualityBox.isChecked());
        assertEquals(clean, cleanBox.isChecked());
        assertEquals(dual, dualBox.isChecked());

        highQualityBox.performClick();
        cleanBox.performClick();
        dualBox.performClick();
        // These are asserted straight after the clicks without running the looper, so each
        // checkbox must write its preference synchronously on click.
        assertEquals(!highQuality, preferences.isPlayHighQualityMovieOrSeries());
        assertEquals(!clean, preferences.isCleanSubtitle());
        assertEquals(!dual, preferences.showDualSubtitle());

        // A second click must undo the first: if dual started false, two clicks leave it false
        // again.
        dualBox.performClick();
        assertEquals(dual, preferences.showDualSubtitle());
        // A new instance of the screen must show the stored values, which proves the boxes are
        // filled from Preferences and not carried by the old activity.
        OnlinePlaySettingActivity again = Robolectric.buildActivity(OnlinePlaySettingActivity.class,
                new Intent(app, OnlinePlaySettingActivity.class)).setup().get();
        assertEquals(!highQuality, ((CheckBox) again.findViewById(R.id.highQuality)).isChecked());
        assertEquals(!clean, ((CheckBox) again.findViewById(R.id.cleanSubtitle)).isChecked());
        assertEquals(dual, ((CheckBox) again.findViewById(R.id.dualSubtitle)).isChecked());
    }

    @Test
    public void downloadPathStaysInternalWithoutRemovableStorage() {
        // Stores "1" before the screen opens. The asserts then require the screen to hide the
        // external option, check the internal one, and store "0" in place of "1".
        preferences.setDownloadPath("1");
        DownloadPathActivity screen = Robolectric.buildActivity(DownloadPathActivity.class,
                new Intent(app, DownloadPathActivity.class)).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.rb_external).getVisibility());
        assertEquals(R.id.rb_internal, ((RadioGroup) screen.findViewById(R.id.rg_download)).getCheckedRadioButtonId());
        assertEquals("0", preferences.getDownloadPath());
    }
}
