package iplay.mobiletracker.call.announcer;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Lets the user set the preferences that ShowData reads: PopupSetting and callsound.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
