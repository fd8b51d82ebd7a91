package com.brareza.namirakala;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.brareza.namirakala.customviews.TypefacedTextView;

/**
 * A screen that this code holds nothing more of: it shows the title it is given (productTitle or
 * title), or else its label.
 */
public class PlainScreen extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("productTitle");
        if (title == null)
            title = getIntent().getStringExtra("title");
        TextView titleText = new TypefacedTextView(this);
        titleText.setGravity(Gravity.CENTER);
        titleText.setText(title != null ? title : getTitle());
        setContentView(titleText);
    }
}
