/*
 * Shows preference category headers in sky blue. The three constructors only pass through to
 * PreferenceCategory, and onCreateView recolors the header it builds.
 */
package com.garvarel.pen;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import units.AppConfig;

public class CustomPreferenceCategory extends PreferenceCategory {
	
	  public CustomPreferenceCategory(Context context) {
	        super(context);
	    }

	    
	    public CustomPreferenceCategory(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    
	    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }

	    
	    @Override
	    protected View onCreateView(ViewGroup parent) {
	        // The cast needs the superclass view to be a TextView, and Color.parseColor throws
	        // IllegalArgumentException if AppConfig.colorSkyBlue is not a valid color string.
	        TextView view = (TextView) super.onCreateView(parent);
	        view.setTextColor(Color.parseColor(AppConfig.colorSkyBlue));
	        return view;
	    }

}
