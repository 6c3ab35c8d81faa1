/*
 * Hosts the crop screen for the image whose Uri arrives as the launching intent's data. Its
 * buttons and crop view start disabled. The first time the window gains focus, it runs a
 * CropLoadTask once. After that, each onResume re-enables the controls. Back, from the key or the
 * title button listener, finishes with a custom close animation. The banner view is forwarded
 * pause, resume and destroy alongside AdSessionHelper's lifecycle calls.
 */
package com.ixdator.android.eraser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import com.backgroundcut.editor.studio.R;
import com.ads.sdk.core.Utils.TSResourceUtil;
import com.ads.sdk.core.Utils.AdSessionHelper;
import com.ads.sdk.core.Views.TSBannerAdViewEx;

public class CropActivity extends BaseActivity {

	/**
	 * Returns the display's pixel area scaled by 1.05 and truncated to int; a 1080 x 1920 display
	 * gives 2,073,600 * 1.05 = 2,177,280.
	 */
	public static int computeCropSize(Activity activity) {
		final Point sizePoint = ScreenUtil.getDisplaySize(activity);
		return (int) (sizePoint.x * sizePoint.y * 1.05);
	}

	/**
	 * Passes the task three multiples of the same crop size: twice, once and four times it.
	 */
	static void startCropProcessTask(CropActivity activity) {
		int cropSize = computeCropSize(activity);
		new CropProcessTask(activity, cropSize * 2, cropSize, cropSize * 4).execute();
	}

	Uri imageUri = null;
	String imageUriString = null;
	/**
	 * Set once, on the first window focus; it keeps the load task from running again and gates
	 * re-enabling the controls in onResume.
	 */
	boolean cropStarted = false;

	Button titleBackButton;
	Button helpButton;
	Button doneButton;
	CropImageView cropImageView;

	private TSBannerAdViewEx mAdBannerView;

	/**
	 * Each view is null-checked, so this can run before or without the views being found.
	 */
	final void setButtonsEnabled(boolean _enabled) {
		if (null != titleBackButton) {
			titleBackButton.setEnabled(_enabled);
		}
		if (null != helpButton) {
			helpButton.setEnabled(_enabled);
		}
		if (null != doneButton) {
			doneButton.setEnabled(_enabled);
		}
		if (null != cropImageView) {
			cropImageView.setEnabled(_enabled);
		}
	}

	final void closeWithAnimation() {
		this.finish();
		// Called right after finish so these animations replace the default closing transition.
		overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		AdSessionHelper.onActivityCreate(CropActivity.this);

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_crop);

		Intent intent = this.getIntent();

		imageUri = intent.getData();

		titleBackButton = this.findViewById(R.id.cropTitleAndBackButton);
		helpButton = this.findViewById(R.id.cropHelpButton);
		doneButton = this.findViewById(R.id.cropDoneButton);

		titleBackButton.setOnClickListener(new CropBackClickListener(this));
		helpButton.setOnClickListener(new CropHelpClickListener(this));
		doneButton.setOnClickListener(new CropDoneClickListener(this));

		cropImageView = this.findViewById(R.id.cropImageView);

		// ad
		mAdBannerView = CropActivity.this.findViewById(TSResourceUtil.getId(CropActivity.this, "ad_banner_id"));

		// Controls stay disabled until cropStarted is set and a later onResume turns them back on.
		this.setButtonsEnabled(false);
	}

	@Override
	protected void onDestroy() {

		AdSessionHelper.onActivityPause(CropActivity.this);

		mAdBannerView.onDestroy();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back is consumed here, so the default back handling never runs; the activity closes with
		// the custom animation instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.closeWithAnimation();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	protected void onPause() {

		AdSessionHelper.onActivityPause(CropActivity.this);

		mAdBannerView.onPause();

		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		AdSessionHelper.onActivityResume(CropActivity.this);

		mAdBannerView.onResume();

		// On the first resume cropStarted is still false, so the controls keep the disabled state
		// set in onCreate.
		if (cropStarted) {
			this.setButtonsEnabled(true);
		}

		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// onWindowFocusChanged can fire many times; the flag limits loading to the first focus
		// gain.
		if (hasFocus) {
			if (!cropStarted) {
				cropStarted = true;
				CropLoadTask loadTask = new CropLoadTask(this);
				loadTask.execute();
			}
		}
	}
}
