/*
 * Shows the app's settings as a full-screen fragment placed over the light screen, with switches
 * built from an XML resource.
 */
package torvirex.vn.lightcplus.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;

import torvirex.vn.lightcplus.R;

/**
 * The settings screen: switches kept in the default shared preferences, which CameraFragment
 * reads at its start and follows while they change.
 */
public class SettingPreference extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each switch writes its key to the default shared preferences as soon as it changes, so a
        // toggle takes effect without pressing Back.
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shown over the light screen: opaque, and it takes the touches that would reach the
        // light screen's buttons underneath.
        view.setBackgroundColor(Color.BLACK);
        view.setClickable(true);
    }
}
