/*
 * Tests of the main screen: the picture folder and its work files, the picker that leads to crop,
 * the low-storage warning, the help texts, sharing, the support mail and back. Each test starts
 * the screen with startMain, presses a button and checks a dialog, the next intent or a file.
 * dialogText is also used by the other screens' tests to read the message of the latest dialog.
 */
package com.ixdator.android.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

public class MainScreenTest extends AppRun {
    static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails if the latest dialog was already closed, so a stale message from an earlier dialog
        // is never read as the current one.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startMakesThePictureFolderAndResumeDeletesTheWorkFiles() throws Exception {
        // The permission is granted before start, since the folder and the clean-up on resume
        // depend on it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File work = ImageStore.getCropFile(RuntimeEnvironment.getApplication());
        // A leftover work file from an earlier run, which resuming the screen has to delete.
        work.createNewFile();
        MainActivity main = startMain();
        assertEquals("Load a photo", main.loadButton.getText().toString());
        assertTrue(ImageStore.getPictureFolder(main).isDirectory());
        assertFalse(work.exists());
    }

    @Test
    public void loadOpensThePickerAndThePickedImageOpensCrop() throws Exception {
        // openCrop checks the picker's type and request code
        assertEquals("file", openCrop(photo(20, 20)).get().imageUri.getScheme());
    }

    @Test
    public void lowStorageShowsTheNeededMegabytesAndOkFreesTheButtons() throws Exception {
        MainActivity main = startMain();
        // The free space registered here is below what the load needs, so pressing load shows the
        // warning instead of the picker.
        ShadowStatFs.registerStats(main.getFilesDir(), 100, 10, 10);
        main.loadButton.performClick();
        idle();
        // 320 x 470 pixels * 1.05 * 4 * 16 bytes
        assertTrue(dialogText().contains(" 9 "));
        // Load stays disabled while the warning is open, and OK enables it again.
        assertFalse(main.loadButton.isEnabled());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.loadButton.isEnabled());
    }

    @Test
    public void helpAndTroubleShowTheirTexts() throws Exception {
        MainActivity main = startMain();
        main.helpButton.performClick();
        assertTrue(dialogText().startsWith("1. Load a photo"));
        main.troubleButton.performClick();
        assertTrue(dialogText().startsWith("If a photo does not load"));
    }

    @Test
    public void shareOpensAChooserWithAText() throws Exception {
        MainActivity main = startMain();
        main.shareButton.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("transparent PNG"));
    }

    @Test
    public void mailSendsTheDeviceReportWithTheMessage() throws Exception {
        MainActivity main = startMain();
        main.mailButton.performClick();
        SupportMailActivity mail = next(main, SupportMailActivity.class).get();
        // The mail screen hands its send intent to a chooser, so the real intent is read from the
        // chooser's extra.
        Intent send = shadowOf(mail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@mail.example", send.getDataString());
        String report = send.getStringExtra(Intent.EXTRA_TEXT);
        // The report carries the test display's size and says which screen it was sent from.
        assertTrue(report.contains("Display : 320 x 470") && report.contains("Sent from the main screen."));
        // The mail screen closes itself once the mail is handed on.
        assertTrue(mail.isFinishing());
    }

    @Test
    public void backLeavesTheMainScreen() throws Exception {
        MainActivity main = startMain();
        // Back with no ad to show finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
