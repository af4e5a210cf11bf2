/*
 * Drives EraseActivity on a 200x100 solid blue PNG written to the cache, using its tool buttons,
 * touch strokes on svImage and the done menu item, and reads back the PNG the activity returns.
 * Each stroke is fed as a down, two moves and an up along one row. pressDone waits past the
 * progress dialog and expects result code 2, with the output URI under erase_image. The last tests
 * check ScaleImageView's fit-to-width drawing directly and that Up leaves no result.
 */
package com.pelrania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.melbevio.clonecamera.R;
import com.pelrania.view.ScaleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EraseActivityTest {

	EraseActivity activity;

	@Before
	public void start() throws Exception {
		Pictures.grantStorage();
		// The activity reads the picture as a file URI string under image_Uri.
		Uri picture = Uri.fromFile(Pictures.inCache(Pictures.solid(200, 100, Color.BLUE), "cropped.png"));
		activity = Robolectric.buildActivity(EraseActivity.class,
				new Intent().putExtra("image_Uri", picture.toString())).setup().get();
	}

	void stroke(float fromX, float toX, float y) {
		// The three touch points give the stroke a middle sample as well as its two ends, all on
		// the same row y.
		Pictures.touch(activity.svImage, MotionEvent.ACTION_DOWN, fromX, y);
		Pictures.touch(activity.svImage, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y);
		Pictures.touch(activity.svImage, MotionEvent.ACTION_MOVE, toX, y);
		Pictures.touch(activity.svImage, MotionEvent.ACTION_UP, toX, y);
	}

	Bitmap pressDone() {
		shadowOf(activity).clickMenuItem(R.id.mirror_erase_done);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The dialog shows at once, and the result is set only once the main looper runs on.
		// Advancing 1100 ms of looper time lets that happen before the finish and result checks.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		assertTrue(activity.isFinishing());
		assertEquals(2, shadowOf(activity).getResultCode());
		return Pictures.load(shadowOf(activity).getResultIntent().getStringExtra("erase_image"));
	}

	@Test
	public void strokeOfChosenSizeIsTransparentInReturnedPicture() {
		// Zoom is the selected tool when the screen opens, so a stroke would pan the picture until
		// erase is chosen.
		assertEquals(R.drawable.zoom_selected,
				shadowOf(((ImageButton) activity.findViewById(R.id.btnzoom)).getDrawable()).getCreatedFromResId());
		SeekBar size = (SeekBar) activity.findViewById(R.id.sbbrushsize);
		assertEquals(View.GONE, size.getVisibility());
		activity.findViewById(R.id.btnbrush).performClick();
		assertEquals(View.VISIBLE, size.getVisibility());
		// The size bar is hidden until the brush button shows it. The progress is set before erase
		// is chosen, so the stroke uses this size.
		size.setProgress(60);

		activity.findViewById(R.id.btnerase).performClick();
		stroke(40, 160, 50);
		Bitmap erased = pressDone();
		// A width of 200 shows that the export keeps the input picture's size.
		assertEquals(200, erased.getWidth());
		assertEquals(0, Color.alpha(erased.getPixel(100, 50)));
		// 25 px from the stroke's middle: inside a 60 px brush.
		assertEquals(0, Color.alpha(erased.getPixel(100, 75)));
		// Row 95 lies 45 px from the stroke, outside the brush, and x 5 lies left of where the
		// stroke starts at 40, so both stay blue.
		assertEquals(Color.BLUE, erased.getPixel(100, 95));
		assertEquals(Color.BLUE, erased.getPixel(5, 50));
	}

	@Test
	public void undoTakesStrokeBackAndRedoPutsItBack() {
		activity.findViewById(R.id.btnerase).performClick();
		stroke(40, 160, 50);
		activity.findViewById(R.id.btnundo).performClick();
		// getExportBitmap reflects undo at once, without pressing done.
		assertEquals(Color.BLUE, activity.svImage.getExportBitmap().getPixel(100, 50));
		activity.findViewById(R.id.btnredo).performClick();
		assertEquals(0, Color.alpha(activity.svImage.getExportBitmap().getPixel(100, 50)));
		activity.findViewById(R.id.btnundo).performClick();
		// Redo followed by undo again leaves the stroke undone in the saved output as well.
		assertEquals(Color.BLUE, pressDone().getPixel(100, 50));
	}

	Bitmap drawn() {
		// Renders the view as it appears on screen, with its current pan and zoom, which the
		// export bitmap does not include.
		Bitmap bitmap = Bitmap.createBitmap(activity.svImage.getWidth(), activity.svImage.getHeight(), Bitmap.Config.ARGB_8888);
		activity.svImage.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void zoomModeMovesAndScalesButErasesNothing() {
		activity.findViewById(R.id.btnzoom).performClick();
		// In zoom mode a 50 px drag pans the picture by 50 px and leaves the bitmap unchanged.
		stroke(40, 90, 50);
		// The picture moved 50 px right.
		assertEquals(0, Color.alpha(drawn().getPixel(20, 50)));
		assertEquals(Color.BLUE, drawn().getPixel(240, 50));

		long now = SystemClock.uptimeMillis();
		// Every raw event shares one down time, so the view treats them as one gesture. The second
		// finger joins at pointer index 1.
		activity.svImage.dispatchTouchEvent(Pictures.touch(now, MotionEvent.ACTION_DOWN, 60, 50));
		activity.svImage.dispatchTouchEvent(Pictures.touch(now,
				MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 50, 100, 50));
		// The fingers spread from 40 px apart (60 to 100) to 80 px apart (40 to 120), which
		// doubles the scale.
		activity.svImage.dispatchTouchEvent(Pictures.touch(now, MotionEvent.ACTION_MOVE, 40, 50, 120, 50));
		// Twice as wide: the 200 px picture, starting at x 20 after the spread, now reaches past x 300.
		assertEquals(Color.BLUE, drawn().getPixel(300, 50));

		Bitmap returned = pressDone();
		// After panning and zooming the export is still blue at its centre and near its corner, so
		// zoom mode erased nothing.
		assertEquals(Color.BLUE, returned.getPixel(returned.getWidth() / 2, returned.getHeight() / 2));
		assertEquals(Color.BLUE, returned.getPixel(10, 10));
	}

	@Test
	public void inflatedViewFitsWidePictureSetBeforeOrAfterLayout() {
		// Built from an attribute set, as inflation would build it, rather than taken from the
		// activity's svImage.
		ScaleImageView view = new ScaleImageView(activity, Robolectric.buildAttributeSet().build());
		Bitmap wide = Pictures.solid(300, 100, Color.BLUE);
		view.setImageBitmap(wide);
		view.layout(0, 0, 320, 470);
		// The second pass sets the same bitmap again after layout, to check that the fit is redone
		// when the bitmap is set on an already laid-out view.
		for (int pass = 0; pass < 2; pass++) {
			// Scaled to the 320 px width, 107 px high and centred: 182 to 289.
			Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			assertEquals(Color.BLUE, bitmap.getPixel(318, 235));
			// Rows 170 and 300 lie above and below the 182 to 289 band, so they stay transparent.
			assertEquals(0, Color.alpha(bitmap.getPixel(160, 170)));
			assertEquals(0, Color.alpha(bitmap.getPixel(160, 300)));
			view.setImageBitmap(wide);
		}
		Bitmap exported = view.getExportBitmap();
		// The export comes out 320 px wide, the width the picture was scaled to, not its own 300
		// px.
		assertEquals(320, exported.getWidth());
		assertEquals(Color.BLUE, exported.getPixel(160, 50));
	}

	@Test
	public void upReturnsNoResult() {
		// Pressing Up finishes with RESULT_CANCELED and no intent, so no erased picture is handed
		// back.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getResultIntent());
	}
}
