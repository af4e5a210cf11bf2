/*
 * Loads the image named by the "image_Uri" intent extra, shows it in a ScaleImageView placed as
 * the first child of rlPaint, and offers zoom, erase, brush-size, undo and redo controls. The zoom
 * and erase buttons toggle the public static zoomMode flag, and brush-size changes go straight to
 * svImage. Choosing Done in the options menu runs saveImage. After a delay, saveImage exports a
 * bitmap, writes it through Utility.saveTempBitmap, and returns its URI string as "erase_image"
 * with result code 2 before finishing.
 */
package com.pelrania.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melbevio.clonecamera.R;
import com.pelrania.utility.Utility;
import com.pelrania.view.ScaleImageView;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class EraseActivity extends ParentActivity implements View.OnClickListener{

	/**
	 * Last progress value from the seek bar (0 to 100), forwarded unchanged to
	 * svImage.setBrushSize.
	 */
	int seekValue;
	ImageButton btnbrush, btnzoom, btnerase, btnundo, btnredo;
	/**
	 * Static, so one value is shared by every instance and is readable outside this class. True
	 * means zoom mode and false means erase mode.
	 */
	public static boolean zoomMode;
	SeekBar sbBrushSize;
	RelativeLayout rlPaint;
	ScaleImageView svImage;
	Bitmap bmOriginal,bmSave;
	Uri uriOriginal = null,uriSave;
	SweetAlertDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erase);

		// bindView must run first because init and addListener dereference the views it fills.
		bindView();
        init();
        addListener();
        loadAd();

	}

    public void bindView(){
        sbBrushSize = findViewById(R.id.sbbrushsize);
        btnbrush = findViewById(R.id.btnbrush);
        btnzoom = findViewById(R.id.btnzoom);
        btnerase = findViewById(R.id.btnerase);
        btnundo = findViewById(R.id.btnundo);
        btnredo = findViewById(R.id.btnredo);
        rlPaint = findViewById(R.id.rlpaint);
    }

    public void init(){

        final ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle(R.string.image_edit);
        actionbar.setDisplayHomeAsUpEnabled(true);
        sbBrushSize.setVisibility(View.GONE);

        btnzoom.setImageResource(R.drawable.zoom_selected);

        // The activity must be started with an "image_Uri" extra holding a URI string.
        uriOriginal = Uri.parse(getIntent().getStringExtra("image_Uri"));
        InputStream image_stream = null;
        // If opening fails, the stack trace is printed and image_stream stays null, so
        // decodeStream returns null and bmOriginal is null.
        try {
            image_stream = getContentResolver().openInputStream(uriOriginal);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bmOriginal = BitmapFactory.decodeStream(image_stream);
        Utility.close(image_stream);

        svImage = new ScaleImageView(this, bmOriginal);
        // Index 0 puts the image under the other children of rlPaint, and the export fallback in
        // saveImage reads getChildAt(0) on that basis.
        rlPaint.addView(svImage, 0);
        svImage.setBackgroundColor(Color.TRANSPARENT);

        zoomMode = true;
        btnzoom.setImageResource(R.drawable.zoom_selected);
        btnerase.setImageResource(R.drawable.eraser);
        sbBrushSize.setVisibility(View.GONE);

        // The listener is attached later in addListener, so this initial 30 is not forwarded to
        // svImage until the user moves the bar.
        sbBrushSize.setMax(100);
        sbBrushSize.setProgress(30);

    }

    private void loadAd() {
        AdView ad = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder()
                .build();
        ad.loadAd(request);
    }

    @Override
	public void onClick(View v) {

		// The brush button only reveals the seek bar and leaves zoomMode unchanged, while zoom and
		// erase set the flag and swap the three icons.
		switch (v.getId()) {
            case R.id.btnbrush:
                btnbrush.setImageResource(R.drawable.brush_selected);
                sbBrushSize.setVisibility(View.VISIBLE);

                break;
            case R.id.btnzoom:
                zoomMode = true;
                sbBrushSize.setVisibility(View.GONE);
                btnbrush.setImageResource(R.drawable.brush);
                btnzoom.setImageResource(R.drawable.zoom_selected);
                btnerase.setImageResource(R.drawable.eraser);
                break;
            case R.id.btnerase:
                zoomMode = false;
                sbBrushSize.setVisibility(View.GONE);
                btnbrush.setImageResource(R.drawable.brush);
                btnerase.setImageResource(R.drawable.eraser_selected);
                btnzoom.setImageResource(R.drawable.zoom);

                break;
            // Undo and redo also hide the seek bar and reset the brush icon before delegating to
            // svImage.
            case R.id.btnundo:
                btnbrush.setImageResource(R.drawable.brush);
                sbBrushSize.setVisibility(View.GONE);
                svImage.reDrawUndo();
                break;
            case R.id.btnredo:
                btnbrush.setImageResource(R.drawable.brush);
                sbBrushSize.setVisibility(View.GONE);
                svImage.reDrawRedo();
                break;
            default:
                break;
		}

	}

	public void addListener() {
		btnbrush.setOnClickListener(this);
		btnzoom.setOnClickListener(this);
		btnerase.setOnClickListener(this);
		btnundo.setOnClickListener(this);
		btnredo.setOnClickListener(this);

		sbBrushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				seekValue = progress;
				svImage.setBrushSize(seekValue);

			}
		});
	}

	
	   /**
	    * A portrait bitmap is fitted to height, and anything else, squares included, is fitted to
	    * width. For example, 400x800 with height 1200 gives 600x1200, and 800x400 with width 1080
	    * gives factor 1.35 and 1080x540.
	    */
	   public static Bitmap scaleToFitWidth(Bitmap b, int width,int height) {
	        float factor = width / (float) b.getWidth();
	        
	        if (b.getHeight() > b.getWidth()) {
	             return Bitmap.createScaledBitmap(b, (int) (b.getWidth() * ((float) height / b.getHeight())), height, true);
			}
	        return Bitmap.createScaledBitmap(b, width, (int) (b.getHeight() * factor), true);
	    }

	public void saveImage() {
		// The resize runs before the delayed export below, so getExportBitmap sees the resized
		// state.
		if (svImage.isTransformed()) {
			svImage.ResizeBitmap();
		}
		pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		pDialog.getProgressHelper().setBarColor(Color.parseColor(Utility.THEMES_COLOR));
		pDialog.setTitleText(getString(R.string.please_wait_));
		pDialog.show();
		// The work is posted to the main thread's queue after 1000 ms, so the progress dialog can
		// appear before the export, which runs on that same thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				bmSave = svImage.getExportBitmap();
				// When svImage exports nothing, the drawing cache of rlPaint's first child
				// (svImage) is used instead.
				if (bmSave == null) {
					View rlMainView = rlPaint.getChildAt(0);
					rlMainView.setDrawingCacheEnabled(true);
					bmSave = rlMainView.getDrawingCache();
				}
				uriSave = Utility.saveTempBitmap(EraseActivity.this, bmSave);

				Intent in = new Intent();
				in.putExtra("erase_image", uriSave.toString());
				// The caller reads result code 2 and the "erase_image" extra to get the saved
				// image.
				setResult(2, in);
				pDialog.dismiss();
				finish();
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * On its first pre-draw pass, records the layout's measured size and then forces the layout to
	 * the given base width and height.
	 */
	class PaintLayoutObserver implements ViewTreeObserver.OnPreDrawListener {
		final RelativeLayout display_paintlayout;

		final int display_width;
		final int display_height;

		int finalHeight;
		int finalWidth;

		PaintLayoutObserver(RelativeLayout display_paintlayout, int base_width,
                            int base_height) {
			this.display_paintlayout = display_paintlayout;
			this.display_width = base_width;
			this.display_height = base_height;
		}

		@Override
		public boolean onPreDraw() {
			// Runs only once: the listener removes itself before resizing the layout

			display_paintlayout.getViewTreeObserver().removeOnPreDrawListener(this);

			// The measured size is read before the layout params are overwritten, so finalWidth
			// and finalHeight hold the pre-resize size.
			finalHeight = display_paintlayout.getMeasuredHeight();
			finalWidth = display_paintlayout.getMeasuredWidth();

			display_paintlayout.getLayoutParams().width = display_width;
			display_paintlayout.getLayoutParams().height = display_height;
			display_paintlayout.requestLayout();
			// Returning true lets the current frame draw.
			return true;
		}
	}

	/**
	 * Background variant of the save: onPreExecute resizes and shows a dialog on the UI thread,
	 * doInBackground exports and writes the bitmap, and onPostExecute dismisses the dialog and
	 * sets the result.
	 */
	class saveFinalImageAsyncTask extends AsyncTask<Void, Void, Void>{

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// ResizeBitmap runs here on the UI thread, before any background work starts.
			if (svImage.isTransformed()) {
				svImage.ResizeBitmap();
			}

			pd = new ProgressDialog(EraseActivity.this);
			pd.setTitle("Save Image");
			pd.setMessage("Please Wait");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			bmSave = svImage.getExportBitmap();
			if (bmSave == null) {
				View rlMainView = rlPaint.getChildAt(0);
				rlMainView.setDrawingCacheEnabled(true);
				bmSave = rlMainView.getDrawingCache();
			}
			Utility.saveTempBitmap(EraseActivity.this, bmSave);

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			pd.dismiss();

			Intent in = new Intent();
			in.putExtra("erase_image", uriSave.toString());
			setResult(2, in);

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mirror_effect_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()){
			// Up navigation finishes with no result set, while Done saves and returns true without
			// reaching super.
			case android.R.id.home:
				finish();
				break;

			case R.id.mirror_erase_done:
				saveImage();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
