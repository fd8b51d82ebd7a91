/*
 * Sets the bold font held by the application object on every button, whether it is built in code
 * or from a layout. The application must be an AppStarter, or the cast throws.
 */
package com.brareza.namirakala.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.brareza.namirakala.AppStarter;

/**
 * A Button in the app's bold font.
 */
public class TypefacedButton extends Button {

    public TypefacedButton(Context context) {
        this(context, null);
    }

    public TypefacedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(((AppStarter) context.getApplicationContext()).getFontBold());
    }
}
