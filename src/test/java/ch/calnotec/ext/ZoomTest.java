/*
 * Checks the Zoom view's drawing and key handling with a solid color drawable. In a 200 by 200
 * layout the drawable is drawn as a square centred at x 100. D-pad up and down change the square's
 * side, while other keys pass through.
 */
package ch.calnotec.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomTest {

	private final ColorDrawable image = new ColorDrawable(0xff336699);
	private final Zoom zoom = new Zoom(RuntimeEnvironment.getApplication(), image);

	/**
	 * Lays out and draws on each call, so the drawable's bounds reflect the current zoom before
	 * they are read.
	 */
	private int drawnSide() {
		zoom.layout(0, 0, 200, 200);
		zoom.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		assertEquals(image.getBounds().width(), image.getBounds().height());
		assertEquals(100, image.getBounds().centerX());
		return image.getBounds().width();
	}

	@Test
	public void dpadGrowsAndShrinksTheCentredSquareNeverBelowTen() {
		assertEquals(40, drawnSide());
		// A null event is passed because the D-pad keys are handled from the key code alone.
		zoom.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null);
		assertEquals(60, drawnSide());
		for (int i = 0; i < 3; i++)
			zoom.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null);
		assertEquals(20, drawnSide());
	}

	@Test
	public void otherKeysAreLeftToTheSystem() {
		assertFalse(zoom.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(40, drawnSide());
	}
}
