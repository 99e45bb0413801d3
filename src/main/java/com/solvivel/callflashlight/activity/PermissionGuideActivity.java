/*
 * Shows the permission guide layout and closes when its OK button is tapped, returning to the
 * screen below it in the task.
 */
package com.solvivel.callflashlight.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.caller.screen.themes.callflash.color.call.phone.R;

/**
 * Shown over the notification-access settings: tells the user which switch to turn on.
 */
public class PermissionGuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_guide);
        findViewById(R.id.guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
