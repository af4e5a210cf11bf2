/*
 * Robolectric tests of ShareActivity. Before each test, a 40 by 30 cyan picture is saved through
 * Utility.saveFinalBitmap, and the activity is launched with that picture's uri in the
 * "imageToShare-uri" extra. Each test then clicks a button or menu item and checks the result: the
 * intents the activity started, its dialogs, a toast, the wallpaper, or the saved file. The
 * helpers share the activity field.
 */
package com.pelrania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.melbevio.clonecamera.R;
import com.pelrania.utility.Utility;

import org.junit.Before;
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
public class ShareActivityTest {

	ShareActivity activity;
	File saved;

	@Before
	public void start() {
		// This runs before the save so the picture goes under the storage root that grantStorage
		// sets, with storage permissions already granted.
		Pictures.grantStorage();
		Uri uri = Utility.saveFinalBitmap(RuntimeEnvironment.getApplication(), Pictures.solid(40, 30, Color.CYAN));
		// The delete test checks whether this file still exists on disk.
		saved = new File(uri.getPath());
		activity = Robolectric.buildActivity(ShareActivity.class,
				new Intent().putExtra("imageToShare-uri", uri.toString())).setup().get();
	}

	Intent sent() {
		// Each call takes the next started intent off the shadow's queue, so calls see intents in
		// order, and the result is null once none remain.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the intent that does the sharing as its EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Dialog button listeners are delivered through a handler message, so the main looper must
		// run before their effects can be asserted.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void shareSendsFileProviderUriOfThePicture() throws Exception {
		assertEquals(activity.getString(R.string.share), activity.getSupportActionBar().getTitle());
		activity.findViewById(R.id.btnshareoption).performClick();
		Intent send = sent();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
		// Pixel (5, 5) decodes as cyan only if the provider serves the picture saved in start.
		assertEquals(Color.CYAN, BitmapFactory.decodeStream(
				activity.getContentResolver().openInputStream(stream)).getPixel(5, 5));
	}

	@Test
	public void installedAppGetsChooserMissingAppGetsStoreDialog() {
		// Registering this package makes Instagram look installed, so its button should lead
		// straight to a chooser aimed at that package.
		PackageInfo instagram = new PackageInfo();
		instagram.packageName = "com.instagram.android";
		shadowOf(activity.getPackageManager()).installPackage(instagram);
		activity.findViewById(R.id.btninstagram).performClick();
		assertEquals("com.instagram.android", sent().getPackage());

		// Facebook is not installed, so the click shows a store dialog. The negative answer starts
		// nothing; the positive answer opens the store page.
		activity.findViewById(R.id.btnfacebook).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.btnfacebook).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(activity.getString(R.string.https_play_google_com_store_apps_details_id_com_facebook_katana_hl_en),
				store.getDataString());
	}

	@Test
	public void wallpaperIsSetFromThePicture() {
		activity.findViewById(R.id.btnsetwallpaper).performClick();
		assertEquals(activity.getString(R.string.set_image_as_wallpaper_successfully), ShadowToast.getTextOfLatestToast());
		WallpaperManager wallpaper = WallpaperManager.getInstance(activity);
		// The shadow records the bitmap set for the system wallpaper, so its pixel shows the
		// picture was used.
		assertEquals(Color.CYAN, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5));
	}

	void assertCreationListOpened() {
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(CreationActivity.class.getName(), list.getComponent().getClassName());
		assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deleteAsksFirstThenRemovesFileAndOpensList() {
		// The first answer is negative, so the file and the activity must both survive. Only the
		// second answer, positive, deletes.
		shadowOf(activity).clickMenuItem(R.id.share_delete);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(saved.exists());
		assertFalse(activity.isFinishing());

		shadowOf(activity).clickMenuItem(R.id.share_delete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(saved.exists());
		assertCreationListOpened();
	}

	@Test
	public void upOpensCreationList() {
		// android.R.id.home is the action bar's up button.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertCreationListOpened();
	}
}
