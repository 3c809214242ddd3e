/*
 * Static helpers shared by the app. They cover an HTTPS POST that carries cookies and uses a
 * pinned certificate, regex-based extraction of tag blocks (which ReaderXML uses to cut schedule
 * HTML apart), showing and hiding fragments, adaptive banner sizing, a connectivity check, a popup
 * with a WebView, and sorting JSON arrays by a field. The static cookie store is state shared by
 * every request made through SitedenVeriGetir in the process.
 */
package com.miveto.eshototobussaatleri;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdSize;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralHelper {
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    // Received cookies are kept here and sent with the later requests.
    private static final CookieManager cookieManager = new CookieManager();

    /**
     * Posts post as UTF-8 to adres and returns the response body with "\n" after every line, or an
     * empty string when the status is not 200. Any exception, including certificate and I/O
     * errors, is wrapped in a RuntimeException, so callers only see unchecked failures.
     */
    static String SitedenVeriGetir(String adres, String post, Context context, int certNo) {
        try {
            URL url = new URL(adres);
            // The cast requires an https address; a plain http URL fails with a
            // ClassCastException, which is wrapped by the catch below.
            HttpsURLConnection conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(true);
            conn.setUseCaches(true);

            // SSL kurulumu
            conn.setSSLSocketFactory(ClientSSLSocketFactory.getSocketFactory(context,certNo));
            // Stored cookies are joined with ";" using each cookie's toString form. On a first
            // request with no cookies, the fixed attribute string is sent as the Cookie header
            // instead.
            if (cookieManager.getCookieStore().getCookies().size() > 0) {
                conn.setRequestProperty("Cookie", TextUtils.join(";", cookieManager.getCookieStore().getCookies()));
            } else {
                conn.setRequestProperty("Cookie", "path=/; secure; HttpOnly; SameSite=Lax");
            }

            // data gönderiliyor
            OutputStream os = new BufferedOutputStream(conn.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(post);
            writer.flush();

            writer.close();
            os.close();

            // gelen çerezleri sakla
            Map<String, List<String>> headerFields = conn.getHeaderFields();
            List<String> cookiesHeader = headerFields.get("Set-Cookie");
            if (cookiesHeader != null) {
                for (String cookie : cookiesHeader) {
                    cookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                }
            }

            // data alınıyor
            StringBuilder result = new StringBuilder();
            // Any other status leaves the result empty, so callers cannot tell a failed request
            // from an empty body.
            if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                // No charset is given, so the platform default, which is UTF-8 on Android, decodes
                // the response.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                        result.append("\n");
                    }
                }
            }

            return result.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * tag1 and tag2 are put into the pattern without escaping, so regex metacharacters in them act
     * as syntax. The lazy (.+?) with DOTALL crosses line breaks and stops at the first tag2.
     * group(0) keeps both tags; for example, "<li a>x</li><li b>y</li>" with "<li" and "</li>"
     * yields those two full items. The match needs at least one character between the tags.
     */
    public static List<String> getTagValues(final String str, String tag1, String tag2) {
        final Pattern pattern = Pattern.compile(tag1 + "(.+?)" + tag2, Pattern.DOTALL); // regular expression, "tag" + Anything + "tag2"
        final List<String> tagValues = new ArrayList<>(); // içine eşleşen grupları tutan liste
        final Matcher matcher = pattern.matcher(str); // parametre olarak sözü al
        while (matcher.find()) { // eşleşme oldukça tagValue 'ye aktar.
            tagValues.add(matcher.group(0));
        }
        return tagValues;
    }

    /**
     * fg must be managed by fr's child FragmentManager. The commit runs asynchronously, and
     * committing after the state has been saved throws an IllegalStateException.
     */
    static void hideFragment(Fragment fr, Fragment fg) {
        FragmentManager fm = fr.getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        ft.hide(fg);
        ft.commit();
    }

    static void showFragment(Fragment fr, Fragment fg) {
        FragmentManager fm = fr.getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        ft.show(fg);
        ft.commit();
    }

    static AdSize getAdSize(Activity act) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = act.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The width is converted to dp for the adaptive banner; for example, 1080 px at density
        // 2.75 gives 392.7, which becomes 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(act.getBaseContext(), adWidth);
    }

    static boolean InternetVarMi(Activity act){
        ConnectivityManager connectivityManager = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The result is false when there is no active network; otherwise that network must be both
        // available and connected.
        return (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected());
    }

    /**
     * Stacks the title text, an optional WebView and a close button vertically in a white layout,
     * and returns the popup without showing it; the caller chooses where to display it.
     */
    public static PopupWindow createPopupWebview(Context context, String title ,String data) {
        PopupWindow popupWindow = new PopupWindow(context);

        // linear layout oluştur
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(Color.WHITE);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);

        // layout params tanımla
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // popup yazısını oluştur
        TextView text = new TextView(context);
        text.setSingleLine(false);
        text.setText(title);
        layout.addView(text, params);

        // webview oluştur
        if (!data.isEmpty() && !data.equals("null")) {
            String dataFormatted = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /></head><body>" + data + "</body></html>";
            WebView webView = new WebView(context);
            webView.loadDataWithBaseURL(null, dataFormatted, "Text/HTML", "UTF-8", null);
            webView.getSettings().setDisplayZoomControls(false);
            layout.addView(webView, params);
        }

        // kapat buttonu oluştur
        Button buttonDismiss = new Button(context);
        buttonDismiss.setText(context.getString(R.string.kapat));
        buttonDismiss.setBackgroundResource(R.color.colorPrimary);
        buttonDismiss.setTextColor(Color.WHITE);
        buttonDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        layout.addView(buttonDismiss, params);

        // layout'u popup 'a ata
        popupWindow.setContentView(layout);

        // dışarıya dokunulabilir yap
        popupWindow.setOutsideTouchable(true);
        // focusable yapalım
        popupWindow.setFocusable(true); // dokununca kendisi kapanır

        // gölge
        popupWindow.setElevation(10);

        return popupWindow;
    }

    /**
     * Copies the objects into a list, sorts it by field, and returns a new JSONArray, leaving the
     * input array's order untouched. A non-object element throws before sorting. A field that is
     * missing or not numeric makes compare throw a RuntimeException. Text mode compares strings,
     * so "10" sorts before "9". Collections.sort is stable, so equal keys keep their input order.
     */
    public static JSONArray sortJsonArray(JSONArray array, final String field , final boolean reverse, final boolean numeric) throws JSONException {
        List<JSONObject> jsons = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            jsons.add(array.getJSONObject(i));
        }
        Collections.sort( jsons, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {
                try {
                    if (numeric){
                        int lid = lhs.getInt(field);
                        int rid = rhs.getInt(field);
                        if (reverse){
                            // Swapping the arguments gives descending order; for example, 3, 1, 2
                            // becomes 3, 2, 1.
                            return Integer.compare(rid, lid);
                        }
                        return Integer.compare(lid, rid);
                    }

                    String lid = lhs.getString(field);
                    String rid = rhs.getString(field);
                    if (reverse){
                        return rid.compareTo(lid);
                    }
                    return lid.compareTo(rid);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return new JSONArray(jsons);
    }
}
