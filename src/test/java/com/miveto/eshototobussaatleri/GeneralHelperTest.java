/*
 * Tests three GeneralHelper routines by calling them on plain inputs and reading back the result:
 * sorting a JSON array of objects by one key, extracting tag-delimited substrings, and building a
 * popup. The popup holds a title, a web view and a close button. The popup test builds a bare
 * Activity first, because the helper needs it as context and showAtLocation needs its decor view
 * as the anchor.
 */
package com.miveto.eshototobussaatleri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeneralHelperTest {
    /**
     * Joins each object's HAT_NO in array order with single spaces, so a whole ordering can be
     * compared as one string such as "9 10 302".
     */
    static String alanlar(JSONArray a) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < a.length(); i++) b.append(a.getJSONObject(i).getString("HAT_NO")).append(' ');
        return b.toString().trim();
    }

    @Test
    public void sortJsonArraySayiVeMetinSiralamasi() throws Exception {
        JSONArray a = new JSONArray("[{\"HAT_NO\":302},{\"HAT_NO\":9},{\"HAT_NO\":10}]");
        // With the third argument false and the fourth true, the values compare as numbers in
        // ascending order, giving 9, 10, 302.
        assertEquals("9 10 302", alanlar(GeneralHelper.sortJsonArray(a, "HAT_NO", false, true)));
        assertEquals("302 10 9", alanlar(GeneralHelper.sortJsonArray(a, "HAT_NO", true, true)));
        // With the last flag false the values compare as text, so "10" sorts before "302" and
        // "302" before "9" by their first characters.
        assertEquals("10 302 9", alanlar(GeneralHelper.sortJsonArray(a, "HAT_NO", false, false)));
        // After three sorts the input still reads 302 9 10, so the helper leaves the array it is
        // given in its original order.
        assertEquals("302 9 10", alanlar(a));
        JSONArray eksik = new JSONArray().put(new JSONObject("{\"HAT_NO\":1}")).put(new JSONObject());
        // An object without the key makes the sort throw a RuntimeException rather than being
        // placed at either end.
        assertThrows(RuntimeException.class, () -> GeneralHelper.sortJsonArray(eksik, "HAT_NO", false, true));
    }

    @Test
    public void getTagValuesEtiketleriyleTembelEslesir() {
        // Matching is non-greedy and crosses newlines. Each result keeps its delimiters, the text
        // between pairs is dropped, and the empty <a></a> pair is not returned.
        assertEquals(List.of("<a>1</a>", "<a>2\n3</a>"), GeneralHelper.getTagValues("<a>1</a>x<a>2\n3</a><a></a>", "<a>", "</a>"));
    }

    @Test
    public void popupBaslikWebviewVeKapat() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PopupWindow p = GeneralHelper.createPopupWebview(a, "Duyuru", "<p>metin</p>");
        LinearLayout l = (LinearLayout) p.getContentView();
        assertEquals("Duyuru", ((TextView) l.getChildAt(0)).getText().toString());
        assertTrue(l.getChildAt(1) instanceof WebView);
        Button kapat = (Button) l.getChildAt(2);
        assertEquals("Kapat", kapat.getText().toString());
        // The popup must be showing first, so the click below proves the Kapat button dismisses
        // it.
        p.showAtLocation(a.getWindow().getDecorView(), 0, 0, 0);
        assertTrue(p.isShowing());
        kapat.performClick();
        assertFalse(p.isShowing());

        // An empty or "null" body leaves only two children, the title and then the button, with no
        // web view between them.
        for (String bos : new String[]{"", "null"}) {
            LinearLayout yalnizBaslik = (LinearLayout) GeneralHelper.createPopupWebview(a, "Başlık", bos).getContentView();
            assertEquals(2, yalnizBaslik.getChildCount());
            assertTrue(yalnizBaslik.getChildAt(1) instanceof Button);
        }
    }
}
