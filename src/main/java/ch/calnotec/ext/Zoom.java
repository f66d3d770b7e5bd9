/*
 * Draws one drawable as a square centred in the view, whose half-side steps by 10 pixels on D-pad
 * up and down; each key press triggers a redraw.
 */
package ch.calnotec.ext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

public class Zoom extends View {
	private Drawable image;
	private int zoomControler = 20;

	public Zoom(Context context, Drawable img) {
		super(context);
		image=img;
		setFocusable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		image.setBounds(getWidth()/2-zoomControler, getHeight()/2-zoomControler, getWidth()/2+zoomControler, getHeight()/2+zoomControler);
		image.draw(canvas);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			zoomControler+=10;
		}
		if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			zoomControler-=10;
		}
		// The floor of 10 keeps the square at least 20 pixels wide, so repeated down presses never
		// collapse or invert the bounds.
		if(zoomControler<10) {
			zoomControler=10;
		}
		invalidate();
		// Only the D-pad zoom keys are handled; the others, such as back, go on to the system.
		return keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || super.onKeyDown(keyCode, event);
	}

}
