package com.d2w.rajshree;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Shows one result image, picked by the int extra "code": 1, 2, 3 today's morning, day and evening
 * draw; 11, 22, 33 yesterday's; 4, 5, 6 today's, also saved under Pictures; 77 today's bumper.
 */
public class pdfact extends oldview {
    int code;

    /**
     * The same address as old's url1 to url3: the month folder keeps its leading zero, the day
     * and month in the file name have none.
     */
    @Override
    String url() {
        code=getIntent().getIntExtra("code",0);
        Calendar cal = Calendar.getInstance();
        if(code==11||code==22||code==33) {
            cal.add(Calendar.DAY_OF_YEAR, -1);
        }
        String draw;
        switch (code) {
            case 1: case 11: case 4: draw="rmr"; break;
            case 2: case 22: case 5: draw="rdy"; break;
            case 3: case 33: case 6: draw="rev"; break;
            default: draw="rbm";
        }
        int year1=cal.get(Calendar.YEAR);
        String month2=new SimpleDateFormat("MM").format(cal.getTime());
        return "https://images.example/"+year1+"/"+month2+"/"+draw+cal.get(Calendar.DATE)
                +(cal.get(Calendar.MONTH)+1)+year1+".png";
    }

    /**
     * Codes 4, 5 and 6 save the image as a PNG under its file name in the public Pictures folder.
     */
    @Override
    void loaded(Bitmap bmp) {
        if(code<4||code>6) {
            return;
        }
        File dir=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file=new File(dir, url.substring(url.lastIndexOf('/')+1));
        dir.mkdirs();
        try (OutputStream out=new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(this, "Saved to "+file.getPath(), Toast.LENGTH_LONG).show();
        }
        catch(IOException e) {
            Toast.makeText(this, "Could not save the result", Toast.LENGTH_LONG).show();
        }
    }
}
