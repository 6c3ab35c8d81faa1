/*
 * Hosts the launcher screen. It makes sure it runs as the root of a fresh task, then sets up ads
 * and the five action buttons. A picked image's Uri is forwarded to CropActivity. onCreate may
 * relaunch itself with a launcher intent and finish at once, in which case no layout or views are
 * set up. onResume re-enables the buttons and starts a MainResumeRunnable on a new thread. The
 * static helpers let the button listeners start the prepare task and show the low-storage dialog
 * without holding extra state.
 */
package com.ixdator.android.eraser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.Button;

import android.support.v4.app.ActivityCompat;

import com.backgroundcut.editor.studio.R;
import com.ads.sdk.core.Utils.TSResourceUtil;
import com.ads.sdk.core.Utils.AdSessionHelper;
import com.ads.sdk.core.Views.TSBannerAdViewEx;
import com.ads.sdk.core.AdManager;

public class MainActivity extends BaseActivity {

    Button helpButton;
    Button troubleButton;
    Button mailButton;
    Button shareButton;
    Button loadButton;

    private TSBannerAdViewEx mAdBannerView;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Filled by the constructor rather than at declaration, so it is only non-null once a
     * MainActivity has been constructed.
     */
    private static String[] PERMISSIONS_STORAGE;

    /**
     * Asks for both storage permissions, with request code 1, when write access is not granted.
     * Any exception from the permission calls is printed and swallowed.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        try {
            int permission = ActivityCompat.checkSelfPermission(
                    activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void startPrepareTask(MainActivity activity) {
        new MainPrepareTask(activity).execute();
    }

    static void showLowStorageDialog(MainActivity activity) {
        Resources resources = activity.getResources();
        // Required storage in megabytes
        long requiredMegabytes = CropActivity.computeCropSize(activity) * 4 * 16L / 1024L / 1024L;
        String message = resources.getText(R.string.internal_storage_is_low_message_1) + " " + requiredMegabytes + " "
                + resources.getText(R.string.internal_storage_is_low_message_2);
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppAlertDialog))
                .setTitle(resources.getText(R.string.internal_storage_is_low_title)).setMessage(message)
                .setPositiveButton(resources.getText(R.string.ok), new LowStorageOkClickListener(activity)).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 with RESULT_OK is the only result handled. A null intent or null data Uri
        // is ignored, so no crop screen opens.
        if ((requestCode == 2) && (resultCode == Activity.RESULT_OK)) {
            if (null != data) {
                Uri dataUri = data.getData();

                if (null != dataUri) {
                    Intent intent = new Intent(this, CropActivity.class);

                    intent.setData(dataUri);

                    this.startActivity(intent);
                }
            }
        }
    }

    public MainActivity() {
        // Reassigns the shared static array each time an instance is built; the contents are the
        // same every time.
        PERMISSIONS_STORAGE = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so back does only what the ad manager's handler does.
        AdManager.getInstance().handleBackPressed(MainActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdSessionHelper.init_forSplash(MainActivity.this);

        AdSessionHelper.onActivityCreate(MainActivity.this);

        AdSessionHelper.initialize(MainActivity.this);

        super.onCreate(savedInstanceState);

        boolean finishedLaunch = false;
        // The exact-class check keeps subclasses from taking the relaunch path.
        if (this.getClass() == MainActivity.class) {
            int intentFlags = this.getIntent().getFlags();
            // Without FLAG_ACTIVITY_NEW_TASK the screen restarts itself through a launcher-style
            // intent in a new task and finishes this instance. finishedLaunch then skips all view
            // setup below.
            if ((intentFlags & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
                {
                    Intent intent = new Intent();
                    intent.setClassName(this.getPackageName(), MainActivity.class.getName());
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    );
                    this.startActivity(intent);
                    this.finish();
                }

                finishedLaunch = true;
            }
        }
        if (!finishedLaunch) {
            this.setContentView(R.layout.activity_main);

            // ad
            AdSessionHelper.setupAds(MainActivity.this);

            AdManager.getInstance().attach(MainActivity.this);

            // permission check
            if (PermissionCheckHelper.checkPermissions(MainActivity.this)) {
                Runnable task = new BackgroundTaskRunnable(instance);
                new Thread(task).start();
            }

            helpButton = this.findViewById(R.id.mainHelpButton);
            helpButton.setOnClickListener(new MainHelpClickListener(this));

            troubleButton = this.findViewById(R.id.mainTroubleButton);
            troubleButton.setOnClickListener(new MainTroubleClickListener(this));

            mailButton = this.findViewById(R.id.mainMailButton);
            mailButton.setOnClickListener(new MainMailClickListener(this));

            shareButton = this.findViewById(R.id.mainShareButton);
            shareButton.setOnClickListener(new MainShareClickListener(this));

            loadButton = this.findViewById(R.id.mainLoadButton);
            loadButton.setOnClickListener(new MainLoadClickListener(this));

            // ad
            mAdBannerView = MainActivity.this.findViewById(TSResourceUtil.getId(MainActivity.this, "ad_banner_id"));
        }
    }

    @Override
    public void onDestroy() {

        AdSessionHelper.onActivityPause(MainActivity.this);

        // not set when onCreate relaunched the activity and finished early
        if (mAdBannerView != null) {
            mAdBannerView.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        AdSessionHelper.onActivityPause(MainActivity.this);

        mAdBannerView.onPause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        AdSessionHelper.onActivityResume(MainActivity.this);

        // The runnable runs off the main thread on every resume, so its work must not touch views
        // directly.
        new Thread(new MainResumeRunnable(this)).start();

        // Buttons are re-enabled on each resume, which undoes any disabling done while the screen
        // was in the background.
        helpButton.setEnabled(true);
        troubleButton.setEnabled(true);
        mailButton.setEnabled(true);
        shareButton.setEnabled(true);
        loadButton.setEnabled(true);

        mAdBannerView.onResume();

        super.onResume();
    }
}
