/*
 * Settings screen whose whole content comes from one resource; super.onCreate must run first so
 * the preference screen can be attached.
 */
package ch.calnotec.oncam.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import ch.calnotec.oncam.base.R;

/**
 * Edits the default shared preferences that the list reads: Units, use_gps_provider,
 * use_network_provider and first_fix_on_last_known_position.
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// layout/preferences holds the preference hierarchy.
		addPreferencesFromResource(R.layout.preferences);
	}
}
