/*
 * Builds a plain-text support report and hands it to a mail chooser, then closes itself
 * immediately, so the screen itself never shows content. The report gathers app version, OS, VM,
 * ABI, model, display size, locale and external storage state. It adds an optional "msg" query
 * parameter from an ACTION_VIEW launch and an optional message extra from startSupportMail.
 * Headings and the closing request switch between Japanese and English by the default locale
 * language. Each optional section sits in its own empty catch, so a failure drops just that
 * section instead of aborting the report.
 */
package com.ixdator.android.eraser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.backgroundcut.editor.studio.R;

import java.util.Locale;

public class SupportMailActivity extends Activity {
	/**
	 * Stores the message under the same extra key that onCreate reads back when building the
	 * report.
	 */
	public static void startSupportMail(Context context, String supportMailMessage) {
		Intent intent = new Intent(context, SupportMailActivity.class);
		intent.putExtra("INTENT_EXTRA_SUPPORT_MAIL_MESSAGE", supportMailMessage);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = "";
		text += "------------------------------------------------------------";
		text += "\n";
		// Only the language code is compared, so any Japanese locale, whatever its region, gets
		// the Japanese text.
		if (Locale.getDefault().getLanguage().equals("ja")) {
			text += "この情報は削除しないで下さい。";
		} else {
			text += "Please don't delete this information.";
		}
		text += "\n";
		text += "------------------------------------------------------------";
		text += "\n";
		text += "App : This is for Android";
		text += "\n";
		try {
			PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(),
					PackageManager.GET_META_DATA);
			text += "Ver : " + info.versionName + " ( " + info.versionCode + " )";
			text += "\n";
		} catch (Exception e) {
		}

		text += "OS : Android " + Build.VERSION.RELEASE + " ( " + Build.VERSION.SDK_INT + " )";
		text += "\n";
		try {
			text += "VM : " + System.getProperty("java.vm.version");
			text += "\n";
		} catch (Exception e) {
		}

		text += "ABI : " + Build.CPU_ABI + ", " + Build.CPU_ABI2;
		text += "\n";
		text += "Model : " + Build.MANUFACTURER + ", " + Build.MODEL;
		text += "\n";
		Point displaySize = ScreenUtil.getDisplaySize(this);
		text += "Display : " + displaySize.x + " x " + displaySize.y;
		text += "\n";
		text += "Language : " + Locale.getDefault();
		text += "\n";
		text += "ExternalStorageState : " + Environment.getExternalStorageState();
		text += "\n";
		text += "ExternalStorageEmulated : " + Environment.isExternalStorageEmulated();
		text += "\n";

		try {
			Intent launchIntent = this.getIntent();
			String action = launchIntent.getAction();
			// The query message is read only for ACTION_VIEW launches that carry a data Uri with a
			// "msg" parameter; otherwise the section is skipped.
			if (Intent.ACTION_VIEW.equals(action)) {
				Uri data = launchIntent.getData();
				if (null != data) {
					String queryMessage = data.getQueryParameter("msg");
					if (null != queryMessage) {
						text += "------------------------------------------------------------";
						text += "\n";
						text += queryMessage;
						text += "\n";
					}
				}
			}
		} catch (Exception e) {
		}

		try {
			Intent launchIntent = this.getIntent();
			// getExtras can return null when no extras were sent; the resulting exception is
			// caught and this section is left out.
			Bundle extras = launchIntent.getExtras();
			String supportMailMessage = extras.getString("INTENT_EXTRA_SUPPORT_MAIL_MESSAGE");
			if (null != supportMailMessage) {
				text += "------------------------------------------------------------";
				text += "\n";
				text += supportMailMessage;
				text += "\n";
			}
		} catch (Exception e) {
		}

		text += "------------------------------------------------------------";
		text += "\n";
		if (Locale.getDefault().getLanguage().equals("ja")) {
			text += "問題について、詳しく教えて頂けますでしょうか？アプリ改善の参考にさせて頂きます。宜しくお願い致します。";
		} else {
			text += "Could you please inform us about the problem ? We would like to keep improving this app.";
		}
		text += "\n";
		text += "------------------------------------------------------------";
		text += "\n";
		text += "\n";

		Intent sendTo = new Intent();
		// ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle mailto links; the
		// subject and body travel as extras.
		sendTo.setAction(Intent.ACTION_SENDTO);
		Uri uri = Uri.parse("mailto:support@mail.example");
		sendTo.setData(uri);
		sendTo.putExtra(Intent.EXTRA_SUBJECT, "This is for Android");
		sendTo.putExtra(Intent.EXTRA_TEXT, text);
		sendTo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(sendTo,
				this.getResources().getString(R.string.report_a_problem_ask)));

		// Finishes right after the chooser launches, so returning from the mail app does not land
		// back on this empty activity.
		this.finish();
	}
}
