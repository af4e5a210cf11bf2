/*
 * Opens the creations screen the way a user does, from the home screen's creations button, with an
 * emptied app folder. It checks the grid's order and size, the empty-state text and the intent
 * that a tap sends to the share screen.
 */
package com.pelrania.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.melbevio.clonecamera.R;
import com.pelrania.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CreationActivityTest {

	@Before
	public void grant() {
		Pictures.grantStorage();
		// Emptying the folder first keeps pictures saved by other tests out of the grid count.
		Pictures.clearAppFolder();
	}

	CreationActivity openFromHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ivcreation).performClick();
		// Under Robolectric the home screen only records the intent it starts. The test replays
		// that intent to build the real CreationActivity.
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(CreationActivity.class.getName(), list.getComponent().getClassName());
		return Robolectric.buildActivity(CreationActivity.class, list).setup().get();
	}

	@Test
	public void listsSavedPicturesNewestFirstAndTapOpensShare() throws Exception {
		File older = Pictures.save(Pictures.solid(20, 20, Color.RED), new File(Utility.APP_PATH, "PelraNia_100.png"));
		File newer = Pictures.save(Pictures.solid(20, 20, Color.BLUE), new File(Utility.APP_PATH, "PelraNia_200.png"));
		// Fixed timestamps make the order independent of how fast the files are written: 200000
		// sorts before 100000, so newer is item 0.
		older.setLastModified(100000L);
		newer.setLastModified(200000L);
		// With the temp directory present inside the app folder, the count of 2 checks that only
		// files are listed.
		Utility.createOrDeleteTempDirectory(true);

		CreationActivity creation = openFromHome();
		GridView grid = (GridView) creation.findViewById(R.id.gvcreation);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(newer, grid.getAdapter().getItem(0));
		assertEquals(View.GONE, creation.findViewById(R.id.tvempty).getVisibility());

		// performItemClick needs a view, so the adapter builds one for position 0, which is the
		// newest picture.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent share = shadowOf(creation).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(Uri.fromFile(newer).toString(), share.getStringExtra("imageToShare-uri"));
	}

	@Test
	public void noSavedPictureShowsEmptyText() {
		CreationActivity creation = openFromHome();
		assertEquals(View.VISIBLE, creation.findViewById(R.id.tvempty).getVisibility());
	}
}
