package com.pelrania.utility;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.melbevio.clonecamera.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utility {

	/**
	 * These paths are fixed once, when the class loads.
	 */
	public final static String ROOT_TEMP_PATH = Environment
			.getExternalStorageDirectory() + "/Temp";

	/** For Open Gallery for uploading Photo */
	public static final int GALLERY_REQUEST = 20;

	public static final int CROP_IMAGE_REQUEST = 203;

	public static final String Privacy_policy = "https://docs.example/privacy-policy";

	public static final String THEMES_COLOR = "#3F51B5";
	public static final String APP_FOLDER = "PelraNia";
	public static String DEV_ACC_NAME = "Example Developer";
	public static final String APP_PATH = Environment
			.getExternalStorageDirectory() + File.separator + APP_FOLDER;
	public static final String APP_TEMP_PATH = Environment
			.getExternalStorageDirectory() + File.separator + APP_FOLDER
			+ File.separator + "Temp";

	public static void createAppDirectory() {

		File app_dir = new File(APP_PATH);
		if (!app_dir.exists()) {
			app_dir.mkdirs();
		}
	}

	public static boolean IMAGE_ERASE_EFFECT = false;

	/**
	 * true creates the temp directory; false removes it with all its contents.
	 */
	public static void createOrDeleteTempDirectory(boolean create) {

		File app_temp_dir = new File(APP_TEMP_PATH);
		if (create) {
			if (!app_temp_dir.exists()) {
				app_temp_dir.mkdirs();
			}

		} else {

			if (app_temp_dir.exists()) {
				DeleteRecursive(app_temp_dir);
			}
		}
	}

	/**
	 * Children go first because File.delete only removes empty directories; a plain file passed in
	 * is deleted directly.
	 */
	static void DeleteRecursive(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				File temp = new File(dir, children[i]);
				if (temp.isDirectory()) {
					DeleteRecursive(temp);
				} else {
					temp.delete();
				}
			}
		}
		dir.delete();
	}

	/**
	 * RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888, so a 1000x1000 image
	 * takes about 2 MB.
	 */
	public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_stub)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	

	/**
	 * Closes a stream that has been read, if it was opened at all.
	 */
	public static void close(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
		}
	}

	@SuppressWarnings("deprecation")
	public static Uri saveTempBitmap(Context cntxt, Bitmap decodedImage) {

		Uri savedImageUri = null;

		// A null or recycled bitmap writes nothing and returns null, as does a failed write.
		if (decodedImage != null && !decodedImage.isRecycled()) {

			createAppDirectory();
			createOrDeleteTempDirectory(true);

			// The name uses seconds, not milliseconds: 12345678 ms gives "PelraNia_12345.png",
			// so two saves in the same second write the same file.
			Long tsLong = System.currentTimeMillis() / 1000;
			String time_stamp = tsLong.toString();
			File imageFile = new File(APP_TEMP_PATH + File.separator
					+ "PelraNia_" + time_stamp + ".png");
			FileOutputStream fos;

			try {
				fos = new FileOutputStream(imageFile);
				boolean written = decodedImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				if (!written) {
					return null;
				}
			} catch (Exception e) {
				// A file that could not be written is not listed, and null tells the caller so.
				return null;
			}

			ContentValues values = new ContentValues(3);
			values.put(MediaStore.Images.Media.TITLE, "Echo_mirror");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());

			savedImageUri = Uri.fromFile(imageFile.getAbsoluteFile());

			// This registers the file path with the media store so gallery apps can list it. A
			// media store that refuses the file path column leaves the saved file unlisted.
			try {
				cntxt.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} catch (IllegalArgumentException e) {
			}
		}

		return savedImageUri;
	}

	@SuppressWarnings("deprecation")
	public static Uri saveFinalBitmap(Context cntxt, Bitmap decodedImage) {

		Uri savedImageUri = null;

		if (decodedImage != null && !decodedImage.isRecycled()) {

			createAppDirectory();
			// Saving a final image deletes the whole temp directory, so files behind URIs returned
			// by saveTempBitmap are gone afterwards.
			createOrDeleteTempDirectory(false);

			Long tsLong = System.currentTimeMillis() / 1000;
			String time_stamp = tsLong.toString();

			File imageFile = new File(APP_PATH + File.separator
					+ "PelraNia_" + time_stamp + ".png");
			FileOutputStream fos;

			try {
				fos = new FileOutputStream(imageFile);
				boolean written = decodedImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				if (!written) {
					return null;
				}
			} catch (Exception e) {
				// A file that could not be written is not listed, and null tells the caller so.
				return null;
			}

			ContentValues values = new ContentValues(3);
			values.put(MediaStore.Images.Media.TITLE, "Mirror Magic");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());

			savedImageUri = Uri.fromFile(imageFile.getAbsoluteFile());

			try {
				cntxt.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} catch (IllegalArgumentException e) {
			}
		}

		return savedImageUri;
	}

}
