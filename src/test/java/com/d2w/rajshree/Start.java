/*
 * Finds the app's launcher activity through the package manager, builds it with setup, and prints
 * the text of every visible, non-empty TextView in its window, depth first, then the latest toast
 * text. The class is looked up by the name in the launch intent, so it follows whatever activity
 * is declared as launcher.
 */
package com.d2w.rajshree;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app's launcher activity in Robolectric, its host here, and prints what shows. Not a
 * test (surefire runs it only by name); the README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() throws Exception {
        // getLaunchIntentForPackage returns null when no launcher activity is declared, which
        // would throw at getComponent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher is not an AppCompatActivity.
        Class<? extends AppCompatActivity> home = Class.forName(launch.getComponent().getClassName())
                .asSubclass(AppCompatActivity.class);
        print(Robolectric.buildActivity(home, launch).setup().get().getWindow().getDecorView());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Stops at any view that is not VISIBLE, so children of a hidden group are skipped even when
     * set visible themselves. Buttons also print, since they are TextViews.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                print(((ViewGroup) view).getChildAt(k));
            }
        }
    }
}
