package ch.calnotec.oncam.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import ch.calnotec.oncam.base.R;
import ch.calnotec.oncam.data.WebcamData;

public class WebcamView extends View {

	WebcamData webcamData;
	
	Paint paintTopBack;
	Paint paintLoading;
	
	Paint paintTopText;
	Bitmap bmpZoomUp;
	Bitmap bmpZoomDown;
	Paint paintZoom;
	
	private final int DEFAULT_PADDING = 20;

	//=================================================================================================================
	// Image Scrolling / Zooming members

	private float currentX = 0;
	private float currentY = 0;
	private float totalX = 0;
	private float totalY = 0;
	private float deltaX = 0;
	private float deltaY = 0;
	private Rect srcRect;
	
	protected Display display;
	protected int padding;
	protected Paint paintBitmap;
	float zoom = 1;
	
	int zoomUpY0 = 30;
	int zoomUpY1 = 77;
	int zoomDownY0 = 78;
	int zoomDownY1 = 125;
	
	final private static double ZOOM_FACTOR = 1.1; // 10% per touch on the zoom button
	
	String message = "Loading... (0%)";
	
	//=================================================================================================================
	
	public WebcamView(Context context) {
		super(context);
		init(context);
	}

	public WebcamView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WebcamView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context){
        paintTopBack = new Paint(Paint.LINEAR_TEXT_FLAG);
        paintTopBack.setColor(Color.BLACK);
        
        paintLoading = new Paint(Paint.LINEAR_TEXT_FLAG);
        paintLoading.setColor(Color.WHITE);
        paintLoading.setAlpha(255);
        paintLoading.setTextSize(16);

        paintTopText = new Paint(Paint.LINEAR_TEXT_FLAG);
        paintTopText.setColor(Color.WHITE);
        paintTopText.setAlpha(255);
        paintTopText.setTextSize(16);
        
        Resources res = getContext().getResources();
		bmpZoomUp = BitmapFactory.decodeResource(res, R.drawable.btn_zoom_up_normal);
		bmpZoomDown = BitmapFactory.decodeResource(res, R.drawable.btn_zoom_down_normal);
		// The hit bands follow the bitmap heights, and the down button starts one pixel below the
		// up button. Drawing and hit-testing share these values, so they stay aligned. For
		// example, a height of 47 gives 30..77 and 78..125.
		zoomUpY1 = zoomUpY0 + bmpZoomUp.getHeight();

		zoomDownY0 = zoomUpY1+1;
		zoomDownY1 = zoomDownY0 + bmpZoomDown.getHeight();
		
		paintZoom = new Paint();

		paintBitmap = new Paint();
		paintBitmap.setAntiAlias(true);

		initScrollImageView(context);
		
	}

	//=================================================================================================================
	// Remaining code for Image Scrolling / Zooming

	private void initScrollImageView(Context ctx)
	{
		WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
 
        //  Set the padding that the image can scroll off the edge
        padding = DEFAULT_PADDING;
	}
	
	public void setData(WebcamData webcamData){
		this.webcamData=webcamData;
		// Without a bitmap (an error answer) there is nothing to scale: onDraw shows the error.
		if(webcamData.getBitmapData()==null){
			invalidate();
			return;
		}
		// Fit ratios for each axis. The larger one makes the image cover the whole view, so one
		// axis may overflow. For example, a 480x800 view and a 640x480 bitmap give 0.75 and 1.667;
		// zoom 1.667 scales the image to 1067x800.
		float zx2 =  (float)getMeasuredWidth()/(float)webcamData.getBitmapData().getWidth(); 		
		float zy2 =  (float)getMeasuredHeight()/(float)webcamData.getBitmapData().getHeight();
		
		zoom = Math.max(zx2, zy2);
		// The source rectangle is always the whole bitmap; zoom and pan only change the
		// destination.
		srcRect = new Rect(0, 0, webcamData.getBitmapData().getWidth(), webcamData.getBitmapData().getHeight());
		requestLayout();
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(webcamData==null){
			canvas.drawText(message, 20, 20, paintLoading);
		} else		
		if(webcamData.getStatusCode()!=200){
			String msg = "Error: ";
			switch(webcamData.getStatusCode()){
			// Only 404 gets a text label; other non-200 codes are shown as numbers.
			case 404:
				msg += "404 (not found)";
				break;
			default: msg += webcamData.getStatusCode();
			}
			canvas.drawText(msg, 20, 20, paintLoading);
		} else
		if(webcamData.getBitmapData()==null){
			canvas.drawText(message, 20, 20, paintLoading);
		}else{
		if(webcamData!=null){
			drawImage(canvas);
		}
		// The black bar and title are drawn after the image so they stay on top of it. The text
		// baseline at 16 fits inside the 20 pixel bar.
		canvas.drawRect(0, 0, this.getWidth()+10, DEFAULT_PADDING, paintTopBack);
		String txt = webcamData.getTitle();
		if(webcamData.getLastModified()!=null)
			txt += " @" + webcamData.getLastModified();
		canvas.drawText(txt, 0, 16, paintTopText);
		canvas.drawBitmap(bmpZoomUp, 0, zoomUpY0, paintZoom);
		canvas.drawBitmap(bmpZoomDown, 0, zoomDownY0, paintZoom);
		}
	}
	
	/**
	 * Draws the bitmap centred in the view, scaled by the zoom and shifted by the pan offset
	 * @param canvas
	 */
	private void drawImage(Canvas canvas){
		// The half-sizes are truncated to whole pixels, so the drawn width can be one pixel short
		// of bitmap width times zoom.
		int semiBitmapWidth = (int) (webcamData.getBitmapData().getWidth() * zoom / 2f);
		int semiBitmapHeight = (int) (webcamData.getBitmapData().getHeight() * zoom / 2f) ;
		int semiMeasuredWidth = this.getMeasuredWidth()/2;
		int semiMeasuredHeight = this.getMeasuredHeight()/2;
		
		// Panning is clamped so the image can slide until its edge reaches the opposite view edge
		// and no further. For example, in a 480 wide view with the image scaled to 1000, the limit
		// is 240 + 500 = 740, which puts the left edge at x = 480.
		deltaX = Math.min(deltaX, (semiBitmapWidth + semiMeasuredWidth));		
		deltaX = Math.max(deltaX, (-semiBitmapWidth - semiMeasuredWidth));
		deltaY = Math.min(deltaY, (semiBitmapHeight + semiMeasuredHeight));		
		deltaY = Math.max(deltaY, (-semiBitmapHeight - semiMeasuredHeight));
    	
		
		int x1 = semiMeasuredWidth - semiBitmapWidth + (int) deltaX;
		int x2 = semiMeasuredWidth + semiBitmapWidth + (int) deltaX;
		int y1 = semiMeasuredHeight - semiBitmapHeight + (int)deltaY;
		int y2 = semiMeasuredHeight + semiBitmapHeight + (int)deltaY;
    	
		Rect dstRect = new Rect(x1, y1, x2, y2);
		canvas.drawBitmap(webcamData.getBitmapData(), srcRect, dstRect, paintBitmap);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The display size is used unless the parent demands an exact size. AT_MOST caps it.
		int width = measureDim(widthMeasureSpec, display.getWidth());
		int height = measureDim(heightMeasureSpec, display.getHeight());
		setMeasuredDimension(width, height);
	} 
	
	private int measureDim(int measureSpec, int size) {
		int result = 0;
		// Decode the measurement specifications.
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Use the preferred size
			result = size;
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bHandled = true;
		
		if(webcamData==null || webcamData.getBitmapData()==null){
			return false;
		}
		
		// if it is clicking to zoom in/out; only the press zooms, so one tap zooms once
		if (event.getX() < 80) {
			if (event.getY() >= zoomUpY0 && event.getY() <= zoomUpY1) {
				// in this button area
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					zoom *= ZOOM_FACTOR;
				requestLayout();
				invalidate();

		    	// it is handled and thus we don't pass it on: it is not panning, but zooming
				return bHandled;
			} else if (event.getY() >= zoomDownY0 && event.getY() <= zoomDownY1) {
				// in this button area
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					zoom /= ZOOM_FACTOR;
				requestLayout();
				invalidate();
				
		    	// it is handled and thus we don't pass it on: it is not panning, but zooming
				return bHandled;
			}
		}

    	// if move
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
	        // Raw screen coordinates keep the pan delta independent of where the view sits.
	        currentX = event.getRawX();
	        currentY = event.getRawY();
		}
	    else if (event.getAction() == MotionEvent.ACTION_MOVE)
	    {
			float x = event.getRawX();
			float y = event.getRawY();
			deltaX+= x-currentX;
			deltaY+= y-currentY;
			// The reference point is reset after each move, so every event adds only its own
			// increment.
			currentX = x;
			currentY = y;
			
			invalidate();
		}
	   	else
		{
			// we did not handle it, thus pass it on
			bHandled = super.onTouchEvent(event);
		}
		return bHandled;
	}

	public void setMessage(String message) {
		this.message=message;
		invalidate();
	}
	

	
}
