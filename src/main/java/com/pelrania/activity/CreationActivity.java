/*
 * Builds the gallery once, in onCreate: it reads the app folder, keeps only its PNG files in
 * arrListImages ordered by modification time, and hands that list to the inner CreationAdapter,
 * which the grid asks for counts, items and cell views. The click handler indexes the same list,
 * so a grid position and a list index always name the same file. No code in this class refills the
 * list, so its contents are fixed for the life of this activity.
 */
package com.pelrania.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.melbevio.clonecamera.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelrania.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the pictures saved in Utility.APP_PATH, newest first. A tap opens ShareActivity with the
 * picture under "imageToShare-uri".
 */
public class CreationActivity extends ParentActivity implements AdapterView.OnItemClickListener {

	GridView gvCreation;
	/**
	 * Filled and sorted once in onCreate. Both the adapter and onItemClick index into it, so any
	 * change to it must be followed by notifying the adapter.
	 */
	ArrayList<File> arrListImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creation);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.my_creations);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The loader is a process-wide singleton that another screen may already have set up. It
		// is initialised only when it is not, because getView calls displayImage on it.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}

		arrListImages = new ArrayList<File>();
		// listFiles returns null when the folder is missing or cannot be read. The null check then
		// leaves the list empty, and the empty text is shown.
		File[] files = new File(Utility.APP_PATH).listFiles();
		if (files != null) {
			for (File file : files) {
				// The Temp folder is a directory, so only the saved pictures are listed.
				if (file.isFile() && file.getName().endsWith(".png")) {
					arrListImages.add(file);
				}
			}
		}
		Collections.sort(arrListImages, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// The arguments are swapped so that larger timestamps come first: files stamped
				// 100000 and 200000 sort as 200000, 100000. Long.compare also avoids the overflow
				// that subtracting the two longs could cause.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});

		gvCreation = findViewById(R.id.gvcreation);
		gvCreation.setAdapter(new CreationAdapter());
		gvCreation.setOnItemClickListener(this);
		// Set once from the list size. With no PNG in the folder the grid stays blank and tvempty
		// is shown in its place.
		findViewById(R.id.tvempty).setVisibility(arrListImages.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent in = new Intent(CreationActivity.this, ShareActivity.class);
		in.putExtra("imageToShare-uri", Uri.fromFile(arrListImages.get(position)).toString());
		startActivity(in);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	class CreationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrListImages.size();
		}

		@Override
		public Object getItem(int position) {
			return arrListImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, which holds only while the list does not change.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused as it is. The cast holds because this adapter only ever
			// creates ImageViews.
			ImageView ivImage = (ImageView) convertView;
			if (ivImage == null) {
				ivImage = new ImageView(CreationActivity.this);
				// Converts 110 dp to pixels, so at density 2.0 a cell is 220 px high. The width
				// fills the grid column, and the picture is cropped to fill the cell.
				int size = (int) (110 * getResources().getDisplayMetrics().density);
				ivImage.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
				ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// The library loads the image from the file URI asynchronously, using the shared
			// display options from Utility.
			ImageLoader.getInstance().displayImage(Uri.fromFile(arrListImages.get(position)).toString(),
					ivImage, Utility.options);
			return ivImage;
		}
	}
}
