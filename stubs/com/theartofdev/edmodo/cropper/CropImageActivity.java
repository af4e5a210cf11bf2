/*
 * Stand-in for the image cropper library's screen. It shows the picture and a Crop button; Crop
 * cuts the largest rectangle of the asked aspect ratio centred in the picture, writes it as a PNG
 * in the cache folder and returns its uri. A source that is no picture returns the error code.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

	private Bitmap picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
		try {
			InputStream stream = getContentResolver().openInputStream(source);
			picture = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (Exception e) {
			picture = null;
		}
		if (picture == null) {
			finishWithError(new IOException("Not a picture: " + source));
			return;
		}

		ImageView preview = new ImageView(this);
		preview.setImageBitmap(picture);
		Button crop = new Button(this);
		crop.setText("Crop");
		crop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				crop();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(crop);
		setContentView(layout);
	}

	void crop() {
		int width = picture.getWidth();
		int height = picture.getHeight();
		int aspectX = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, width);
		int aspectY = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, height);
		int cropWidth = width;
		// The library lets the user move and resize the crop window; this stub always cuts a
		// centred rectangle. With aspect 1:1 on a 40 by 30 picture, cropHeight 40 exceeds 30, so
		// the cut is 30 by 30 starting at x 5.
		int cropHeight = (int) ((long) width * aspectY / aspectX);
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = (int) ((long) height * aspectX / aspectY);
		}
		Bitmap cropped = Bitmap.createBitmap(picture, (width - cropWidth) / 2,
				(height - cropHeight) / 2, cropWidth, cropHeight);
		File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			finishWithError(e);
			return;
		}
		Intent result = new Intent();
		result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
		setResult(RESULT_OK, result);
		finish();
	}

	private void finishWithError(Exception error) {
		Intent result = new Intent();
		result.putExtra(CropImage.EXTRA_ERROR, error);
		setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
		finish();
	}
}
