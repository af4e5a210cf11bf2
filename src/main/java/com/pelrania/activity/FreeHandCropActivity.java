/*
 * Loads the image named by "image_Uri", scales it in 10% steps to fit the screen less a small
 * margin and a 60 dp band, and shows it in a FreeCropView where the user traces an outline. On
 * Done, FinalImage fills the traced points from FreeCropView.points as a blurred mask and
 * composites bmOriginal inside or outside it into ivComposite, depending on FreeCropView.GetValue.
 * saveImage then captures rlMainLayout after 500 ms, saves it to a temp URI, and opens
 * MirrorEffectActivity with that URI, either directly or after a loaded interstitial is closed.
 * Back and Up return to the cropper library on the original URI.
 */
package com.pelrania.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melbevio.clonecamera.R;
import com.pelrania.utility.Utility;
import com.pelrania.view.FreeCropView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class FreeHandCropActivity extends ParentActivity {

    RelativeLayout rlMainLayout, rlCropImage;
    ImageView ivComposite;
    /**
     * Static, so it is shared across instances. Rotation replaces it, and Reset and FinalImage
     * read whatever it currently holds.
     */
    static Bitmap bmOriginal;
    /**
     * Screen size in pixels, used for the scaling bounds and as the size of the composite bitmap
     * in FinalImage.
     */
    int screenWidth, screenHeight;
    FreeCropView freeCropView;
    int imgOriginalWidth, imgOriginalHeight;
    Uri uriOriginal, uriSave;
    ImageButton btnReset, btnRotate, btnDone;
    SweetAlertDialog pDialog;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);

        bindView();
        init();
        loadAd();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After super finishes this activity, the cropper library is reopened on the unmodified
        // original URI.
        CropImage.activity(uriOriginal)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setScaleType(CropImageView.ScaleType.CENTER_INSIDE)
                .setAspectRatio(1080,1280)
                .setFixAspectRatio(false)
                .start(this);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    public void bindView() {

        rlCropImage = findViewById(R.id.crop_it);
        ivComposite = findViewById(R.id.our_image);
        rlMainLayout = findViewById(R.id.rootRelative);
    }

    public void init() {

        final ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle(R.string.free_hand_crop);
        actionbar.setDisplayHomeAsUpEnabled(true);

        // The result area stays hidden until Done makes it visible just before compositing and
        // capture.
        rlMainLayout.setVisibility(View.INVISIBLE);
        uriOriginal = Uri.parse(getIntent().getStringExtra("image_Uri"));

        InputStream image_stream = null;
        try {
            // A failed open is swallowed and leaves image_stream null, so decodeStream returns
            // null and getWidth below throws.
            image_stream = getContentResolver().openInputStream(uriOriginal);
        } catch (FileNotFoundException e) {

        }
        bmOriginal = BitmapFactory.decodeStream(image_stream);
        Utility.close(image_stream);
        imgOriginalWidth = bmOriginal.getWidth();
        imgOriginalHeight = bmOriginal.getHeight();

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        // Bounds are the screen minus 1 dp of width and 60 dp of height. At density 3 on
        // 1080x1920, that gives temp_width 1077 and temp_height 1740.
        float displayDensity = this.getResources().getDisplayMetrics().density;
        int int_margin_px = (int) (displayDensity*1);
        int int_s_b_height_px = (int) (displayDensity*60);
        int temp_width = screenWidth-int_margin_px;
        int temp_height = screenHeight-int_s_b_height_px;

        if (imgOriginalWidth < temp_width && imgOriginalHeight < temp_height) {
            // Grows in 10% steps while the width is more than 20 px short of the limit. In the
            // example area, a width of 500 becomes 550, 605, 665, ... 972, 1069. The last step can
            // pass temp_width, for example 1050 becomes 1155. A side under 10 px grows by 1 px,
            // which 1.1 and the truncation would not do.
            while (imgOriginalWidth < temp_width-20 && imgOriginalHeight < temp_height) {
                imgOriginalWidth = Math.max(imgOriginalWidth + 1, (int) (imgOriginalWidth * 1.1));
                imgOriginalHeight = Math.max(imgOriginalHeight + 1, (int) (imgOriginalHeight * 1.1));
            }
            bmOriginal = Bitmap.createScaledBitmap(bmOriginal, imgOriginalWidth, imgOriginalHeight, true);
        } else {
            // Shrinks both sides by 10% with truncation until both fit. For example, 3000x4000
            // against 1077x1740 needs ten passes and ends at 1044x1392. A side exactly equal to
            // its limit lands in this branch but needs no pass.
            while (imgOriginalWidth > temp_width || imgOriginalHeight > temp_height) {

                imgOriginalWidth = (int) (imgOriginalWidth * .9);
                imgOriginalHeight = (int) (imgOriginalHeight * .9);
            }

            bmOriginal = Bitmap.createScaledBitmap(bmOriginal, imgOriginalWidth, imgOriginalHeight, true);
        }

        // The crop container is sized to the scaled bitmap so the two match pixel for pixel.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlCropImage.getLayoutParams();
        layoutParams.height = bmOriginal.getHeight();
        layoutParams.width = bmOriginal.getWidth();
        rlCropImage.setLayoutParams(layoutParams);

        freeCropView = new FreeCropView(FreeHandCropActivity.this, bmOriginal);
        rlCropImage.addView(freeCropView);
        // Reset swaps the view just added for a fresh FreeCropView and clears ivComposite.
        Reset();
    }

    private void loadAd() {
        interstitial = new InterstitialAd(FreeHandCropActivity.this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);
        // The close callback continues to loadMirrorEffect, which only happens when
        // runnableSaveBitmap showed the ad.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadMirrorEffect();
            }
        });
    }

    /**
     * Clears the composite, resizes the container to the current bmOriginal, and replaces
     * FreeCropView with a new one on that bitmap.
     */
    public void Reset() {

        ivComposite.setImageBitmap(null);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlCropImage.getLayoutParams();
        layoutParams.height = bmOriginal.getHeight();
        layoutParams.width = bmOriginal.getWidth();
        rlCropImage.setLayoutParams(layoutParams);

        rlCropImage.removeView(freeCropView);
        freeCropView = new FreeCropView(FreeHandCropActivity.this, bmOriginal);
        rlCropImage.addView(freeCropView);
    }

    public void saveImage() {

        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(Utility.THEMES_COLOR));
        pDialog.setTitleText(getString(R.string.please_wait_));
        // Not cancelable, so the dialog stays until loadMirrorEffect dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();
        // The 500 ms delay lets the dialog appear before the capture, which runs on the same main
        // thread.
        new Handler().postDelayed(new runnableSaveBitmap(), 500);
    }

    public void FinalImage(boolean value) {

        // Create a new image bitmap and attach a brand new canvas to it
        final Bitmap resultingImage = Bitmap.createBitmap(screenWidth, screenHeight, bmOriginal.getConfig());
        final Canvas canvas = new Canvas(resultingImage);
        final Paint paint = new Paint();

        // The 50 px blur radius feathers the mask edge instead of cutting it sharply.
        paint.setMaskFilter(new BlurMaskFilter(50, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);

        // Draw the crop outline as a path onto the new canvas
        Path path = new Path();
        // points.get(0) requires a non-empty list, which the Done handler checks. The loop starts
        // at 0, so its first segment has zero length.
        path.moveTo(FreeCropView.points.get(0).x, FreeCropView.points.get(0).y);
        for (int i = 0; i < FreeCropView.points.size(); i++) {
            path.lineTo(FreeCropView.points.get(i).x, FreeCropView.points.get(i).y);
        }
        // The default FILL style fills the path, closing it implicitly, so the mask covers the
        // whole traced area.
        canvas.drawPath(path, paint);
        // SRC_IN keeps bitmap pixels only where the mask was drawn, that is inside the trace.
        // SRC_OUT keeps only those outside it.
        if (value) {

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }

        canvas.drawBitmap(bmOriginal, 0, 0, paint);
        ivComposite.setImageBitmap(resultingImage);
    }

    /**
     * A 90 degree turn swaps the sides, so 800x600 becomes 600x800.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    class runnableSaveBitmap implements Runnable {
        @Override
        public void run() {
            // The URI is saved first because both branches end in loadMirrorEffect, which reads
            // uriSave.
            uriSave = Utility.saveTempBitmap(FreeHandCropActivity.this,getScreenShot());
            if (interstitial != null && interstitial.isLoaded()){
                interstitial.show();
            }else{
                loadMirrorEffect();
            }
        }
    }

    /**
     * Draws rlMainLayout into a new ARGB_8888 bitmap of its measured size, with a transparent
     * background so areas left uncovered by the composite stay transparent. Any exception, such as
     * createBitmap rejecting a zero measured size, is swallowed and null is returned.
     */
    public Bitmap getScreenShot() {
        Bitmap bitmap = null;
        try {
            rlMainLayout.setBackgroundColor(Color.TRANSPARENT);
            bitmap = Bitmap.createBitmap(rlMainLayout.getMeasuredWidth(),
                    rlMainLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            rlMainLayout.draw(c);
        } catch (Exception e) {
        }
        return bitmap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.free_crop_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.free_crop_reset:
                Reset();
                return true;

            case R.id.free_crop_rotate:
                // Rotation rebuilds the container and FreeCropView just like Reset, but around the
                // rotated bitmap.
                bmOriginal = RotateBitmap(bmOriginal, 90);
                ivComposite.setImageBitmap(null);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlCropImage
                        .getLayoutParams();
                layoutParams.height = bmOriginal.getHeight();
                layoutParams.width = bmOriginal.getWidth();
                rlCropImage.setLayoutParams(layoutParams);
                rlCropImage.removeView(freeCropView);
                freeCropView = new FreeCropView(FreeHandCropActivity.this, bmOriginal);
                rlCropImage.addView(freeCropView);
            return true;

            case R.id.free_done:
                rlMainLayout.setVisibility(View.VISIBLE);
                // An empty point list would make FinalImage's points.get(0) throw, so the user is
                // asked to trace first.
                if (!(FreeCropView.points.size() == 0)) {
                    FinalImage(FreeCropView.GetValue());
                    saveImage();
                } else {

                    Toast.makeText(FreeHandCropActivity.this, R.string.please_crop_image_first_, Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes the saved URI string to MirrorEffectActivity. pDialog must already exist, which holds
     * because this runs only after saveImage.
     */
    private void loadMirrorEffect(){
        Intent in = new Intent(FreeHandCropActivity.this, MirrorEffectActivity.class);
        in.putExtra("image_Uri", uriSave.toString());
        startActivity(in);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        ivComposite.setImageBitmap(null);
        pDialog.dismiss();
    }

}
