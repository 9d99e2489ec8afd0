/*
 * Tests the main screen and the old-results screen by tapping views found by their text, then
 * checking the intents they start, the toasts they show and the views they show or hide. Each test
 * gets a fresh MainActivity taken through setup. tap idles the main looper after every click so
 * dialogs and posted work are done before the checks. Dialogs are answered with their positive
 * button, and started intents are taken off Robolectric's queue one at a time; null means nothing
 * more started. Several tests pause and resume to check that a button acts only once until the
 * screen comes back.
 */
package com.d2w.rajshree;

import android.Manifest.permission;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so tests can pause, resume or restart the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Support.view throws if no view shows exactly this text, so a changed label fails here
     * instead of clicking some other view.
     */
    private void tap(String label) {
        Support.view(activity, label).performClick();
        shadowMainLooper().idle();
    }

    /**
     * Clicks the positive button of the latest dialog; this fails if no AlertDialog was shown.
     */
    private void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
    }

    /**
     * Each call removes one started intent from the queue and returns null once it is empty.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The permission requests started, if any, but no screen of the app. */
    private void assertNoScreenStarts() {
        // Empties the queue and fails on the first intent that names a class.
        for (Intent intent = next(); intent != null; intent = next()) {
            assertNull(intent.getComponent());
        }
    }

    /**
     * Compares only the target class name; callers check the extras themselves.
     */
    private void assertStarts(Class<?> activityClass, Intent intent) {
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void startShowsNetworkStateAgainOnResume() {
        // Support.view throws if the text is missing, so this line is itself the check that the ON
        // message shows after setup.
        Support.view(activity, "Internet is ON!!!");
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is taken as no connection, and resuming should show the OFF
        // message.
        shadowOf(manager).setActiveNetworkInfo(null);
        controller.pause().resume();
        // The new Snackbar waits for the one before it to go.
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        Support.view(activity, "Internet is OFF!!! Check Connection.");
    }

    @Test
    public void offersButtonShowsAfterSuccessfulFetchOnly() {
        // No test before this one fetched successfully, or the fetch would be served from cache.
        assertEquals("Fetch Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.off).getVisibility());
        // Points the config fetch at a local properties file, which the second activity reads
        // during its setup.
        System.setProperty("remoteconfig.url", new File("stubs/remoteconfig.properties").toURI().toString());
        try {
            // A successful fetch should make the offers button visible and fill o1 from the file.
            MainActivity fetched = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(View.VISIBLE, fetched.findViewById(R.id.off).getVisibility());
            assertEquals("https://images.example/offer.png", fetched.o1);
        } finally {
            // Cleared even when an assertion fails, so the property does not carry into tests that
            // run later in the same JVM.
            System.clearProperty("remoteconfig.url");
        }
    }

    @Test
    public void offersDialogYesFollowsNum() {
        // num decides what yes in the offers dialog does: 1 starts offer with o1 and o2 as extras,
        // and 2 views o3 directly. The fields are set by hand, so no fetch is needed.
        activity.num = 1;
        activity.o1 = "https://images.example/offer.png";
        activity.o2 = "https://offers.example/deal";
        activity.o3 = "https://offers.example/other";
        activity.findViewById(R.id.off).performClick();
        yes();
        Intent intent = next();
        assertStarts(offer.class, intent);
        assertEquals(activity.o1, intent.getStringExtra("o1"));
        assertEquals(activity.o2, intent.getStringExtra("o2"));
        activity.num = 2;
        activity.findViewById(R.id.off).performClick();
        yes();
        intent = next();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(activity.o3), intent.getData());
    }

    /**
     * Each result button should start pdfact with its code. A tap on the next label in the same
     * visit should start nothing, and a pause and resume allows one more. The modulo wraps the
     * last label to the first: at k = 5 "Yesterday Evening" should give 33, and "Morning Result"
     * must then do nothing.
     */
    @Test
    public void resultButtonsStartPdfactOncePerVisit() {
        String[] labels = {"Morning Result", "Day Result", "Evening Result",
                "Yesterday Morning", "Yesterday Day", "Yesterday Evening"};
        int[] codes = {1, 2, 3, 11, 22, 33};
        for (int k = 0; k < labels.length; k++) {
            tap(labels[k]);
            Intent intent = next();
            assertStarts(pdfact.class, intent);
            assertEquals(codes[k], intent.getIntExtra("code", 0));
            tap(labels[(k + 1) % labels.length]);
            assertNull(next());
            controller.pause().resume();
        }
        // The loop ends with a resume, so the bumper button is free here and should send 77.
        tap("Bumper Result");
        assertEquals(77, next().getIntExtra("code", 0));
    }

    /**
     * Downloads need both storage permissions. The first tap asks for write only. Granting write
     * should lead to a read request, and a tap while read is still missing starts nothing. Once
     * both are granted, the three buttons should start pdfact with codes 4, 5 and 6 (4 + k), all
     * in one visit with no resume between them.
     */
    @Test
    public void downloadButtonsWaitForBothStoragePermissions() {
        tap("Download Morning");
        assertNoScreenStarts();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The grant is recorded on the application so permission checks see it, and the callback
        // is then called by hand, as the system would call it after its dialog.
        shadowOf(activity.getApplication()).grantPermissions(permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        tap("Download Day");
        assertNoScreenStarts();
        shadowOf(activity.getApplication()).grantPermissions(permission.READ_EXTERNAL_STORAGE);
        String[] labels = {"Download Morning", "Download Day", "Download Evening"};
        for (int k = 0; k < labels.length; k++) {
            tap(labels[k]);
            Intent intent = next();
            assertStarts(pdfact.class, intent);
            assertEquals(4 + k, intent.getIntExtra("code", 0));
        }
    }

    /**
     * Code 786 goes with the write permission and 787 with read.
     */
    @Test
    public void permissionResultsShowTheirToasts() {
        int granted = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(786, new String[]{permission.WRITE_EXTERNAL_STORAGE}, new int[]{granted});
        assertEquals("Write Permission Granted :)", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(787, new String[]{permission.READ_EXTERNAL_STORAGE}, new int[]{granted});
        assertEquals("Read Permission Granted :)", ShadowToast.getTextOfLatestToast());
        // An empty result, as when a request is cancelled, counts as not granted and shows the
        // toast that both permissions are needed.
        activity.onRequestPermissionsResult(787, new String[0], new int[0]);
        assertEquals("Read & Write Permission needed :(", ShadowToast.getTextOfLatestToast());
        // After the reset, a null latest toast shows that a denied write result shows no toast at
        // all.
        ShadowToast.reset();
        activity.onRequestPermissionsResult(786, new String[]{permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void luckyShowsTwoDigitsOncePerVisit() {
        tap("Lucky Number");
        TextView luck = activity.findViewById(R.id.luck);
        // matches needs the whole text to be two digits, so "7" fails and "07" passes.
        assertTrue(luck.getText().toString().matches("\\d\\d"));
        assertEquals(View.VISIBLE, luck.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.na5).getVisibility());
        // Coming back should hide the number again and bring back na5.
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.na5).getVisibility());
        assertEquals(View.GONE, luck.getVisibility());
    }

    @Test
    public void shareOffersTheStoreLink() {
        tap("Share App");
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent inside its EXTRA_INTENT extra, and that is where
        // subject and text are read.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Rajshree Lottery", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.d2w.rajshree"));
    }

    @Test
    public void rateAndNagalandOpenTheirStorePages() {
        // Both buttons first ask for confirmation, and yes should open a market: URI for the
        // package shown.
        tap("Rate App");
        yes();
        assertEquals(Uri.parse("market://details?id=com.d2w.rajshree"), next().getData());
        tap("Nagaland Lottery");
        yes();
        assertEquals(Uri.parse("market://details?id=com.d2w.aajlottery"), next().getData());
    }

    @Test
    public void oldListsSixteenDaysAndOpensAPickedDaysResults() {
        // Old Results should start old, and the same intent is used to build that screen.
        tap("Old Results");
        Intent open = next();
        assertStarts(old.class, open);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -16);
        String[] draws = {"rmr", "rdy", "rev"};
        int[] buttons = {R.id.but1, R.id.but2, R.id.but3};
        ActivityController<old> back = Robolectric.buildActivity(old.class, open).setup();
        old screen = back.get();
        LinearLayout line = screen.findViewById(R.id.line);
        // The list should hold 16 day rows, and the last one, index 15, should be 16 days back.
        assertEquals(16, line.getChildCount());
        line.getChildAt(15).performClick();
        // Picking a row should show its date as dd-MM-yyyy in lineup.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(day.getTime()),
                ((TextView) screen.findViewById(R.id.lineup)).getText().toString());
        // Each draw button should start oldview with that day's address, and a second button in
        // the same visit should start nothing. The modulo wraps rmr's follow-up to rev's button.
        for (int k = 0; k < draws.length; k++) {
            screen.findViewById(buttons[k]).performClick();
            Intent view = shadowOf(screen).getNextStartedActivity();
            assertStarts(oldview.class, view);
            assertEquals(Support.resultUrl(day, draws[k]), view.getStringExtra("url"));
            screen.findViewById(buttons[(k + 1) % draws.length]).performClick();
            assertNull(shadowOf(screen).getNextStartedActivity());
            // A full stop and restart, not only pause and resume, comes before the next draw is
            // tried.
            back.pause().stop().restart().start().resume();
        }
    }
}
