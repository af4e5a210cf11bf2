/*
 * Exercises the home screen: the launcher intent and tinted buttons, the gallery-to-cropper path
 * with its rescale, a corrupt pick, the outbound links, press feedback and the exit dialog. A pick
 * is simulated by taking the intent MainActivity started and feeding a result back to it. The
 * cropper's answer comes from running the real CropImageActivity on the request and copying its
 * result code and intent back into MainActivity.
 */
package com.pelrania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melbevio.clonecamera.R;
import com.pelrania.utility.Utility;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static int pixelOf(Drawable drawable, int x, int y) {
		// Draws the drawable at its intrinsic size so that a single pixel can be compared as a
		// colour. (5, 70) is the spot sampled for the tint.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	@Test
	public void launcherOpensHomeScreenWithTintedButtons() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		assertNotNull(activity.findViewById(R.id.adView));
		// The tint expected on both home buttons. A press turns it darker, as checked further
		// down.
		int blue = Color.parseColor("#3F51B5");
		assertEquals(blue, pixelOf(((ImageView) activity.findViewById(R.id.ivgallery)).getDrawable(), 5, 70));
		assertEquals(blue, pixelOf(((ImageView) activity.findViewById(R.id.ivcreation)).getDrawable(), 5, 70));
		for (int id : new int[] { R.id.imgApp1, R.id.imgApp2, R.id.imgApp3, R.id.imgApp4 }) {
			View icon = activity.findViewById(id);
			// Each promoted app icon is animated and carries a tag, and the store link is built
			// from that tag.
			assertNotNull(icon.getAnimation());
			assertNotNull(icon.getTag());
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvPolicy).getVisibility());
	}

	static MainActivity home() {
		Pictures.grantStorage();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Picks the file through the gallery button and returns the request sent to the cropper. */
	static Intent pick(MainActivity main, File file) {
		main.findViewById(R.id.ivgallery).performClick();
		Intent picker = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		// Answers the picker as the system would, with the file's URI as data. In response
		// MainActivity starts the crop request, which is the next started intent.
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return shadowOf(main).getNextStartedActivity();
	}

	static void answer(MainActivity main, Activity cropper, Intent request) {
		// Copies whatever the cropper set as its result into MainActivity's result handling.
		shadowOf(main).receiveResult(request, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
	}

	@Test
	public void pickedPictureIsRescaledCroppedAndHandedOn() throws Exception {
		MainActivity main = home();
		Intent request = pick(main, Pictures.inCache(Pictures.solid(200, 300, Color.BLUE), "picked.png"));
		Uri rescaled = request.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");
		// The cropper is given a rescaled copy in the temp folder, not the picked file itself.
		assertTrue(rescaled.getPath().startsWith(Utility.APP_TEMP_PATH));
		// Grown by 1.2 until both sides pass the 320x470 screen.
		Bitmap bitmap = BitmapFactory.decodeFile(rescaled.getPath());
		// 200x300 grows by 1.2 per step: 240x360, then 288x432, then 345x518. The last is the
		// first size with both sides past the screen; fractions are dropped, so 345.6 becomes 345.
		assertEquals(345, bitmap.getWidth());
		assertEquals(518, bitmap.getHeight());

		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
		// Backing out of the cropper cancels the crop, and MainActivity starts nothing afterwards.
		cropper.onBackPressed();
		answer(main, cropper, request);
		assertNull(shadowOf(main).getNextStartedActivity());

		cropper = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
		// Clicking the second child of the cropper's root layout produces the OK result that leads
		// on to FreeHandCropActivity.
		layout.getChildAt(1).performClick();
		answer(main, cropper, request);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(FreeHandCropActivity.class.getName(), next.getComponent().getClassName());
		Bitmap cropped = Pictures.load(next.getStringExtra("image_Uri"));
		assertEquals(345, cropped.getWidth());
		// The crop keeps the full 345 px width at a 1080:1280 aspect ratio: 345 * 1280 / 1080 is
		// 408 in integer arithmetic.
		assertEquals(345 * 1280 / 1080, cropped.getHeight());
	}

	@Test
	public void tinyPictureGrowsPastTheScreen() throws Exception {
		// A 4x3 picture needs many 1.2 steps, so only the end condition is checked: both sides
		// past 320x470.
		Intent request = pick(home(), Pictures.inCache(Pictures.solid(4, 3, Color.BLUE), "tiny.png"));
		Bitmap bitmap = BitmapFactory.decodeFile(((Uri) request.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE")).getPath());
		assertTrue(bitmap.getWidth() > 320);
		assertTrue(bitmap.getHeight() > 470);
	}

	@Test
	public void fileThatIsNoPictureToastsAndOpensNothing() throws Exception {
		MainActivity main = home();
		File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.png");
		// Bytes that are not an image under a .png name, so only decoding can reject the file.
		java.nio.file.Files.write(text.toPath(), "no picture".getBytes());
		Intent request = pick(main, text);
		assertEquals(main.getString(R.string.this_is_corrupted_please_select_other_one_), ShadowToast.getTextOfLatestToast());

		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
		// Even when the cropper is run on the returned request and answered, nothing follows the
		// toast.
		answer(main, cropper, request);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	static String viewed(MainActivity main, int id) {
		main.findViewById(id).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Each link opens an ACTION_VIEW intent, and its data string is what gets compared.
		return intent.getDataString();
	}

	@Test
	public void linksOpenPrivacyPageStoreAndPublisher() {
		MainActivity main = home();
		assertEquals("https://docs.example/privacy-policy", viewed(main, R.id.tvPolicy));
		for (int id : new int[] { R.id.imgApp1, R.id.imgApp2, R.id.imgApp3, R.id.imgApp4 }) {
			// Each store link uses the icon's tag as the package id.
			assertEquals("market://details?id=" + main.findViewById(id).getTag(), viewed(main, id));
		}
		assertEquals("market://search?q=pub:" + Utility.DEV_ACC_NAME, viewed(main, R.id.tvMoreApps));
	}

	@Test
	public void pressShowsPressedDrawableAndReleaseClicks() {
		MainActivity main = home();
		ImageView gallery = (ImageView) main.findViewById(R.id.ivgallery);
		Pictures.touch(gallery, MotionEvent.ACTION_DOWN, 10, 10);
		// While pressed the drawable shows the darker shade. On release it returns to the normal
		// tint.
		assertEquals(Color.parseColor("#31419b"), pixelOf(gallery.getDrawable(), 5, 70));
		Pictures.touch(gallery, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(Color.parseColor("#3F51B5"), pixelOf(gallery.getDrawable(), 5, 70));
		// The click reaches the activity only after the main looper runs, so the picker intent is
		// read after idling.
		ShadowLooper.idleMainLooper();
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void backAsksBeforeExit() {
		MainActivity main = home();
		main.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(main.isFinishing());

		main.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}
}
