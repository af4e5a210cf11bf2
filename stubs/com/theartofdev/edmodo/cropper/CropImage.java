/*
 * Stand-in for the image cropper library's entry point. activity(uri)...start(activity) opens the
 * stand-in's CropImageActivity for result, and getActivityResult reads what it returns.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

	public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
	public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

	static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
	static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
	static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
	static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
	static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

	public static ActivityBuilder activity(Uri uri) {
		return new ActivityBuilder(uri);
	}

	/**
	 * Null when the cropper returned no data, as after back.
	 */
	public static ActivityResult getActivityResult(Intent data) {
		if (data == null) {
			return null;
		}
		return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
				(Exception) data.getSerializableExtra(EXTRA_ERROR));
	}

	public static final class ActivityBuilder {

		private final Intent intent = new Intent();

		ActivityBuilder(Uri uri) {
			intent.putExtra(EXTRA_SOURCE, uri);
		}

		public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
			return this;
		}

		public ActivityBuilder setScaleType(CropImageView.ScaleType scaleType) {
			return this;
		}

		public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
			intent.putExtra(EXTRA_ASPECT_X, aspectX);
			intent.putExtra(EXTRA_ASPECT_Y, aspectY);
			return this;
		}

		/**
		 * The stand-in has no crop frame for the user to reshape: it always cuts the asked ratio.
		 */
		public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
			return this;
		}

		public void start(Activity activity) {
			intent.setClass(activity, CropImageActivity.class);
			activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}

	public static final class ActivityResult {

		private final Uri uri;
		private final Exception error;

		ActivityResult(Uri uri, Exception error) {
			this.uri = uri;
			this.error = error;
		}

		public Uri getUri() {
			return uri;
		}

		public Exception getError() {
			return error;
		}
	}
}
