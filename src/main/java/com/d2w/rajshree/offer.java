/*
 * Shows a remote offer. onCreate takes an image address o1 and a link o2 from the intent extras,
 * then an AsyncTask downloads and decodes the image off the main thread. The task's callbacks
 * switch between the progress bar, the image with its button, and the error text. ex carries a
 * failure from the background step to onPostExecute, and the offer handler opens o2.
 */
package com.d2w.rajshree;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class offer extends AppCompatActivity {
    String o1,o2;
    /**
     * doInBackground sets this to 1 on any exception, and onPostExecute reads it on the UI thread
     * to choose the error view.
     */
    int ex;
    Bitmap bmp;
    ImageView offimg;
    ProgressBar pbar;
    TextView txt;
    Button b1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        offimg=findViewById(R.id.offim);
        pbar=findViewById(R.id.pbar);
        b1=findViewById(R.id.b1);
        txt=findViewById(R.id.txt);
        // A missing key falls back to "none", which has no protocol and so fails as a URL; the
        // download then fails and txt is shown.
        o1=getIntent().getExtras().getString("o1","none");
        o2=getIntent().getExtras().getString("o2","none");
        new LongOperation3().execute();
    }


    private class LongOperation3 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any failure here, such as a malformed address or a network error, sets ex.
                // decodeStream returns null for data it cannot decode, which leaves ex at 0 and
                // the image empty.
                URL newurl = new URL(o1);
                try (InputStream in = newurl.openConnection().getInputStream()) {
                    bmp= BitmapFactory.decodeStream(in);
                }
            }
            catch(Exception e){
                ex=1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground returns, so touching the views is allowed
            // here.
            if(ex!=1) {
                pbar.setVisibility(View.GONE);
                offimg.setImageBitmap(bmp);
                b1.setVisibility(View.VISIBLE);
            }
            else
            {
                txt.setVisibility(View.VISIBLE);
                pbar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {

            pbar.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Opens o2 with ACTION_VIEW.
     */
    public void offer(View view){

        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(o2)));

    }
}
