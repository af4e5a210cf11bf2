/*
 * A zoomable image view that doubles as an eraser: in drawing mode each finger stroke becomes a
 * path painted in CLEAR mode over the picture, and in zoom mode one finger pans and two fingers
 * pinch-zoom. A single Matrix maps image pixels to view pixels; touch handling, the double-tap and
 * snap-back animations, and onDraw all read or change it, and fields such as curX, curY and
 * currentScale cache its values. Finished strokes live in parallel path/paint lists that undo and
 * redo move to and from a second pair of lists. getExportBitmap renders the view at the image's
 * current on-screen size and writes it as a PNG.
 */
package com.pelrania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pelrania.activity.EraseActivity;
import com.pelrania.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The static EraseActivity.zoomMode flag chooses, on each touch event, between pan/zoom handling
 * and stroke drawing.
 */
public class ScaleImageView extends View implements View.OnTouchListener {

	Bitmap image;
	/**
	 * Count of finished strokes, set when a stroke ends; undo and redo do not update it.
	 */
	int totalPaths = 0;
	int totalRemovedPaths = 0;
	/**
	 * Cached translation and scale read back from matrix after each change; the animations steer
	 * these toward the target fields.
	 */
	float curX, curY, currentScale, new_width, new_height, newDist;
	int containerWidth, containerHeight;
	int image_width, image_height;
	int brushsize = 30;
	Rect clipBounds;
	Canvas drawCanvas;
	Path drawPath;
	Paint drawPaint, background, circlePaint;
	Bitmap imgBitmap = null;
	int defaultScale;
	/**
	 * Reused buffer for the matrix values read on every touch event.
	 */
	float[] mv = new float[9];
	/**
	 * matrix maps image coordinates to view coordinates; savedMatrix holds it as it was when a
	 * gesture began, so each move is applied to that snapshot rather than stacked.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF start = new PointF();
	Bitmap exportBitmap;
	GestureDetector gestureDetector;
	/**
	 * Set by any pan/zoom touch; getExportBitmap also treats a non-identity matrix as transformed.
	 */
	boolean transformed = false;
	// constants
	static final int NONE = 0;
	static final int TOUCH = 1;
	static final int PINCH = 2;

	// We can be in one of these 3 states
	boolean isAnimating = false;

	/**
	 * Gesture state: NONE, TOUCH for a one-finger drag, PINCH for two fingers.
	 */
	int mode = NONE;

	/**
	 * Finger spacing when the second finger went down; pinch scale is newDist divided by this.
	 */
	float oldDist = 1f;
	PointF mid = new PointF();

	// Handler for animations
	Handler mHandler = new Handler();
	/**
	 * Zoom bounds for pinch and double tap; setImageBitmap and onSizeChanged overwrite minScale
	 * with the fit scale.
	 */
	float minScale = 0.4f;
	float maxScale = 8f;
	float screenDensity;

	/**
	 * Animation targets: translation for the snap-back task, scale and its pivot point for the
	 * zoom task.
	 */
	float scaleChange, targetX, targetY, targetScale, targetScaleX,
			targetScaleY, targetRatio;

	// aniamtion constant
	float resizedScale = 1f;

	Runnable mUpdateImagePositionTask = new runnableImagePositionTask();
	Runnable mUpdateImageScale = new runnableUpdateImageScale();
	/**
	 * paths and colors are parallel: the paint at index i draws the path at index i. undonePaths
	 * and colorPaths form the matching stack of undone strokes.
	 */
	ArrayList<Path> paths = new ArrayList<Path>();
	ArrayList<Paint> colors = new ArrayList<Paint>();
	ArrayList<Path> undonePaths = new ArrayList<Path>();
	ArrayList<Paint> colorPaths = new ArrayList<Paint>();
	Bitmap Transparent;

	
	  /**
	   * Builds the view around a given bitmap, drawing it into an offscreen canvas sized to the
	   * screen, and sets up the erasing paint with alpha 0 and CLEAR mode.
	   */
	  @SuppressLint("ClickableViewAccessibility")
	  
	  public ScaleImageView(Context context, Bitmap bmp)
	  { super(context);
	  
	  this.setFocusable(true);
	  this.setFocusableInTouchMode(true);
	  this.setOnTouchListener(this);
	  setBackgroundColor(Color.TRANSPARENT);
	  
	  
	  int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	  int screenHeight =
	  context.getResources().getDisplayMetrics().heightPixels;
	  this.Transparent = Bitmap.createBitmap(screenWidth, screenHeight,
	  Bitmap.Config.ARGB_8888);
	  
	  this.image = bmp; this.image_width = this.image.getWidth();
	  this.image_height = this.image.getHeight();
	  // Offscreen canvas the size of the screen; the image is drawn into it with the
	  // still-identity matrix.
	  this.drawCanvas = new Canvas(Bitmap.createBitmap(screenWidth,
	  screenHeight, Bitmap.Config.ARGB_4444)); drawCanvas.drawColor(Color.TRANSPARENT,
	  PorterDuff.Mode.CLEAR); drawCanvas.drawBitmap(this.image, matrix,
	  background);
	  
	  this.drawPath = new Path();
	  
	 
	  drawPaint = new Paint(); drawPaint.setColor(Color.TRANSPARENT);
	  drawPaint.setAntiAlias(true); drawPaint.setStrokeWidth(brushsize);
	  drawPaint.setAlpha(0); drawPaint.setStyle(Paint.Style.STROKE);
	  drawPaint.setStrokeJoin(Paint.Join.ROUND);
	  drawPaint.setStrokeCap(Paint.Cap.ROUND);
	  // CLEAR mode makes each stroke wipe the pixels drawn beneath it instead of painting a
	  // colour.
	  drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	  
	  this.setFocusable(true); this.setFocusableInTouchMode(true);
	  
	  screenDensity = context.getResources().getDisplayMetrics().density;
	  
	  initPaints();
			gestureDetector = new GestureDetector(context,
					new MyGestureDetector());
			setDrawingCacheEnabled(true);
		}

		/**
		 * Constructor for layout inflation; there is no image until setImageBitmap is called.
		 */
		public ScaleImageView(Context context, AttributeSet attrs) {
			super(context, attrs);

		

		screenDensity = context.getResources().getDisplayMetrics().density;
		initPaints();
		gestureDetector = new GestureDetector(context, new MyGestureDetector());

		// set default scale to 0(containerfit), 1(true size)
		defaultScale = 0;
		setUpDrawing();
		setDrawingCacheEnabled(true);
	}
	 
	 /**
	  * Creates a fresh path and erasing paint with round joins and caps at the current brush size.
	  */
	 public void setUpDrawing() 
	 {
	 drawPath = new Path();
	 
	 drawPaint = new Paint(); circlePaint = new Paint();
	 drawPaint.setColor(Color.TRANSPARENT);
	 // no canvas exists yet when inflated from a layout
	 if (drawCanvas != null) {
	  drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	 }
	  drawPaint.setAntiAlias(true); 
	 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	  // Render into a software layer so CLEAR strokes wipe only this view's own pixels.
	  setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
	 }
	 drawPaint.setStrokeWidth(brushsize);
	 drawPaint.setStyle(Paint.Style.STROKE);
	 drawPaint.setStrokeJoin(Paint.Join.ROUND);
	 drawPaint.setStrokeCap(Paint.Cap.ROUND);
	drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	
	 }
	/**
	 * Creates the plain paint used to draw the image, then the stroke paints.
	 */
	private void initPaints() {
		background = new Paint();
		setUpDrawing();

	}

	/**
	 * Records the new container size and, once an image is set, fits it again with the same rules
	 * as setImageBitmap.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		containerWidth = w;
		containerHeight = h;
		if (imgBitmap != null) {
			// A canvas of its own, as the other constructor gives: onDraw paints drawCanvas over,
			// which must not reach the picture.
			drawCanvas = new Canvas(Bitmap.createBitmap(imgBitmap.getWidth(),
					imgBitmap.getHeight(), Bitmap.Config.ARGB_4444));
			int img_h = imgBitmap.getHeight();
			int img_w = imgBitmap.getWidth();
			float iscale; // Used to Scale Image Down to fit container

			// Initialize values
			int x_offset = 0, y_offset = 0;
			switch (defaultScale) {

			// When the image is wider than the container in proportion it fits the width and is
			// centred vertically; otherwise it fits the height. A 2160x1000 image in 1080x1920 gives
			// scale 0.5 and y_offset (1920 - 500) / 2 = 710. minScale is the fit scale, so zooming
			// out stops there.
			case 0: // Container Fit
				if ((float) img_w / containerWidth > (float) img_h / containerHeight) {
					iscale = (float) containerWidth / img_w;

					// Find y-offset to center vertically
					y_offset = (containerHeight - (int) (img_h * iscale)) / 2;
					matrix.setScale(iscale, iscale);
					matrix.postTranslate(0, y_offset);
				}

				else {
					iscale = (float) containerHeight / img_h;

					// Find x-offset to center horizontally
					x_offset = (containerWidth - (int) (img_w * iscale)) / 2;
					matrix.setScale(iscale, iscale);
					matrix.postTranslate(x_offset, 0);
				}

				curX = x_offset;
				curY = y_offset;
				currentScale = iscale;

				minScale = iscale;
				break;
			default: // True Size
				// Center image in screen so it exceeds evenly in all directions
				if (img_w > containerWidth) {
					y_offset = (containerHeight - img_h) / 2;
					matrix.postTranslate(0, y_offset);
				} else {
					x_offset = (containerWidth - img_w) / 2;
					matrix.postTranslate(x_offset, 0);
				}

				curX = x_offset;
				curY = y_offset;
				currentScale = 1;
				minScale = 1;
				break;
			}
			invalidate();
			System.out.println("Entered onSizeChanged");
		}
	}

	/**
	 * Draws the image through matrix, then the finished strokes in order and the stroke in
	 * progress, all in image coordinates.
	 */
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();

		if (image != null && canvas != null) {
			if (drawCanvas == null) {
				drawCanvas = new Canvas(Bitmap.createBitmap(image.getWidth(),
						image.getHeight(), Bitmap.Config.ARGB_4444));
			}
			drawCanvas.drawColor(0xFFAAAAAA);

			clipBounds = canvas.getClipBounds();
			// The image is drawn with matrix passed in, before concat, so it is not transformed
			// twice.
			canvas.drawBitmap(image, matrix, background);

			// After concat the stored paths, kept in image coordinates, land on the image wherever
			// it has been moved or zoomed.
			canvas.concat(matrix);

			// Strokes replay oldest first, each with the paint copied when it ended.
			for (int i = 0; i < colors.size(); i++) {
				canvas.drawPath(paths.get(i), colors.get(i));

			}
			canvas.drawPath(drawPath, drawPaint);

			
			drawCanvas.drawColor(0xFFFF0000);
		}

		canvas.restore();
		invalidate();
	}
	
	/**
	 * Moves the newest stroke and its paint onto the undo stacks; does nothing when no strokes
	 * remain.
	 */
	public void reDrawUndo() {
		System.out.println("paths.size" + paths.size());
		if (paths.size() > 0) {
			undonePaths.add(paths.remove(paths.size() - 1));
			colorPaths.add(colors.remove(colors.size() - 1));
			invalidate();
		}
	}
	
	/**
	 * Restores the most recently undone stroke; does nothing when nothing was undone.
	 */
	public void reDrawRedo() {

		if (undonePaths.size() > 0) {
			paths.add(undonePaths.remove(undonePaths.size() - 1));
			colors.add(colorPaths.remove(colorPaths.size() - 1));
			invalidate();
		}

	}
	/**
	 * Snaps the image back inside the container after a gesture: raises the scale to minScale if
	 * needed, then chooses a target translation and starts the position animation.
	 */
	private void checkImageConstraints() {
		if (imgBitmap != null) {
			boolean properX = false, properY = false;
			int currentXConstraint = 0, currentYConstraint = 0;
			float[] mat = new float[9];
			matrix.getValues(mat);
			currentScale = mat[Matrix.MSCALE_X];

			// Zoom is raised to minScale about the container centre, e.g. scale 0.25 with minScale
			// 0.5 applies a factor of 2.
			if (currentScale < minScale) {
				float deltaScale = minScale / currentScale;
				matrix.postScale(deltaScale, deltaScale, containerWidth / 2,
						containerHeight / 2);
				invalidate();
			}
			matrix.getValues(mat);
			currentScale = mat[Matrix.MSCALE_X];
			curX = mat[Matrix.MTRANS_X];
			curY = mat[Matrix.MTRANS_Y];

			// Negative when the scaled image is wider than the container; the translation may then
			// range from this value up to 0.
			currentXConstraint = containerWidth
					- ((int) (imgBitmap.getWidth() * currentScale));
			currentYConstraint = containerHeight
					- ((int) (imgBitmap.getHeight() * currentScale));

			// An image narrower than the container is centred; a wider one snaps the gap edge:
			// with width 1080 and scaled width 1600, constraint -520, so curX 40 targets 0 and
			// curX -600 targets -520.
			if (currentXConstraint >= 0) {
				properX = true;
				targetX = currentXConstraint / 2;
			} else if (curX > 0) {
				targetX = 0;
				properX = true;
			} else if (curX < currentXConstraint) {
				targetX = currentXConstraint;
				properX = true;
			}

			if (currentYConstraint >= 0) {
				properY = true;
				targetY = currentYConstraint / 2;
			} else if (curY > 0) {
				targetY = 0;
				properY = true;
			} else if (curY < currentYConstraint) {
				targetY = currentYConstraint;
				properY = true;
			}

			// An axis already in range keeps its current value so only the offending axis moves.
			if (properX || properY) {
				// ^if imag is not within constraints, perform an animation
				if (!properY) {
					targetY = curY;
				}
				if (!properX) {
					targetX = curX;
				}
				isAnimating = true;
				mHandler.removeCallbacks(mUpdateImagePositionTask);
				// Any pending snap-back is cancelled first so two runs never move the matrix at
				// once.
				mHandler.postDelayed(mUpdateImagePositionTask, 100);
			}
		}
	}


	/**
	 * Handles both modes; in drawing mode touch points are mapped back into image coordinates
	 * before being added to the path.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float touchX = 0, touchY = 0;
		// The brush size is applied on every event, so setBrushSize takes effect on the next
		// touch.
		drawPaint.setStrokeWidth(brushsize);

		matrix.getValues(mv); // get values of the matrix

		// Inverse of the matrix for uniform scale without rotation, (x - transX) / scale: touch
		// 600 with translation 100 and scale 2 gives image x 250.
		touchX = event.getX() * (1 / mv[Matrix.MSCALE_Y]) - mv[Matrix.MTRANS_X]
				/ mv[Matrix.MSCALE_Y]; // code for get x value
		touchY = event.getY() * (1 / mv[Matrix.MSCALE_Y]) - mv[Matrix.MTRANS_Y]
				/ mv[Matrix.MSCALE_Y]; // code for get y value

		// Zoom mode: the gesture detector sees each event first, and moves are ignored while an
		// animation runs.
		if (EraseActivity.zoomMode) 
		{
			if (gestureDetector.onTouchEvent(event))
				return true;

			if (isAnimating)
				return true;

			// Any pan/zoom touch marks the image as transformed, so getExportBitmap then exports at
			// the current scale.
			transformed = true;

			float[] val = new float[9];
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			// A second finger only starts a pinch when the fingers are more than 10 pixels apart,
			// which keeps the scale division away from tiny distances.
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = PINCH;
				}
				break;
			// One finger starts a drag from the current matrix.
			case MotionEvent.ACTION_DOWN:
				if (!isAnimating) {
					savedMatrix.set(matrix);
					start.set(event.getX(), event.getY());
					mode = TOUCH;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Each move rebuilds the zoom from savedMatrix, so the scale is relative to the
				// start: spacing 200 then 300 gives 1.5.
				if (mode == PINCH && !isAnimating) {
					newDist = spacing(event);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						// calculate the scale
						float scale = newDist / oldDist;
						matrix.getValues(val);
						currentScale = val[0];
						// Scale is clamped to the range minScale to maxScale by scaling to exactly
						// the bound about the pinch midpoint.
						if (currentScale * scale <= minScale) {

							matrix.postScale(minScale / currentScale,
									minScale / currentScale, mid.x, mid.y);

						} else if (currentScale * scale >= maxScale) {

							matrix.postScale(maxScale / currentScale,
									maxScale / currentScale, mid.x, mid.y);
						} else {

							matrix.postScale(scale, scale, mid.x, mid.y);

						}
						matrix.getValues(val);
						curX = val[Matrix.MTRANS_X];
						curY = val[Matrix.MTRANS_Y];

						currentScale = val[Matrix.MSCALE_X];

						new_width = curX - mid.x;
						new_height = curY - mid.y;
						// A successful pinch step ends here; a spacing of 10 pixels or less falls
						// through to the drag below.
						break;
					}
				}
				// otherwise drag the image
				matrix.set(savedMatrix);
				// Drag offset is measured from where the first finger went down, applied to the
				// saved matrix.
				matrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y);
				matrix.getValues(val);
				curX = val[Matrix.MTRANS_X];
				curY = val[Matrix.MTRANS_Y];

				currentScale = val[Matrix.MSCALE_X];
				break;
			// Lifting any finger ends the gesture and, unless an animation is running, starts the
			// snap-back check.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				matrix.getValues(val);
				curX = val[Matrix.MTRANS_X];
				curY = val[Matrix.MTRANS_Y];
				currentScale = val[Matrix.MSCALE_X];

				if (!isAnimating)
					checkImageConstraints();

				break;
			default:
				break;

			}

		} 
		else 
		{
			// detect user touch
			switch (event.getAction()) {
			// Drawing mode: down starts a sub-path, moves extend it, and up stores it.
			case MotionEvent.ACTION_DOWN:
				drawPath.moveTo(touchX, touchY);
				break;
			case MotionEvent.ACTION_MOVE:
				drawPath.lineTo(touchX, touchY);
				break;
			case MotionEvent.ACTION_UP:
				Paint newPaint = new Paint();

				// The paint is copied so later brush-size changes do not alter strokes already
				// made.
				newPaint.set(drawPaint);
				colors.add(newPaint);
				paths.add(drawPath);
				// A new Path replaces the stored one so further strokes never change it.
				drawPath = new Path();
				totalPaths = paths.size();
				drawPath.reset();

				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			// The action is not masked, so other values, such as pointer-up, are not consumed and
			// skip the redraw.
			default:
				return false;
			}

			invalidate();
		}
		return true;
	}

	/**
	 * Distance between the first two pointers; callers use it only once two pointers are down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// calculate the mid points
	private void midPoint(PointF point, MotionEvent event) {
		// Midpoint of the first two pointers, used as the pinch pivot.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Double tap zooms about the tapped point: toward maxScale, or back to minScale when already
	 * within 0.1 of maxScale.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		public boolean onDoubleTap(MotionEvent e) {
			if (!isAnimating) {
				scaleChange = 1f;
				isAnimating = true;
				targetScaleX = e.getX();
				targetScaleY = e.getY();

				if (Math.abs(currentScale - maxScale) > .1) {
					targetScale = maxScale;
				} else {
					targetScale = minScale;
				}
				targetRatio = targetScale / currentScale;
				mHandler.removeCallbacks(mUpdateImageScale);
				mHandler.post(mUpdateImageScale);
				System.out.println("Entered MyGestureDetector");
			}
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float x, float y) {
			return super.onFling(e1, e2, x, y);
		}

		/**
		 * Returning false here still lets GestureDetector recognise double taps.
		 */
		public boolean onDown(MotionEvent e) {
			return false;
		}

	}
	// Ran when image exceeds the constraints of the viewer

	class runnableImagePositionTask implements Runnable {
		/**
		 * Eases the translation toward targetX/targetY, moving 30% of the remaining gap every 25
		 * ms: a 100-pixel gap becomes 70, then 49, until both gaps are under 5 pixels.
		 */
		public void run() {

			float[] mat = new float[9];
			// If the difference is too large, reduce it by 30% of its current
			// size
			if (Math.abs(targetX - curX) >= 5 || Math.abs(targetY - curY) >= 5) {
				isAnimating = true;
				matrix.getValues(mat);
				currentScale = mat[Matrix.MSCALE_X];
				curX = mat[Matrix.MTRANS_X];
				curY = mat[Matrix.MTRANS_Y];
				matrix.postTranslate((targetX - curX) * .3f,
						(targetY - curY) * .3f);

				mHandler.postDelayed(this, 25);
			} else {
				isAnimating = false;
				mHandler.removeCallbacks(mUpdateImagePositionTask);
				matrix.getValues(mat);
				currentScale = mat[Matrix.MSCALE_X];
				curX = mat[Matrix.MTRANS_X];
				curY = mat[Matrix.MTRANS_Y];
				// The final step snaps exactly to the target and clears isAnimating so touches are
				// handled again.
				matrix.postTranslate(targetX - curX, targetY - curY);

			}

			invalidate();
		}

	}

	/**
	 * Animates zoom toward targetScale about the tap point, re-posting itself every 15 ms until
	 * within 5% of the target.
	 */
	class runnableUpdateImageScale implements Runnable {
		public void run() {
			float transitionalRatio = targetScale / currentScale;

			if (Math.abs(transitionalRatio - 1) > .05) {
				isAnimating = true;
				if (targetScale > currentScale) {
					// Zoom-in step: from 1 toward 8 the ratio is 8, so the factor is 2.4 and the
					// scale becomes 2.4; the next ratio is about 3.33, giving about 1.47.
					scaleChange = 1 + (.2f * (transitionalRatio - 1));
					currentScale *= scaleChange;

					// A step that would pass the target is undone and scaleChange set to 1, which
					// sends control to the final snap below.
					if (currentScale > targetScale) {
						currentScale /= scaleChange;
						scaleChange = 1f;
					}
				} else {
					scaleChange = 1 - (.5f * (1 - transitionalRatio));
					currentScale *= scaleChange;

					if (currentScale < targetScale) {
						currentScale /= scaleChange;
						scaleChange = 1f;
					}

				}
				if (scaleChange != 1) {
					matrix.postScale(scaleChange, scaleChange, targetScaleX,
							targetScaleY);
					mHandler.postDelayed(mUpdateImageScale, 15);
					invalidate();
				} else {
					isAnimating = false;
					scaleChange = 1f;
					// Scales the remaining way so the matrix scale equals targetScale exactly,
					// then checks whether the image needs to be moved back into place.
					matrix.postScale(targetScale / currentScale, targetScale
							/ currentScale, targetScaleX, targetScaleY);
					currentScale = targetScale;
					mHandler.removeCallbacks(mUpdateImageScale);
					invalidate();
					checkImageConstraints();

				}
			} else {
				isAnimating = false;
				scaleChange = 1f;
				matrix.postScale(targetScale / currentScale, targetScale
						/ currentScale, targetScaleX, targetScaleY);
				currentScale = targetScale;
				mHandler.removeCallbacks(mUpdateImageScale);
				invalidate();
				checkImageConstraints();

			}

			System.out.println("Entered mUpdateImageScale");
		}

	}

	/**
	 * Returns false so events continue to onTouchEvent.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Renders the view into a new bitmap and writes it as a PNG to Utility.ROOT_TEMP_PATH,
	 * returning the bitmap either way.
	 */
	public Bitmap getExportBitmap() {
		// A picture fitted to the container by setImageBitmap is transformed before any touch.
		if (transformed || !matrix.isIdentity()) {
			float[] values = new float[9];
			matrix.getValues(values);

			float globalX = values[Matrix.MTRANS_X];
			float globalY = values[Matrix.MTRANS_Y];

			float img_width = values[Matrix.MSCALE_X] * image.getWidth();
			float img_height = values[Matrix.MSCALE_Y] * image.getHeight();

			// Shifting the image's top-left to the origin makes the bitmap, sized to the scaled
			// image, hold exactly the image: a 2160x1000 image at scale 0.5 gives 1080x500.
			matrix.postTranslate(-globalX, -globalY);
			invalidate();
			exportBitmap =  Bitmap.createBitmap((int) img_width, (int) img_height,
							Bitmap.Config.ARGB_8888);

			draw(new Canvas(exportBitmap));

			// The translation is put back so the on-screen position is unchanged after export.
			matrix.postTranslate(globalX, globalY);
			try {
				FileOutputStream out = new FileOutputStream(new File(Utility.ROOT_TEMP_PATH));
				this.exportBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
		// Untransformed: the bitmap has the image's own size and the view is drawn at identity.
		exportBitmap=Bitmap.createBitmap(image.getWidth(),image.getHeight(),Bitmap.Config.ARGB_8888);
		draw(new Canvas(exportBitmap));
		
		try 
		{
			FileOutputStream out = new FileOutputStream(new File(Utility.ROOT_TEMP_PATH));
		     exportBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		     out.close();
		} 
		catch (Exception e) 
		{
		e.printStackTrace();
		}
		}
		return exportBitmap;
	}

	public boolean isTransformed() {
		return transformed;
	}

	/**
	 * Starts the zoom animation toward resizedScale, using the pivot stored by the last double
	 * tap.
	 */
	public void ResizeBitmap() {
		scaleChange = 1f;
		if (Math.abs(currentScale) > resizedScale)
			targetScale = resizedScale;
		else
			targetScale = resizedScale;

		targetRatio = targetScale / currentScale;

		mHandler.removeCallbacks(mUpdateImageScale);
		mHandler.post(mUpdateImageScale);
	}

	
	
	/**
	 * Sets the image and fits it to the view's current size, using the same rules as
	 * onSizeChanged; null only triggers a redraw.
	 */
	public void setImageBitmap(Bitmap b) {

		if (b != null) {
			imgBitmap = b;
			// onDraw and getExportBitmap draw the image field.
			image = b;
			containerWidth = getWidth();
			containerHeight = getHeight();
			int img_h = imgBitmap.getHeight();
			int img_w = imgBitmap.getWidth();
			float iscale; // Used to Scale Image Down to fit container

			// Initialize values
			int x_offset = 0, y_offset = 0;
			// Reset so the fit scale and offset replace any earlier pan or zoom.
			matrix.reset();
			switch (defaultScale) {

			case 0: // Container Fit
				if ((float) img_w / containerWidth > (float) img_h / containerHeight) {
					iscale = (float) containerWidth / img_w;

					// Find y-offset to center vertically
					y_offset = (containerHeight - (int) (img_h * iscale)) / 2;
					matrix.setScale(iscale, iscale);
					matrix.postTranslate(0, y_offset);
				}

				else {
					iscale = (float) containerHeight / img_h;

					// Find x-offset to center horizontally
					x_offset = (containerWidth - (int) (img_w * iscale)) / 2;
					matrix.setScale(iscale, iscale);
					matrix.postTranslate(x_offset, 0);
				}

				curX = x_offset;
				curY = y_offset;
				currentScale = iscale;

				minScale = iscale;
				break;
			default: // True Size
				// Center image in screen so it exceeds evenly in all directions
				if (img_w > containerWidth) {
					x_offset = 0;
					if (img_h > containerHeight) {
						y_offset = 0;
					} else {
						y_offset = (containerHeight - img_h) / 2;
					}
					matrix.postTranslate(0, y_offset);
				} else {
					x_offset = (containerWidth - img_w) / 2;
					if (img_h > containerHeight) {
						y_offset = 0;
					} else {
						y_offset = (containerHeight - img_h) / 2;
					}
					matrix.postTranslate(x_offset, 0);
				}

				curX = x_offset;
				curY = y_offset;
				currentScale = 1;
				minScale = 1;
				break;
			}
		}

		invalidate(); // force an invalidation of image.
	}

	/**
	 * Stored only; onTouchEvent applies it to the paint on the next event.
	 */
	public void setBrushSize(int size) {
		this.brushsize = size;
	}


}
