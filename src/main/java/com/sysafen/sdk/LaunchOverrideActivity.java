/*
 * Builds a screen of five buttons for driving the SDK's command handling by hand. Four buttons
 * send "com.sysafen.INVOKE" broadcasts with a "command" extra; the quickLaunch ones also carry a
 * "function" extra of init, optin or settings. The resume button instead calls
 * FGLReceiver.onResume directly. The broadcasts go through whatever sendBroadcast this class
 * inherits, so that method decides where they are delivered.
 */
package com.sysafen.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Activity with buttons that send FGL commands through sendBroadcast.
 */

public class  LaunchOverrideActivity extends FGLInjectionTemplate {
    private Button mResumeButton;
    private Button mShowButton;
    private Button mInit;
    private Button mOptIn;
    private Button mSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from com.google.android.gms.R but the view ids come from this package's
        // R. The layout must hold all five ids, because findViewById returns null for a missing id
        // and the setOnClickListener call after it would then throw.
        setContentView(com.google.android.gms.R.layout.activity_main);
        mResumeButton = (Button) findViewById(R.id.resume_button);
        mResumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the protected fakeResume rather than calling the receiver inline,
                // so a subclass can change what this button does.
                fakeResume();
            }
        });
        mShowButton = (Button) findViewById(R.id.show_button);
        mShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends "showAd" with no "function" extra, unlike the three quickLaunch buttons
                // below.
                LaunchOverrideActivity.this.sendBroadcast(new Intent("com.sysafen.INVOKE").putExtra("command", "showAd"));
            }
        });
        mInit = (Button) findViewById(R.id.init_button);
        mInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaunchOverrideActivity.this.sendBroadcast(new Intent("com.sysafen.INVOKE").putExtra("command", "quickLaunch").putExtra("function", "init"));
            }
        });

        mOptIn = (Button) findViewById(R.id.optin_button);
        mOptIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaunchOverrideActivity.this.sendBroadcast(new Intent("com.sysafen.INVOKE").putExtra("command", "quickLaunch").putExtra("function", "optin"));
            }
        });

        mSettings = (Button) findViewById(R.id.settings_button);
        mSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaunchOverrideActivity.this.sendBroadcast(new Intent("com.sysafen.INVOKE").putExtra("command", "quickLaunch").putExtra("function", "settings"));
            }
        });
    }

    /**
     * Runs the receiver's resume step whenever the button is pressed, with no real lifecycle
     * resume of the activity.
     */
    protected void fakeResume() {
        FGLReceiver.onResume(this);
    }
}
