/*
 * Share button: sends the app's share text as plain text through the system chooser, titled with
 * the share title.
 */
package com.ixdator.android.eraser;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.backgroundcut.editor.studio.R;

final class MainShareClickListener implements View.OnClickListener {
    private final Activity activity;

    MainShareClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text));
        // Wrapping the intent in a chooser makes the user pick the receiving app each time rather
        // than a saved default.
        activity.startActivity(Intent.createChooser(intent, activity.getText(R.string.share_title)));
    }
}
