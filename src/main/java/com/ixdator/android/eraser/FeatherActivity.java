/*
 * Hosts the feathering screen, which smooths the edges of a bitmap using three native passes from
 * the eraser library. onCreate wires the buttons and restores the brightness and smoothing choices
 * from saved state. It then hands the back and done buttons to a FeatherInitTask. applySmoothing
 * rebuilds resultBitmap from originalBitmap for the current smoothValue. smoothValue and isBright
 * are written to the saved-state bundle under the same keys onCreate reads back.
 */
package com.ixdator.android.eraser;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;

import com.backgroundcut.editor.studio.R;
import com.ads.sdk.core.Utils.TSResourceUtil;
import com.ads.sdk.core.Utils.AdSessionHelper;
import com.ads.sdk.core.Views.TSBannerAdViewEx;

@SuppressLint("ClickableViewAccessibility")
public class FeatherActivity extends BaseActivity {
    Bitmap originalBitmap;
    Bitmap resultBitmap;
    EraserImageView eraserImageView;
    Button[] smoothButtons;
    Button backgroundColorButton;
    FrameLayout frameLayout;

    private TSBannerAdViewEx mAdBannerView;

    /**
     * Index of the selected smoothing button, from 0 to 5. It is 0 for a plain copy; higher values
     * add more native passes in applySmoothing.
     */
    int smoothValue = 1;
    boolean isBright = true;

    static {
        // Runs at class initialization, so the native methods below are bound before any instance
        // can call them.
        System.loadLibrary("eraser");
    }

    /**
     * Needs frameLayout and backgroundColorButton to be found first; onCreate calls it only after
     * both lookups.
     */
    final void updateBackground() {
        Resources resources = this.getResources();
        if (isBright) {
            Drawable drawable = resources.getDrawable(R.drawable.background_bright);
            frameLayout.setBackgroundDrawable(drawable);
            backgroundColorButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_bright, 0, 0);
        } else {
            Drawable drawable = resources.getDrawable(R.drawable.background_dark);
            frameLayout.setBackgroundDrawable(drawable);
            backgroundColorButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_dark, 0, 0);
        }
    }

    final void updateSmoothSelection() {
        // Out-of-range values fall back to 1 rather than being clamped; with six buttons, a value
        // of 6 becomes 1. Afterwards exactly one button is selected.
        if (smoothValue < 0) {
            smoothValue = 1;
        } else if (smoothValue >= smoothButtons.length) {
            smoothValue = 1;
        }

        for (int i = 0; i < smoothButtons.length; ++i) {
            if (i == smoothValue) {
                smoothButtons[i].setSelected(true);
            } else {
                smoothButtons[i].setSelected(false);
            }
        }
    }

    /**
     * Requires both bitmaps set and of matching size. resultBitmap must be mutable, since
     * setPixels on an immutable bitmap throws IllegalStateException.
     */
    final void applySmoothing() {
        final int width = originalBitmap.getWidth();
        final int height = originalBitmap.getHeight();

        // Level 0 skips all native work and copies the original pixels unchanged.
        if (0 == smoothValue) {
            int[] pixels = new int[width * height];
            originalBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            resultBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } else {
            int[] pixels = new int[width * height];
            originalBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            // Seeds the output buffer with the input, so any pixel a native pass doesn't write
            // keeps its source value.
            int[] resultPixels = pixels.clone();

            // Runs smoothValue - 1 rounds of spike removal plus one-pixel clipping. For
            // smoothValue 3 that is two rounds. With the final steps this gives three spike
            // passes, two clip passes and one smooth pass.
            for (int i = smoothValue; i > 1; --i) {
                nativeRemoveSpike(pixels, resultPixels, width, height);
                // Each native pass reads pixels and writes resultPixels. Copying back makes the
                // next pass read this pass's output.
                System.arraycopy(resultPixels, 0, pixels, 0, resultPixels.length);
                nativeClip1Px(pixels, resultPixels, width, height);
                System.arraycopy(resultPixels, 0, pixels, 0, resultPixels.length);
            }

            // The final spike removal and smoothing always run for any level from 1 up; at level 1
            // they are the only passes.
            nativeRemoveSpike(pixels, resultPixels, width, height);
            System.arraycopy(resultPixels, 0, pixels, 0, resultPixels.length);
            nativeSmooth(pixels, resultPixels, width, height);

            // nativeSmooth writes into resultPixels and nothing copies it back, so the result is
            // taken from resultPixels.
            resultBitmap.setPixels(resultPixels, 0, width, 0, 0, width, height);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AdSessionHelper.onActivityCreate(FeatherActivity.this);

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_feather);

        Button titleBackButton = this.findViewById(R.id.featherTitleAndBackButton);
        Button helpButton = this.findViewById(R.id.featherHelpButton);
        Button doneButton = this.findViewById(R.id.featherDoneButton);

        titleBackButton.setOnClickListener(new FeatherBackClickListener(this));
        // Back and done are made non-clickable here and passed to FeatherInitTask along with the
        // activity.
        titleBackButton.setClickable(false);
        helpButton.setOnClickListener(new FeatherHelpClickListener(this));
        doneButton.setOnClickListener(new FeatherDoneClickListener(this));
        doneButton.setClickable(false);

        frameLayout = this.findViewById(R.id.featherFrameLayout);

        backgroundColorButton = this.findViewById(R.id.featherBackgroundColorButton);
        backgroundColorButton.setOnClickListener(new FeatherBackgroundClickListener(this));

        // Overrides the field's initial true, so a fresh start shows the dark background; only
        // saved state can restore bright.
        isBright = false;
        if (null != savedInstanceState) {
            isBright = savedInstanceState.getBoolean("KEY_OF_IS_BRIGHT");
        }

        this.updateBackground();

        eraserImageView = this.findViewById(R.id.featherImageView);
        eraserImageView.setOnTouchListener(new FeatherTouchListener(this));

        smoothButtons = new Button[6];
        smoothButtons[0] = this.findViewById(R.id.featherSmoothButton_0);
        smoothButtons[1] = this.findViewById(R.id.featherSmoothButton_1);
        smoothButtons[2] = this.findViewById(R.id.featherSmoothButton_2);
        smoothButtons[3] = this.findViewById(R.id.featherSmoothButton_3);
        smoothButtons[4] = this.findViewById(R.id.featherSmoothButton_4);
        smoothButtons[5] = this.findViewById(R.id.featherSmoothButton_5);

        for (int i = 0; i < smoothButtons.length; ++i) {
            smoothButtons[i].setOnClickListener(new SmoothButtonClickListener(this, i));
        }

        if (null != savedInstanceState) {
            // A restored value passes through updateSmoothSelection, which resets anything outside
            // the button range to 1.
            smoothValue = savedInstanceState.getInt("KEY_OF_SMOOTH_VALUE");
        }

        this.updateSmoothSelection();

        new FeatherInitTask(this, titleBackButton, doneButton).execute();

        // ad
        mAdBannerView = FeatherActivity.this.findViewById(TSResourceUtil.getId(FeatherActivity.this, "ad_banner_id"));
    }

    @Override
    protected void onDestroy() {

        AdSessionHelper.onActivityPause(FeatherActivity.this);

        mAdBannerView.onDestroy();

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        AdSessionHelper.onActivityPause(FeatherActivity.this);

        mAdBannerView.onPause();

        super.onPause();
    }

    @Override
    protected void onResume() {

        AdSessionHelper.onActivityResume(FeatherActivity.this);

        mAdBannerView.onResume();

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones onCreate reads, or the restored values silently default.
        outState.putInt("KEY_OF_SMOOTH_VALUE", smoothValue);
        outState.putBoolean("KEY_OF_IS_BRIGHT", isBright);
        super.onSaveInstanceState(outState);
    }

    public native void nativeClip1Px(int[] _pixels, int[] _resultPixels, int _width, int _height);

    public native void nativeRemoveSpike(int[] _pixels, int[] _resultPixels, int _width, int _height);

    public native void nativeSmooth(int[] _pixels, int[] _resultPixels, int _width, int _height);
}
