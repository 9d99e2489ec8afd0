package com.d2w.rajshree;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows the image at the String extra "url", loaded off the UI thread. pdfact works out its own
 * URL and shows it through this loader.
 */
public class oldview extends AppCompatActivity {
    String url;
    ImageView img;
    ProgressBar pbar;
    TextView txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oldview);
        img=findViewById(R.id.img);
        pbar=findViewById(R.id.pbar);
        txt=findViewById(R.id.txt);
        url=url();
        new LongOperation().execute(url);
    }

    String url() {
        return getIntent().getStringExtra("url");
    }

    /**
     * Runs on the UI thread once the image shows.
     */
    void loaded(Bitmap bmp) {
    }

    /**
     * A bad URL, a network or I/O error, or a stream that is no image gives null, and the error
     * text shows instead of the image.
     */
    private class LongOperation extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            pbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try (InputStream in = new URL(params[0]).openConnection().getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
            catch(Exception e){
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            pbar.setVisibility(View.GONE);
            if(bmp!=null) {
                img.setImageBitmap(bmp);
                loaded(bmp);
            }
            else {
                txt.setVisibility(View.VISIBLE);
            }
        }
    }
}
