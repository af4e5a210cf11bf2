/*
 * Shows a saved creation whose URI string arrives as the "imageToShare-uri" extra. It lets the
 * user share it to any app, to Instagram or Facebook, set it as wallpaper, or delete it. Sharing
 * turns the path into a FileProvider URI under packageName + ".provider", or a file URI on KitKat
 * and lower, and sends it with ACTION_SEND. Back navigation and deletion both return to
 * CreationActivity with CLEAR_TOP and finish this screen.
 */
package com.pelrania.activity;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melbevio.clonecamera.R;
import com.pelrania.utility.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

@SuppressLint("NewApi")
public class ShareActivity extends ParentActivity implements View.OnClickListener {

	ImageView ivShareImage;
	ImageButton btnInstagram, btnFacebook, btnSetWallpaper, btnShareOption;
	String imgURL;
	/**
	 * Decoded once in init and used only by the wallpaper button.
	 */
	Bitmap bmImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		loadAd();
		bindView();
		init();
		addListener();

	}

	public void bindView() {
		ivShareImage = findViewById(R.id.ivshareimage);
		btnFacebook = findViewById(R.id.btnfacebook);
		btnInstagram = findViewById(R.id.btninstagram);
		btnSetWallpaper = findViewById(R.id.btnsetwallpaper);
		btnShareOption = findViewById(R.id.btnshareoption);

	}

	public void init() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.share);
		actionBar.setDisplayHomeAsUpEnabled(true);
		Uri imageuri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));

		imgURL = getIntent().getStringExtra("imageToShare-uri");
		ivShareImage.setImageURI(imageuri);

		InputStream inputStream = null;
		try {
			// If opening fails the stream stays null, so decodeStream returns null and bmImage is
			// null.
			inputStream = getContentResolver().openInputStream(imageuri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		bmImage = BitmapFactory.decodeStream(inputStream);
		Utility.close(inputStream);

		// wallpaper option only works when the image could be opened
		if (inputStream != null) {
			// The wallpaper listener is attached only here, not in addListener, so the button
			// stays inert when the stream could not be opened.
			btnSetWallpaper.setOnClickListener(this);
		}
	}

	public void addListener() {
		btnShareOption.setOnClickListener(this);
		btnInstagram.setOnClickListener(this);
		btnFacebook.setOnClickListener(this);
	}

	private void loadAd()  {
		
		AdView ad = findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnshareoption:
			shareOptions();
			break;

		case R.id.btninstagram:

			shareImage(getString(R.string.com_instagram_android),
					getString(R.string.instagram),
					getString(R.string.https_play_google_com_store_apps_details_id_com_instagram_android_hl_en));
			break;

		case R.id.btnfacebook:
			shareImage(getString(R.string.com_facebook_katana),
					getString(R.string.facebook),
					getString(R.string.https_play_google_com_store_apps_details_id_com_facebook_katana_hl_en));
			break;

		case R.id.btnsetwallpaper:
			
			try {
				WallpaperManager myWallpaperManager = WallpaperManager
						.getInstance(this);
				// Any exception from setBitmap is swallowed, so a failure shows no toast and no
				// message.
				myWallpaperManager.setBitmap(bmImage);
				Toast.makeText(ShareActivity.this,
						R.string.set_image_as_wallpaper_successfully,
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {

			}
			break;

		}

	}

	/**
	 * Unlike shareImage, this takes the file path from Uri.getPath, which returns the path already
	 * decoded.
	 */
	public void shareOptions() {

		Intent share = new Intent(Intent.ACTION_SEND);

		Uri imageuri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));

		File imageFileToShare = new File(imageuri.getPath());

		Uri bmpUri;
		// KitKat and lower receive a plain file URI, while newer versions get a content URI from
		// FileProvider.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) 
        {
			bmpUri = Uri.fromFile(imageFileToShare);
        } 
		else 
        {
        	bmpUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imageFileToShare);
        }
		
		
		share.setType("image/png");
		share.putExtra(Intent.EXTRA_STREAM, bmpUri);
		share.putExtra(Intent.EXTRA_TEXT, "Mirror Magic");
		share.putExtra(Intent.EXTRA_SUBJECT, "Created by Mirror Magic App");
		// setFlags replaces all flags, and addFlags then adds write access, so the receiver gets
		// both read and write grants.
		share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		 
		share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivity(Intent.createChooser(share, "Mirror Magic"));
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Intent in = new Intent(ShareActivity.this, CreationActivity.class);
		// CLEAR_TOP brings an existing CreationActivity forward and removes the activities above
		// it, and finish then closes this one.
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home arrow reuses the back behavior; the delete item asks for confirmation
		// first.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.share_delete:
			dialogConfirm();
			break;
		}
		return (super.onOptionsItemSelected(item));
	}

	/**
	 * The path is derived as in shareImage, and the result of delete() is ignored. Navigation to
	 * CreationActivity happens even when the file is missing or an exception was printed.
	 */
	public void deleteImage() {

		try {
			String path = imgURL.replace("%20", " ").substring(6);
			File file = new File(path);
			if (file.exists()) {
				// The view is cleared before the file is removed.
				ivShareImage.setImageResource(0);
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent in = new Intent(ShareActivity.this, CreationActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
		finish();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.share_menu, menu);
		return true;
	}

	/**
	 * packages is the target package name, action is the app label shown in the install dialog,
	 * and store is the URL opened to install it. setPackage limits the chooser to that package.
	 */
	public void shareImage(String packages, String action, String store) {

		Intent share = new Intent(Intent.ACTION_SEND);
		
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_SUBJECT, "Mirror Magic");
		String path = imgURL.replace("%20", " ").substring(6);

		File imageFileToShare = new File(path);
		
		
		Uri bmpUri;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) 
        {
			bmpUri = Uri.fromFile(imageFileToShare);
        } 
		else 
        {
        	bmpUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imageFileToShare);
        }
		share.putExtra(Intent.EXTRA_STREAM, bmpUri);

		if (isPackageInstalled(packages, this) == true) {
			share.setPackage(packages);
			startActivity(Intent.createChooser(share, "Mirror Magic"));
			share.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {

			dialogInstallApp(action, store);

		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, and that is mapped
	 * to false.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename,
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {

			return false;
		}
		return true;
	}

	private void dialogInstallApp(final String app, final String storePath) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog_themes);
		builder.setTitle(R.string.install_app);

		// The message is the app label followed by the resource string, with no separator added.
		builder.setMessage(app + getString(R.string._app_not_in_your_device));
		builder.setPositiveButton(R.string.go_store,
				new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(storePath));
						startActivity(intent);
					}
				});
		builder.setNegativeButton(R.string.close,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void dialogConfirm() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog_themes);
		builder.setTitle(R.string.delete);

		builder.setMessage(R.string.are_sure_you_want_to_delete_image_);
		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The dialog is dismissed before deleteImage, which finishes this
						// activity.
						deleteImage();

					}
				});
		builder.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

}
