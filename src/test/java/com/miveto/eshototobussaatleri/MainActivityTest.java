package com.miveto.eshototobussaatleri;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void sunucu() throws Exception {
        Yardimci.sunucuyuBaslat();
    }

    @Test
    public void hatListesiIndirilir() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView1);
        Yardimci.bekle(() -> list.getAdapter() != null);
        assertEquals("3 : ALSANCAK - HALKAPINAR", list.getAdapter().getItem(0));
    }
}
