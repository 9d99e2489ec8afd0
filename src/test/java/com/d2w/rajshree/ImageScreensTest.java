/*
 * Drives oldview, pdfact and offer in Robolectric with AsyncTask made synchronous, so each
 * screen's download runs during its setup and the checks that follow see the finished state.
 * Images come either from a file: URI written by Support.png or from an https address that Support
 * maps to a file under target/site. Each test checks the three views of the screen: image drawn,
 * progress bar gone, and error text hidden or shown. The pdfact tests build the expected address
 * from the current calendar, so serve must run before the screen starts.
 */
package com.d2w.rajshree;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** offer, oldview and pdfact, which load an image off the UI thread. */
@RunWith(RobolectricTestRunner.class)
public class ImageScreensTest {
    /**
     * Holds the local PNGs given to offer and oldview as file: URIs; a new folder is made for each
     * test and deleted after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void loadInPlace() {
        // Runnable::run makes execute() call doInBackground at once on the calling thread; without
        // it the download waits on a background executor and the assertions could run before the
        // image arrives.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Takes the screen through setup, whose onCreate starts the download. An Integer value becomes
     * an int extra, which pdfact reads with getIntExtra; any other value is cast to String, so
     * another type throws ClassCastException.
     */
    private static <T extends oldview> T start(Class<T> screen, String name, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent = value instanceof Integer ? intent.putExtra(name, (Integer) value) : intent.putExtra(name, (String) value);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The success state: onPostExecute set a drawable, hid the progress bar and never made the
     * error text visible.
     */
    private static void assertShowsImage(oldview screen) {
        assertNotNull(((ImageView) screen.findViewById(R.id.img)).getDrawable());
        assertEquals(View.GONE, screen.findViewById(R.id.pbar).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txt).getVisibility());
    }

    @Test
    public void offerShowsO1ThenOpensO2() throws Exception {
        // Support's handler only maps https, so this file: URI is opened as it stands.
        String image = Support.png(folder.newFile("offer.png")).toURI().toString();
        offer screen = Robolectric.buildActivity(offer.class, new Intent()
                .putExtra("o1", image).putExtra("o2", "https://offers.example/deal")).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.offim)).getDrawable());
        assertEquals(View.GONE, screen.findViewById(R.id.pbar).getVisibility());
        // Tapping b1 should start an activity whose data is the o2 address.
        screen.findViewById(R.id.b1).performClick();
        assertEquals(Uri.parse("https://offers.example/deal"), shadowOf(screen).getNextStartedActivity().getData());

        // No file was served at this path, so the download fails; the screen should show its error
        // text and keep b1 hidden.
        screen = Robolectric.buildActivity(offer.class, new Intent()
                .putExtra("o1", "https://images.example/no-such-offer.png")).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.b1).getVisibility());
    }

    @Test
    public void oldviewShowsTheImageOrTheErrorText() throws Exception {
        assertShowsImage(start(oldview.class, "url", Support.png(folder.newFile("r.png")).toURI().toString()));
        // Nothing was served here, so the handler opens a missing file, doInBackground catches the
        // error and returns null, and img stays empty.
        oldview screen = start(oldview.class, "url", "https://images.example/2000/01/rmr112000.png");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pbar).getVisibility());
        assertNull(((ImageView) screen.findViewById(R.id.img)).getDrawable());
    }

    /**
     * Code 2 builds today's "rdy" address and code 11 yesterday's "rmr" address; both images are
     * served first.
     */
    @Test
    public void pdfactShowsTodaysAndYesterdaysResults() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Support.serve(Support.resultUrl(Calendar.getInstance(), "rdy"));
        Support.serve(Support.resultUrl(yesterday, "rmr"));
        assertShowsImage(start(pdfact.class, "code", 2));
        assertShowsImage(start(pdfact.class, "code", 11));
    }

    @Test
    public void pdfactDownloadSavesTheImageUnderPictures() throws Exception {
        // Code 5 uses the same "rdy" address as code 2 but also saves the image in loaded.
        String url = Support.resultUrl(Calendar.getInstance(), "rdy");
        Support.serve(url);
        assertShowsImage(start(pdfact.class, "code", 5));
        // loaded names the file after the URL's last path segment, so the test derives the same
        // name.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                url.substring(url.lastIndexOf('/') + 1));
        // A non-empty file shows that compress wrote PNG bytes.
        assertTrue(saved.length() > 0);
        assertEquals("Saved to " + saved.getPath(), ShadowToast.getTextOfLatestToast());
    }
}
