package com.ixdator.android.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

public class MainScreenTest extends AppRun {
    static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startMakesThePictureFolderAndResumeDeletesTheWorkFiles() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File work = ImageStore.getCropFile(RuntimeEnvironment.getApplication());
        work.createNewFile();
        MainActivity main = startMain();
        assertEquals("Load a photo", main.loadButton.getText().toString());
        waitFor(() -> ImageStore.getPictureFolder(main).isDirectory() && !work.exists());
    }

    @Test
    public void loadOpensThePickerAndThePickedImageOpensCrop() {
        MainActivity main = startMain();
        ShadowStatFs.registerStats(main.getFilesDir(), 1000000, 1000000, 1000000);
        main.loadButton.performClick();
        idle();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("image/*", picker.getType());
        Uri photo = Uri.parse("content://photos/1");
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, next(main, CropActivity.class).getIntent().getData());
    }

    @Test
    public void lowStorageShowsTheNeededMegabytesAndOkFreesTheButtons() {
        MainActivity main = startMain();
        ShadowStatFs.registerStats(main.getFilesDir(), 100, 10, 10);
        main.loadButton.performClick();
        idle();
        // 320 x 470 pixels * 1.05 * 4 * 16 bytes
        assertTrue(dialogText().contains(" 9 "));
        assertFalse(main.loadButton.isEnabled());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.loadButton.isEnabled());
    }

    @Test
    public void helpAndTroubleShowTheirTexts() {
        MainActivity main = startMain();
        main.helpButton.performClick();
        assertTrue(dialogText().startsWith("1. Load a photo"));
        main.troubleButton.performClick();
        assertTrue(dialogText().startsWith("If a photo does not load"));
    }

    @Test
    public void shareOpensAChooserWithAText() {
        MainActivity main = startMain();
        main.shareButton.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("transparent PNG"));
    }

    @Test
    public void mailSendsTheDeviceReportWithTheMessage() {
        MainActivity main = startMain();
        main.mailButton.performClick();
        SupportMailActivity mail = next(main, SupportMailActivity.class).get();
        Intent send = shadowOf(mail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@mail.example", send.getDataString());
        String report = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(report.contains("Display : 320 x 470") && report.contains("Sent from the main screen."));
        assertTrue(mail.isFinishing());
    }

    @Test
    public void backLeavesTheMainScreen() {
        MainActivity main = startMain();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
