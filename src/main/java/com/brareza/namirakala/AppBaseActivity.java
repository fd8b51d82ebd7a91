package com.brareza.namirakala;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brareza.namirakala.customclasses.GC;

/**
 * Base of the app's screens. Its signOperation is a stand-in for the shop's sign-in service.
 */
public class AppBaseActivity extends AppCompatActivity {

    /**
     * Stand-in for the shop's sign-in service, which this app does not rebuild: shows the signed-in
     * state kept in the preference "signed_in" on the screen's sign_in_state text, if it has one.
     */
    public void signOperation() {
        TextView state = (TextView) findViewById(R.id.sign_in_state);
        if (state != null)
            state.setText(GC.getBooleanPreference(this, "signed_in", false) ? R.string.signed_in : R.string.not_signed_in);
    }
}
