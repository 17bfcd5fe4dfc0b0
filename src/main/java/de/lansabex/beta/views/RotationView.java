/*
 * Animates a Rotation model on a SurfaceView from its own render thread. resume starts the thread
 * and pause stops and joins it, so the two are called in pairs. Each frame builds the Rotation
 * from the drawables on first use, sized to the canvas, and reports its size to an optional
 * callback. It then draws an optional background image, the background, and a foreground from
 * which a pie wedge is cleared. The model is locked while it is updated and drawn.
 */
package de.lansabex.beta.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.Rotation;
import de.lansabex.beta.interfaces.ResizeOnClickAnimationButton;

public class RotationView extends SurfaceView implements Runnable {
	/**
	 * Stays null until the first frame is drawn, and getBackgroundModel returns this field.
	 */
	Rotation rotation = null;
	SurfaceHolder holder = getHolder();
	Thread renderThread;
	/**
	 * Marked volatile so the render loop sees the write made by pause.
	 */
	volatile boolean running;
	Drawable background, backgroundImage, foreground;
	ResizeOnClickAnimationButton callback = null;
	Context context;
	/**
	 * Minimum milliseconds between frames, which at 50 gives about 20 frames per second.
	 */
	int speed = 50;

	public RotationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.RotationView, 0, 0);

		// styleable indices: 0 = foreground, 1 = background, 2 = background image
		foreground = typedArray.getDrawable(0);
		background = typedArray.getDrawable(1);
		backgroundImage = typedArray.getDrawable(2);

		// A missing background falls back to the same drawable as the foreground, while the image
		// layer stays optional.
		if (foreground == null)
			foreground = getResources().getDrawable(R.drawable.full_forground);
		if (background == null)
			background = getResources()
					.getDrawable(R.drawable.full_forground);
	}

	public void resume() {
		callback = null;
		running = true;
		renderThread = new Thread(this);
		renderThread.start();
	}

	public void resume(ResizeOnClickAnimationButton callback) {
		this.callback = callback;
		running = true;
		renderThread = new Thread(this);
		renderThread.start();
	}

	@Override
	public void run() {
		long startTime = System.nanoTime();
		Paint arcPaint = new Paint();
		arcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		while (running) {
			// Frames are skipped while the surface is invalid or fewer than speed ms have passed.
			// startTime is reset only after a frame is drawn.
			if (getDeltaTime(startTime) > speed && holder.getSurface().isValid()) {
				Canvas canvas = null;
				try {
					canvas = holder.lockCanvas(null);
					if (rotation == null) {
						// Uses the shorter canvas side, such as 1080 for a 1080x1920 canvas. Every
						// drawable must be a BitmapDrawable, or the casts fail.
						int maxSize = canvas.getWidth();
						if (maxSize > canvas.getHeight())
							maxSize = canvas.getHeight();
						if (backgroundImage != null)
							rotation = new Rotation(context, ((BitmapDrawable) background).getBitmap(),
									((BitmapDrawable) foreground).getBitmap(),((BitmapDrawable) backgroundImage).getBitmap(), maxSize);
						else
							rotation = new Rotation(context, ((BitmapDrawable) background).getBitmap(),
								((BitmapDrawable) foreground).getBitmap(), maxSize);
					}
					if (callback != null)
						callback.onResizeOnClickAnimationButton(rotation.getSize());
					// Grows both rectangles by 5000 px on each side so the layer and the cleared
					// wedge reach well past the bitmaps.
					int rectDelta = 5000;
					RectF rectBackground = new RectF(
							(canvas.getWidth() - rotation.getBackground()
									.getWidth()) / 2 - rectDelta,
							(canvas.getHeight() - rotation.getBackground()
									.getHeight()) / 2 - rectDelta,

							(canvas.getWidth() + rotation.getBackground()
									.getWidth())
									/ 2 + rectDelta,
							(canvas.getHeight() + rotation.getBackground()
									.getHeight())
									/ 2 + rectDelta);
					RectF rectForeground = new RectF(
							(canvas.getWidth() - rotation.getForeground()
									.getWidth()) / 2 - rectDelta,
							(canvas.getHeight() - rotation.getForeground()
									.getHeight()) / 2 - rectDelta,

							(canvas.getWidth() + rotation.getForeground()
									.getWidth())
									/ 2 + rectDelta,
							(canvas.getHeight() + rotation.getForeground()
									.getHeight())
									/ 2 + rectDelta);

					synchronized (rotation) {

						rotation.update();
						canvas.drawColor(getResources().getColor(
								R.color.primary_background_color));
						if (rotation.getBackgroundImage() != null)
							canvas.drawBitmap(rotation.getBackgroundImage(), (canvas.getWidth() - rotation.getBackgroundImage()
									.getWidth()) / 2,
									(canvas.getHeight() - rotation.getBackgroundImage()
											.getHeight()) / 2, null);
						// Bitmaps are centered with left = (canvasWidth - bitmapWidth) / 2, so a
						// width of 800 on a 1080 canvas gives (1080 - 800) / 2 = 140.
						canvas.drawBitmap(rotation.getBackground(), (canvas.getWidth() - rotation.getBackground()
								.getWidth()) / 2,
								(canvas.getHeight() - rotation.getBackground()
										.getHeight()) / 2, null);
						// 4 = has-alpha layer save flag
						canvas.saveLayer(rectBackground, null, 4);
						canvas.drawBitmap(rotation.getForeground(),
								(canvas.getWidth() - rotation.getForeground()
										.getWidth()) / 2,
								(canvas.getHeight() - rotation.getForeground()
										.getHeight()) / 2, null);
						// The CLEAR paint inside the saved layer erases a pie slice of the
						// foreground only, starting at calcStartDegress with a sweep of
						// calcEndDegress. restore then draws the layer over the background.
						canvas.drawArc(rectForeground,
								rotation.calcStartDegress(),
								rotation.calcEndDegress(), true, arcPaint);
						canvas.restore();
						startTime = System.nanoTime();
					}
				} finally {
					if (canvas != null)
						holder.unlockCanvasAndPost(canvas);
				}
			}

		}
	}

	private float getDeltaTime(long startTime) {
		long deltaTime = System.nanoTime() - startTime;
		return deltaTime / 1000000.0f;
	}

	public void pause() {
		running = false;
		// Retries the join after each interruption until the render thread has ended.
		while (true) {
			try {
				renderThread.join();
				return;
			} catch (InterruptedException e) {
				// retry
			}
		}
	}

	public Rotation getBackgroundModel() {
		return rotation;
	}
}
