/*
 * Opens the support mail through SupportMailActivity with the app's support message text filled in
 * when the button is clicked.
 */
package com.ixdator.android.eraser;

import android.app.Activity;
import android.view.View;

import com.backgroundcut.editor.studio.R;

final class MainMailClickListener implements View.OnClickListener {
    private final Activity activity;

    MainMailClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SupportMailActivity.startSupportMail(activity, activity.getString(R.string.support_mail_message));
    }
}
