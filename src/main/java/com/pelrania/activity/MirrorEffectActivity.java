/*
 * Shows one photo repeated across the slots of a chosen mirror layout over a chosen background,
 * and lets the user flip, erase, zoom and pan it before saving. The photo arrives as a URI string
 * in the "image_Uri" extra and is cropped into finalBitmap, with flippedBitmap as its horizontal
 * mirror; SetImage copies both into every slot of every layout. The flip button and the erase
 * screen's result replace those two bitmaps, and each time SetImage must run again. onTouchEvent
 * and ScaleGestureListener share the zoom and pan fields. Saving captures the root view in an
 * AsyncTask and writes it; then the interstitial ad, or the share screen directly, follows.
 */
package com.pelrania.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melbevio.clonecamera.R;
import com.pelrania.utility.StorePreference;
import com.pelrania.utility.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Handles its own button clicks through onClick, and its own touches through onTouchEvent for
 * pinch zoom and one-finger pan.
 */
public class MirrorEffectActivity extends ParentActivity implements View.OnClickListener{
    /**
     * Decoded photo as received from the caller; only cropBitmap reads it, so later edits never
     * change it.
     */
    Bitmap OriginalImage;
    ImageButton btnsave, btneraser, btnflip, btnmirror, btnbackground,btnIntroScreen;
    ImageButton btnbackgroundphoto;
    LinearLayout llBackground;
    LinearLayout llFrame;
    HorizontalScrollView hsvMirrorFrame, hsvBackGround;
    ArrayList<ImageView> arrListBackground;
    ArrayList<ImageView> arrListFrame;
    View vBackground, vFrame;
    /**
     * Created in init; onTouchEvent feeds it every event, so no touch may reach the activity
     * before init has run.
     */
    ScaleGestureDetector scaleGestureDetector;

    StorePreference sPref;
    /**
     * Request code for picking a custom background from any app that answers ACTION_GET_CONTENT
     * for images.
     */
    public static final int REQUEST_GALLERY = 201;
    /**
     * Request code for the erase screen; its result replaces finalBitmap and imgURI.
     */
    public static final int REQUEST_IMAGE_EDIT = 202;

    /**
     * frame1 to frame12 each hold one mirror layout, and frameList and init keep exactly one of
     * them visible.
     */
    RelativeLayout frame1,frame2,frame3,frame4,frame5,frame6,frame7,frame8,frame9,frame10,frame11,frame12,frame13,frame14;
    ImageView imageF1_1,imageF1_2,imageF1_3,imageF1_4,imageF1_5,imageF1_6;
    ImageView imageF2_1,imageF2_2,imageF2_3,imageF2_4,imageF2_5,imageF2_6;
    ImageView imageF3_1,imageF3_2,imageF3_3,imageF3_4,imageF3_5;
    ImageView imageF4_1,imageF4_2,imageF4_3,imageF4_4,imageF4_5;
    ImageView imageF5_1,imageF5_2,imageF5_3,imageF5_4,imageF5_5,imageF5_6,imageF5_7,imageF5_8,imageF5_9;
    ImageView imageF6_1,imageF6_2,imageF6_3;
    ImageView imageF7_1,imageF7_2,imageF7_3;
    ImageView imageF8_1,imageF8_2,imageF8_3,imageF8_4,imageF8_5,imageF8_6,imageF8_7,imageF8_8,imageF8_9;
    ImageView imageF9_1,imageF9_2,imageF9_3,imageF9_4,imageF9_5,imageF9_6;
    ImageView imageF10_1,imageF10_2,imageF10_3,imageF10_4,imageF10_5,imageF10_6;
    ImageView imageF11_1,imageF11_2,imageF11_3,imageF11_4,imageF11_5,imageF11_6,imageF11_7,imageF11_8,imageF11_9;
    ImageView imageF12_1,imageF12_2,imageF12_3,imageF12_4,imageF12_5,imageF12_6,imageF12_7,imageF12_8,imageF12_9;
    /**
     * Display size in pixels from init, used to size a picked background photo.
     */
    int screenWidth,screenHeight;
    /**
     * Size of OriginalImage; cropBitmap derives the crop from these.
     */
    int imgWidth,imgHeight;
    ImageView ivBackground;

    /**
     * finalBitmap fills most slots, and flippedBitmap is always its left-right mirror; the flip
     * button turns both so they stay paired.
     */
    Bitmap finalBitmap,flippedBitmap;

    /**
     * imgURI is the image the erase screen gets after the first erase, copyed_Image is the saved
     * cropped copy it gets the first time, and To_Share_Image is the saved composition passed to
     * the share screen.
     */
    Uri imgURI ,copyed_Image, To_Share_Image;


    /* Start Zoom */
    RelativeLayout ZoomPan_Layout;
    /**
     * Current zoom of ZoomPan_Layout; 1.0 means not zoomed, and panning works only when it differs
     * from 1.0.
     */
    float scale;
    /**
     * Translation applied to ZoomPan_Layout; resetLayout creates it, and onTouchEvent writes into
     * it without a null check.
     */
    PointF pan;
    /**
     * Raw screen point of the latest touch-down while zoomed; pan is measured from it.
     */
    PointF touchPoint;

    /**
     * True from the start of a pinch until a finger lifts after the pinch ends; panning is blocked
     * while it is set.
     */
    boolean isScaling;
    /**
     * Set when the scale detector reports the end of a pinch, so onTouchEvent clears isScaling at
     * the next pointer-up and not before.
     */
    boolean endScalingNextUp;
    /* End Zoom*/

//Admob
    private InterstitialAd interstitial;



    /**
     * The order matters: bindView must fill the view fields before init uses them, and init
     * creates the scale detector and pan that onTouchEvent needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror_frames);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bindView();
        init();
        addListener();
        backgroundList();
        frameList();
        loadAd();
    }



    /**
     * Builds the horizontal strip of background thumbnails; tapping thumbnail i shows a full-size
     * background drawable behind the mirror layouts.
     */
    @SuppressLint("InflateParams")
    public void backgroundList() {
        llBackground = findViewById(R.id.llimages);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Thumbnail drawables; entry i pairs with background_(i+1) in the click handler, so both
        // lists must keep the same order and length.
        int[] data = new int[]{R.drawable.backgrounds1, R.drawable.backgrounds2,
                R.drawable.backgrounds3,R.drawable.backgrounds4,R.drawable.backgrounds5,
                R.drawable.backgrounds6,R.drawable.backgrounds7,R.drawable.backgrounds8,
                R.drawable.backgrounds9,R.drawable.backgrounds10,R.drawable.backgrounds11};
        arrListBackground = new ArrayList<ImageView>();

        for (int i = 0; i < data.length; i++) {
            final int position = i;
            // Inflated with no parent, so the row's XML layout params are dropped and addView
            // gives it defaults, hence the lint suppression.
            vBackground = inflater.inflate(R.layout.row_background, null);
            final ImageView ivImage = vBackground.findViewById(R.id.imgeBg);
            ivImage.setImageResource(data[i]);
            arrListBackground.add(ivImage);
            llBackground.addView(vBackground);
            // The tag is overwritten on each pass and ends as the last index, 10.
            llBackground.setTag(i);
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is a final copy of the loop index, so each listener keeps its own
                    // index; tapping the fourth thumbnail, position 3, shows background_4.
                    if (position == 0) {
                        ivBackground.setImageResource(R.drawable.background_1);
                    } else if (position == 1) {
                        ivBackground.setImageResource(R.drawable.background_2);
                    } else if (position == 2) {
                        ivBackground.setImageResource(R.drawable.background_3);
                    }else if (position == 3) {
                        ivBackground.setImageResource(R.drawable.background_4);
                    }else if (position == 4) {
                        ivBackground.setImageResource(R.drawable.background_5);
                    }else if (position == 5) {
                        ivBackground.setImageResource(R.drawable.background_6);
                    }else if (position == 6) {
                        ivBackground.setImageResource(R.drawable.background_7);
                    }else if (position == 7) {
                        ivBackground.setImageResource(R.drawable.background_8);
                    }else if (position == 8) {
                        ivBackground.setImageResource(R.drawable.background_9);
                    }else if (position == 9) {
                        ivBackground.setImageResource(R.drawable.background_10);
                    }else if (position == 10) {
                        ivBackground.setImageResource(R.drawable.background_11);
                    }
                }
            });
        }
    }


    /**
     * Builds the strip of mirror layout thumbnails; tapping one makes its matching frame container
     * the only visible one.
     */
    @SuppressLint("InflateParams")
    public void frameList() {
        llFrame = findViewById(R.id.llframes);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Twelve thumbnails pair by index with frame1 to frame12, so adding a layout needs a new
        // entry here, a new branch below and a new container.
        int[] data = new int[]{R.drawable.mirror_1, R.drawable.mirror_2,
                R.drawable.mirror_3,R.drawable.mirror_4, R.drawable.mirror_5,
                R.drawable.mirror_6,R.drawable.mirror_7,R.drawable.mirror_8,
                R.drawable.mirror_9,R.drawable.mirror_10,R.drawable.mirror_11,
                R.drawable.mirror_12};
        arrListFrame = new ArrayList<ImageView>();

        for (int i = 0; i < data.length; i++) {
            final int position = i;
            vFrame = inflater.inflate(R.layout.row_frame, null);
            final ImageView ivFrame = vFrame.findViewById(R.id.imgeframe);
            ivFrame.setImageResource(data[i]);
            arrListFrame.add(ivFrame);
            llFrame.addView(vFrame);
            llFrame.setTag(i);
            ivFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each branch sets all twelve containers so that exactly one is visible,
                    // whichever was shown before; position 4 shows frame5 only.
                    if (position == 0) {
                        frame1.setVisibility(View.VISIBLE);
                        frame2.setVisibility(View.INVISIBLE);
                        frame3.setVisibility(View.INVISIBLE);
                        frame4.setVisibility(View.INVISIBLE);
                        frame5.setVisibility(View.INVISIBLE);
                        frame6.setVisibility(View.INVISIBLE);
                        frame7.setVisibility(View.INVISIBLE);
                        frame8.setVisibility(View.INVISIBLE);
                        frame9.setVisibility(View.INVISIBLE);
                        frame10.setVisibility(View.INVISIBLE);
                        frame11.setVisibility(View.INVISIBLE);
                        frame12.setVisibility(View.INVISIBLE);
                    } else if (position == 1) {
                        frame1.setVisibility(View.INVISIBLE);
                        frame2.setVisibility(View.VISIBLE);
                        frame3.setVisibility(View.INVISIBLE);
                        frame4.setVisibility(View.INVISIBLE);
                        frame5.setVisibility(View.INVISIBLE);
                        frame6.setVisibility(View.INVISIBLE);
                        frame7.setVisibility(View.INVISIBLE);
                        frame8.setVisibility(View.INVISIBLE);
                        frame9.setVisibility(View.INVISIBLE);
                        frame10.setVisibility(View.INVISIBLE);
                        frame11.setVisibility(View.INVISIBLE);
                        frame12.setVisibility(View.INVISIBLE);
                    } else if (position == 2) {
                        frame1.setVisibility(View.INVISIBLE);
                        frame2.setVisibility(View.INVISIBLE);
                        frame3.setVisibility(View.VISIBLE);
                        frame4.setVisibility(View.INVISIBLE);
                        frame5.setVisibility(View.INVISIBLE);
                        frame6.setVisibility(View.INVISIBLE);
                        frame7.setVisibility(View.INVISIBLE);
                        frame8.setVisibility(View.INVISIBLE);
                        frame9.setVisibility(View.INVISIBLE);
                        frame10.setVisibility(View.INVISIBLE);
                        frame11.setVisibility(View.INVISIBLE);
                        frame12.setVisibility(View.INVISIBLE);
                    }else if (position == 3) {
                        frame1.setVisibility(View.INVISIBLE);
                        frame2.setVisibility(View.INVISIBLE);
                        frame3.setVisibility(View.INVISIBLE);
                        frame4.setVisibility(View.VISIBLE);
                        frame5.setVisibility(View.INVISIBLE);
                        frame6.setVisibility(View.INVISIBLE);
                        frame7.setVisibility(View.INVISIBLE);
                        frame8.setVisibility(View.INVISIBLE);
                        frame9.setVisibility(View.INVISIBLE);
                        frame10.setVisibility(View.INVISIBLE);
                        frame11.setVisibility(View.INVISIBLE);
                        frame12.setVisibility(View.INVISIBLE);
                    }else if (position == 4) {
                        frame1.setVisibility(View.INVISIBLE);
                        frame2.setVisibility(View.INVISIBLE);
                        frame3.setVisibility(View.INVISIBLE);
                        frame4.setVisibility(View.INVISIBLE);
                        frame5.setVisibility(View.VISIBLE);
                        frame6.setVisibility(View.INVISIBLE);
                        frame7.setVisibility(View.INVISIBLE);
                        frame8.setVisibility(View.INVISIBLE);
                        frame9.setVisibility(View.INVISIBLE);
                        frame10.setVisibility(View.INVISIBLE);
                        frame11.setVisibility(View.INVISIBLE);
                        frame12.setVisibility(View.INVISIBLE);
                    }else if (position == 5) {
                        frame1.setVisibility(View.INVISIBLE);
                        frame2.setVisibility(View.INVISIBLE);
                        frame3.setVisibility(View.INVISIBLE);
                        frame4.setVisibility(View.INVISIBLE);
                        frame5.setVisibility(View.INVISIBLE);
                        frame6.setVisibility(View.VISIBLE);
                        frame7.setVisibility(View.INVISIBLE);
                        frame8.setVisibility(View.INVISIBLE);
                        frame9.setVisibility(View.INVISIBLE);
                        frame10.setVisibility(View.INVISIBLE);
                        frame11.setVisibility(View.INVISIBLE);
                        frame12.setVisibility(View.INVISIBLE);
                    } else if (position == 6) {
                        frame1.setVisibility(View.INVISIBLE);
                        frame2.setVisibility(View.INVISIBLE);
                        frame3.setVisibility(View.INVISIBLE);
                        frame4.setVisibility(View.INVISIBLE);
                        frame5.setVisibility(View.INVISIBLE);
                        frame6.setVisibility(View.INVISIBLE);
                        frame7.setVisibility(View.VISIBLE);
                        frame8.setVisibility(View.INVISIBLE);
                        frame9.setVisibility(View.INVISIBLE);
                        frame10.setVisibility(View.INVISIBLE);
                        frame11.setVisibility(View.INVISIBLE);
                        frame12.setVisibility(View.INVISIBLE);
                    } else if (position == 7) {
                        frame1.setVisibility(View.INVISIBLE);
                        frame2.setVisibility(View.INVISIBLE);
                        frame3.setVisibility(View.INVISIBLE);
                        frame4.setVisibility(View.INVISIBLE);
                        frame5.setVisibility(View.INVISIBLE);
                        frame6.setVisibility(View.INVISIBLE);
                        frame7.setVisibility(View.INVISIBLE);
                        frame8.setVisibility(View.VISIBLE);
                        frame9.setVisibility(View.INVISIBLE);
                        frame10.setVisibility(View.INVISIBLE);
                        frame11.setVisibility(View.INVISIBLE);
                        frame12.setVisibility(View.INVISIBLE);
                    }else if (position == 8) {
                        frame1.setVisibility(View.INVISIBLE);
                        frame2.setVisibility(View.INVISIBLE);
                        frame3.setVisibility(View.INVISIBLE);
                        frame4.setVisibility(View.INVISIBLE);
                        frame5.setVisibility(View.INVISIBLE);
                        frame6.setVisibility(View.INVISIBLE);
                        frame7.setVisibility(View.INVISIBLE);
                        frame8.setVisibility(View.INVISIBLE);
                        frame9.setVisibility(View.VISIBLE);
                        frame10.setVisibility(View.INVISIBLE);
                        frame11.setVisibility(View.INVISIBLE);
                        frame12.setVisibility(View.INVISIBLE);
                    }else if (position == 9) {
                        frame1.setVisibility(View.INVISIBLE);
                        frame2.setVisibility(View.INVISIBLE);
                        frame3.setVisibility(View.INVISIBLE);
                        frame4.setVisibility(View.INVISIBLE);
                        frame5.setVisibility(View.INVISIBLE);
                        frame6.setVisibility(View.INVISIBLE);
                        frame7.setVisibility(View.INVISIBLE);
                        frame8.setVisibility(View.INVISIBLE);
                        frame9.setVisibility(View.INVISIBLE);
                        frame10.setVisibility(View.VISIBLE);
                        frame11.setVisibility(View.INVISIBLE);
                        frame12.setVisibility(View.INVISIBLE);
                    } else if (position == 10) {
                        frame1.setVisibility(View.INVISIBLE);
                        frame2.setVisibility(View.INVISIBLE);
                        frame3.setVisibility(View.INVISIBLE);
                        frame4.setVisibility(View.INVISIBLE);
                        frame5.setVisibility(View.INVISIBLE);
                        frame6.setVisibility(View.INVISIBLE);
                        frame7.setVisibility(View.INVISIBLE);
                        frame8.setVisibility(View.INVISIBLE);
                        frame9.setVisibility(View.INVISIBLE);
                        frame10.setVisibility(View.INVISIBLE);
                        frame11.setVisibility(View.VISIBLE);
                        frame12.setVisibility(View.INVISIBLE);
                    }else if (position == 11) {
                        frame1.setVisibility(View.INVISIBLE);
                        frame2.setVisibility(View.INVISIBLE);
                        frame3.setVisibility(View.INVISIBLE);
                        frame4.setVisibility(View.INVISIBLE);
                        frame5.setVisibility(View.INVISIBLE);
                        frame6.setVisibility(View.INVISIBLE);
                        frame7.setVisibility(View.INVISIBLE);
                        frame8.setVisibility(View.INVISIBLE);
                        frame9.setVisibility(View.INVISIBLE);
                        frame10.setVisibility(View.INVISIBLE);
                        frame11.setVisibility(View.INVISIBLE);
                        frame12.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Looks up every view the screen uses; all later methods rely on these fields and do not look
     * them up again.
     */
    public void bindView() {

        hsvMirrorFrame = findViewById(R.id.Frames_Scroll);
        hsvBackGround = findViewById(R.id.backgrounds);
        btnsave = findViewById(R.id.btnsave);
        btneraser = findViewById(R.id.btneraser);
        btnflip = findViewById(R.id.btnflip);
        btnmirror = findViewById(R.id.btnmirror);
        btnbackground = findViewById(R.id.btnbackgrond);
        ZoomPan_Layout = findViewById(R.id.ZoomPan_Layout);
        btnIntroScreen= findViewById(R.id.btnIntroScreen);
        btnbackgroundphoto = findViewById(R.id.btnbackgroundphoto);


        // The twelve layout containers in order; index i in frameList maps to frame(i+1).
        frame1 = findViewById(R.id.First_Frame);
        frame2 = findViewById(R.id.Second_Frame);
        frame3 = findViewById(R.id.Third_Frame);
        frame4 = findViewById(R.id.Fourth_Frame);
        frame5 = findViewById(R.id.Five_Frame);
        frame6 = findViewById(R.id.Sixth_Frame);
        frame7 = findViewById(R.id.Seven_Frame);
        frame8 = findViewById(R.id.Eight_Frame);
        frame9 = findViewById(R.id.Nine_Frame);
        frame10 = findViewById(R.id.Ten_Frame);
        frame11 = findViewById(R.id.Leven_Frame);
        frame12 = findViewById(R.id.Twelve_Frame);

        ivBackground = findViewById(R.id.background);

        // Slots of each layout, named imageF<layout>_<slot>; SetImage fills them all.
        imageF1_1 = findViewById(R.id.imagef1_1);
        imageF1_2 = findViewById(R.id.imagef1_2);
        imageF1_3 = findViewById(R.id.imagef1_3);
        imageF1_4 = findViewById(R.id.imagef1_4);
        imageF1_5 = findViewById(R.id.imagef1_5);
        imageF1_6 = findViewById(R.id.imagef1_6);
        imageF2_1 = findViewById(R.id.imagef2_1);
        imageF2_2 = findViewById(R.id.imagef2_2);
        imageF2_3 = findViewById(R.id.imagef2_3);
        imageF2_4 = findViewById(R.id.imagef2_4);
        imageF2_5 = findViewById(R.id.imagef2_5);
        imageF2_6 = findViewById(R.id.imagef2_6);
        imageF3_1 = findViewById(R.id.imagef3_1);
        imageF3_2 = findViewById(R.id.imagef3_2);
        imageF3_3 = findViewById(R.id.imagef3_3);
        imageF3_4 = findViewById(R.id.imagef3_4);
        imageF3_5 = findViewById(R.id.imagef3_5);
        imageF4_1 = findViewById(R.id.imagef4_1);
        imageF4_2 = findViewById(R.id.imagef4_2);
        imageF4_3 = findViewById(R.id.imagef4_3);
        imageF4_4 = findViewById(R.id.imagef4_4);
        imageF4_5 = findViewById(R.id.imagef4_5);
        imageF5_1 = findViewById(R.id.imagef5_1);
        imageF5_2 = findViewById(R.id.imagef5_2);
        imageF5_3 = findViewById(R.id.imagef5_3);
        imageF5_4 = findViewById(R.id.imagef5_4);
        imageF5_5 = findViewById(R.id.imagef5_5);
        imageF5_6 = findViewById(R.id.imagef5_6);
        imageF5_7 = findViewById(R.id.imagef5_7);
        imageF5_8 = findViewById(R.id.imagef5_8);
        imageF5_9 = findViewById(R.id.imagef5_9);
        imageF6_1 = findViewById(R.id.imagef6_1);
        imageF6_2 = findViewById(R.id.imagef6_2);
        imageF6_3 = findViewById(R.id.imagef6_3);
        imageF7_1 = findViewById(R.id.imagef7_1);
        imageF7_2 = findViewById(R.id.imagef7_2);
        imageF7_3 = findViewById(R.id.imagef7_3);
        imageF8_1 = findViewById(R.id.imagef8_1);
        imageF8_2 = findViewById(R.id.imagef8_2);
        imageF8_3 = findViewById(R.id.imagef8_3);
        imageF8_4 = findViewById(R.id.imagef8_4);
        imageF8_5 = findViewById(R.id.imagef8_5);
        imageF8_6 = findViewById(R.id.imagef8_6);
        imageF8_7 = findViewById(R.id.imagef8_7);
        imageF8_8 = findViewById(R.id.imagef8_8);
        imageF8_9 = findViewById(R.id.imagef8_9);
        imageF9_1 = findViewById(R.id.imagef9_1);
        imageF9_2 = findViewById(R.id.imagef9_2);
        imageF9_3 = findViewById(R.id.imagef9_3);
        imageF9_4 = findViewById(R.id.imagef9_4);
        imageF9_5 = findViewById(R.id.imagef9_5);
        imageF9_6 = findViewById(R.id.imagef9_6);
        imageF10_1 = findViewById(R.id.imagef10_1);
        imageF10_2 = findViewById(R.id.imagef10_2);
        imageF10_3 = findViewById(R.id.imagef10_3);
        imageF10_4 = findViewById(R.id.imagef10_4);
        imageF10_5 = findViewById(R.id.imagef10_5);
        imageF10_6 = findViewById(R.id.imagef10_6);
        imageF11_1 = findViewById(R.id.imagef11_1);
        imageF11_2 = findViewById(R.id.imagef11_2);
        imageF11_3 = findViewById(R.id.imagef11_3);
        imageF11_4 = findViewById(R.id.imagef11_4);
        imageF11_5 = findViewById(R.id.imagef11_5);
        imageF11_6 = findViewById(R.id.imagef11_6);
        imageF11_7 = findViewById(R.id.imagef11_7);
        imageF11_8 = findViewById(R.id.imagef11_8);
        imageF11_9 = findViewById(R.id.imagef11_9);
        imageF12_1 = findViewById(R.id.imagef12_1);
        imageF12_2 = findViewById(R.id.imagef12_2);
        imageF12_3 = findViewById(R.id.imagef12_3);
        imageF12_4 = findViewById(R.id.imagef12_4);
        imageF12_5 = findViewById(R.id.imagef12_5);
        imageF12_6 = findViewById(R.id.imagef12_6);
        imageF12_7 = findViewById(R.id.imagef12_7);
        imageF12_8 = findViewById(R.id.imagef12_8);
        imageF12_9 = findViewById(R.id.imagef12_9);
    }

    /**
     * Sets up the first screen state: the one-time intro, the first layout, the default
     * background, the cropped photo and its mirror, and reset zoom.
     */
    public void init() {

        sPref = new StorePreference(MirrorEffectActivity.this);
        // Stored flag for the intro overlay, read through StorePreference.
        String mirrorDisplay = sPref.getString(StorePreference.MIRROR_EFFECT_INTRO);

        // An empty or "YES" value shows the intro and stores "NO" at once, so it appears only on
        // the first visit unless the value is set back.
        if (mirrorDisplay.trim().length() == 0 || mirrorDisplay.equals("YES") ) {
            btnIntroScreen.setVisibility(View.VISIBLE);
            sPref.setString(StorePreference.MIRROR_EFFECT_INTRO, "NO");
        }
        else {
            btnIntroScreen.setVisibility(View.INVISIBLE);
        }

        // The first layout starts as the only visible one, matching the first thumbnail in
        // frameList.
        frame1.setVisibility(View.VISIBLE);
        frame2.setVisibility(View.INVISIBLE);
        frame3.setVisibility(View.INVISIBLE);
        frame4.setVisibility(View.INVISIBLE);
        frame5.setVisibility(View.INVISIBLE);
        frame6.setVisibility(View.INVISIBLE);
        frame7.setVisibility(View.INVISIBLE);
        frame8.setVisibility(View.INVISIBLE);
        frame9.setVisibility(View.INVISIBLE);
        frame10.setVisibility(View.INVISIBLE);
        frame11.setVisibility(View.INVISIBLE);
        frame12.setVisibility(View.INVISIBLE);
        ivBackground.setImageResource(R.drawable.background_1);

        // Both thumbnail strips start hidden; the mirror and background buttons toggle them.
        scale = 1f;
        hsvMirrorFrame.setVisibility(View.INVISIBLE);
        hsvBackGround.setVisibility(View.INVISIBLE);

        // The caller must pass the photo as a URI string under "image_Uri".
        imgURI = Uri.parse(getIntent().getStringExtra("image_Uri"));
        InputStream inputStream = null;
        try {
            inputStream = this.getContentResolver().openInputStream(imgURI);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The stream is closed right after decoding, whether or not opening it succeeded.
        OriginalImage = BitmapFactory.decodeStream(inputStream);
        Utility.close(inputStream);
        imgWidth=OriginalImage.getWidth();
        imgHeight=OriginalImage.getHeight();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;


        // The crop becomes the working image, and a copy is saved so the first erase starts from
        // the crop, not from the full photo.
        finalBitmap = cropBitmap();
        copyed_Image = Utility.saveTempBitmap(MirrorEffectActivity.this,finalBitmap);
        // Mirror of the crop, used in the layouts that pair normal and mirrored slots.
        flippedBitmap = flipBitmap(finalBitmap);
        SetImage();

        /* Pinch to Zoom */
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureListener());

        // Sets scale to 1 and creates pan, which onTouchEvent needs before any pan.
        resetLayout();

    }
    /**
     * Routes each toolbar button to onClick; the thumbnails get their own listeners in
     * backgroundList and frameList.
     */
    public void addListener()
    {
        btnsave.setOnClickListener(this);
        btneraser.setOnClickListener(this);
        btnmirror.setOnClickListener(this);
        btnbackground.setOnClickListener(this);
        btnflip.setOnClickListener(this);
        btnIntroScreen.setOnClickListener(this);
        btnbackgroundphoto.setOnClickListener(this);
    }

    /**
     * Most buttons first hide both thumbnail strips and reset the strip-button icons, so at most
     * one strip shows at a time.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The strips are hidden before the save task starts, because that task captures the
            // screen as it is drawn.
            case R.id.btnsave:
                hsvBackGround.setVisibility(View.INVISIBLE);
                hsvMirrorFrame.setVisibility(View.INVISIBLE);
                // Clearing the flag makes the next erase start again from the saved crop.
                Utility.IMAGE_ERASE_EFFECT = false;
                btnbackground.setImageResource(R.drawable.background);
                btnmirror.setImageResource(R.drawable.mirror);
                new saveFinalImageAsyncTask().execute();
                break;

            // Opens the erase screen for a result under REQUEST_IMAGE_EDIT; onActivityResult takes
            // the edited image.
            case R.id.btneraser:
                hsvBackGround.setVisibility(View.INVISIBLE);
                hsvMirrorFrame.setVisibility(View.INVISIBLE);
                btnbackground.setImageResource(R.drawable.background);
                btnmirror.setImageResource(R.drawable.mirror);
                Intent passUriImage = new Intent(MirrorEffectActivity.this, EraseActivity.class);
                // The first erase sends the cropped copy and sets the flag; later erases send
                // imgURI, which the erase result updates, so the edits build on each other.
                if (!Utility.IMAGE_ERASE_EFFECT) {
                    passUriImage.putExtra("image_Uri", copyed_Image.toString());
                    Utility.IMAGE_ERASE_EFFECT = true;
                }
                else {
                    passUriImage.putExtra("image_Uri", imgURI.toString());
                }
                startActivityForResult(passUriImage,REQUEST_IMAGE_EDIT);
                break;

            // Flipping both bitmaps swaps their roles in place, so layouts that mix the two still
            // show mirrored pairs.
            case R.id.btnflip:
                hsvBackGround.setVisibility(View.INVISIBLE);
                hsvMirrorFrame.setVisibility(View.INVISIBLE);
                finalBitmap = flipBitmap(finalBitmap);
                flippedBitmap = flipBitmap(flippedBitmap);
                SetImage();
                break;

            // Toggles the layout strip: the first tap shows it with the highlighted icon, and a
            // second tap hides it and restores the plain icon.
            case R.id.btnmirror:
                hsvBackGround.setVisibility(View.INVISIBLE);
                btnmirror.setImageResource(R.drawable.mirror_color);
                btnbackground.setImageResource(R.drawable.background);
                // The background strip was hidden just above, so only one strip can be open.
                if (hsvMirrorFrame.getVisibility() == View.INVISIBLE) {
                    hsvMirrorFrame.setVisibility(View.VISIBLE);
                }
                else {
                    hsvMirrorFrame.setVisibility(View.INVISIBLE);
                    btnmirror.setImageResource(R.drawable.mirror);
                }
                break;

            // Same toggle for the background strip, with the layout strip hidden first.
            case R.id.btnbackgrond:
                btnmirror.setImageResource(R.drawable.mirror);
                hsvMirrorFrame.setVisibility(View.INVISIBLE);
                btnbackground.setImageResource(R.drawable.background_i_2);
                if (hsvBackGround.getVisibility() == View.INVISIBLE) {
                    hsvBackGround.setVisibility(View.VISIBLE);
                }
                else {
                    hsvBackGround.setVisibility(View.INVISIBLE);
                    btnbackground.setImageResource(R.drawable.background);
                }
                break;
            // Tapping the intro overlay dismisses it for this visit; init has already stored "NO".
            case  R.id.btnIntroScreen:
                btnIntroScreen.setVisibility(View.INVISIBLE);
                break;
            // Lets the user pick any image as the background; the result arrives under
            // REQUEST_GALLERY.
            case R.id.btnbackgroundphoto:
                hsvBackGround.setVisibility(View.INVISIBLE);
                hsvMirrorFrame.setVisibility(View.INVISIBLE);
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
                break;
        }
    }


// Admob Intrestisial
    private void loadAd() {
        // Starts loading the interstitial at creation, so it may be ready by the time a save
        // finishes.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitial.loadAd(adRequest);
        // Closing the ad opens the share screen, so after a save the share step always follows the
        // ad when one was shown.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadShareActivity();
            }
        });
    }






    /**
     * Handles touches that no child view consumed: the scale detector sees every event first, then
     * one-finger pan runs only while zoomed and not pinching.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The detector callbacks may change isScaling and scale before the checks below read them.
        scaleGestureDetector.onTouchEvent(event);

        // Get the pointer coordinates from the in the screen (Raw)
        final float rawX = event.getRawX();
        final float rawY = event.getRawY();

        // We only want to pan if we are not scaling simultaneously!
        if (scale != 1.0f && !isScaling) {

            // Pan with one finger
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A new touch-down restarts the measure, so the translation always equals the
                // offset from the latest touch-down, not a running total.
                touchPoint = new PointF(rawX, rawY);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE
                    && touchPoint != null) {
                // With touch-down at (100, 300) and a move to (160, 250), the layout is translated
                // by (60, -50) pixels.
                pan.x = rawX - touchPoint.x;
                pan.y = rawY - touchPoint.y;

                ZoomPan_Layout.setTranslationX(pan.x);
                ZoomPan_Layout.setTranslationY(pan.y);


            }
        }

        // Applies the same offset from touchPoint on a move, under the same conditions as the
        // block above.
        if (scale != 1.0f && !isScaling
                && event.getAction() == MotionEvent.ACTION_MOVE && touchPoint != null) {
            pan.x = rawX - touchPoint.x;
            pan.y = rawY - touchPoint.y;

            ZoomPan_Layout.setTranslationX(pan.x);
            ZoomPan_Layout.setTranslationY(pan.y);


        }

        // Stop scaling once the next pointer leaves the screen after the scale gesture ended
        if (isScaling && endScalingNextUp
                && event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // A pinch ends only when a finger lifts after onScaleEnd, so the finger left on screen
            // does not start a pan with a jump.
            endScalingNextUp = false;
            isScaling = false;
        }
        // Returning true keeps this activity receiving the rest of the gesture.
        return true;
    }


    /**
     * Returns ZoomPan_Layout to no zoom, no translation and pivot at its top-left, and clears the
     * pinch flag.
     */
    private void resetLayout() {
        ZoomPan_Layout.setPivotX(0);
        ZoomPan_Layout.setPivotY(0);

        scale = 1f;
        ZoomPan_Layout.setScaleX(scale);
        ZoomPan_Layout.setScaleY(scale);

        // A fresh PointF rather than zeroing the old one; onTouchEvent writes into whatever object
        // this field holds.
        pan = new PointF(0, 0);
        ZoomPan_Layout.setTranslationX(pan.x);
        ZoomPan_Layout.setTranslationY(pan.y);

        isScaling = false;
    }




    /**
     * Changes scale by a fixed step per scale event, whatever the real finger ratio, and moves the
     * pivot to the pinch center.
     */
    private class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {


        // The value to scale with every on scale event
        private static final float SCALE_SPEED = 0.02f;

        /**
         * Does not clear isScaling itself; onTouchEvent does that at the next pointer-up.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Wait for the next finger to leave the surface and then disable
            // scaling (see onTouchEvent)
            endScalingNextUp = true;
        }

        /**
         * The pivot is set in layout coordinates from the detector focus, so the zoom centers
         * between the fingers.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Change the pivot point so it scales at the middle of our fingers
            ZoomPan_Layout.setPivotX(detector.getFocusX());
            ZoomPan_Layout.setPivotY(detector.getFocusY());
            isScaling = true;
            endScalingNextUp = false;
            return true;
        }

        /**
         * Example: from scale 1.0, three inward events give 1.06 and two outward events then give
         * 1.02; outward steps stop at the floor of 0.02.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            isScaling = true;
            endScalingNextUp = false;
            // Resize the layout
            if (detector.getScaleFactor() < 1) {
                // Scale out, never below one step, so the layout is not shrunk to nothing or
                // turned over
                scale = Math.max(SCALE_SPEED, scale - SCALE_SPEED);
            } else if (detector.getScaleFactor() > 1) {
                // Scale in
                scale += SCALE_SPEED;
            }

            // Both axes get the same factor, so the aspect ratio is kept.
            ZoomPan_Layout.setScaleX(scale);
            ZoomPan_Layout.setScaleY(scale);

            return true;
        }

    }







    /**
     * Pushes the current bitmaps into every slot of every layout, hidden ones included, so
     * switching layouts needs no reload. It must run again after finalBitmap or flippedBitmap
     * changes.
     */
    public void SetImage()
    {
        // Layouts 1 to 8, 11 and 12 show only finalBitmap; layouts 9 and 10 put flippedBitmap in
        // slots 4 to 6 to form mirrored halves.
        imageF1_1.setImageBitmap(finalBitmap);
        imageF1_2.setImageBitmap(finalBitmap);
        imageF1_3.setImageBitmap(finalBitmap);
        imageF1_4.setImageBitmap(finalBitmap);
        imageF1_5.setImageBitmap(finalBitmap);
        imageF1_6.setImageBitmap(finalBitmap);
        imageF2_1.setImageBitmap(finalBitmap);
        imageF2_2.setImageBitmap(finalBitmap);
        imageF2_3.setImageBitmap(finalBitmap);
        imageF2_4.setImageBitmap(finalBitmap);
        imageF2_5.setImageBitmap(finalBitmap);
        imageF2_6.setImageBitmap(finalBitmap);
        imageF3_1.setImageBitmap(finalBitmap);
        imageF3_2.setImageBitmap(finalBitmap);
        imageF3_3.setImageBitmap(finalBitmap);
        imageF3_4.setImageBitmap(finalBitmap);
        imageF3_5.setImageBitmap(finalBitmap);
        imageF4_1.setImageBitmap(finalBitmap);
        imageF4_2.setImageBitmap(finalBitmap);
        imageF4_3.setImageBitmap(finalBitmap);
        imageF4_4.setImageBitmap(finalBitmap);
        imageF4_5.setImageBitmap(finalBitmap);
        imageF5_1.setImageBitmap(finalBitmap);
        imageF5_2.setImageBitmap(finalBitmap);
        imageF5_3.setImageBitmap(finalBitmap);
        imageF5_4.setImageBitmap(finalBitmap);
        imageF5_5.setImageBitmap(finalBitmap);
        imageF5_6.setImageBitmap(finalBitmap);
        imageF5_7.setImageBitmap(finalBitmap);
        imageF5_8.setImageBitmap(finalBitmap);
        imageF5_9.setImageBitmap(finalBitmap);
        imageF6_1.setImageBitmap(finalBitmap);
        imageF6_2.setImageBitmap(finalBitmap);
        imageF6_3.setImageBitmap(finalBitmap);
        imageF7_1.setImageBitmap(finalBitmap);
        imageF7_2.setImageBitmap(finalBitmap);
        imageF7_3.setImageBitmap(finalBitmap);
        imageF8_1.setImageBitmap(finalBitmap);
        imageF8_2.setImageBitmap(finalBitmap);
        imageF8_3.setImageBitmap(finalBitmap);
        imageF8_4.setImageBitmap(finalBitmap);
        imageF8_5.setImageBitmap(finalBitmap);
        imageF8_6.setImageBitmap(finalBitmap);
        imageF8_7.setImageBitmap(finalBitmap);
        imageF8_8.setImageBitmap(finalBitmap);
        imageF8_9.setImageBitmap(finalBitmap);
        imageF9_1.setImageBitmap(finalBitmap);
        imageF9_2.setImageBitmap(finalBitmap);
        imageF9_3.setImageBitmap(finalBitmap);
        // Layout 9 slots 4 to 6 get the mirror, pairing them with slots 1 to 3.
        imageF9_4.setImageBitmap(flippedBitmap);
        imageF9_5.setImageBitmap(flippedBitmap);
        imageF9_6.setImageBitmap(flippedBitmap);
        imageF10_1.setImageBitmap(finalBitmap);
        imageF10_2.setImageBitmap(finalBitmap);
        imageF10_3.setImageBitmap(finalBitmap);
        imageF10_4.setImageBitmap(flippedBitmap);
        imageF10_5.setImageBitmap(flippedBitmap);
        imageF10_6.setImageBitmap(flippedBitmap);
        imageF11_1.setImageBitmap(finalBitmap);
        imageF11_2.setImageBitmap(finalBitmap);
        imageF11_3.setImageBitmap(finalBitmap);
        imageF11_4.setImageBitmap(finalBitmap);
        imageF11_5.setImageBitmap(finalBitmap);
        imageF11_6.setImageBitmap(finalBitmap);
        imageF11_7.setImageBitmap(finalBitmap);
        imageF11_8.setImageBitmap(finalBitmap);
        imageF11_9.setImageBitmap(finalBitmap);
        imageF12_1.setImageBitmap(finalBitmap);
        imageF12_2.setImageBitmap(finalBitmap);
        imageF12_3.setImageBitmap(finalBitmap);
        imageF12_4.setImageBitmap(finalBitmap);
        imageF12_5.setImageBitmap(finalBitmap);
        imageF12_6.setImageBitmap(finalBitmap);
        imageF12_7.setImageBitmap(finalBitmap);
        imageF12_8.setImageBitmap(finalBitmap);
        imageF12_9.setImageBitmap(finalBitmap);

        // Alpha on the 0 to 255 scale fades the copies; in layout 1, slot 1 keeps full opacity and
        // slots 2 to 6 fall from 240 to 100. Slots not set here keep their existing alpha.
        imageF1_2.setAlpha(240);
        imageF1_3.setAlpha(210);
        imageF1_4.setAlpha(167);
        imageF1_5.setAlpha(127);
        imageF1_6.setAlpha(100);
        imageF2_2.setAlpha(240);
        imageF2_3.setAlpha(210);
        imageF2_4.setAlpha(167);
        imageF2_5.setAlpha(127);
        imageF2_6.setAlpha(127);
        imageF3_2.setAlpha(240);
        imageF3_3.setAlpha(210);
        imageF3_4.setAlpha(127);
        imageF3_5.setAlpha(100);
        imageF4_2.setAlpha(240);
        imageF4_3.setAlpha(210);
        imageF4_4.setAlpha(127);
        imageF4_5.setAlpha(100);
        imageF5_1.setAlpha(127);
        imageF5_2.setAlpha(180);
        imageF5_3.setAlpha(180);
        imageF5_4.setAlpha(210);
        imageF5_5.setAlpha(210);
        imageF5_6.setAlpha(240);
        imageF5_6.setAlpha(240);

        imageF8_4.setAlpha(220);
        imageF8_5.setAlpha(220);
        imageF8_6.setAlpha(180);
        imageF8_7.setAlpha(180);
        imageF8_8.setAlpha(127);
        imageF8_9.setAlpha(127);
    }







    /**
     * Returns a new left-right mirror of src at the same size; the source is left unchanged, so
     * flipping twice gives the original orientation.
     */
    public Bitmap flipBitmap(Bitmap src) {
        Matrix matrix = new Matrix();
        // A scale of -1 on x mirrors around the left edge, and createBitmap moves the result back
        // into positive coordinates.
        matrix.preScale(-1.0f, 1.0f);
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
        // Sets the bitmap's density to the platform default, so views scale it the same way
        // whatever the source's density.
        dst.setDensity(DisplayMetrics.DENSITY_DEFAULT);
       return dst;
    }

    /**
     * Same as flipBitmap but mirrors top to bottom with a scale of -1 on y.
     */
    public Bitmap flipVertical(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, -1.0f);
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
        dst.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return dst;
    }

    /**
     * Takes the erased image back from the erase screen, or a picked background from the gallery.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_IMAGE_EDIT)
        {
            // Only the result code RESULT_FIRST_USER + 1 is taken as an edited image; any other
            // code from the erase screen leaves the current bitmaps in place.
            if(resultCode==(RESULT_FIRST_USER+1))
            {
                // Storing the erased URI here makes later erases start from this result, as chosen
                // in onClick.
                imgURI = Uri.parse(data.getStringExtra("erase_image"));
                InputStream inputStream = null;
                try {
                    inputStream = this.getContentResolver().openInputStream(imgURI);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The erased image replaces finalBitmap directly without cropBitmap, since it was
                // already cropped, and the mirror is rebuilt from it.
                finalBitmap = BitmapFactory.decodeStream(inputStream);
                Utility.close(inputStream);
                flippedBitmap = flipBitmap(finalBitmap);
                SetImage();

                // After loading the result, every file in the Temp1 folder on external storage is
                // deleted; subfolders are not descended into.
                File dir = new File(Environment.getExternalStorageDirectory() + "/Temp1");
                if (dir.isDirectory())
                {
                    String[] children = dir.list();
                    for (String aChildren : children) {
                        new File(dir, aChildren).delete();
                    }
                }
            }
        }
         else if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK) {
            // Decodes the picked image to set it as the background.
            InputStream inputStream = null;
            try {
                inputStream = this.getContentResolver().openInputStream(data.getData());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap background_image;
            background_image = BitmapFactory.decodeStream(inputStream);
            Utility.close(inputStream);

            // Only landscape pictures, wider than high, are accepted; square and portrait ones get
            // a toast.
            int b_width = background_image.getWidth();
            int b_height = background_image.getHeight();
        if(b_width>b_height) {
              // Shrinks both sides by 10% each pass, truncating, until both fit the screen; 3000
              // by 2000 on a 1080 by 1920 screen goes 2700, 2430, and so on down to 1062 by 708.
              for(; b_width>screenWidth || b_height>screenHeight; )
              {
                  b_width = (int) (b_width * 0.9);
                  b_height = (int) (b_height * 0.9);
              }
            // Each ratio divides a number by itself and gives 1, so the bitmap is scaled to
            // exactly screenWidth by screenHeight.
            ivBackground.setImageBitmap(Bitmap.createScaledBitmap(background_image, (b_width / b_width) * screenWidth, (b_height / b_height) * screenHeight, true));
        }
            else {
                Toast.makeText(MirrorEffectActivity.this, R.string.incompatable_image_width_should_be_greater_that_height_, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Crops the photo by drawing it stretched onto a smaller canvas, so only its top-left part
     * survives, slightly enlarged.
     */
    private Bitmap cropBitmap()
    {
        // Canvas of 80% of the photo's width and 70% of its height; a 1000 by 800 photo gives 800
        // by 560.
        Bitmap bmOverlay = Bitmap.createBitmap(( (int) (imgWidth * .8)),((int) (imgHeight *.7)), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bmOverlay);
        // The photo is drawn into a rect of 90% of each side from the top-left, so for 1000 by 800
        // it fills 900 by 720 and the canvas keeps its left 800 and top 560 pixels, about the left
        // 889 and top 622 source pixels.
        canvas.drawBitmap(OriginalImage, null, new Rect(0, 0, ((int) (imgWidth * .9)),((int) (imgHeight* .9))), paint);
        return bmOverlay;
    }

/**
 * Saves the visible composition: it captures the root view on the UI thread, writes the file in
 * the background, then shows the ad or the share screen.
 */
class saveFinalImageAsyncTask extends AsyncTask<Void, Void, Void> {
    SweetAlertDialog pDialog;
    Bitmap bmScreenShot;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A progress dialog stays up until onPostExecute, covering the write.
        pDialog = new SweetAlertDialog(MirrorEffectActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor(Utility.THEMES_COLOR));
        pDialog.setTitleText("Please Wait..");
        pDialog.show();
        // The views are captured here, on the UI thread; only the file is written in the
        // background.
        View view = findViewById(R.id.rootRelative);
        // The drawing cache is enabled only long enough to learn the view's size.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        // A new ARGB_8888 bitmap of that size gets a fresh draw of the view, so the capture holds
        // the view's full rendering.
        bmScreenShot = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmScreenShot));
    }

    @Override
    protected Void doInBackground(Void... params) {
        // To_Share_Image is set from a background thread and read in onPostExecute after this
        // returns.
        To_Share_Image = Utility.saveFinalBitmap(MirrorEffectActivity.this, bmScreenShot);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs before the dialog closes and before To_Share_Image is checked, so it happens
        // whether or not the save worked.
        Utility.createOrDeleteTempDirectory(false);
        pDialog.dismiss();
        // A picture that could not be written is not shared.
        if (To_Share_Image == null) {
            Toast.makeText(MirrorEffectActivity.this, R.string.picture_not_saved, Toast.LENGTH_SHORT).show();
            return;
        }
        // open admob ads dialog box
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        } else {
            loadShareActivity();
        }
        // end admob ads dialog box
    }
}

    /**
     * Opens the share screen with the saved image, clearing this task so Back does not return to
     * the editor.
     */
    private void loadShareActivity()
    {
        Intent shareIntent = new Intent(MirrorEffectActivity.this, ShareActivity.class);
        // NEW_TASK with CLEAR_TASK clears the whole existing task, this activity included, before
        // the share screen starts.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Needs a non-null To_Share_Image; onPostExecute returns before any path reaches this when
        // the save failed.
        shareIntent.putExtra("imageToShare-uri", To_Share_Image.toString());
        startActivity(shareIntent);
    }

// Admob Intrestisial Ends....
}
