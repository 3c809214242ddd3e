/*
 * Drives the main line-list screen against a local server on port 443, started once per class
 * through Yardimci. It also uses the "dosya" preference file, where the screen keeps the
 * downloaded line list, its download time and the favourites. Tests cover download and numeric
 * sorting, cache freshness and fallback, Turkish-aware filtering, search by button and keyboard,
 * opening the schedule screen, the favourites spinner, and ad placement. Most tests start with
 * ac(), which builds the activity and pumps the main looper until the list has an adapter or an
 * error dialog appears.
 */
package com.miveto.eshototobussaatleri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String ONBELLEK = "{\"success\":true,\"result\":{\"records\":[{\"HAT_NO\":77,\"HAT_ADI\":\"ÖNBELLEK - HAT\"}]}}";

    @BeforeClass
    public static void sunucu() throws Exception {
        Yardimci.sunucuyuBaslat();
    }

    static SharedPreferences dosya() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dosya", Context.MODE_PRIVATE);
    }

    /**
     * A test that expects a failure and one that expects rows both use this, so the caller must
     * check which one happened.
     */
    static MainActivity ac() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait ends on whichever comes first. bekle gives up after 500 rounds and still
        // returns, so a timeout shows up as a failing assert later.
        Yardimci.bekle(() -> a.list.getAdapter() != null || hataDialogu() != null);
        return a;
    }

    /** The latest dialog, unless it is the progress dialog. */
    static AlertDialog hataDialogu() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so without this check the loading dialog would be
        // taken for an error dialog.
        return d instanceof ProgressDialog ? null : d;
    }

    static List<String> satirlar(ListView list) {
        List<String> l = new ArrayList<>();
        // A null adapter gives an empty list instead of a NullPointerException, so a failed load
        // can be asserted as empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            l.add((String) list.getAdapter().getItem(i));
        return l;
    }

    static Intent acilan(MainActivity a) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // start. Resolving it through the package manager checks the target whatever form the
        // intent takes.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(WebViewActivity.class.getName(),
                a.getPackageManager().resolveActivity(i, 0).activityInfo.name);
        return i;
    }

    @Test
    public void hatListesiIndirilirSayiyaGoreSiralanirVeSaklanir() {
        MainActivity a = ac();
        List<String> l = satirlar(a.list);
        // Twelve lines sorted as numbers: 3 first, 12 fourth and 880 last. A text sort would put
        // 12 before 3.
        assertEquals(12, l.size());
        assertEquals("3 : ALSANCAK - HALKAPINAR", l.get(0));
        assertEquals("12 : ÇİĞLİ - KARŞIYAKA", l.get(3));
        assertEquals("880 : İZMİR TEKNOLOJİ - URLA", l.get(11));
        assertTrue(Yardimci.ekrandaSatirVar(a.list));
        assertTrue(dosya().getString("hatListesi", "").contains("HALKAPINAR"));
        // The stored list and a positive download time are what later launches read to decide
        // whether the cache is fresh.
        assertTrue(dosya().getLong("hatListesiUpdateDate", 0) > 0);
    }

    @Test
    public void tazeOnbellekIndirmedenKullanilir() {
        // A download time of now makes the cache fresh, so the screen must show its single line
        // without asking the server.
        dosya().edit().putString("hatListesi", ONBELLEK).putLong("hatListesiUpdateDate", System.currentTimeMillis()).commit();
        assertEquals(List.of("77 : ÖNBELLEK - HAT"), satirlar(ac().list));
    }

    @Test
    public void sunucuYokkenEskiOnbellekGosterilir() throws Exception {
        // A download time of 1 ms after the epoch makes the cache stale. With the server stopped
        // the download fails and the screen must fall back to the old cache without an error
        // dialog.
        dosya().edit().putString("hatListesi", ONBELLEK).putLong("hatListesiUpdateDate", 1).commit();
        Yardimci.sunucuyuDurdur();
        try {
            assertEquals(List.of("77 : ÖNBELLEK - HAT"), satirlar(ac().list));
            assertEquals(null, hataDialogu());
        } finally {
            // The server is restarted in finally, so a failing assert here cannot leave later
            // tests without it.
            Yardimci.sunucuyuBaslat();
        }
    }

    @Test
    public void sunucuYokOnbellekYokkenHataVeTekrarDene() throws Exception {
        // With no server and no cache, ac() stops waiting on the error dialog instead of on an
        // adapter.
        Yardimci.sunucuyuDurdur();
        MainActivity a;
        AlertDialog d;
        try {
            a = ac();
            d = hataDialogu();
            assertTrue(d.isShowing());
            assertEquals("Hata", shadowOf(d).getTitle().toString());
            assertEquals("Çık", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        } finally {
            Yardimci.sunucuyuBaslat();
        }
        // Retry is pressed only after the server is back, so the second download succeeds and
        // fills the list with all twelve lines.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Yardimci.bekle(() -> a.list.getAdapter() != null);
        assertEquals(12, satirlar(a.list).size());
    }

    @Test
    public void yazdikcaSuzulurTurkceHarflerKatlanir() {
        MainActivity a = ac();
        EditText edt = a.findViewById(R.id.edit);
        // Plain lower-case "izmir" matches "İZMİR" and "cigli" matches "ÇİĞLİ", so typed text and
        // rows must be folded to a common form before the filter compares them.
        edt.setText("izmir");
        assertEquals(List.of("40 : GÜZELYALI - İZMİR KONAK", "515 : İZMİR LİMANI - GAZİEMİR", "880 : İZMİR TEKNOLOJİ - URLA"),
                satirlar(a.list));
        edt.setText("cigli");
        assertEquals(List.of("12 : ÇİĞLİ - KARŞIYAKA"), satirlar(a.list));
    }

    @Test
    public void araVeKlavyeninTamamTusu() {
        MainActivity a = ac();
        EditText edt = a.findViewById(R.id.edit);
        // An exact number wins even though "5" also filters to several lines.
        edt.setText("5");
        a.findViewById(R.id.btnAra).performClick();
        assertEquals("5 : NARLIDERE - ÜÇKUYULAR", acilan(a).getStringExtra("hat"));
        // A filter that leaves one line opens it, from the keyboard's Done.
        edt.setText("urla");
        edt.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("880 : İZMİR TEKNOLOJİ - URLA", acilan(a).getStringExtra("hat"));
        // Three outcomes of the search: no match shows "Bulunamadı", and several matches with no
        // exact line number show "Hatalı arama". Neither of them starts an activity.
        edt.setText("xyz");
        a.findViewById(R.id.btnAra).performClick();
        assertEquals("Bulunamadı", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        edt.setText("izmir");
        a.findViewById(R.id.btnAra).performClick();
        assertEquals("Hatalı arama", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void satiraDokununcaSeferEkraniAcilir() {
        // Favourites are kept as one string, each entry followed by "@#@#".
        dosya().edit().putString("favoriler", "302 : KARŞIYAKA - BORNOVA@#@#").commit();
        MainActivity a = ac();
        shadowOf(a.list).performItemClick(9);
        Intent i = acilan(a);
        assertEquals("302 : KARŞIYAKA - BORNOVA", i.getStringExtra("hat"));
        assertTrue(i.getBooleanExtra("fav", false));
        shadowOf(a.list).performItemClick(0);
        assertFalse(acilan(a).getBooleanExtra("fav", true));
    }

    @Test
    public void favoriSpinneriAcarVeKalkmisHattiCikarir() {
        dosya().edit().putString("favoriler", "302 : KARŞIYAKA - BORNOVA@#@#999 : ESKİ - HAT@#@#90 : KONAK - BORNOVA@#@#").commit();
        MainActivity a = ac();
        Spinner s = a.findViewById(R.id.spinner1);
        // The spinner list begins with a prompt entry and orders favourites by line number (90,
        // 302, 999), not in the order they were stored.
        assertEquals(List.of("Favori hatlar", "90 : KONAK - BORNOVA", "302 : KARŞIYAKA - BORNOVA", "999 : ESKİ - HAT"), MainActivity.favoriler);
        s.setSelection(1);
        // Choosing an entry starts the schedule screen only after the looper runs, hence the wait.
        Yardimci.bekle(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = acilan(a);
        assertEquals("90 : KONAK - BORNOVA", i.getStringExtra("hat"));
        assertTrue(i.getBooleanExtra("fav", false));

        s.setSelection(3);
        Yardimci.bekle(() -> hataDialogu() != null);
        AlertDialog d = hataDialogu();
        assertEquals("Bulunamadı", shadowOf(d).getTitle().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Yardimci.bekle(() -> !d.isShowing());
        assertEquals("302 : KARŞIYAKA - BORNOVA@#@#90 : KONAK - BORNOVA@#@#", dosya().getString("favoriler", ""));
        assertEquals(3, s.getAdapter().getCount());
    }

    @Test
    public void reklamlarTaklitSdkIleYerlesir() {
        MainActivity a = ac();
        RelativeLayout banner = a.findViewById(R.id.bannerContainer);
        // The banner container's first child must be the SDK's AdView, and the interstitial field
        // must be set once the screen is up.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertNotNull(a.interstitial);
        // The remote config stand-in has no values, so the built-in ids stay.
        assertEquals("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_UNIT_ID", a.BANNER_ID);
    }
}
