/*
 * Shows the departure timetable of one bus line for a weekday, Saturday or Sunday day type, along
 * with line announcements, banner and interstitial ads, and a favourite toggle. onCreate reads the
 * line text and favourite flag from the intent extras, sizes the layout from the screen width, and
 * then checks the radio button for today's day type, whose listener calls hareketSaatleriGetir.
 * That method shows a cached JSON timetable from SharedPreferences when the cache is under a day
 * old or the device is offline. Otherwise it runs HareketSaatleriTask, whose downloaded page is
 * parsed, re-encoded into the same JSON shape, cached and shown by seferListele. Each load also
 * calls duyuruGetir, a Volley request that offers announcements in a snackbar. The favourite menu
 * action rewrites both the stored favourites string and the shared MainActivity.favoriler list,
 * which it keeps sorted by line number.
 */
package com.miveto.eshototobussaatleri;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects intent extras "hat" (a line number, then " : ", then two termini joined by "-") and
 * "fav". It also expects MainActivity.tarifeler to hold at least three tariff ids, in the order
 * weekday, Saturday, Sunday.
 */
public class WebViewActivity extends AppCompatActivity {
    
    /**
     * Screen width and height in pixels, written on each onCreate. The text sizes and margins
     * below are fractions of genislik.
     */
    public static int genislik, yukseklik;
    /**
     * Preferences file "dosya". It holds the "favoriler" string and, for each line and tariff key,
     * the cached timetable "seferListesi"+key and its save time "seferListesiUpdateDate"+key.
     */
    SharedPreferences dosya;
    /**
     * hat is the full line text from the intent. hatNo is its first space-separated token, for
     * example "285" from "285 : A - B", and is used in the cache key and the announcement URL.
     */
    String hat, hatNo;
    /**
     * Rows from the last parse. Indices 0 to 3 are written out as outbound time, return time,
     * outbound accessibility and return accessibility.
     */
    ArrayList<String[]> seferSaatleri;
    
    RadioGroup radioGroup;
    RadioButton radio1, radio2, radio3;
    
    ListView listview;
    int gun;
    /**
     * Whether the current line is a favourite. It decides the favourite menu item's title and
     * icon, and which branch the toggle takes.
     */
    boolean fav;
    /**
     * Loads the timetable for one tariff id, choosing between the cache and a download. Example: a
     * cache saved 23 hours ago while online gives an age of 82,800,000 ms, which is under
     * 86,400,000 ms, so the cache is shown. At 25 hours the task runs instead. When there is no
     * cached JSON, the task runs even when offline.
     */
    public void hareketSaatleriGetir(int tarifeId){
        try {
            // Empties the list so the previous day type's rows are not visible while the new ones
            // load.
            listview.setAdapter(null);
            // Announcements are requested on every load, including loads served from the cache.
            duyuruGetir();
            if (!progressDialog.isShowing())
                progressDialog.show();
            
            // For example, hatNo "285" and tarifeId 3 give "hatId=285&tarifeId=3". The update menu
            // action rebuilds this same string to clear the timestamp, so both formats must stay
            // identical.
            String key = "hatId="+hatNo+"&tarifeId="+tarifeId;
            
            // A missing timestamp defaults to 0, which makes the age enormous, so the cache counts
            // as stale.
            long updatedCheck=dosya.getLong("seferListesiUpdateDate"+key, 0);
            
            long newTime=new Date().getTime();
            
            String jsonString=dosya.getString("seferListesi"+key, "");
            
            // Uses the cache only when it is non-empty, and either there is no connection or the
            // cache is fresh.
            if((!GeneralHelper.InternetVarMi(this) || newTime-updatedCheck<24*60*60*1000) && !jsonString.isEmpty()){
                // The isFinishing check avoids touching the dialog of an activity that is closing.
                if (!isFinishing() && progressDialog.isShowing())
                    progressDialog.dismiss();
                seferListele(jsonString);
                return;
            }
            // The parameter order (URL, key, tariff id) must match the indices read in
            // doInBackground.
            new HareketSaatleriTask().execute("https://www.eshot.gov.tr/tr/UlasimSaatleri/288", key, String.valueOf(tarifeId));
        }catch (Exception ex){
            if (!isFinishing() && progressDialog.isShowing())
                progressDialog.dismiss();
            Toast.makeText(this,getString(R.string.sefer_saatleri_hata),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Fetches the timetable page off the main thread. It always returns a three-element array of
     * page text, key and tariff id, so onPostExecute can still reach the key after a failure.
     */
    private class HareketSaatleriTask extends AsyncTask<String, String, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // hareketSaatleriGetir usually shows the dialog already; the isShowing guard avoids a
            // second show.
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            
        }
        @Override
        protected String[] doInBackground(String... params) {
            
            String url=params[0];
            String key=params[1];
            String tarifeId=params[2];
            String siteData="";
            
            try {
                // Receives the URL, the cache key and the raw resource eshotgovtr. The returned
                // text is the page parsed in onPostExecute.
                siteData=  GeneralHelper.SitedenVeriGetir(url, key, getApplicationContext(), R.raw.eshotgovtr);
                return new String[]{siteData, key, tarifeId};
            }
            catch (Exception ex){
                // If the call throws, siteData keeps its initial "", which sends onPostExecute to
                // the cache fallback branch.
                FirebaseCrashlytics.getInstance().recordException(ex);
                return new String[]{siteData, key, tarifeId};
            }
        }
        @Override
        protected void onPostExecute(String[] results) {
            // The dialog is dismissed before any branch, so it closes whatever the outcome.
            if (!isFinishing() && progressDialog.isShowing())
                progressDialog.dismiss();
            
            try {
    
                String key=results[1];
                // The cached JSON is read up front so it can replace a failed download.
                String jsonString=dosya.getString("seferListesi"+key, "");
    
               // Empty page text means the download failed or returned nothing.
               if(!results[0].equals("")){
    
                   // The tariff id travelled as a string through the task parameters and is turned
                   // back into an int here.
                   seferSaatleri = new ReaderXML().parseSeferHtml(results[0], Integer.parseInt(results[2]));
    
                   // Re-encodes the rows as {"result":{"records":[...]}}, the same shape as the
                   // cache, so seferListele handles both sources the same way.
                   JSONArray records=new JSONArray();
    
                   for (int i = 0; i <seferSaatleri.size() ; i++) {
                   
                       JSONObject newData=new JSONObject();
                       newData.put("GIDIS_SAATI", seferSaatleri.get(i)[0]);
                       newData.put("DONUS_SAATI", seferSaatleri.get(i)[1]);
                       newData.put("GIDIS_ENGELLI_DESTEGI", seferSaatleri.get(i)[2]);
                       newData.put("DONUS_ENGELLI_DESTEGI", seferSaatleri.get(i)[3]);
                   
                       records.put(newData);
                   }
    
                   JSONObject result=new JSONObject();
                   result.put("records", records);
    
                   JSONObject mainObject=new JSONObject();
                   mainObject.put("result", result);
    
                   jsonString=mainObject.toString();
    
                   // The list is shown before saving. Both preference writes below are
                   // asynchronous apply calls.
                   seferListele(jsonString);
    
                   long time = new Date().getTime();
                   // An empty parse result is cached as well, and it then shows the no-departures
                   // row until the 24-hour window expires.
                   dosya.edit().putString("seferListesi"+key, jsonString).apply();
                   dosya.edit().putLong("seferListesiUpdateDate"+key, time).apply();
                   
               }else{
                   // On download failure, cached data of any age is shown. An error toast appears
                   // only when nothing was ever cached.
                   if(jsonString.isEmpty()){
                       Toast.makeText(WebViewActivity.this,getString(R.string.sefer_saatleri_hata),Toast.LENGTH_SHORT).show();
                   }else {
                       seferListele(jsonString);
                   }
               }
    
            }
            catch (Exception ex){
                // A parse or JSON error is reported to Crashlytics, and nothing is cached.
                FirebaseCrashlytics.getInstance().recordException(ex);
                Toast.makeText(WebViewActivity.this,getString(R.string.sefer_saatleri_hata),Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Fills the list from JSON in the cache shape. An empty records array becomes a single text
     * row; otherwise each record object goes to AdaptorHareketSaatleri.
     */
    private void seferListele(String jsonString) {
        try {
            JSONArray jArray = new JSONObject(jsonString).getJSONObject("result").getJSONArray("records");
    
            if(jArray.length() == 0){
                String[] seferler={ getString(R.string.sefer_bulunmamaktadir)};
                listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, seferler));
            }
            else{
        
                ArrayList<JSONObject> items=new ArrayList<>();
        
                for (int i = 0; i < jArray.length(); i++) {
                    items.add(jArray.getJSONObject(i));
                }
        
                listview.setAdapter(new AdaptorHareketSaatleri(this, items));
            }
        } catch (JSONException e) {
            
            // On malformed JSON the list keeps its current adapter, which is null after
            // hareketSaatleriGetir cleared it.
            Toast.makeText(this,getString(R.string.sefer_saatleri_hata),Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Built in the MobileAds init callback and reused by onStart to load a new interstitial.
     */
    InterstitialAdLoadCallback interstitialLoadCallback;

    /**
     * Holds a loaded interstitial until it is shown or fails to load; onBackPressed shows it only
     * when it is non-null.
     */
    InterstitialAd interstitial;
   
    /**
     * Stays null until MobileAds initialization completes; onStart checks it before loading.
     */
    AdRequest adRequest;
    
    /**
     * Ad unit ids that are replaced by non-empty Remote Config values. The ad callback reads them
     * when it runs, so a remote value applies only if the fetch finished first.
     */
    String INTER_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    
    String BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
    
    /**
     * Volley queue for announcement requests, created lazily in duyuruGetir.
     */
    RequestQueue queue;
    
    /**
     * Requests this line's announcements. When the reply has no error text and at least one entry,
     * a snackbar offers to show them.
     */
    public void duyuruGetir(){
        
        try {
            
            String url = "https://openapi.izmir.bel.tr/api/eshot/hatduyurulari/1/"+hatNo;
            
            // One request queue is built on the first call and reused; onDestroy stops it.
            if (queue == null)
                queue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext(), R.raw.izmirbeltr)));
            
            // Volley delivers the response and error callbacks on the main thread, so they can
            // touch views directly.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                
                @Override
                public void onResponse(String response) {
                    
                    try {
        
                        JSONObject json = new JSONObject(response);
        
                        // getString throws when "HataMesaj" is absent. That JSONException is
                        // caught below and ignored, so no snackbar appears.
                        String error=json.getString("HataMesaj");
        
                        JSONArray duyurular=json.getJSONArray("Duyurular");
        
                        // Returns without any message when the service reports an error or lists
                        // no announcements.
                        if(!error.equals("") || duyurular.length()==0)
                            return;
        
                        // The snackbar is anchored to the list and stays for 5000 ms.
                        Snackbar snackbar= Snackbar.make(listview, getString(R.string.duyuru_var), 5000);
        
                        snackbar.setAction(getString(R.string.goster), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                
                                // Each announcement opens its own dialog in one loop, so they
                                // stack with the last one on top. A malformed entry is skipped
                                // while the rest still open.
                                for (int i = 0; i <duyurular.length() ; i++)
                                {
                
                                    JSONObject duyuru=null;
                    
                                    try {
                                        duyuru=duyurular.getJSONObject(i);
                    
                                        final String icerik=duyuru.getString("Icerik");
                                        final String baslik=duyuru.getString("Baslik");
                    
                                        AlertDialog dialog;
                    
                                        dialog= new AlertDialog.Builder(WebViewActivity.this).create();
                            
                                        dialog.setTitle(getString(R.string.duyuru));
    
                                        // Only the title goes in the dialog; the content is handed
                                        // to the detail screen.
                                        dialog.setMessage(baslik);
                            
                                        // The empty listener keeps the button's default behaviour
                                        // of dismissing the dialog.
                                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.kapat),new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int which)
                                                {
                                                }
                                            });
                            
                                        // Android's org.json getString returns the text "null" for
                                        // a JSON null, so that case is excluded along with the
                                        // empty string.
                                        if(!icerik.isEmpty() && !icerik.equals("null"))
                                        {
                                            dialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.detay),new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int which)
                                                {
    
                                                    // The detail screen is started by an action string
                                                    // rather than by class, so the system resolves it
                                                    // through an intent filter.
                                                    Intent i=new Intent("android.intent.action.ESHOTDUYURUACTIVITY");
                                                    i.putExtra("baslik",baslik);
                                                    i.putExtra("icerik",icerik);
                                                    startActivity(i);
                                                }});
    
                                        }
                    
                                        dialog.show();
    
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                
                                }
                            }
                        });
        
                        snackbar.show();

                    } catch (JSONException ex) {

                    }
                    
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Request failures are only logged; the timetable is unaffected.
                    Log.e("cevap",error.toString());
                }
            });
            
            queue.add(stringRequest);
            
        }catch (Exception exception){
            
        }
    }
    
    /**
     * Handles three actions: toggling the favourite, forcing a timetable refresh, and opening the
     * privacy policy.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            
            case R.id.action_favori_ekle:
                if(fav) {
                    item.setTitle(getString(R.string.favori_ekle));
                    item.setIcon(R.drawable.ic_star_border_white_24dp);
                    fav=false;
    
                    // Favourites are stored as one string with "@#@#" after each entry. For
                    // example, "285 : A - B@#@#12 : C - D@#@#" splits into two entries, because
                    // split drops trailing empty strings.
                    String oldFav=dosya.getString("favoriler", "");
                    String[] FavArray=oldFav.split("@#@#");
                    String newFav="";
                    
                    // Index 0 of the shared list is a header row, and the sorts below start at 1
                    // to keep it in place.
                    MainActivity.favoriler.clear();
                    MainActivity.favoriler.add(getString(R.string.favori_hatlar));
                    
                    for (int i = 0; i < FavArray.length; i++) {
                        // Drops every entry equal to this line, along with empty pieces, and
                        // rebuilds the stored string from what remains.
                        if(!FavArray[i].equals(hat) && !FavArray[i].equals(""))
                        {
                            newFav += FavArray[i]+"@#@#";
                            MainActivity.favoriler.add(FavArray[i]);
                        }
                    }
                    
                    // Exchange sort: after each outer pass, position i holds the smallest line
                    // number from i onward. The comparison is numeric, so "25 ..." ends up before
                    // "100 ...", whereas text order would reverse them.
                    int n =MainActivity.favoriler.size();
                    String temp;
                    for (int i = 1; i < n; i++) {
                        for (int j = i+1; j < n ; j++){
                            String[] ilk=MainActivity.favoriler.get(i).split(" ");
                            String[] iki=MainActivity.favoriler.get(j).split(" ");
                            // Requires every favourite to begin with an integer token before its
                            // first space.
                            if(Integer.valueOf(ilk[0]) > Integer.valueOf(iki[0])){
                                temp = MainActivity.favoriler.get(i);
                                MainActivity.favoriler.set(i, MainActivity.favoriler.get(j));
                                MainActivity.favoriler.set(j, temp);
                            }
                        }
                    }
    
                    // commit writes synchronously, so the stored favourites match the in-memory
                    // list before the toast appears.
                    dosya.edit().putString("favoriler",newFav).commit();
                    Toast.makeText(this,getString(R.string.favorilerdem_cikarildi), Toast.LENGTH_SHORT).show();
                }else {
                    item.setTitle(getString(R.string.favorilerdem_cikar));
                    item.setIcon(R.drawable.ic_star_white_24dp);
                    
                    fav=true;
                    
                    String oldFav=dosya.getString("favoriler", "");
                    // The new entry gets the same trailing separator that the removal branch
                    // splits on.
                    oldFav += hat+"@#@#";
                    dosya.edit().putString("favoriler",oldFav).commit();
                    
                    // The in-memory list that MainActivity shows is updated directly, without
                    // rereading preferences.
                    MainActivity.favoriler.add(hat);
                    
                    int n =MainActivity.favoriler.size();
                    String temp;
                    for (int i = 1; i < n; i++) {
                        for (int j = i+1; j < n ;j++){
                            String[] ilk = MainActivity.favoriler.get(i).split(" ");
                            String[] iki = MainActivity.favoriler.get(j).split(" ");
                            if (Integer.valueOf(ilk[0]) > Integer.valueOf(iki[0])){
                                temp = MainActivity.favoriler.get(i);
                                MainActivity.favoriler.set(i, MainActivity.favoriler.get(j));
                                MainActivity.favoriler.set(j, temp);
                            }
                        }
                    }
                    Toast.makeText(this,getString(R.string.favorilere_eklendi), Toast.LENGTH_SHORT).show();
                }
                return true;
            // Forces a fresh download for today's day type, and switches the radio selection to it
            // if a different day was showing.
            case R.id.action_guncelle:
                if(GeneralHelper.InternetVarMi(WebViewActivity.this))
                {
                    gun= Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                    // Clearing the day type's cache time makes the load below download again.
                    dosya.edit().remove("seferListesiUpdateDate"+"hatId="+hatNo+"&tarifeId="+MainActivity.tarifeler.get(gun == Calendar.SUNDAY ? 2 : gun == Calendar.SATURDAY ? 1 : 0)).apply();
                    // setChecked on a button that is already checked does not fire the change
                    // listener, so in that case the load is called directly.
                    switch (gun)
                    {
                        case Calendar.SUNDAY:
                            if(radio3.isChecked())
                                hareketSaatleriGetir(MainActivity.tarifeler.get(2));
                            else
                                radio3.setChecked(true);
                            
                            break;
                        case Calendar.SATURDAY:
                            if(radio2.isChecked())
                                hareketSaatleriGetir(MainActivity.tarifeler.get(1));
                            else
                                radio2.setChecked(true);
                            
                            break;
                        default:
                            if(radio1.isChecked())
                                hareketSaatleriGetir(MainActivity.tarifeler.get(0));
                            else
                                radio1.setChecked(true);
                            
                            break;
                    }
                }
                else
                    Toast.makeText(WebViewActivity.this,getString(R.string.internet_aktif_degil),Toast.LENGTH_SHORT).show();
                return true;
            case R.id.action_privacy:
                // Opens the privacy policy page in an external viewer through ACTION_VIEW.
                Intent policy_activity = new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy-host.example/privacy/privacy_policy.html"));
                startActivity(policy_activity);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Inflates the menu and, when the intent says the line is a favourite, gives the item at
     * position 1 the remove title and the filled star.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        getMenuInflater().inflate(R.menu.menu_main, menu);
        //favdami sorgusu bu if bloğu
        Intent i=getIntent();
        Bundle bundle=i.getExtras();
        // fav is read again from the intent each time the menu is created.
        fav=bundle.getBoolean("fav");
        if (fav) {
            menu.getItem(1).setTitle(getString(R.string.favorilerdem_cikar));
            menu.getItem(1).setIcon(R.drawable.ic_star_white_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
    
        // The dialog must exist before the radio selection at the end of onCreate starts the first
        // load.
        progressDialog=new ProgressDialog(this);
        // Touching outside does not dismiss the dialog; the back key still can.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.yukleniyor));
        progressDialog.setTitle(getString(R.string.lutfen_bekleyin));
        
    
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    
        // Remote Config is fetched at most once per hour (3600 seconds).
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60*60)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            Log.d("RemoteConfig", "Config params updated: " + updated);
                        } else {
                            Log.d("RemoteConfig", "Config params failed to update");
                        }
    
                        // Remote Config values are read whether or not the fetch succeeded; an
                        // empty value leaves the current id unchanged.
                        String BANNER_AD_ID = mFirebaseRemoteConfig.getString("BANNER_AD_ID");
                        String INTERSTITIAL_AD_KEY = mFirebaseRemoteConfig.getString("INTERSTITIAL_AD_KEY");
    
                        if(!BANNER_AD_ID.isEmpty())
                            BANNER_ID=BANNER_AD_ID;
    
                        if(!INTERSTITIAL_AD_KEY.isEmpty())
                            INTER_ID=INTERSTITIAL_AD_KEY;
    
                    }
                });
    
        // All ad setup waits for SDK initialization, so adRequest, the interstitial callback and
        // the banner exist only after this callback has run.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
    
                adRequest = new AdRequest.Builder().build();
    
                interstitialLoadCallback = new InterstitialAdLoadCallback() {
        
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitial = ad;
                        Log.i("Interstitial", "onAdLoaded");
                        // The full-screen callback is attached to each newly loaded ad.
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("Interstitial", "The ad was dismissed.");
                            }
                
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("Interstitial", "The ad failed to show.");
                            }
                
                            @Override
                            public void onAdShowedFullScreenContent() {
                                
                                // Cleared once the ad is shown, so a back press cannot show it
                                // twice and the next onStart loads a new one.
                                interstitial = null;
                
                                Log.d("Interstitial", "The ad was shown.");
                                
                            }
                        });
                    }
        
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("Interstitial", loadAdError.getMessage());
                        // A failed load leaves no ad, so onStart tries again the next time the
                        // activity starts.
                        interstitial = null;
                    }
                };
    
                InterstitialAd.load(getApplicationContext(), INTER_ID, adRequest, interstitialLoadCallback);
    
                // The banner is built in code with the BANNER_ID value current at this moment and
                // added to bannerContainer.
                adView = new AdView(getApplicationContext());
                adView.setAdUnitId(BANNER_ID);
                // Find the Ad Container

                RelativeLayout adContainer = findViewById(R.id.bannerContainer);
                // Add the ad view to your activity layout
                adContainer.addView(adView);
                // Request an ad
                adView.setAdSize(GeneralHelper.getAdSize(WebViewActivity.this));
                adView.loadAd(adRequest);
                // Brought to the front so the banner is drawn above sibling views in the
                // container.
                adView.bringToFront();
    
                // Every override only calls super, so banner events change nothing here.
                adView.setAdListener(new AdListener() {
        
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                    }
        
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                    }
        
                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode ) {
                        super.onAdFailedToLoad(errorCode);

                    }
        
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
            
                    }
        
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
        
                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();

                    }
        
                });
            }
        });
    
        // Screen size is read before any view is sized from it.
        genislik= getResources().getDisplayMetrics().widthPixels;
        yukseklik= getResources().getDisplayMetrics().heightPixels;
        
        // Opened before the radio selection below, because hareketSaatleriGetir reads the cache
        // from it.
        dosya= getSharedPreferences("dosya",MODE_PRIVATE);
        Intent i=getIntent();
        Bundle bundle=i.getExtras();
        
        hat =bundle.getString("hat");
        // hatNo stays null when "hat" is missing.
        if(hat !=null)
            hatNo= hat.split(" ")[0];
        
        fav=bundle.getBoolean("fav");
        
        setTitle(hat);
        
        radioGroup=findViewById(R.id.radioGroup);
        listview=findViewById(R.id.listViewSeferler);
        
        RelativeLayout sol=findViewById(R.id.sol);
        RelativeLayout sag=findViewById(R.id.sag);
        RelativeLayout baslik=findViewById(R.id.baslik);
        RelativeLayout layout=findViewById(R.id.layout);
        
        // The column header strip gets a fixed orange background.
        baslik.setBackgroundColor(Color.parseColor("#ff8800"));
        
        ((RelativeLayout.LayoutParams)(baslik.getLayoutParams())).topMargin=(int)(genislik*0.02);
        ((RelativeLayout.LayoutParams)(layout.getLayoutParams())).topMargin=(int)(genislik*0.02);
        // Each side panel is half the screen width, for example 540 px on a 1080 px screen. The
        // top margins above are 2%, which is 21 px on that screen.
        sag.getLayoutParams().width = (int)(genislik*0.50);
        sol.getLayoutParams().width = (int)(genislik*0.50);
        
        TextView gidisBaslik=findViewById(R.id.gidis);
        TextView gelisBaslik=findViewById(R.id.gelis);
        
        // Header text is 4.5% of the width in pixels, for example 48 px on a 1080 px screen.
        gidisBaslik.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (genislik * 0.045));
        gelisBaslik.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (genislik * 0.045));
        
        // For "285 : A - B", the left header is "A" and the right header is "B", each followed by
        // the uppercased departure word. This needs exactly the " : " and "-" separators.
        gidisBaslik.setText(hat.split(" : ")[1].split("-")[0].trim()+" "+getString(R.string.kalkis).toUpperCase() );
        gelisBaslik.setText(hat.split(" : ")[1].split("-")[1].trim()+" "+getString(R.string.kalkis).toUpperCase() );
        
        radio1=findViewById(R.id.radio1);
        radio2=findViewById(R.id.radio2);
        radio3=findViewById(R.id.radio3);
        
        // Radio text is 5% of the width (54 px at 1080 px), and the left margins below are 3% (32
        // px).
        radio1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (genislik * 0.05));
        radio2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (genislik * 0.05));
        radio3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (genislik * 0.05));
        
        ((LinearLayout.LayoutParams)(radio2.getLayoutParams())).leftMargin=(int)(genislik*0.03);
        ((LinearLayout.LayoutParams)(radio3.getLayoutParams())).leftMargin=(int)(genislik*0.03);
        
        // Each button loads its tariff: radio1 weekday index 0, radio2 Saturday index 1, radio3
        // Sunday index 2. Any exception, such as a short tarifeler list, shows an error and closes
        // the activity.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId)
                {
                    case R.id.radio1:
                        try {
                            hareketSaatleriGetir(MainActivity.tarifeler.get(0));
                        }
                        catch (Exception ex)
                        {
                            Toast.makeText(WebViewActivity.this,getString(R.string.hata_olustu),Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                            WebViewActivity.this.finish();
                        }
                        break;
                    case R.id.radio2:
                        try {
                            hareketSaatleriGetir(MainActivity.tarifeler.get(1));
                        }
                        catch (Exception ex)
                        {
                            Toast.makeText(WebViewActivity.this,getString(R.string.hata_olustu),Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                            WebViewActivity.this.finish();
                        }
                        break;
                    case R.id.radio3:
                        try {
                            hareketSaatleriGetir(MainActivity.tarifeler.get(2));
                        }
                        catch (Exception ex)
                        {
                            Toast.makeText(WebViewActivity.this,getString(R.string.hata_olustu),Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                            WebViewActivity.this.finish();
                        }
                        break;
                }
            }
        });
        // Haftanın gününe göre tarife seçiliyor: pazar, cumartesi, hafta içi
        gun= Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // The listener is registered before this selection, so checking today's button here
        // triggers the first load.
        switch (gun)
        {
            case Calendar.SUNDAY:
                radio3.setChecked(true);
                break;
            case Calendar.SATURDAY:
                radio2.setChecked(true);
                break;
            default:
                radio1.setChecked(true);
                break;
        }
    }
    
    /**
     * Shared by hareketSaatleriGetir and the task callbacks; created in onCreate before any load
     * can run.
     */
    ProgressDialog progressDialog;
    
    
    /**
     * Banner view created in the MobileAds init callback.
     */
    AdView adView;
    
    /**
     * Loads a new interstitial when none is held, but only after initialization has produced
     * adRequest and the callback.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        if(interstitial==null)
            if(adRequest!=null)
                InterstitialAd.load(getApplicationContext(), INTER_ID, adRequest, interstitialLoadCallback);
    }
    
    @Override
    protected void onDestroy() {
        
        // Stops the announcement queue, if one was created, so no response arrives after the
        // activity is destroyed.
        if (queue != null)
            queue.stop();
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
        // Shows a loaded interstitial over the app and then lets the default back handling close
        // this activity.
        if (interstitial != null)
            interstitial.show(WebViewActivity.this);
        
        super.onBackPressed();
    }
}
