/*
 * Support mail preference handler: it builds an ACTION_SEND mail intent with the recipient from
 * the support_mail resource. The subject is translatesubject formatted with the app name. The user
 * then picks a mail app through an untitled chooser.
 */
package com.garvarel.pen;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import com.babydrawing.cn.R;

class SupportMailClickListener implements OnPreferenceClickListener {

	final SettingsActivity activity;

	SupportMailClickListener(SettingsActivity a) {
		activity = a;
	}

	public boolean onPreferenceClick(Preference preference) {
		String to = "support@company.example";
		Intent intent = new Intent(android.content.Intent.ACTION_SEND,
				Uri.fromParts("mailto", to, null));
		intent.setType("plain/text");
		intent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { activity.getResources().getString(
						R.string.support_mail) });
		intent.putExtra(
				android.content.Intent.EXTRA_SUBJECT,
				activity.getResources().getString(R.string.translatesubject,
						activity.getResources().getString(R.string.app_name)));
		intent.putExtra("body", "I speak english and I can translate to:");
		activity.startActivity(Intent.createChooser(intent, ""));
		// Returning false reports the click as not handled by this listener.
		return false;
	}
}
