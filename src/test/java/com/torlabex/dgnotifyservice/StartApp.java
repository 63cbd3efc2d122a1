/*
 * Opens the manifest's launcher activity under Robolectric and prints the text of each Button
 * directly inside the root of its screen. The launch intent names the class, which is loaded by
 * name and driven through create, start and resume by setup before its views are read.
 */
package com.torlabex.dgnotifyservice;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here: opens the manifest's launcher activity as
 * Android's launcher would and prints the label of each button on its screen. The plain test run
 * leaves it out; `mvn -q test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println(launcher.getSimpleName() + " is open; its buttons:");
        // Child 0 of android.R.id.content is the activity's own root view, and only its direct
        // children are scanned, so buttons nested deeper are not printed.
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < screen.getChildCount(); i++) {
            View child = screen.getChildAt(i);
            if (child instanceof Button)
                System.out.println("  " + ((Button) child).getText());
        }
    }
}
