package com.miveto.eshototobussaatleri;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// BaseAdapter’dan türeyen özel bir adaptör sınıfı
public class AdaptorHareketSaatleri extends BaseAdapter {
    /**
     * Each row object is read by key on every getView call. It needs GIDIS_SAATI and DONUS_SAATI.
     * When a time is non-empty, it also needs the matching *_ENGELLI_DESTEGI boolean.
     */
    public ArrayList<JSONObject> seferler; // JSON formatındaki sefer verileri
    public LayoutInflater inflater; // Görünümleri oluşturmak için LayoutInflater
    public int width; // Ekran genişliği

    // Yapıcı metod: Activity ve sefer verilerini alır
    public AdaptorHareketSaatleri(Activity context, ArrayList<JSONObject> data) {
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE); // LayoutInflater sistem servisinden alınır
        seferler = data; // Sefer verileri atanır
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics(); // Ekran metrikleri alınır
        // The width is read once here, and all sizes in getView are fractions of it. For a 1080 px
        // screen, each half is 540 px and the text is (int)(1080 * 0.06) = 64 px.
        width = displayMetrics.widthPixels; // Ekran genişliği alınır
    }

    @Override
    public int getCount() {
        return seferler.size(); // Sefer sayısını döndürür
    }

    @Override
    public Object getItem(int i) {
        return seferler.get(i); // Belirtilen indeksteki sefer verisini döndürür
    }

    @Override
    public long getItemId(int i) {
        return i; // Basitçe indeksi döndürür
    }

    @Override
    public View getView(int i, View v, ViewGroup parent) {
        View view = v; // Mevcut görünüm
        if (v == null)
            view = inflater.inflate(R.layout.satir, null); // Eğer görünüm yoksa, yeni bir tane oluşturulur

        // Görünümleri al ve boyutlandır
        RelativeLayout sol = view.findViewById(R.id.sol);
        RelativeLayout sag = view.findViewById(R.id.sag);
        // The two halves are each set to half the screen, so together they fill the row width.
        sag.getLayoutParams().width = (int) (width * 0.5);
        sol.getLayoutParams().width = (int) (width * 0.5);

        TextView gidis = view.findViewById(R.id.gidis);
        TextView gelis = view.findViewById(R.id.gelis);
        ImageView gidisImg = view.findViewById(R.id.gidisImg);
        ImageView gelisImg = view.findViewById(R.id.gelisImg);

        // Metin boyutlarını ayarla
        gidis.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (width * 0.06));
        gelis.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (width * 0.06));

        try {
            // Seferlerin saatlerini al
            String gidisSaati = seferler.get(i).getString("GIDIS_SAATI");
            String gelisSaati = seferler.get(i).getString("DONUS_SAATI");
            // A recycled row keeps the previous row's text and icon. Both sides are cleared first,
            // so an empty time leaves its side blank.
            gelis.setText(""); // Gelis metnini boşalt
            gidis.setText(""); // Gidis metnini boşalt
            gidisImg.setImageDrawable(null); // Gidis resmini temizle
            gelisImg.setImageDrawable(null); // Gelis resmini temizle

            // Gidis saati varsa işle
            if (!gidisSaati.equals("")) {
                gidis.setText(gidisSaati); // Gidis saatini ayarla
                if (seferler.get(i).getBoolean("GIDIS_ENGELLI_DESTEGI"))
                    gidisImg.setImageResource(R.mipmap.icon_engelli); // Engelli desteği için resmi ayarla
                else gidisImg.setImageDrawable(null); // Değilse resmi temizle
            }
            // Gelis saati varsa işle
            if (!gelisSaati.equals("")) {
                gelis.setText(gelisSaati); // Gelis saatini ayarla
                if (seferler.get(i).getBoolean("DONUS_ENGELLI_DESTEGI"))
                    gelisImg.setImageResource(R.mipmap.icon_engelli); // Engelli desteği için resmi ayarla
                else gelisImg.setImageDrawable(null); // Değilse resmi temizle
            }
        } catch (JSONException e) {
            // A missing key or a wrong type is rethrown unchecked, so one malformed row stops list
            // rendering.
            throw new RuntimeException(e); // JSON hatası varsa runtime exception fırlat
        }
        return view; // Görünümü döndür
    }

    // Elemanların hiçbiri etkin değil
    @Override
    public boolean isEnabled(int position) {
        // Rows are display-only: they cannot be clicked or selected.
        return false;
    }
}
