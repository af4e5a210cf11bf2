/*
 * Drives MirrorEffectActivity on a 200x100 cut-out whose left half is red and right half blue, so
 * a plain copy and a mirrored copy differ at the same pixel. The tests walk its twelve frame
 * layouts and eleven backgrounds through the two strips, load a gallery background, flip the
 * copies, pinch and drag ZoomPan_Layout, make the round trip through EraseActivity, and save.
 * Before each test the static Utility.IMAGE_ERASE_EFFECT is set to false, because a static field
 * can keep its value from an earlier test.
 */
package com.pelrania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melbevio.clonecamera.R;
import com.pelrania.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MirrorEffectActivityTest {

	/**
	 * Frame container ids in order. Index i is the frame that the i-th item of the frame strip
	 * selects.
	 */
	static final int[] FRAMES = { R.id.First_Frame, R.id.Second_Frame, R.id.Third_Frame, R.id.Fourth_Frame,
			R.id.Five_Frame, R.id.Sixth_Frame, R.id.Seven_Frame, R.id.Eight_Frame, R.id.Nine_Frame, R.id.Ten_Frame,
			R.id.Leven_Frame, R.id.Twelve_Frame };

	MirrorEffectActivity activity;

	/**
	 * Static, so a test can open a second activity on the same cut-out, as the intro check does.
	 */
	static MirrorEffectActivity open() throws Exception {
		// Red left half, blue right half, as FreeHandCropActivity would save a cut-out.
		Bitmap bitmap = Pictures.solid(200, 100, Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		new Canvas(bitmap).drawRect(0, 0, 100, 100, red);
		File cutOut = Pictures.inCache(bitmap, "cutout.png");
		return Robolectric.buildActivity(MirrorEffectActivity.class,
				new Intent().putExtra("image_Uri", Uri.fromFile(cutOut).toString())).setup().get();
	}

	@Before
	public void start() throws Exception {
		Pictures.grantStorage();
		Utility.IMAGE_ERASE_EFFECT = false;
		activity = open();
	}

	Bitmap shown(int slot) {
		// Returns the bitmap an ImageView slot currently shows, for pixel checks.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(slot)).getDrawable()).getBitmap();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void opensOnFrameOneOverFirstBackgroundWithIntroOnce() throws Exception {
		for (int i = 0; i < FRAMES.length; i++) {
			// At start only frame one is visible, and the other eleven are INVISIBLE rather than
			// GONE.
			assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, activity.findViewById(FRAMES[i]).getVisibility());
		}
		for (int slot : new int[] { R.id.imagef1_1, R.id.imagef1_2, R.id.imagef1_3, R.id.imagef1_4, R.id.imagef1_5, R.id.imagef1_6 }) {
			// assertSame requires every slot of frame one to hold the one finalBitmap object.
			assertSame(activity.finalBitmap, shown(slot));
		}
		ImageView background = (ImageView) activity.findViewById(R.id.background);
		assertEquals(R.drawable.background_1, shadowOf(background.getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.Frames_Scroll).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.backgrounds).getVisibility());

		// The intro overlay shows on first open. After it is dismissed, a second activity built by
		// open() does not show it, so the dismissal outlives the activity instance.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnIntroScreen).getVisibility());
		click(R.id.btnIntroScreen);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnIntroScreen).getVisibility());
		assertEquals(View.INVISIBLE, open().findViewById(R.id.btnIntroScreen).getVisibility());
	}

	@Test
	public void stripsChooseFrameAndBackground() {
		click(R.id.btnmirror);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.Frames_Scroll).getVisibility());
		ViewGroup frames = (ViewGroup) activity.findViewById(R.id.llframes);
		for (int chosen = 0; chosen < FRAMES.length; chosen++) {
			// Each strip item holds an imgeframe view, and clicking item n leaves frame n as the
			// only visible frame.
			frames.getChildAt(chosen).findViewById(R.id.imgeframe).performClick();
			for (int i = 0; i < FRAMES.length; i++) {
				assertEquals(i == chosen ? View.VISIBLE : View.INVISIBLE, activity.findViewById(FRAMES[i]).getVisibility());
			}
		}
		// The mirror button toggles the strip: a second click hides it again.
		click(R.id.btnmirror);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.Frames_Scroll).getVisibility());

		click(R.id.btnbackgrond);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.backgrounds).getVisibility());
		ViewGroup backgrounds = (ViewGroup) activity.findViewById(R.id.llimages);
		ImageView background = (ImageView) activity.findViewById(R.id.background);
		// The eleven background items map to drawables background_1 to background_11, which are
		// looked up by name so the ids need not be listed.
		for (int chosen = 0; chosen < 11; chosen++) {
			backgrounds.getChildAt(chosen).findViewById(R.id.imgeBg).performClick();
			int expected = activity.getResources().getIdentifier("background_" + (chosen + 1), "drawable",
					activity.getPackageName());
			assertEquals(expected, shadowOf(background.getDrawable()).getCreatedFromResId());
		}
		click(R.id.btnbackgrond);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.backgrounds).getVisibility());
	}

	@Test
	public void galleryBackgroundTakesLandscapeAndRefusesPortrait() throws Exception {
		click(R.id.btnbackgroundphoto);
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());

		// A 200x400 portrait picture is refused with a toast, and the first background stays in
		// place.
		File portrait = Pictures.inCache(Pictures.solid(200, 400, Color.MAGENTA), "portrait.png");
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(portrait)));
		assertEquals(activity.getString(R.string.incompatable_image_width_should_be_greater_that_height_),
				ShadowToast.getTextOfLatestToast());
		ImageView background = (ImageView) activity.findViewById(R.id.background);
		assertEquals(R.drawable.background_1, shadowOf(background.getDrawable()).getCreatedFromResId());

		File landscape = Pictures.inCache(Pictures.solid(400, 200, Color.YELLOW), "landscape.png");
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(landscape)));
		Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
		assertEquals(Color.YELLOW, shown.getPixel(10, 10));
		// An accepted landscape picture is scaled to the display width before it is shown.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, shown.getWidth());
	}

	@Test
	public void flipMirrorsEveryCopy() {
		// Frame 9's fourth slot shows the mirrored copy, its first slot the plain one.
		assertEquals(Color.RED, shown(R.id.imagef1_1).getPixel(5, 35));
		assertEquals(Color.BLUE, shown(R.id.imagef9_4).getPixel(5, 35));
		click(R.id.btnflip);
		// After a flip the plain slot shows blue at x 5 and the mirrored slot shows red. Frame
		// 12's ninth slot is also blue, so copies in every frame were flipped.
		assertEquals(Color.BLUE, shown(R.id.imagef1_1).getPixel(5, 35));
		assertEquals(Color.BLUE, shown(R.id.imagef12_9).getPixel(5, 35));
		assertEquals(Color.RED, shown(R.id.imagef9_4).getPixel(5, 35));
	}

	void send(MotionEvent event) {
		// Events go through the activity's dispatchTouchEvent rather than straight to a view. 20
		// ms of looper time after each one lets any posted work run.
		activity.dispatchTouchEvent(event);
		ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	@Test
	public void pinchScalesAndDragMovesLayout() {
		click(R.id.btnIntroScreen);
		View zoomPan = activity.findViewById(R.id.ZoomPan_Layout);
		long down = SystemClock.uptimeMillis();
		send(Pictures.touch(down, MotionEvent.ACTION_DOWN, 120, 200));
		// The second finger goes down at pointer index 1, 80 px from the first.
		send(Pictures.touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120, 200, 200, 200));
		for (int step = 1; step <= 10; step++) {
			// Ten steps of 8 px on each side widen the gap from 80 to 240 px. The test only
			// requires the resulting scale to exceed 1.05.
			send(Pictures.touch(down, MotionEvent.ACTION_MOVE, 120 - 8 * step, 200, 200 + 8 * step, 200));
		}
		send(Pictures.touch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 200, 280, 200));
		send(Pictures.touch(down, MotionEvent.ACTION_UP, 40, 200));
		assertTrue(zoomPan.getScaleX() > 1.05f);

		down = SystemClock.uptimeMillis();
		send(Pictures.touch(down, MotionEvent.ACTION_DOWN, 100, 200));
		send(Pictures.touch(down, MotionEvent.ACTION_MOVE, 130, 180));
		// A one-finger drag of (+30, -20) moves the layout by exactly that amount, even while it
		// is zoomed.
		assertEquals(30f, zoomPan.getTranslationX(), 0.01f);
		assertEquals(-20f, zoomPan.getTranslationY(), 0.01f);
		send(Pictures.touch(down, MotionEvent.ACTION_UP, 130, 180));

		// A pinch whose first finger went down while zoomed scales, and moves nothing.
		down = SystemClock.uptimeMillis();
		send(Pictures.touch(down, MotionEvent.ACTION_DOWN, 100, 200));
		send(Pictures.touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 300, 200));
		for (int step = 1; step <= 3; step++) {
			// The gap grows from 200 to 320 px, while the translation must stay where the earlier
			// drag left it.
			send(Pictures.touch(down, MotionEvent.ACTION_MOVE, 100 - 20 * step, 200, 300 + 20 * step, 200));
		}
		assertTrue(zoomPan.getScaleX() > 1.1f);
		assertEquals(30f, zoomPan.getTranslationX(), 0.01f);
		assertEquals(-20f, zoomPan.getTranslationY(), 0.01f);
	}

	@Test
	public void erasedPictureReplacesPlainAndMirroredCopies() throws Exception {
		click(R.id.btneraser);
		Intent erase = shadowOf(activity).getNextStartedActivity();
		assertEquals(EraseActivity.class.getName(), erase.getComponent().getClassName());
		// The eraser is sent copyed_Image, the URI of the working copy.
		assertEquals(activity.copyed_Image.toString(), erase.getStringExtra("image_Uri"));

		String erased = Uri.fromFile(Pictures.inCache(Pictures.solid(160, 70, Color.GREEN), "erased.png")).toString();
		// Result code 2 with the erased file under erase_image is what EraseActivity returns on
		// done.
		shadowOf(activity).receiveResult(erase, 2, new Intent().putExtra("erase_image", erased));
		assertEquals(Color.GREEN, shown(R.id.imagef1_1).getPixel(5, 35));
		assertEquals(Color.GREEN, shown(R.id.imagef9_4).getPixel(5, 35));
		// Plain and mirrored slots all turn green; a solid picture looks the same mirrored, so
		// every copy was replaced.
		assertEquals(Color.GREEN, shown(R.id.imagef10_6).getPixel(5, 35));

		click(R.id.btneraser);
		// The next erase starts from the erased picture, not the original cut-out.
		assertEquals(erased, shadowOf(activity).getNextStartedActivity().getStringExtra("image_Uri"));
	}

	/** Taps save and waits until the write in the background ends in the share screen or a toast. */
	void save() throws InterruptedException {
		click(R.id.btnsave);
		// Polls up to 200 times, 10 ms apart, for about two seconds in all, idling the main looper
		// each time so that work posted from the background write can run. It stops early at a
		// started activity or a toast.
		for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null
				&& ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void saveWritesPngAndOpensShare() throws Exception {
		click(R.id.btnIntroScreen);
		save();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		File saved = new File(Uri.parse(share.getStringExtra("imageToShare-uri")).getPath());
		// The PNG is written directly into the app folder.
		assertEquals(new File(Utility.APP_PATH), saved.getParentFile());
		Bitmap png = Pictures.load(share.getStringExtra("imageToShare-uri"));
		// The saved width equals rootRelative's width, so the whole layout is captured.
		assertEquals(activity.findViewById(R.id.rootRelative).getWidth(), png.getWidth());
	}

	@Test
	public void saveThatCannotWriteToastsAndSharesNothing() throws Exception {
		File appFolder = new File(Utility.APP_PATH);
		// The temp directory and the saved pictures are removed first, because File.delete fails
		// on a directory that still has content.
		Utility.createOrDeleteTempDirectory(false);
		Pictures.clearAppFolder();
		appFolder.delete();
		try {
			// A plain file where the app folder belongs: no picture can be written in it.
			assertTrue(appFolder.createNewFile());
			save();
			assertEquals(activity.getString(R.string.picture_not_saved), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(activity).getNextStartedActivity());
		} finally {
			// Removes the plain file so that later tests can create the folder again.
			appFolder.delete();
		}
	}
}
