/*
 * Screen that only inflates the about layout; it keeps no state and reacts to nothing beyond the
 * normal activity lifecycle.
 */
package ch.calnotec.oncam.about;

import android.app.Activity;
import android.os.Bundle;

import ch.calnotec.oncam.base.R;

/**
 * Shows the application's name, what it does and its two webcam providers.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
