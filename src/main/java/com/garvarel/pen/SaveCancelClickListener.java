/*
 * Cancel button of the save dialog. It plays a sound, dismisses the dialog, clears the activity's
 * dialog reference and commits lastColor under the "lastColor" key in settings, the key
 * ScaleBitmapThread reads back at startup.
 */
package com.garvarel.pen;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.babydrawing.cn.R;

import units.SoundPlayer;

class SaveCancelClickListener implements View.OnClickListener
{
    final SaveImageDialog holder;
    
    SaveCancelClickListener(final SaveImageDialog holder) {
        this.holder = holder;
    }
    
    @Override
    public void onClick(final View view) {
        SoundPlayer.play(this.holder.activity.context, R.raw.button);
        this.holder.dismiss();
        this.holder.activity.dialog = null;
        final SharedPreferences.Editor edit = this.holder.activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
        edit.putString("lastColor", this.holder.activity.lastColor);
        edit.commit();
    }
}
