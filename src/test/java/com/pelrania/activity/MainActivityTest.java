package com.pelrania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.melbevio.clonecamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static int pixelOf(Drawable drawable, int x, int y) {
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
		int blue = Color.parseColor("#3F51B5");
		assertEquals(blue, pixelOf(((ImageView) activity.findViewById(R.id.ivgallery)).getDrawable(), 5, 70));
		assertEquals(blue, pixelOf(((ImageView) activity.findViewById(R.id.ivcreation)).getDrawable(), 5, 70));
		for (int id : new int[] { R.id.imgApp1, R.id.imgApp2, R.id.imgApp3, R.id.imgApp4 }) {
			View icon = activity.findViewById(id);
			assertNotNull(icon.getAnimation());
			assertNotNull(icon.getTag());
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvPolicy).getVisibility());
	}
}
