/*
 * Downloads the picture of the webcam passed in the launching intent and shows it. The task
 * fetches the URL on a worker thread and writes status code, Last-Modified and bitmap into that
 * same WebcamData. It touches the WebcamView only from its progress and completion callbacks,
 * which run on the UI thread.
 */
package ch.calnotec.oncam.detail;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import ch.calnotec.oncam.base.R;
import ch.calnotec.oncam.data.WebcamData;
import ch.calnotec.oncam.views.WebcamView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Detail tab: downloads the picture of the webcam given in the extra "webcamdata" and shows it in
 * a WebcamView.
 */
public class WebcamDetailActivity extends Activity {

	/**
	 * Looked up once in onCreate; only the task's UI-thread callbacks write to it.
	 */
	private WebcamView webcamView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		webcamView = (WebcamView) findViewById(R.id.imgWebcam);
		new PictureLoaderTask().execute((WebcamData) getIntent().getSerializableExtra("webcamdata"));
	}

	/**
	 * Stores the answer's status code, Last-Modified header and, for a 200 answer, the decoded
	 * picture in the WebcamData, then hands it to the view. Progress is in percent of the
	 * Content-Length.
	 */
	class PictureLoaderTask extends AsyncTask<WebcamData, Integer, WebcamData> {

		@Override
		protected WebcamData doInBackground(WebcamData... params) {
			WebcamData data = params[0];
			DefaultHttpClient hc = new DefaultHttpClient();
			HttpGet getRequest = new HttpGet(data.getUrl());
			try {
				HttpResponse response = hc.execute(getRequest);
				data.setStatusCode(response.getStatusLine().getStatusCode());
				Header lastModified = response.getFirstHeader("Last-Modified");
				if (lastModified != null)
					data.setLastModified(lastModified.getValue());
				HttpEntity he = response.getEntity();
				// Without a body the view still gets the status code and any Last-Modified, but no
				// bitmap.
				if (he == null)
					return data;
				// Any other status leaves the bitmap unset, and the view gets the status code to
				// report.
				if (data.getStatusCode() == HttpStatus.SC_OK) {
					long total = he.getContentLength();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					InputStream is = he.getContent();
					byte[] buffer = new byte[4096];
					int n;
					while ((n = is.read(buffer)) > 0) {
						bytes.write(buffer, 0, n);
						// getContentLength is negative when the length is unknown, so no progress
						// is sent then; 2048 bytes read of 4096 gives 50.
						if (total > 0)
							publishProgress((int) (bytes.size() * 100 / total));
					}
					is.close();
					// decodeByteArray gives null for bytes it cannot decode, so the bitmap can
					// stay null even on a 200 answer.
					data.setBitmap(BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size()));
				}
				he.consumeContent();
			} catch (Exception e) {
				// Aborting releases the connection; the data is still returned, so the view is
				// filled with whatever was set before the error.
				getRequest.abort();
				Log.w(getClass().getPackage().getName(), "Error while loading " + data.getUrl() + ": " + e);
			}
			return data;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			webcamView.setMessage("Loading... (" + values[0] + "%)");
		}

		@Override
		protected void onPostExecute(WebcamData data) {
			webcamView.setData(data);
		}
	}
}
