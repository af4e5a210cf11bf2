/*
 * Runs the home screen and sends taps to one of three flows: picking a photo, opening the saved
 * creations list, or opening store and policy links. A picked photo comes back through
 * onActivityResult. Unless the manufacturer string is "samsung", decodeUri first rescales it
 * against the display and saves it as a temp bitmap. The photo then goes to the CropImage library,
 * and a successful crop's URI is passed to FreeHandCropActivity. The creations list opens directly
 * or after an interstitial ad closes; the id field records that it is the pending target. Touches
 * swap the two main icons between normal and pressed tints, and back asks before exiting.
 */
package com.pelrania.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melbevio.clonecamera.R;
import com.pelrania.utility.Utility;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.FileNotFoundException;
import java.io.InputStream;

@SuppressLint("NewApi")
public class MainActivity extends ParentActivity implements View.OnClickListener,
		View.OnTouchListener {

	ImageView ivGallery,ivCreationList;
	/**
	 * Package name read from the tag of the promo icon that was last tapped.
	 */
	private String tag;
	
	/**
	 * One Animation object, started on all four promo icons, so they share its timing.
	 */
	private Animation rotateAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		PermissionModelUtil.checkPermission(this);
		loadAd();
		// bindView must run before addListener and setColor, because both use ivGallery and
		// ivCreationList.
		bindView();
		addListener();

		
		setColor();
		
	}
	
	
	private void bindView() {
		ivGallery = findViewById(R.id.ivgallery);
		ivCreationList = findViewById(R.id.ivcreation);
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_my);
		
		findViewById(R.id.imgApp1).startAnimation(rotateAnimation);	
		findViewById(R.id.imgApp2).startAnimation(rotateAnimation);
		findViewById(R.id.imgApp3).startAnimation(rotateAnimation);
		findViewById(R.id.imgApp4).startAnimation(rotateAnimation);
	}

	private void addListener() {
		ivGallery.setOnClickListener(this);
		ivCreationList.setOnClickListener(this);
		
		ivGallery.setOnTouchListener(this);
		ivCreationList.setOnTouchListener(this);
		findViewById(R.id.tvPolicy).setOnClickListener(this);
		findViewById(R.id.tvMoreApps).setOnClickListener(this);
		findViewById(R.id.imgApp1).setOnClickListener(this);
		findViewById(R.id.imgApp2).setOnClickListener(this);
		findViewById(R.id.imgApp3).setOnClickListener(this);
		findViewById(R.id.imgApp4).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	private void loadAd() {

		AdView ad = findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);

		// Interstitial Add
		interstitial = new InterstitialAd(MainActivity.this);
		// The interstitial is loaded ahead of time so it can be shown at once on a later tap.
		// isLoaded() stays false until this load finishes.
		interstitial.setAdUnitId(getString(R.string.admob_inter));
		AdRequest adRequest2 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest2);

		// Runs only after an interstitial was shown, and only the creations tap shows one. If id
		// is 151, closing the ad goes on to CreationActivity. A fresh ad is then requested for the
		// next tap.
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {

				switch (id) {
				case 151:
					loadCreationActivity();
					break;
				}

				requestNewInterstitial();
			}


		});
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}

	/**
	 * Stays 0 until the creations icon is tapped, then holds 151 from then on. The ad listener
	 * reads it to decide what to open once the ad closes.
	 */
	private int id;
	private InterstitialAd interstitial;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ivgallery:
			// && short-circuits: if write access is missing, its request is sent and the read
			// check is skipped. The read request only goes out on a later tap. Directories are
			// prepared only once both permissions are granted.
			if(checkPermissionWriteExtStorage(51)!=false && checkPermissionReadExtStorage(1)!=false)
			{
				Utility.createAppDirectory();
				Utility.createOrDeleteTempDirectory(true);
	
				openGallery();
	
			}
			
			break;
			
		case R.id.ivcreation:
			if(checkPermissionWriteExtStorage(51) && checkPermissionReadExtStorage(1)){
			id = 151;

			// With no ad loaded yet, the tap goes straight to CreationActivity so it is not lost.
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();

			} else {
				loadCreationActivity();
			}
			}
			break;

		case R.id.tvPolicy:
			loadPrivacy();
			break;
		case R.id.tvMoreApps:
			loadGetMore();
			break;
		case R.id.imgApp1:
		case R.id.imgApp2:
		case R.id.imgApp3:
		case R.id.imgApp4:
			
			tag = (String) v.getTag();
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + tag));
			startActivity(intent);
			
			break;
		}

	}

	

	private void loadGetMore() {
		Intent intentG = new Intent(Intent.ACTION_VIEW);
		intentG.setData(Uri.parse("market://search?q=pub:"
				+ Utility.DEV_ACC_NAME));
		startActivity(intentG);
	}

	private void loadPrivacy() {
		Intent intentR = new Intent(Intent.ACTION_VIEW);
		intentR.setData(Uri.parse(Utility.Privacy_policy));
		startActivity(intentR);
	}

	private void loadCreationActivity() {
		startActivity(new Intent(MainActivity.this, CreationActivity.class));
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Request code that marks a result as coming from the gallery picker.
	 */
	int REQUEST_GALLERY = Utility.GALLERY_REQUEST;

	public void openGallery() {
		Intent imagePickerIntent = new Intent(Intent.ACTION_GET_CONTENT)
				.setType("image/*");

		startActivityForResult(imagePickerIntent, REQUEST_GALLERY);

		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The two ifs are separate steps. The gallery branch starts the cropper, and the cropper's
		// own result arrives in a later call carrying CROP_IMAGE_ACTIVITY_REQUEST_CODE.
		if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK) {

			Uri imgURI = data.getData();

			// equals is case-sensitive, so only the exact string "samsung" skips the rescale and
			// keeps the picked URI.
			if (!Build.MANUFACTURER.equals("samsung")) {
				try {
					imgURI = decodeUri(imgURI);
				} catch (FileNotFoundException e) {
				}
			}

			// The crop frame starts at 1080:1280, but setFixAspectRatio(false) lets the user
			// resize it freely.
			CropImage
					.activity(imgURI)
					.setGuidelines(CropImageView.Guidelines.ON)
					.setScaleType(CropImageView.ScaleType.CENTER_INSIDE)
					.setAspectRatio(1080, 1280).setFixAspectRatio(false)
					.start(this);

		}

		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

			CropImage.ActivityResult result = CropImage
					.getActivityResult(data);
			// Result codes other than OK and the error code, such as a cancel, do nothing.
			if (resultCode == RESULT_OK) {
				Uri resultUri = result.getUri();

				Intent in = new Intent(MainActivity.this,
						FreeHandCropActivity.class);
				in.putExtra("image_Uri", resultUri.toString());
				startActivity(in);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
				// The cropper could not load or crop the picture.
				Toast.makeText(this, R.string.this_is_corrupted_please_select_other_one_, Toast.LENGTH_LONG).show();
			}

		}

	}
	public void setColor()
	{
		// SRC_ATOP paints the theme color over the drawable's opaque pixels and keeps its
		// transparent areas, so the icon shape becomes a flat tint.
		int colorDef = Color.parseColor(Utility.THEMES_COLOR);
		PorterDuff.Mode colorType = PorterDuff.Mode.SRC_ATOP;
        Drawable d = getResources().getDrawable(R.drawable.gallery);
        d.setColorFilter(colorDef, colorType);
        ivGallery.setImageDrawable(d);
        
        d = getResources().getDrawable(R.drawable.savevideolist_new);
        d.setColorFilter(colorDef,colorType);
        ivCreationList.setImageDrawable(d);
		
        
	}
	
	
	/**
	 * "C" picks the creations icon and any other value the gallery icon. "DOWN" shows the pressed
	 * drawable in the fixed color #31419b, and any other value restores the theme-tinted normal
	 * drawable.
	 */
	public void setSelectedOptions(String C_or_G, String DOWN_or_UP) {
		
		int colorDef = Color.parseColor(Utility.THEMES_COLOR);
		int colorSelected = Color.parseColor("#31419b");
		PorterDuff.Mode colorType = PorterDuff.Mode.SRC_ATOP;
		Drawable d;
	
		if (C_or_G.equals("C")) {
				if(DOWN_or_UP.equals("DOWN"))
				{
			        d = getResources().getDrawable(R.drawable.savevideolist_selected);
					d.setColorFilter(colorSelected, colorType);
					ivCreationList.setImageDrawable(d);
					
					
				}
				else{            
					d = getResources().getDrawable(R.drawable.savevideolist_new);
					d.setColorFilter(colorDef,colorType);
					ivCreationList.setImageDrawable(d);
				}
		} else {
			ivGallery.setImageBitmap(null);
				if(DOWN_or_UP.equals("DOWN"))
				{
					d = getResources().getDrawable(R.drawable.gallery_selected);
					d.setColorFilter(colorSelected, colorType);
					ivGallery.setImageDrawable(d);
				}else{
					d = getResources().getDrawable(R.drawable.gallery);
					d.setColorFilter(colorDef, colorType);
			        ivGallery.setImageDrawable(d);
				}
		}
	}
	
	
	
	Bitmap bmOriginal;
	/**
	 * Decodes the whole image and compares both sides with the display size. It scales the bitmap,
	 * saves it with Utility.saveTempBitmap and returns that URI. If the stream cannot be opened,
	 * decodeStream gets null and returns null. The toast is then shown and null is returned.
	 */
	public Uri decodeUri(Uri imgUri) throws FileNotFoundException {

		InputStream image_stream = null;

	    Uri newImgUri = null;
	    try {
			image_stream = getContentResolver().openInputStream(imgUri);
		} catch (FileNotFoundException e) {
		}
	    bmOriginal = BitmapFactory.decodeStream(image_stream);
	    Utility.close(image_stream);

	    if (bmOriginal == null) {
	        Toast.makeText(this, R.string.this_is_corrupted_please_select_other_one_, Toast.LENGTH_LONG).show();
	    } else {

	    	int imgOriginalWidth = bmOriginal.getWidth();
	    	int imgOriginalHeight = bmOriginal.getHeight();

	    	DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
	    	int screenWidth = displaymetrics.widthPixels;
	       	int screenHeight= displaymetrics.heightPixels;
	    	
	        // Taken only when both sides are strictly smaller than the screen. The else-if below
	        // catches every other image, since it is this condition negated.
	        if(imgOriginalWidth < screenWidth && imgOriginalHeight < screenHeight )
	        {
	         
	        	   // enlarge until both sides exceed the screen
	        	   while (imgOriginalWidth <= screenWidth || imgOriginalHeight <= screenHeight) {
	        		            // *= with a double truncates back to int. Example: 500x800 on a
	        		            // 1080x1920 screen takes five steps to 1243x1989, both sides past
	        		            // the screen. A side of 4 px or less grows by 1 px, which 1.2 and the
	        		            // truncation would not do.
	        		            imgOriginalWidth  = Math.max(imgOriginalWidth + 1, (int) (imgOriginalWidth * 1.2));
	        		            imgOriginalHeight = Math.max(imgOriginalHeight + 1, (int) (imgOriginalHeight * 1.2));
	        		        }
	        		        // filter false scales without bilinear filtering, so enlarged pixels
	        		        // are copied as blocks.
	        		        bmOriginal = Bitmap.createScaledBitmap(bmOriginal, imgOriginalWidth, imgOriginalHeight, false);
	        		 newImgUri = Utility.saveTempBitmap(this, bmOriginal);
	        		  
	        }else if(imgOriginalWidth >= screenWidth || imgOriginalHeight >= screenHeight )
	        {
	        	// shrink until both sides are within the screen plus a margin
	        	while (imgOriginalWidth >= screenWidth+240 || imgOriginalHeight >= screenHeight+400) {
	        	
	        		// Each step keeps 90% of each side, truncated to int. Example: 4000x3000 on a
	        		// 1080x1920 screen needs width below 1320 and height below 2320. It takes
	        		// eleven steps and ends at 1252x939. An image already inside the margin, such
	        		// as 1200x1000, is not shrunk but is still re-saved at the same size.
	        		imgOriginalWidth  *= .9 ;
	        		imgOriginalHeight *= .9;
        		        }
	        	bmOriginal = Bitmap.createScaledBitmap(bmOriginal, imgOriginalWidth, imgOriginalHeight, false);
      		newImgUri = Utility.saveTempBitmap(this, bmOriginal);
	        }
	    }
		
		return newImgUri;

	}
	/**
	 * Yes calls finishAffinity, which finishes this activity and those below it with the same
	 * affinity. No only closes the dialog.
	 */
	private void dialogExit() {

		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.dialog_themes);
		builder.setTitle(R.string.exit);

		builder.setMessage(R.string.are_sure_you_want_to_exit_from_mirror_magic_);
		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finishAffinity();
						dialog.dismiss();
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
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch(v.getId()){
		
		case R.id.ivgallery:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setSelectedOptions("G", "DOWN");
				break;
			case MotionEvent.ACTION_UP:
				setSelectedOptions("G", "UP");
				break;
			}
			break;
		case R.id.ivcreation:
			switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				setSelectedOptions("C", "DOWN");
				break;
			case MotionEvent.ACTION_UP:
				setSelectedOptions("C", "UP");
				break;
			}
			break;

		}
		// Returning false leaves the event unconsumed, so the click listener still fires after
		// ACTION_UP.
		return false;
	}
	@Override
	public void onBackPressed() {
		dialogExit();
	}
	
}
