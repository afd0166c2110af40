/*
 * Tests ShowData under Robolectric by launching it with the number under "KEY" and the name under
 * "KEY1". The tests then read its text views, the popup's gravity, the audio state and the
 * shadowed text-to-speech engine. Preferences are set through the SettingsActivity screen or
 * written into the default shared preferences before launch. Speech is checked only after
 * engineReady fires the engine's init callback.
 */
package iplay.mobiletracker.call.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class ShowDataTest {

    private static ActivityController<ShowData> start(String number, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowData.class)
                .putExtra("KEY", number).putExtra("KEY1", name);
        // setup() takes the activity through create, start and resume, so the views are filled
        // before a test reads them.
        return Robolectric.buildActivity(ShowData.class, intent).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String circle(Activity activity) {
        // The three fields are joined with no separator, so a match on 9810 gives "DelhiAirtelGSM"
        // and a miss gives "".
        return text(activity, R.id.state) + text(activity, R.id.provider) + text(activity, R.id.service);
    }

    private static int gravity(ActivityController<ShowData> popup) {
        // Gravity sits on the parent of the name view, whose layout params must be FrameLayout
        // params for the cast to hold.
        View layout = (View) popup.get().findViewById(R.id.name).getParent();
        return ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity;
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static ShadowTextToSpeech engineReady() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        // The engine taken is the last one created, which belongs to the most recently started
        // popup.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void popupShowsCallerAndCircle() {
        ShowData activity = start("+919810012345", "Ravi").get();
        assertEquals("Name: Ravi", text(activity, R.id.name));
        assertEquals("Mob.NO: +919810012345", text(activity, R.id.number));
        assertEquals("DelhiAirtelGSM", circle(activity));
        assertSame(activity, ShowData.getInstance());
    }

    @Test
    public void unknownCallerShortNumberAndUnknownSeries() {
        // The last ten digits are "9820098765", which gives series "9820", or Mumbai. The name
        // "Unknown" hides the name row.
        ShowData activity = start("09820098765", "Unknown").get();
        assertEquals(View.GONE, activity.findViewById(R.id.name).getVisibility());
        assertEquals("MumbaiVodafoneGSM", circle(activity));
        // "981001" has fewer than ten digits, so the number is shown but every circle field stays
        // empty.
        ShowData shortNumber = start("981001", "Ravi").get();
        assertEquals("Mob.NO: 981001", text(shortNumber, R.id.number));
        assertEquals("", circle(shortNumber));
        // Here the last ten digits start "1234", which is absent from the table, so all three
        // fields stay empty.
        assertEquals("", circle(start("+911234567890", "Ravi").get()));
    }

    @Test
    public void popupSettingChosenOnSettingsScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((CheckBoxPreference) settings.findPreference("callsound")).isChecked());
        ((ListPreference) settings.findPreference("PopupSetting")).setValue("Center");
        assertEquals(Gravity.CENTER, gravity(start("+919810012345", "Ravi")));
    }

    @Test
    public void popupAtBottomOrTopForAnyOtherValue() {
        // commit() writes synchronously, so the value is stored before the activity reads it.
        preferences().edit().putString("PopupSetting", "Bottom").commit();
        assertEquals(Gravity.BOTTOM, gravity(start("+919810012345", "Ravi")));
        // Any value other than Center or Bottom, such as "Left", falls back to the top.
        preferences().edit().putString("PopupSetting", "Left").commit();
        assertEquals(Gravity.TOP, gravity(start("+919810012345", "Ravi")));
    }

    @Test
    public void announcementSpeaksNameOnceAndPutsRingerAndSpeakerBack() {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // Starting silent shows the switch to vibrate during the announcement and the return to
        // silent afterwards.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        start("+919810012345", "Ravi");
        ShadowTextToSpeech tts = engineReady();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // Two seconds on the main looper lets the delayed work run; by then the name has been
        // spoken once and the ringer and speaker are restored.
        shadowMainLooper().idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("Ravi"), tts.getSpokenTextList());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void announcementOfUnknownCallerSilenceAndShutdown() {
        ActivityController<ShowData> popup = start("+919810012345", "Unknown");
        ShadowTextToSpeech tts = engineReady();
        // An unknown caller's number is spoken character by character, so "+919810012345" becomes
        // "+ 9 1 9 ...".
        assertEquals(List.of("+ 9 1 9 8 1 0 0 1 2 3 4 5"), tts.getSpokenTextList());
        popup.destroy();
        assertTrue(tts.isShutdown());
        // With callsound off, a successful engine init on the new popup still speaks nothing.
        preferences().edit().putBoolean("callsound", false).commit();
        start("+919810012345", "Ravi");
        assertEquals(List.of(), engineReady().getSpokenTextList());
    }
}
