/*
 * Checks that the announcement screen shows only the title when its content extra is empty or the
 * text "null". In that case nothing is loaded into its web view.
 */
package com.miveto.eshototobussaatleri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The announcement screen with content is opened from the schedule screen in WebViewActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class EshotDuyuruActivityTest {
    @Test
    public void icerikYoksaYalnizBaslik() {
        // Both the empty string and the four-letter text "null" count as no content, so each is
        // run through a freshly built activity.
        for (String icerik : new String[]{"", "null"}) {
            Intent i = new Intent("android.intent.action.ESHOTDUYURUACTIVITY");
            i.putExtra("baslik", "Durak iptali");
            i.putExtra("icerik", icerik);
            EshotDuyuruActivity a = Robolectric.buildActivity(EshotDuyuruActivity.class, i).setup().get();
            assertEquals("Durak iptali", ((TextView) a.findViewById(R.id.textview)).getText().toString());
            // A null last loadDataWithBaseURL from the shadow means the web view was never handed
            // any HTML.
            assertNull(shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
        }
    }
}
