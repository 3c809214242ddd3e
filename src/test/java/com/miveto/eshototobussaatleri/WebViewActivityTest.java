/*
 * Drives one bus line's schedule screen, opened the way a user does by tapping its row on the main
 * screen, against the local server started once for the class. Rows are checked against the known
 * first row, row count and icons for each day type. Other tests cover the cache keyed by line and
 * day type, empty and failed loads, and the favourites menu and its effect on a restarted main
 * screen. Refresh, privacy, announcements and ads are covered too. The field ana keeps the main
 * screen's controller so a test can cycle it through its lifecycle.
 */
package com.miveto.eshototobussaatleri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /** Line 302's first row per day type (1 weekdays, 2 Saturday, 3 Sunday), as in stubs/server/data. */
    static final String[][] ILK_SATIR = {{"06:00", "06:15"}, {"07:00", "07:20"}, {"08:00", "08:30"}};
    /**
     * True means the row's image view has a drawable, which satirDogrula reads as getDrawable() !=
     * null.
     */
    static final boolean[][] ILK_ENGELLI = {{true, false}, {false, true}, {true, false}};
    /**
     * Row counts per day type, indexed by day type minus one, like ILK_SATIR.
     */
    static final int[] SATIR_SAYISI = {5, 3, 1};

    ActivityController<MainActivity> ana;

    @BeforeClass
    public static void sunucu() throws Exception {
        Yardimci.sunucuyuBaslat();
    }

    static int bugununTarifesi() {
        int gun = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Maps Calendar's day of week to a day-type number: Sunday gives 3, Saturday gives 2 and
        // every other day gives 1. The screen is expected to check the same one on opening.
        return gun == Calendar.SUNDAY ? 3 : gun == Calendar.SATURDAY ? 2 : 1;
    }

    /** Opens the line the way a user does: a tap on its row in the main screen's list. */
    WebViewActivity ac(String hatNo) {
        ana = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = ana.get();
        Yardimci.bekle(() -> m.list.getAdapter() != null);
        for (int i = 0; i < m.list.getAdapter().getCount(); i++)
            if (((String) m.list.getAdapter().getItem(i)).startsWith(hatNo + " : ")) shadowOf(m.list).performItemClick(i);
        // The click queued the schedule intent on the main screen; that intent is used to build
        // the second activity by hand.
        Intent intent = shadowOf(m).getNextStartedActivity();
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        yuklenmeyiBekle(a);
        return a;
    }

    /** Until the day type's rows are shown, or the failure toast. */
    static void yuklenmeyiBekle(WebViewActivity a) {
        // Either outcome ends the wait. With neither, bekle returns after its round limit and the
        // asserts that follow fail.
        Yardimci.bekle(() -> a.listview.getAdapter() != null || ShadowToast.getLatestToast() != null);
    }

    static void tarifeSec(WebViewActivity a, RadioButton r) {
        r.performClick();
        yuklenmeyiBekle(a);
    }

    static void satirDogrula(WebViewActivity a, int tarife) {
        assertEquals(SATIR_SAYISI[tarife - 1], a.listview.getAdapter().getCount());
        // getView with no view to reuse inflates a fresh row, so the first row can be read without
        // laying out the list.
        View v = a.listview.getAdapter().getView(0, null, a.listview);
        assertEquals(ILK_SATIR[tarife - 1][0], ((TextView) v.findViewById(R.id.gidis)).getText().toString());
        assertEquals(ILK_SATIR[tarife - 1][1], ((TextView) v.findViewById(R.id.gelis)).getText().toString());
        assertEquals(ILK_ENGELLI[tarife - 1][0], ((ImageView) v.findViewById(R.id.gidisImg)).getDrawable() != null);
        assertEquals(ILK_ENGELLI[tarife - 1][1], ((ImageView) v.findViewById(R.id.gelisImg)).getDrawable() != null);
    }

    RadioButton radio(WebViewActivity a, int tarife) {
        return tarife == 1 ? a.radio1 : tarife == 2 ? a.radio2 : a.radio3;
    }

    @Test
    public void seferlerHaftaninGunuIleGelirVeSaklanir() {
        WebViewActivity a = ac("302");
        assertEquals("302 : KARŞIYAKA - BORNOVA", a.getTitle().toString());
        assertEquals("KARŞIYAKA KALKIŞ", ((TextView) a.findViewById(R.id.gidis)).getText().toString());
        assertEquals("BORNOVA KALKIŞ", ((TextView) a.findViewById(R.id.gelis)).getText().toString());
        int t = bugununTarifesi();
        assertTrue(radio(a, t).isChecked());
        satirDogrula(a, t);
        assertTrue(Yardimci.ekrandaSatirVar(a.listview));
        // The raw JSON is cached under a key joining the line and the day type, for example
        // seferListesihatId=302&tarifeId=1 on a weekday.
        assertTrue(a.dosya.getString("seferListesihatId=302&tarifeId=" + t, "").contains("GIDIS_SAATI"));
    }

    @Test
    public void baskaGunTipineGecilir() {
        WebViewActivity a = ac("302");
        // Saturday's type is used unless today is Saturday, in which case Sunday's is, so the
        // click always changes the day type.
        int t = bugununTarifesi() == 2 ? 3 : 2;
        tarifeSec(a, radio(a, t));
        satirDogrula(a, t);
    }

    @Test
    public void yirmiDortSaatlikOnbellekIndirmedenKullanilir() {
        String onbellek = "{\"result\":{\"records\":[{\"GIDIS_SAATI\":\"23:59\",\"DONUS_SAATI\":\"\",\"GIDIS_ENGELLI_DESTEGI\":\"False\",\"DONUS_ENGELLI_DESTEGI\":\"\"}]}}";
        SharedPreferences dosya = MainActivityTest.dosya();
        // All three day types are seeded, so the screen finds a cache whatever today is. A
        // timestamp 23 hours old is inside the 24-hour window, so the one-row cache is shown and
        // nothing is downloaded.
        for (int t = 1; t <= 3; t++)
            dosya.edit().putString("seferListesihatId=302&tarifeId=" + t, onbellek)
                    .putLong("seferListesiUpdateDatehatId=302&tarifeId=" + t, System.currentTimeMillis() - 23 * 3600 * 1000L).commit();
        WebViewActivity a = ac("302");
        assertEquals(1, a.listview.getAdapter().getCount());
        View v = a.listview.getAdapter().getView(0, null, a.listview);
        assertEquals("23:59", ((TextView) v.findViewById(R.id.gidis)).getText().toString());
        assertEquals("", ((TextView) v.findViewById(R.id.gelis)).getText().toString());
    }

    @Test
    public void seferYoksaBilgiVerilirHataOlursaToast() {
        WebViewActivity a = ac("880");
        tarifeSec(a, a.radio3);
        // An empty day type still sets an adapter, holding one text row instead of times.
        assertEquals(1, a.listview.getAdapter().getCount());
        assertEquals("Sefer bulunmamaktadır", a.listview.getAdapter().getItem(0));
        // Line 3 has no timetable page: the download gives nothing and there is no cache.
        WebViewActivity b = ac("3");
        // A failed load with no cache leaves the adapter null and shows a toast, which is what
        // yuklenmeyiBekle stops on.
        assertNull(b.listview.getAdapter());
        assertEquals("Sefer saatleri alınamadı", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favoriMenusuEklerCikarirVeAnaEkranSiralar() {
        // favoriler is static and outlives any activity, so it is cleared to keep entries from
        // earlier tests out.
        MainActivity.favoriler.clear();
        WebViewActivity a = ac("302");
        // The favourites are seeded after the screen opens; adding 302 then appends to this string
        // rather than replacing it.
        a.dosya.edit().putString("favoriler", "880 : İZMİR TEKNOLOJİ - URLA@#@#").commit();
        PopupMenu menu = new PopupMenu(a, a.listview);
        a.onCreateOptionsMenu(menu.getMenu());
        assertEquals(R.id.action_favori_ekle, menu.getMenu().getItem(1).getItemId());
        shadowOf(a).clickMenuItem(R.id.action_favori_ekle);
        assertEquals("Favorilere eklendi", ShadowToast.getTextOfLatestToast());
        assertEquals("880 : İZMİR TEKNOLOJİ - URLA@#@#302 : KARŞIYAKA - BORNOVA@#@#", a.dosya.getString("favoriler", ""));

        // Restarting the main screen makes it reread the favourites. The spinner then holds the
        // prompt plus both lines, sorted by number.
        ana.pause().stop().restart().start().resume();
        assertEquals(List.of("Favori hatlar", "302 : KARŞIYAKA - BORNOVA", "880 : İZMİR TEKNOLOJİ - URLA"), MainActivity.favoriler);
        assertEquals(3, ana.get().spinner.getAdapter().getCount());

        // The same menu item toggles: a second click removes 302 and leaves only 880.
        shadowOf(a).clickMenuItem(R.id.action_favori_ekle);
        assertEquals("Favorilerden çıkarıldı", ShadowToast.getTextOfLatestToast());
        assertEquals("880 : İZMİR TEKNOLOJİ - URLA@#@#", a.dosya.getString("favoriler", ""));
    }

    @Test
    public void guncelleVeGizlilikMenusu() {
        WebViewActivity a = ac("302");
        // A cache under 24 hours old is what the refresh replaces with the server's times.
        a.dosya.edit().putString("seferListesihatId=302&tarifeId=" + bugununTarifesi(), "{\"result\":{\"records\":[]}}").commit();
        shadowOf(a).clickMenuItem(R.id.action_guncelle);
        // Waiting for this adapter class, rather than any adapter, skips past what the empty
        // cached record list displays.
        Yardimci.bekle(() -> a.listview.getAdapter() instanceof AdaptorHareketSaatleri);
        satirDogrula(a, bugununTarifesi());

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the refresh stops at the connectivity check and only shows a
        // toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(a).clickMenuItem(R.id.action_guncelle);
        assertEquals("İnternet bağlantısı aktif değil", ShadowToast.getTextOfLatestToast());

        shadowOf(a).clickMenuItem(R.id.action_privacy);
        Intent i = shadowOf(a).getNextStartedActivity();
        // The privacy item hands the page to another app with a VIEW intent instead of loading it
        // in this screen.
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.parse("http://privacy-host.example/privacy/privacy_policy.html"), i.getData());
    }

    /**
     * A depth-first search that returns the first view of the given type, the root included, or
     * null.
     */
    static View bul(View v, Class<?> tur) {
        if (tur.isInstance(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = bul(((ViewGroup) v).getChildAt(i), tur);
                if (b != null) return b;
            }
        return null;
    }

    @Test
    public void duyurularSnackbarDialogVeDetay() {
        WebViewActivity a = ac("302");
        View root = a.getWindow().getDecorView();
        Yardimci.bekle(() -> bul(root, Snackbar.SnackbarLayout.class) != null);
        View snackbar = bul(root, Snackbar.SnackbarLayout.class);
        assertEquals("Bu hat için duyuru var",
                ((TextView) snackbar.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        snackbar.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The wait asks for three shown dialogs because one of them is a ProgressDialog; exactly
        // two of them are not.
        Yardimci.bekle(() -> ShadowAlertDialog.getShownDialogs().size() > 2);
        List<android.app.Dialog> dialoglar = ShadowAlertDialog.getShownDialogs();
        assertEquals(2, dialoglar.stream().filter(x -> !(x instanceof ProgressDialog)).count());
        // The newest dialog carries the announcement's title and message, and its positive button
        // opens the detail screen.
        AlertDialog son = (AlertDialog) dialoglar.get(dialoglar.size() - 1);
        assertEquals("Duyuru", shadowOf(son).getTitle().toString());
        assertEquals("Ek seferler", shadowOf(son).getMessage().toString());
        son.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Yardimci.bekle(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(EshotDuyuruActivity.class.getName(), a.getPackageManager().resolveActivity(i, 0).activityInfo.name);
        EshotDuyuruActivity d = Robolectric.buildActivity(EshotDuyuruActivity.class, i).setup().get();
        assertEquals("Duyuru", d.getTitle().toString());
        assertEquals("Ek seferler", ((TextView) d.findViewById(R.id.textview)).getText().toString());
        // The announcement body is wrapped in a body tag and loaded as HTML, with characters such
        // as # and % carried through unchanged.
        assertTrue(shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .contains("<body><p>Hafta sonu ek seferler konulmuştur: #2 kapıdan %100 engelsiz.</p></body>"));
    }

    @Test
    public void reklamlarVeGeriTusundaGecisReklami() {
        WebViewActivity a = ac("302");
        RelativeLayout banner = a.findViewById(R.id.bannerContainer);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertNotNull(a.interstitial);
        // Back clears the interstitial field and finishes the screen.
        a.onBackPressed();
        assertNull(a.interstitial);
        assertTrue(a.isFinishing());
    }
}
