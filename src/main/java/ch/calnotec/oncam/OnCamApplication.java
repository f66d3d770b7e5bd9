/*
 * Application object that detects the lite edition by a case-insensitive "lite" in the package
 * name, logging that name, and builds explicit intents for the webcam list and detail screens.
 */
package ch.calnotec.oncam;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import ch.calnotec.oncam.detail.WebcamDetailActivity;
import ch.calnotec.oncam.list.WebcamListActivity;

public class OnCamApplication extends Application {


	public boolean isLiteVersion() {
		Log.d("OnCamLibrary", getPackageName());
		return getPackageName().toLowerCase().contains("lite");
	}

	public Intent buildListActivity() {
		return new Intent().setClass(this, WebcamListActivity.class);
	}

	public Intent buildDetailActivity() {
		return new Intent().setClass(this, WebcamDetailActivity.class);
	}

}
