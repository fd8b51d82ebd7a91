package com.brareza.namirakala.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brareza.namirakala.AppStarter;

/**
 * A TextView in the app's fonts: the bold one for bold text, the lite one otherwise.
 */
public class TypefacedTextView extends TextView {

    public TypefacedTextView(Context context) {
        this(context, null);
    }

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppStarter app = (AppStarter) context.getApplicationContext();
        boolean bold = getTypeface() != null && getTypeface().isBold();
        setTypeface(bold ? app.getFontBold() : app.getFontLite());
    }
}
