package com.miveto.eshototobussaatleri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EshotDuyuruActivityTest {
    static EshotDuyuruActivity ac(String baslik, String icerik) {
        Intent i = new Intent("android.intent.action.ESHOTDUYURUACTIVITY");
        i.putExtra("baslik", baslik);
        i.putExtra("icerik", icerik);
        return Robolectric.buildActivity(EshotDuyuruActivity.class, i).setup().get();
    }

    @Test
    public void baslikVeIcerikGosterilir() {
        EshotDuyuruActivity a = ac("Ek seferler", "<p>Hafta sonu ek seferler.</p>");
        assertEquals("Duyuru", a.getTitle().toString());
        assertEquals("Ek seferler", ((TextView) a.findViewById(R.id.textview)).getText().toString());
        assertTrue(shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadData().data.contains("<body><p>Hafta sonu ek seferler.</p></body>"));
    }

    @Test
    public void icerikYoksaYalnizBaslik() {
        for (String icerik : new String[]{"", "null"}) {
            EshotDuyuruActivity a = ac("Durak iptali", icerik);
            assertEquals("Durak iptali", ((TextView) a.findViewById(R.id.textview)).getText().toString());
            assertNull(shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadData());
        }
    }
}
