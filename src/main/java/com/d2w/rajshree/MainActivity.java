/*
 * Serves as the home screen. It pulls offer settings from Firebase Remote Config, reports
 * connectivity in a snackbar on create and again on every resume, and routes button taps to other
 * screens. Most buttons launch pdfact with a numeric "code" extra. Codes 1, 2, 3, 11, 22 and 33
 * pass through the co latch, which the first tap sets and onResume clears, while codes 4, 5 and 6
 * first need both storage permissions on API 23 and up. The fetched num, o1, o2 and o3 decide
 * whether the offers button shows and what its dialog opens.
 */
package com.d2w.rajshree;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Shared singleton: onCreate configures and fetches through it, and the fetch callback reads
     * the four keys from it.
     */
    private FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
    /**
     * Offer values from remote config: off passes o1 and o2 to the offer screen and opens o3
     * directly as a URI.
     */
    String o1,o2,o3;
    /**
     * Offer mode from remote config. 0 leaves the offers button as the layout set it, 1 opens the
     * offer screen and 2 opens o3; any other non-zero value shows the button, but YES then does
     * nothing.
     */
    int num;
    /**
     * Tap latch: at 0 one guarded click handler may start pdfact, and at 1 further guarded taps
     * are ignored until onResume sets it back to 0.
     */
    int co=0;
    int w=0,r=0;
    /**
     * onRequestPermissionsResult uses these request codes to tell the write answer from the read
     * answer.
     */
    private static final int REQUEST_WRITE_PERMISSION = 786;
    private static final int REQUEST_READ_PERMISSION = 787;
    /**
     * onCreate sets date to the day of the month; ad records which of click4, click5 or click6 ran
     * last.
     */
    int date,ad=0;
    Button b1,b2,b3,b4,b5,off;
    TextView t1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        off=findViewById(R.id.off);
        b1 = findViewById(R.id.na1);
        b2 = findViewById(R.id.na2);
        b3 = findViewById(R.id.na3);
        b5=findViewById(R.id.na5);
        t1=findViewById(R.id.luck);
        // Built with no custom settings. The defaults below give num 0 and "none" for o1 to o3, so
        // the getters still return those for keys the fetched config lacks.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        remoteConfig.setConfigSettings(configSettings);
        final HashMap<String, Object> defaults = new HashMap<>();
        defaults.put("num", 0);
        defaults.put("o1", "none");
        defaults.put("o2", "none");
        defaults.put("o3", "none");
        remoteConfig.setDefaults(defaults);
        // The cache expiration is 20*60 = 1200 seconds, so a fetch within twenty minutes of the
        // last successful one may be answered from cache. The listener is tied to this activity,
        // so it is dropped if the activity stops before the fetch completes.
        remoteConfig.fetch(20*60).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isSuccessful()){
                    // Fetched values take effect only after activation; without this call the
                    // getters below would still see the older or default values.
                    remoteConfig.activateFetched();
                    num=(int)remoteConfig.getLong("num");
                    o1=remoteConfig.getString("o1");
                    o2=remoteConfig.getString("o2");
                    o3=remoteConfig.getString("o3");
                    // Only a non-zero num makes the offers button visible; when num is 0 or the
                    // fetch fails, it keeps its layout visibility.
                    if(num!=0){
                        off.setVisibility(View.VISIBLE);
                    }

                }
                else {
                    Toast.makeText(MainActivity.this, "Fetch Failed",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        Calendar cal = Calendar.getInstance();
        date = cal.get(Calendar.DATE);
        // Shows a long snackbar on the main view that says whether the active network is
        // connected; onResume does the same.
        if(isnetworkactive())
        {
            Snackbar snack=Snackbar.make(findViewById(R.id.main), "Internet is ON!!!", Snackbar.LENGTH_LONG);
            snack.setActionTextColor(getResources().getColor(android.R.color.holo_green_light));
            snack.show();
        }
        else if(!isnetworkactive()){
            Snackbar snack=Snackbar.make(findViewById(R.id.main), "Internet is OFF!!! Check Connection.", Snackbar.LENGTH_LONG);
            snack.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
            snack.show();
        }
    }

    public void click1(View view)
    {
        // The first tap sets co, so a double tap cannot start pdfact twice before this activity
        // pauses.
        if(co==0) {
            co=1;
            Intent i = new Intent(getApplicationContext(), pdfact.class);
            i.putExtra("code", 1);
            startActivity(i);
        }
    }

    public void click2(View view)
    {
        if(co==0) {
            co=1;
            Intent i = new Intent(getApplicationContext(), pdfact.class);
            i.putExtra("code", 2);
            startActivity(i);
        }
    }

    public void click22(View view)
    {
        if(co==0) {
            co=1;
            Intent i = new Intent(getApplicationContext(), pdfact.class);
            i.putExtra("code", 22);
            startActivity(i);
        }
    }

    public void click11(View view)
    {
        if(co==0) {
            co=1;
            Intent i = new Intent(getApplicationContext(), pdfact.class);
            i.putExtra("code", 11);
            startActivity(i);
        }
    }

    public void click3(View view)
    {
        if(co==0) {
            co=1;
            Intent i = new Intent(getApplicationContext(), pdfact.class);
            i.putExtra("code", 3);
            startActivity(i);
        }
    }

    /**
     * Stores 4 in ad, then starts pdfact with code 4 when both storage permissions are held on API
     * 23 and up, or at once on older APIs, where they are granted at install. Otherwise it only
     * asks for the permissions, so the user has to tap again after granting. No co latch guards
     * this path.
     */
    public void click4(View view)
    {
        ad=4;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent i = new Intent(getApplicationContext(), pdfact.class);
            i.putExtra("code", 4);
            startActivity(i);
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Intent i = new Intent(getApplicationContext(), pdfact.class);
            i.putExtra("code", 4);
            startActivity(i);
        }
        else
        {
            // Each helper asks only for the permission that is still missing, read once write is
            // granted.
            requestWritePermission();
            requestReadPermission();
        }
    }

    /**
     * Same permission flow as click4, with ad and code set to 5.
     */
    public void click5(View view)
    {
        ad=5;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent i = new Intent(getApplicationContext(), pdfact.class);
            i.putExtra("code", 5);
            startActivity(i);
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Intent i = new Intent(getApplicationContext(), pdfact.class);
            i.putExtra("code", 5);
            startActivity(i);
        }
        else
        {
            requestWritePermission();
            requestReadPermission();
        }
    }

    /**
     * Same permission flow as click4, with ad and code set to 6.
     */
    public void click6(View view)
    {
        ad=6;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent i = new Intent(getApplicationContext(), pdfact.class);
            i.putExtra("code", 6);
            startActivity(i);
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Intent i = new Intent(getApplicationContext(), pdfact.class);
            i.putExtra("code", 6);
            startActivity(i);
        }
        else
        {
            requestWritePermission();
            requestReadPermission();
        }
    }

    public void click33(View view)
    {
        // Same co latch as click1, with code 33.
        if(co==0) {
            co=1;
            Intent i = new Intent(getApplicationContext(), pdfact.class);
            i.putExtra("code", 33);
            startActivity(i);
        }
    }
    /**
     * Returns false when there is no active network, and true only if that network reports itself
     * connected.
     */
    private boolean isnetworkactive()
    {
        ConnectivityManager cnmanager=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activenetinfo=cnmanager.getActiveNetworkInfo();
        return activenetinfo!=null && activenetinfo.isConnected();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Clears the tap latch so the guarded buttons work again after returning from pdfact.
        co=0;
        if(isnetworkactive())
        {
            Snackbar snack=Snackbar.make(findViewById(R.id.main), "Internet is ON!!!", Snackbar.LENGTH_LONG);
            snack.setActionTextColor(getResources().getColor(android.R.color.holo_green_light));
            snack.show();
        }
        else if(!isnetworkactive()){
            Snackbar snack=Snackbar.make(findViewById(R.id.main), "Internet is OFF!!! Check Connection.", Snackbar.LENGTH_LONG);
            snack.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
            snack.show();
        }
        // Undoes lucky by bringing back its button and hiding the last drawn number.
        b5.setVisibility(View.VISIBLE);
        t1.setVisibility(View.GONE);
    }

    public void lucky(View view){
        // nextInt(100) yields 0 to 99, and %02d pads single digits, so 7 shows as "07".
        Random random=new Random();
        String id=String.format("%02d",random.nextInt(100));
        t1.setText(id);
        b5.setVisibility(View.GONE);
        t1.setVisibility(View.VISIBLE);
    }

    public void share(View view)
    {
        try
        {
            // Sends a plain-text subject and a message holding the app's store link through a
            // chooser; any exception while starting it is caught and ignored.
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Rajshree Lottery");
            String sAux = "\nRajshree Lottery! Quick Result View. Get the app!!!\n\n";
            sAux = sAux + "https://play.google.com/store/apps/details?id=com.d2w.rajshree\n\n";
            i.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(i, "choose one"));
        }
        catch(Exception e)
        {
        }
    }

    /**
     * On API 23 and up, asks for write storage only while it is still missing. The answer arrives
     * in onRequestPermissionsResult under REQUEST_WRITE_PERMISSION.
     */
    private void requestWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
        }
    }
    /**
     * Same as requestWritePermission, for the read permission under REQUEST_READ_PERMISSION. It
     * waits until write is granted, as a request made while the write one is pending is
     * cancelled; onRequestPermissionsResult calls it again then.
     */
    private void requestReadPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_PERMISSION);
        }
    }

    //Checking if Permission is Granted or Not.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array means the request was interrupted, and that case gets the
        // combined "needed" toast.
        if (grantResults.length > 0) {
            // A granted write moves straight on to the read request, which chains the two dialogs.
            // A denial of either permission shows no message.
            if (requestCode == REQUEST_WRITE_PERMISSION && grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Write Permission Granted :)", Toast.LENGTH_LONG).show();
                requestReadPermission();
            } else if (requestCode == REQUEST_READ_PERMISSION && grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Read Permission Granted :)", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "Read & Write Permission needed :(", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * The RATE button opens this app's store page through the market: scheme. CANCEL just closes
     * the dialog.
     */
    public void showRateDialogForRate() {

        final AlertDialog.Builder builder1 = new AlertDialog.Builder(this)
                .setTitle("Rate Rajshree Lottery !")
                .setMessage("Please, Rate 5 Stars at PlayStore to help us grow. Thank You.")
                .setPositiveButton("RATE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Context context = getApplicationContext();
                        if (context != null) {
                            String packageName = getApplicationContext().getPackageName();
                            Uri uri = Uri.parse("market://details?id=" + packageName);
                            final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // The intent is started from the application context, and starting an
                            // activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            // If no app handles market: URIs, ActivityNotFoundException triggers
                            // the fallback to the web store page for the same package.
                            try {
                                getApplicationContext().startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                getApplicationContext().startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id="
                                                + getApplicationContext().getPackageName())));
                            }
                        }
                    }
                })
                .setNegativeButton("CANCEL", null);
        builder1.show();
    }
    public void rtapp(View view){
        showRateDialogForRate();
    }
    /**
     * Same store-dialog pattern as showRateDialogForRate, but for a fixed package id other than
     * this app's.
     */
    public void ng(View view)
    {
        final AlertDialog.Builder builder1 = new AlertDialog.Builder(this)
                .setTitle("Get Nagaland Lottery !")
                .setMessage("Install Nagaland Lottery App from Play Store ?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Context context = getApplicationContext();
                        if (context != null) {
                            String packageName = "com.d2w.aajlottery" ;
                            Uri uri = Uri.parse("market://details?id=" + packageName);
                            final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                getApplicationContext().startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                getApplicationContext().startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id="
                                                + "com.d2w.aajlottery")));
                            }
                        }
                    }
                })
                .setNegativeButton("CANCEL", null);

        builder1.show();
    }

    /**
     * Opens the old screen, which lists past dates for picking earlier results.
     */
    public void old(View view){
        Intent i=new Intent(this, old.class);
        startActivity(i);
    }

    /**
     * Starts pdfact with code 77; unlike click1, it has no co latch.
     */
    public void bump(View view)
    {
        Intent i=new Intent(getApplicationContext(),pdfact.class);
        i.putExtra("code",77);
        startActivity(i);
    }

    /**
     * Asks for confirmation before acting on the num fetched in onCreate.
     */
    public void off(View view)
    {
        final AlertDialog.Builder builder2 = new AlertDialog.Builder(this)
                .setTitle("Proceed to offers ?")
                .setMessage("Do you want to watch/avail 3rd party offers/deals?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With num 1, o1 and o2 go to offer, which loads o1 as an image address
                        // and opens o2 from its button. With num 2, o3 is opened directly with
                        // ACTION_VIEW.
                        if(num==1){
                            Intent i=new Intent(MainActivity.this, offer.class);
                            i.putExtra("o1",o1);
                            i.putExtra("o2",o2);
                            startActivity(i);
                        }
                        if(num==2){
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(o3)));
                        }
                    }
                })
                .setNegativeButton("NO", null);

        builder2.show();
    }
}
