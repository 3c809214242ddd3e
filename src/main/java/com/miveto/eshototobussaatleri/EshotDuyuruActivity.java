/*
 * Shows one announcement: the title from the intent extra "baslik" goes into a TextView, and the
 * HTML body from "icerik" goes into a WebView. The screen title is always the fixed duyuru string.
 * The body is wrapped in a minimal UTF-8 HTML page, and it is skipped when it is empty or the
 * literal text "null", which leaves the WebView blank.
 */
package com.miveto.eshototobussaatleri;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class EshotDuyuruActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_duyuru);

        // Tema ve iconları kur
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setIcon(R.drawable.ic_launcher);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // duyuru başlığı ve içeriği alınır
        String baslik = getIntent().getExtras().getString("baslik");
        String icerik = getIntent().getExtras().getString("icerik");

        // başlık ekle
        setTitle(getString(R.string.duyuru));

        int width = this.getResources().getDisplayMetrics().widthPixels;

        WebView webView = findViewById(R.id.webview);

        TextView textView = findViewById(R.id.textview);
        textView.setText(baslik);

        if(!icerik.isEmpty() && !icerik.equals("null")){
            String data = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /></head><body>" + icerik + "</body></html>";
            webView.loadDataWithBaseURL(null, data, "Text/HTML", "UTF-8", null);
            // The initial scale is a percentage taken from the screen width; for example, 1080 px
            // times 0.0775 is 83.7, which becomes 83 percent.
            webView.setInitialScale((int) (width * 0.0775));
            webView.getSettings().setBuiltInZoomControls(true);
            // Pinch zoom stays on while the on-screen zoom buttons are hidden.
            webView.getSettings().setDisplayZoomControls(false);
        }
    }
}
