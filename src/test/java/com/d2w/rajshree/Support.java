package com.d2w.rajshree;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Calendar;

import javax.imageio.ImageIO;

/**
 * Test helpers: a view by the text it shows, and the results site, served from target/site as
 * there is no network here.
 */
final class Support {
    static final File SITE = new File("target/site").getAbsoluteFile();

    static {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new File(SITE, url.getPath()).toURI().toURL().openConnection();
                }
            });
        } catch (Error alreadySet) {
            // Set once per JVM, by the first class loader that loaded this class.
        }
    }

    static File png(File file) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Puts an image on the results site at url. */
    static void serve(String url) throws IOException {
        png(new File(SITE, URI.create(url).getPath()));
    }

    /** Where old and pdfact look for a draw's result of a day. */
    static String resultUrl(Calendar day, String draw) {
        return String.format("https://images.example/%1$tY/%1$tm/%2$s%1$te%3$d%1$tY.png",
                day, draw, day.get(Calendar.MONTH) + 1);
    }

    static View view(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }
}
