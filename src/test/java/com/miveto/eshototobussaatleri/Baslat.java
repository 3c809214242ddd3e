package com.miveto.eshototobussaatleri;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn -q test -Dtest=Baslat): starts the stand-in server, opens the
 * manifest's launcher activity and prints what its screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Baslat {
    @Test
    public void baslat() throws Exception {
        Yardimci.sunucuyuBaslat();
        Context c = RuntimeEnvironment.getApplication();
        Intent i = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        Class<? extends Activity> sinif = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(sinif, i).setup().get();
        ListView list = a.findViewById(R.id.listView1);
        Yardimci.bekle(() -> list.getAdapter() != null && !a.isFinishing());
        Spinner spinner = a.findViewById(R.id.spinner1);
        System.out.println("== " + a.getTitle() + " ==");
        System.out.println("[" + spinner.getSelectedItem() + "]");
        for (int n = 0; list.getAdapter() != null && n < list.getAdapter().getCount(); n++)
            System.out.println(list.getAdapter().getItem(n));
    }
}
