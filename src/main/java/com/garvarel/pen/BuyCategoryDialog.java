/*
 * Shows a purchase prompt for one category in ProjectListActivity and names the category using a
 * string resource that is looked up by the category's name. The yes button gets
 * BuyCategoryYesListener with the loaded category, and the no button gets BuyCategoryNoListener.
 * Both listeners clear the activity's categoryDialog reference and dismiss this dialog.
 */
package com.garvarel.pen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.babydrawing.cn.R;

import units.Category;
import units.CategoryDatabase;

class BuyCategoryDialog extends Dialog {

    final ProjectListActivity activity;

    final String categoryId;

    BuyCategoryDialog(ProjectListActivity activity, Context context, String categoryId) {
        super(context);
        this.activity = activity;
        this.categoryId = categoryId;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.buy_category_dialog_new);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv1 = (TextView) findViewById(R.id.buy_dialog_tv1);
        TextView tv2 = (TextView) findViewById(R.id.buy_dialog_tv2);
        TextView tv3 = (TextView) findViewById(R.id.buy_dialog_tv3);
        try {
        	// A font that fails to load is swallowed, and the layout's default typeface stays in
        	// place. The text views are already found, so only the styling is skipped.
        	Typeface segoe = Typeface.createFromAsset(activity.getAssets(), "fonts/segoeprb.ttf");
        	tv1.setTypeface(segoe);
        	tv2.setTypeface(segoe);
        	tv3.setTypeface(segoe);
        } catch (Exception e) {
        	
        }
        
        Button buy = (Button) findViewById(R.id.buy_button_yes);
        Button cancel = (Button) findViewById(R.id.buy_button_no);
        try {
        	Typeface comic = Typeface.createFromAsset(activity.getAssets(), "fonts/comic.ttf");
        	buy.setTypeface(comic);
        	cancel.setTypeface(comic);
        } catch (Exception e) {
        	
        }
        
        // categoryId is passed to getCategoryByName and the result is used directly, so categoryId
        // must match a category in CategoryDatabase.
        final Category category = (new CategoryDatabase(activity.context)).getCategoryByName(categoryId);
        String name = category.getName();
        // The category name doubles as a string resource name, so each category name needs a
        // matching string resource. getIdentifier returns 0 when none exists.
        int resid = activity.context.getResources().getIdentifier(name, "string", activity.context.getPackageName());
        
        tv2.setText(resid);
        
        // For Polish, the third line is hidden but keeps its space (INVISIBLE, not GONE), and a
        // question mark is added to the name line.
        if(activity.getResources().getConfiguration().locale.getLanguage().equals("pl")) {
        	tv3.setVisibility(View.INVISIBLE);
        	tv2.append("?");
        }
        buy.setOnClickListener(new BuyCategoryYesListener(this, category));
        cancel.setOnClickListener(new BuyCategoryNoListener(this));
    }
}
