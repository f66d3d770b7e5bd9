/*
 * Drives the detail tab end to end against the local webcam server. A tapped list row or a direct
 * openDetail opens a Detail tab, whose WebcamView receives the downloaded data. The helpers wait
 * for the view's data and collect the text it draws. The tests then read the view's private fields
 * to check the download result, progress message, zoom and panning.
 */
package ch.calnotec.oncam.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ListView;

import ch.calnotec.oncam.base.R;
import ch.calnotec.oncam.data.RandonneursWebcamData;
import ch.calnotec.oncam.data.WebcamData;
import ch.calnotec.oncam.list.WebcamListActivity;
import ch.calnotec.oncam.tabs.TabWidget;
import ch.calnotec.oncam.views.WebcamView;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import host.Start;
import webservices.WebcamServer;

@RunWith(RobolectricTestRunner.class)
public class WebcamDetailActivityTest {

	@BeforeClass
	public static void startServices() throws Exception {
		// Started once for the class so the app's webcam requests are answered by it.
		WebcamServer.start();
	}

	/** The shown detail tab's view, once its picture answer has come. */
	private static WebcamView loadedDetailView(TabWidget tabWidget) {
		WebcamView view = (WebcamView) Start.shownActivity(tabWidget).findViewById(R.id.imgWebcam);
		Start.await(() -> ReflectionHelpers.getField(view, "webcamData") != null);
		return view;
	}

	/** The texts that the view draws. */
	private static String drawnTexts(WebcamView view) {
		// The Robolectric canvas shadow records each drawn text; they are joined one per line so a
		// single contains check searches them all.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++)
			texts.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('\n');
		return texts.toString();
	}

	@Test
	public void tappedRowOpensDetailTabWithPictureTitleAndTimeThatZoomsAndPans() {
		// A start position near Pilatus makes Pilatus Kulm the first, nearest row.
		Start.setLastKnownPosition(8.2, 46.9);
		TabWidget tabWidget = Start.launch(null).get();
		Start.awaitLoads(tabWidget);
		ListView listView = ((WebcamListActivity) Start.shownActivity(tabWidget)).getListView();
		listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
		Start.idle();

		assertEquals(Arrays.asList("Liste", "Detail"), Start.tabs(tabWidget));
		WebcamView view = loadedDetailView(tabWidget);
		String drawn = drawnTexts(view);
		WebcamData data = ReflectionHelpers.getField(view, "webcamData");
		assertEquals("Pilatus Kulm", data.getTitle());
		assertEquals(200, data.getStatusCode());
		assertEquals(320, data.getBitmapData().getWidth());
		// The last progress callback reported the whole Content-Length, so the message ends at
		// 100%.
		assertEquals("Loading... (100%)", ReflectionHelpers.getField(view, "message"));
		assertTrue(drawn, drawn.contains("Pilatus Kulm @" + data.getLastModified()));
		// Last-Modified is kept as the raw header, in HTTP date form ending in GMT.
		assertTrue(data.getLastModified().endsWith(" GMT"));

		// Read before any touch so the later zoom values are compared against it.
		float zoom = ReflectionHelpers.getField(view, "zoom");
		touch(view, MotionEvent.ACTION_DOWN, 10, 77);
		touch(view, MotionEvent.ACTION_MOVE, 12, 76);
		touch(view, MotionEvent.ACTION_UP, 12, 76);
		assertEquals(zoom * 1.1, (float) ReflectionHelpers.getField(view, "zoom"), 1e-4);
		touch(view, MotionEvent.ACTION_DOWN, 10, 78);
		assertEquals(zoom, (float) ReflectionHelpers.getField(view, "zoom"), 1e-4);
		touch(view, MotionEvent.ACTION_DOWN, 200, 300);
		touch(view, MotionEvent.ACTION_MOVE, 260, 280);
		// The drag from (200, 300) to (260, 280) gives deltaX 260 − 200 = 60 and deltaY 280 − 300
		// = −20.
		assertEquals(60f, (float) ReflectionHelpers.getField(view, "deltaX"), 0);
		assertEquals(-20f, (float) ReflectionHelpers.getField(view, "deltaY"), 0);
	}

	private static void touch(WebcamView view, int action, float x, float y) {
		// Both event times are 0, and onTouchEvent is called directly, bypassing touch dispatch.
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void missingPictureShowsNotFound() {
		TabWidget tabWidget = Start.launch(null).get();
		RandonneursWebcamData gone = new RandonneursWebcamData();
		gone.setTitle("Gone");
		gone.setUrl("http://www.randonneurs.ch/r1/images/gone.jpg");
		// The server has no picture at this URL, so the answer is 404 and no bitmap is decoded.
		tabWidget.openDetail(gone);
		String drawn = drawnTexts(loadedDetailView(tabWidget));
		assertTrue(drawn, drawn.contains("Error: 404 (not found)"));
	}
}
