/*
 * Runs FreeHandCropActivity on a 300x400 green picture with a red corner block. The tests trace an
 * outline on the tracing view that the activity adds last to crop_it, answer the inside-or-outside
 * dialog, and read the cut-out that the done item passes on to MirrorEffectActivity. They also
 * cover done with no outline, reset, quarter-turn rotation of the static bmOriginal, growth of a
 * tiny picture, and the back path to the cropper.
 */
package com.pelrania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.melbevio.clonecamera.R;
import com.pelrania.view.FreeCropView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FreeHandCropActivityTest {

	FreeHandCropActivity activity;
	Uri picture;

	@Before
	public void start() throws Exception {
		Pictures.grantStorage();
		// Green, with a red block in the top-left corner to tell the turns apart.
		Bitmap bitmap = Pictures.solid(300, 400, Color.GREEN);
		Paint red = new Paint();
		red.setColor(Color.RED);
		new Canvas(bitmap).drawRect(0, 0, 50, 50, red);
		picture = Uri.fromFile(Pictures.inCache(bitmap, "cropped.png"));
		activity = Robolectric.buildActivity(FreeHandCropActivity.class,
				new Intent().putExtra("image_Uri", picture.toString())).setup().get();
	}

	/** The 50 px blur of the mask softens its edge, so the outline is large and the checked points lie far from it. */
	void traceSquareAndChoose(int button) {
		RelativeLayout cropIt = (RelativeLayout) activity.findViewById(R.id.crop_it);
		// The tracing view is taken as crop_it's last child, looked up at the moment of tracing
		// rather than kept.
		View tracer = cropIt.getChildAt(cropIt.getChildCount() - 1);
		// The points span x 60 to 240 and y 230 to 399. Row 399 is the last row of the 400 px
		// picture, the bottom edge that FreeCropView still accepts.
		Pictures.touch(tracer, MotionEvent.ACTION_DOWN, 240, 230);
		Pictures.touch(tracer, MotionEvent.ACTION_MOVE, 240, 399);
		Pictures.touch(tracer, MotionEvent.ACTION_MOVE, 60, 399);
		Pictures.touch(tracer, MotionEvent.ACTION_MOVE, 60, 230);
		Pictures.touch(tracer, MotionEvent.ACTION_UP, 60, 230);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Lets the dialog's click and dismissal run before done is pressed.
		ShadowLooper.idleMainLooper();
	}

	Bitmap pressDone() {
		shadowOf(activity).clickMenuItem(R.id.free_done);
		// 600 ms of looper time lets the crop finish and start the next screen before the started
		// intent is read.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MirrorEffectActivity.class.getName(), next.getComponent().getClassName());
		return Pictures.load(next.getStringExtra("image_Uri"));
	}

	@Test
	public void insideKeepsTheTracedPart() {
		traceSquareAndChoose(DialogInterface.BUTTON_POSITIVE);
		Bitmap cutOut = pressDone();
		// OR-ing in full alpha compares the colour alone. Alpha is checked on its own line with a
		// tolerance, because the blurred mask may leave it just under 255.
		assertEquals(Color.GREEN, cutOut.getPixel(150, 320) | 0xFF000000);
		assertTrue(Color.alpha(cutOut.getPixel(150, 320)) > 240);
		// Between the outline's ends and the corner (0, 0): outside the outline.
		assertTrue(Color.alpha(cutOut.getPixel(120, 150)) < 15);
	}

	@Test
	public void outsideKeepsTheRest() {
		traceSquareAndChoose(DialogInterface.BUTTON_NEGATIVE);
		Bitmap cutOut = pressDone();
		// The same interior point turns transparent when outside is chosen, while the point at row
		// 100, above the outline, keeps its green.
		assertTrue(Color.alpha(cutOut.getPixel(150, 320)) < 15);
		assertEquals(Color.GREEN, cutOut.getPixel(150, 100) | 0xFF000000);
		assertTrue(Color.alpha(cutOut.getPixel(150, 100)) > 240);
	}

	@Test
	public void doneWithoutOutlineOnlyToasts() {
		shadowOf(activity).clickMenuItem(R.id.free_done);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(activity.getString(R.string.please_crop_image_first_), ShadowToast.getTextOfLatestToast());
		// With no outline nothing is started, and the toast is the only effect.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void resetClearsOutlineAndRotateTurnsQuarterEachTime() {
		traceSquareAndChoose(DialogInterface.BUTTON_POSITIVE);
		shadowOf(activity).clickMenuItem(R.id.free_crop_reset);
		// Reset empties the static point list that FreeCropView shares with this activity.
		assertTrue(FreeCropView.points.isEmpty());
		RelativeLayout cropIt = (RelativeLayout) activity.findViewById(R.id.crop_it);
		assertEquals(1, cropIt.getChildCount());

		shadowOf(activity).clickMenuItem(R.id.free_crop_rotate);
		// A quarter turn swaps the 300x400 picture to 400x300.
		assertEquals(400, FreeHandCropActivity.bmOriginal.getWidth());
		assertEquals(300, FreeHandCropActivity.bmOriginal.getHeight());
		shadowOf(activity).clickMenuItem(R.id.free_crop_rotate);
		// After two quarter turns the red block that started at (0, 0) to (50, 50) sits in the
		// bottom-right corner of the 300x400 picture, so (290, 390) is red.
		assertEquals(Color.RED, FreeHandCropActivity.bmOriginal.getPixel(290, 390));
		// Rotating still leaves a single child in crop_it.
		assertEquals(1, cropIt.getChildCount());
	}

	@Test
	public void tinyPictureGrowsToTheScreenWidth() throws Exception {
		Uri tiny = Uri.fromFile(Pictures.inCache(Pictures.solid(5, 5, Color.GREEN), "tiny.png"));
		// The result is read from the static bmOriginal, so the controller is not kept.
		Robolectric.buildActivity(FreeHandCropActivity.class, new Intent().putExtra("image_Uri", tiny.toString())).setup();
		// The usable width is 320 - 1 px; growth stops within 20 px of it.
		assertTrue(FreeHandCropActivity.bmOriginal.getWidth() >= 299);
	}

	@Test
	public void backReopensCropperOnFirstPicture() {
		// Back sends the first picture's URI to the cropper again, under the source extra the
		// cropper reads.
		activity.onBackPressed();
		Intent cropper = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.theartofdev.edmodo.cropper.CropImageActivity", cropper.getComponent().getClassName());
		assertEquals(picture, cropper.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE"));
	}
}
