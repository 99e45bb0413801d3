/*
 * Displays the privacy policy layout as a plain screen, with no logic beyond setting its content
 * view.
 */
package com.solvivel.callflashlight.activity;

import android.app.Activity;
import android.os.Bundle;

import com.caller.screen.themes.callflash.color.call.phone.R;

public class PrivacyPolicyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
