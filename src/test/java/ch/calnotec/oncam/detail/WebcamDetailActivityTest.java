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
		WebcamServer.start();
	}

	/** Waits for the shown detail tab's picture answer and returns what its view draws. */
	private static String drawnDetail(TabWidget tabWidget, WebcamView[] view) {
		view[0] = (WebcamView) Start.shownActivity(tabWidget).findViewById(R.id.imgWebcam);
		Start.await(() -> ReflectionHelpers.getField(view[0], "webcamData") != null);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		view[0].draw(canvas);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++)
			texts.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('\n');
		return texts.toString();
	}

	@Test
	public void tappedRowOpensDetailTabWithPictureTitleAndTimeThatZoomsAndPans() {
		Start.setLastKnownPosition(8.2, 46.9);
		TabWidget tabWidget = Start.launch(null).get();
		Start.awaitLoads(tabWidget);
		ListView listView = ((WebcamListActivity) Start.shownActivity(tabWidget)).getListView();
		listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
		Start.idle();

		assertEquals(Arrays.asList("Liste", "Detail"), Start.tabs(tabWidget));
		WebcamView[] view = new WebcamView[1];
		String drawn = drawnDetail(tabWidget, view);
		WebcamData data = ReflectionHelpers.getField(view[0], "webcamData");
		assertEquals("Pilatus Kulm", data.getTitle());
		assertEquals(200, data.getStatusCode());
		assertEquals(320, data.getBitmapData().getWidth());
		assertEquals("Loading... (100%)", ReflectionHelpers.getField(view[0], "message"));
		assertTrue(drawn, drawn.contains("Pilatus Kulm @" + data.getLastModified()));
		assertTrue(data.getLastModified().endsWith(" GMT"));

		float zoom = ReflectionHelpers.getField(view[0], "zoom");
		touch(view[0], MotionEvent.ACTION_DOWN, 10, 77);
		touch(view[0], MotionEvent.ACTION_MOVE, 12, 76);
		touch(view[0], MotionEvent.ACTION_UP, 12, 76);
		assertEquals(zoom * 1.1, (float) ReflectionHelpers.getField(view[0], "zoom"), 1e-4);
		touch(view[0], MotionEvent.ACTION_DOWN, 10, 78);
		assertEquals(zoom, (float) ReflectionHelpers.getField(view[0], "zoom"), 1e-4);
		touch(view[0], MotionEvent.ACTION_DOWN, 200, 300);
		touch(view[0], MotionEvent.ACTION_MOVE, 260, 280);
		assertEquals(60f, (float) ReflectionHelpers.getField(view[0], "deltaX"), 0);
		assertEquals(-20f, (float) ReflectionHelpers.getField(view[0], "deltaY"), 0);
	}

	private static void touch(WebcamView view, int action, float x, float y) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void missingPictureShowsNotFound() {
		TabWidget tabWidget = Start.launch(null).get();
		RandonneursWebcamData gone = new RandonneursWebcamData();
		gone.setTitle("Gone");
		gone.setUrl("http://www.randonneurs.ch/r1/images/gone.jpg");
		tabWidget.openDetail(gone);
		String drawn = drawnDetail(tabWidget, new WebcamView[1]);
		assertTrue(drawn, drawn.contains("Error: 404 (not found)"));
	}
}
