/*
 * Lists past dates as buttons. When one is picked, it builds three result-image URLs for that day
 * and shows three buttons, each of which opens oldview with one URL. onCreate adds a button per
 * day back from yesterday until the cutoff lf is reached, which it detects through the lc value
 * that getCalculatedDate leaves behind. bt1 to bt3 share the co latch, which onResume resets.
 */
package com.d2w.rajshree;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class old extends AppCompatActivity {
    LinearLayout line;
    ScrollView scl;
    Button but1,but2,but3;
    TextView lineup;
    int year1,month1,date1;
    String url1,url2,url3,month2,date2,year2;
    int co=0;
    /**
     * lf is 1296000000 ms before the activity was created, which is exactly 15 days. Each
     * getCalculatedDate call overwrites lc, and lc drives the loop in onCreate.
     */
    long lc,lf=System.currentTimeMillis() - 1296000000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old);
        line=findViewById(R.id.line);
        scl=findViewById(R.id.scl);
        lineup=findViewById(R.id.lineup);
        but1=findViewById(R.id.but1);
        but2=findViewById(R.id.but2);
        but3=findViewById(R.id.but3);
        scl.setVisibility(View.VISIBLE);
        int j=1;
        // The do-while always adds at least one button. Each pass adds day -j and stops once that
        // day's lc is at or before lf. Because lf is taken earlier, day 15 usually lands just
        // after it, so day 16 normally ends the list.
        do {
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            Button btn=new Button(this);
            // Ids run from 1 upward, one per day back.
            btn.setId(j);
            btn.setText(getCalculatedDate("dd-MM-yyyy",-j));
            btn.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));
            btn.setTextColor(Color.WHITE);
            params.setMargins(50,20,50,20);
            line.addView(btn, params);
            // An anonymous class may only capture effectively final locals, so this copy keeps the
            // current pass's j instead of the changing loop variable.
            final int finalJ = j;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recomputes the date instead of reading the button text; this also overwrites
                    // lc.
                    String s=getCalculatedDate("dd-MM-yyyy",- finalJ);
                    String[] sa=s.split("-");
                    // The "dd-MM-yyyy" format puts the day in sa[0], the month in sa[1] and the
                    // year in sa[2]. Parsing drops leading zeros: day "05" and month "03" give
                    // date1 5 and month1 3, while month2 keeps "03" for the folder, so the file
                    // name reads rmr53 followed by the year.
                    year1= Integer.parseInt(sa[2]);
                    month2=sa[1];
                    date2=sa[0];
                    month1= Integer.parseInt(sa[1]);
                    date1= Integer.parseInt(sa[0]);
                    // Clearing the list and hiding the scroll view leaves only the chosen date and
                    // the three buttons on screen.
                    line.removeAllViews();
                    lineup.setText(s);
                    scl.setVisibility(View.GONE);
                    but1.setVisibility(View.VISIBLE);
                    but2.setVisibility(View.VISIBLE);
                    but3.setVisibility(View.VISIBLE);
                    url1 ="https://images.example/"+year1+"/"+month2+"/rmr"+date1+month1+year1+".png";
                    url2 ="https://images.example/"+year1+"/"+month2+"/rdy"+date1+month1+year1+".png";
                    url3 ="https://images.example/"+year1+"/"+month2+"/rev"+date1+month1+year1+".png";
                }
            });
            j++;
        }while(lc>lf);
    }

    /**
     * Returns today shifted by days in the given format. As a side effect it stores that moment in
     * lc, which the loop in onCreate relies on.
     */
    public String getCalculatedDate(String dateFormat, int days) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat(dateFormat);
        cal.add(Calendar.DAY_OF_YEAR, days);
        lc=cal.getTimeInMillis();
        return s.format(new Date(cal.getTimeInMillis()));
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Re-enables the image buttons after returning from oldview.
        co=0;
    }

    public void bt1(View view)
    {
        // co stops repeated taps from starting a second oldview until onResume clears it.
        if(co==0) {
            co=1;
            Intent i = new Intent(old.this, oldview.class);
            i.putExtra("url", url1);
            startActivity(i);
        }
    }

    public void bt2(View view)
    {
        if(co==0) {
            co=1;
            Intent i = new Intent(old.this, oldview.class);
            i.putExtra("url", url2);
            startActivity(i);
        }
    }

    public void bt3(View view)
    {
        if(co==0) {
            co=1;
            Intent i = new Intent(old.this, oldview.class);
            i.putExtra("url", url3);
            startActivity(i);
        }
    }
}
