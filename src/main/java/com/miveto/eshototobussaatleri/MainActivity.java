/*
 * Lets the user browse and search bus lines, open a line's timetable screen, and keep favorite
 * lines in preferences. onCreate wires the views, starts Remote Config and the consent flow that
 * gates the ad SDK, and then calls hatGetir. hatGetir loads the line list from a two-day
 * preferences cache or from a Volley request and passes the JSON to hatListele. hatListele fills
 * liste with number/label pairs and liste2 with the labels shown in the ListView; the search box
 * filters liste into liste2, and hatAra, list clicks and the favorites spinner all resolve a line
 * number against these lists. onResume rebuilds the favorites spinner from preferences, and every
 * line is opened through the same implicit intent action, with the label in "hat" and a favorite
 * flag in "fav".
 */
package com.miveto.eshototobussaatleri;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.adcolony.sdk.AdColonyAppOptions;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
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
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    ListView list;
    public Spinner spinner;
    /**
     * Favorite line labels as shown in the spinner. The header string is put at index 0 each time
     * the list is rebuilt, so real entries start at 1, which is why the sort loops and the spinner
     * handler skip position 0.
     */
    public static ArrayList<String> favoriler = new ArrayList<>();
    EditText edt;
    /**
     * Number of the last chosen or searched line, shared by the handlers and hatAra. It is the
     * text before the first space of a label such as "515 : NAME".
     */
    String hatNo;
    private ConsentInformation consentInformation;
    /**
     * Guards initializeMobileAdsSdk, which can be reached both from the consent callback and
     * directly from onCreate.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Default ad unit IDs. The Remote Config callback overwrites each one when its key returns a
     * non-empty value.
     */
    String INTER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_UNIT_ID", BANNER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_UNIT_ID";
    AdRequest adRequest;
    InterstitialAd interstitial;
    InterstitialAdLoadCallback interstitialLoadCallback;
    AdView adView;
    /**
     * Preferences file holding the cached line-list JSON, its download time, and the favorites
     * string, in which each label is followed by "@#@#".
     */
    SharedPreferences dosya;
    ProgressDialog progressDialog;
    Button ara;

    public static ArrayList<Integer> tarifeler = new ArrayList<>();
    /**
     * One entry per line: [0] is HAT_NO and [1] is the label "HAT_NO : HAT_ADI". This is the full,
     * unfiltered set used for exact number lookups.
     */
    ArrayList<String[]> liste = new ArrayList<>();
    /**
     * Labels currently shown in the ListView. Positions match list rows because the adapter wraps
     * this list, and the search watcher rebuilds it as a filtered subset of liste.
     */
    ArrayList<String> liste2 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        dosya = getSharedPreferences("dosya", Context.MODE_PRIVATE);
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote Config fetches from the server at most once per 3600 seconds; fetches inside that
        // window reuse the cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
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
                        // These keys are read even when the fetch failed, so they come from the
                        // last activated or default values. An empty string leaves the built-in ID
                        // in place.
                        String banner = mFirebaseRemoteConfig.getString("BANNER_AD_ID");
                        String inter = mFirebaseRemoteConfig.getString("INTERSTITIAL_AD_KEY");

                        if (!banner.isEmpty()) BANNER_ID = banner;
                        if (!inter.isEmpty()) INTER_ID = inter;
                    }
                });

        // Sets the GDPR and CCPA flags on the AdColony mediation options before the Mobile Ads SDK
        // is started later in this method or in the consent callback.
        AdColonyAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
        appOptions.setPrivacyFrameworkRequired(AdColonyAppOptions.GDPR, true);
        appOptions.setPrivacyConsentString(AdColonyAppOptions.GDPR, "1");
        appOptions.setPrivacyFrameworkRequired(AdColonyAppOptions.CCPA, true);
        appOptions.setPrivacyConsentString(AdColonyAppOptions.CCPA, "1");

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        // The consent update runs asynchronously. On success it shows the form only if one is
        // required, then starts ads if consent now allows requests; failures are only logged.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {
                                if (loadAndShowError != null) {
                                    Log.w("Consent", String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }
                                if (consentInformation.canRequestAds()) {
                                    initializeMobileAdsSdk();
                                }
                            }
                    );
                },
                requestConsentError -> {
                    Log.w("Consent", String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

        // Consent stored from an earlier session may already allow ads, so the SDK is started here
        // without waiting for the update. The AtomicBoolean stops the callback's later call from
        // initializing a second time.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.yukleniyor));
        progressDialog.setTitle(getString(R.string.lutfen_bekleyin));
        // getSupportActionBar returns null when the theme has no action bar, so these calls depend
        // on the activity theme providing one.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.drawable.ic_launcher);

        spinner = findViewById(R.id.spinner1);
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Position 0 is the header entry. Skipping it also ignores the initial selection
                // the spinner reports once an adapter is set.
                if (position > 0) {
                    boolean hataVar = false;
                    final String favoriHat = favoriler.get(position);
                    // Favorites are stored as full labels, so the number is the first
                    // space-separated token; for example, "515 : NAME" gives "515".
                    hatNo = favoriHat.split(" ")[0];
                    String hatAdi = "";
                    // Checks that the favorite still exists in the loaded line list. A number that
                    // no longer appears leaves hatAdi empty, which leads to the removal dialog.
                    for (int i = 0; i < liste.size(); i++) {
                        String no = liste.get(i)[0];
                        String adi = liste.get(i)[1];
                        if (no.equals(hatNo)) {
                            hatAdi = adi;
                            break;
                        }
                    }
                    if (hatAdi.equals("")) {
                        hataVar = true;
                    }
                    if (hataVar) {
                        final AlertDialog dialog;
                        dialog = new AlertDialog.Builder(MainActivity.this).create();
                        dialog.setTitle(getString(R.string.bulunamadi));
                        dialog.setMessage(hatNo + getString(R.string.numaral_otob_s_hatt_eshot_taraf_ndan_ge_ici_olarak_veya_temelli_kald_r_lm_t_r));
                        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.tamam), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.favorilerdem_cikar), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removal rebuilds from the stored string rather than from
                                // favoriler. It drops pieces equal to the selected label and blank
                                // pieces, and writes back the survivors, each followed by "@#@#".
                                String[] satir = dosya.getString("favoriler", "").split("@#@#");
                                favoriler.clear();
                                favoriler.add(getString(R.string.favori_hatlar));
                                String ekle = "";
                                for (int i = 0; i < satir.length; i++) {
                                    if (!satir[i].equals(favoriHat) && !satir[i].equals("")) {
                                        ekle = ekle + satir[i] + "@#@#";
                                        favoriler.add(satir[i]);
                                    }
                                }
                                // Exchange sort by numeric line number, starting at 1 so the
                                // header stays in place; for example, "12 : A", "5 : B" becomes "5
                                // : B", "12 : A". Integer.valueOf throws if a label does not start
                                // with digits.
                                for (int i = 1; i < favoriler.size(); i++) {
                                    for (int j = i + 1; j < favoriler.size(); j++) {
                                        if (Integer.valueOf(favoriler.get(i).split(" ")[0]) > Integer.valueOf(favoriler.get(j).split(" ")[0])) {
                                            String temp = favoriler.get(i);
                                            favoriler.set(i, favoriler.get(j));
                                            favoriler.set(j, temp);
                                        }
                                    }
                                }
                                // commit writes synchronously, so the stored string is updated
                                // before the spinner is rebuilt. Removing the last favorite stores
                                // an empty string.
                                dosya.edit().putString("favoriler", ekle).commit();
                                spinner.setAdapter(new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_list_item_activated_1, favoriler));
                                Toast.makeText(MainActivity.this, getString(R.string.favorilerdem_cikarildi), Toast.LENGTH_SHORT).show();
                            }
                        });
                        dialog.show();
                    } else {
                        // The timetable screen is started through an implicit action string. "hat"
                        // carries the full label, and "fav" is true because the line came from the
                        // favorites.
                        Intent hatSaatleri = new Intent("android.intent.action.WEBVIEWACTIVITY2");
                        hatSaatleri.putExtra("hat", favoriler.get(position));
                        hatSaatleri.putExtra("fav", true);
                        startActivity(hatSaatleri);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        edt = findViewById(R.id.edit);

        list = findViewById(R.id.listView1);
        list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position indexes liste2, the list the adapter shows, so the label and line
                // number match the tapped row even after filtering.
                hatNo = liste2.get(position).split(" ")[0];
                boolean favTrue = false;
                // Marks the line as a favorite when any favorite label has the same leading
                // number.
                for (int i = 0; i < favoriler.size(); i++) {
                    if (favoriler.get(i).split(" ")[0].equals(hatNo)) favTrue = true;
                }
                Intent hatSaatleri = new Intent("android.intent.action.WEBVIEWACTIVITY2");
                hatSaatleri.putExtra("hat", liste2.get(position));
                hatSaatleri.putExtra("fav", favTrue);
                startActivity(hatSaatleri);
            }
        });

        edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Both the query and each label are upper-cased, and Ğ Ü Ş İ Ö Ç are folded to
                // ASCII, so "gül" and "GUL" both match a label containing "GÜL". Labels include
                // the number prefix, so typing a number also filters by it.
                String arama = edt.getText().toString().toUpperCase()
                        .replace("Ğ", "G").replace("Ü", "U")
                        .replace("Ş", "S").replace("İ", "I")
                        .replace("Ö", "O").replace("Ç", "C");
                // liste2 is rebuilt on every change. An empty query matches every label and
                // restores the full list.
                liste2.clear();
                for (int i = 0; i < liste.size(); i++) {
                    if (liste.get(i)[1]
                            .toUpperCase()
                            .replace("Ğ", "G").replace("Ü", "U")
                            .replace("Ş", "S").replace("İ", "I")
                            .replace("Ö", "O").replace("Ç", "C").contains(arama))
                        liste2.add(liste.get(i)[1]);
                }

                list.setAdapter(new ArrayAdapter<>(MainActivity.this,
                        android.R.layout.simple_list_item_1, liste2));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the Done action runs the search. Returning false lets the editor continue
                // its own handling of that action.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    hatAra();
                }
                return false;
            }
        });

        ara = findViewById(R.id.btnAra);
        ara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hatAra();
            }
        });
        // Called only after all views are bound, because hatListele sets the adapter on list and
        // can run synchronously from the cache path.
        tarifeGetir();
        hatGetir();
    }

    /**
     * Loads the line list, preferring the cache and otherwise downloading it. The success and
     * failure branches each dismiss the progress dialog shown here.
     */
    public void hatGetir() {
        try {
            if (!progressDialog.isShowing()) progressDialog.show();
            // A missing timestamp defaults to 0, so on a first launch with a connection the
            // difference exceeds the window and the download path is taken.
            long hatListesiUpdateDate = dosya.getLong("hatListesiUpdateDate", 0);
            long currentDate = new Date().getTime();
            String hatListesiCache = dosya.getString("hatListesi", "");
            // The cached list is used while offline or for two days after the last download
            if (!GeneralHelper.InternetVarMi(this) || currentDate - hatListesiUpdateDate < 172800000) {
                // An empty cache falls through to the network request even when offline. The
                // request's error listener then finds no cache and shows the retry dialog.
                if (!hatListesiCache.isEmpty()) {
                    if (!isFinishing() && progressDialog.isShowing()) progressDialog.dismiss();
                    hatListele(hatListesiCache);
                    return;
                }
            }
            // The queue's HurlStack gets a socket factory built by ClientSSLSocketFactory from the
            // bundled raw resource, so HTTPS connections made by this queue use that factory.
            RequestQueue queue = Volley.newRequestQueue(this, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext(), R.raw.bizizmircom)));
            StringRequest myRequest = new StringRequest(
                    Request.Method.GET,
                    "https://acikveri.bizizmir.com/api/3/action/datastore_search?resource_id=bd6c84f8-49ba-4cf4-81f8-81a0fbb5caa3&limit=99999",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject veri = new JSONObject(response);
                                boolean success = veri.getBoolean("success");
                                // Only a response with success true replaces the cache and its
                                // timestamp. currentDate was taken before the request, so the
                                // two-day window counts from when the download started.
                                if (success) {
                                    hatListele(response);
                                    dosya.edit().putString("hatListesi", response).apply();
                                    dosya.edit().putLong("hatListesiUpdateDate", currentDate).apply();
                                } else {
                                    // A false success flag falls back to the old cache. With no
                                    // cache, it becomes a JSONException so the catch below reports
                                    // it.
                                    if (!hatListesiCache.isEmpty()) {
                                        hatListele(hatListesiCache);
                                    } else {
                                        throw new JSONException("success false");
                                    }
                                }
                                if (!isFinishing() && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            } catch (JSONException e) {
                                if (!isFinishing() && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                FirebaseCrashlytics.getInstance().recordException(e);
                                Toast.makeText(MainActivity.this, getString(R.string.hata_olustu), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure with a cache shows the cached list without any
                            // message. Without a cache, the user chooses between closing the
                            // screen and retrying.
                            if (!hatListesiCache.isEmpty()) {
                                hatListele(hatListesiCache);
                                if (!isFinishing() && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            } else {
                                if (!isFinishing() && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                FirebaseCrashlytics.getInstance().recordException(error);
                                final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
                                dialog.setTitle(getString(R.string.hata));
                                dialog.setMessage(getString(R.string.hata_olustu));
                                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cik), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.tekrar_dene), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Retry calls hatGetir again only when the helper reports
                                        // connectivity. That call shows the progress dialog and
                                        // repeats the cache check.
                                        if (GeneralHelper.InternetVarMi(MainActivity.this)) {
                                            hatGetir();
                                        } else {
                                            Toast.makeText(MainActivity.this, getString(R.string.internet_aktif_degil), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                // No dialog is shown once the activity is finishing.
                                if (!MainActivity.this.isFinishing()) dialog.show();
                            }
                        }
                    });
            queue.add(myRequest);
        } catch (Exception ex) {
            if (!isFinishing() && progressDialog.isShowing()) progressDialog.dismiss();
            Toast.makeText(this, getString(R.string.hata_olustu), Toast.LENGTH_SHORT).show();
        }
    }

    private void hatListele(String veri) {
        try {
            JSONObject veri1 = new JSONObject(veri);
            // The value is discarded, but reading it requires the key: a response without success
            // throws and lands in the catch.
            veri1.getBoolean("success");
            JSONObject result = veri1.getJSONObject("result");
            JSONArray records = result.getJSONArray("records");
            // An empty records array leaves liste and liste2 as they were and only shows the error
            // toast.
            if (records.length() == 0) {
                Toast.makeText(this, getString(R.string.hata_olustu), Toast.LENGTH_SHORT).show();
            } else {
                // Records are sorted by HAT_NO through the helper before both lists are rebuilt in
                // one loop. This keeps liste and liste2 in the same order, so index i is the same
                // line in each.
                records = GeneralHelper.sortJsonArray(records, "HAT_NO", false, true);
                liste.clear();
                liste2.clear();
                for (int i = 0; i < records.length(); i++) {
                    JSONObject record = records.getJSONObject(i);
                    String no = record.getString("HAT_NO");
                    // Builds the "HAT_NO : HAT_ADI" label that the favorites, the click handler
                    // and hatAra split on the first space.
                    String adi = no + " : " + record.getString("HAT_ADI");
                    liste.add(new String[]{
                            no,
                            adi
                    });
                    liste2.add(adi);
                }
                list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, liste2));
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(this, getString(R.string.hata_olustu), Toast.LENGTH_SHORT).show();
        }
    }

    public void tarifeGetir() {
        tarifeler = new ArrayList<>(Arrays.asList(1, 2, 3));
    }

    /**
     * Starts the Mobile Ads SDK once. After initialization it loads an interstitial and a banner
     * with the ad unit IDs current at that moment, so Remote Config values apply only if they
     * arrived first.
     */
    void initializeMobileAdsSdk() {
        // getAndSet returns the previous value, so only the first caller sees false and continues.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                adRequest = new AdRequest.Builder().build();
                interstitialLoadCallback = new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The loaded ad is kept in interstitial and cleared once shown or when
                        // loading fails, so a shown ad is not kept for reuse.
                        interstitial = interstitialAd;
                        Log.i("Interstitial", "onAdLoaded");
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("Interstitial", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("Interstitial", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitial = null;
                                Log.d("Interstitial", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("Interstitial", loadAdError.getMessage());
                        interstitial = null;
                    }
                };
                InterstitialAd.load(
                        getApplicationContext(),
                        INTER_ID,
                        adRequest,
                        interstitialLoadCallback);

                // The banner is created in code with the application context, added to the
                // container, sized by the helper, and loaded with the same request object as the
                // interstitial.
                adView = new AdView(getApplicationContext());
                adView.setAdUnitId(BANNER_ID);
                RelativeLayout banner = findViewById(R.id.bannerContainer);
                banner.addView(adView);
                AdSize adSize = GeneralHelper.getAdSize(MainActivity.this);
                adView.setAdSize(adSize);
                adView.loadAd(adRequest);
                // Moves the banner to the top of the container's drawing order so sibling views do
                // not cover it.
                adView.bringToFront();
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
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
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
    }

    private class HatTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!progressDialog.isShowing()) progressDialog.show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }

        @Override
        protected Void doInBackground(String... urls) {
            liste = new ReaderXML().parseIzbanIstasyon(urls[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (liste == null || liste.size() == 0) {
                final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
                dialog.setTitle(getString(R.string.hata));
                dialog.setMessage(getString(R.string.hata_olustu));
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cik), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.tekrar_dene), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (GeneralHelper.InternetVarMi(MainActivity.this)) {
                            hatGetir();
                        } else {
                            Toast.makeText(MainActivity.this, getString(R.string.internet_aktif_degil), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                if (!MainActivity.this.isFinishing()) dialog.show();
            } else {
                liste2.clear();
                for (int i = 0; i < liste.size(); i++) {
                    String adi = liste.get(i)[1];
                    liste2.add(adi);
                }
                list.setAdapter(new ArrayAdapter<>(MainActivity.this,
                        android.R.layout.simple_list_item_1, liste2));
            }
            if (!isFinishing() && progressDialog.isShowing()) progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The default "@#@#" splits to an empty array, and a stored empty string splits to one
        // empty piece. In both cases the sort makes no comparisons, so Integer.valueOf never sees
        // an empty string.
        String[] satir = dosya.getString("favoriler", "@#@#").split("@#@#");
        // Sorts the stored labels by leading line number before the header is added; for example,
        // "12 : A@#@#5 : B@#@#" splits into "12 : A", "5 : B" and ends as "5 : B", "12 : A".
        for (int i = 0; i < satir.length; i++) {
            for (int j = i + 1; j < satir.length; j++) {
                if (Integer.valueOf(satir[i].split(" ")[0]) > Integer.valueOf(satir[j].split(" ")[0])) {
                    String temp = satir[i];
                    satir[i] = satir[j];
                    satir[j] = temp;
                }
            }
        }
        // Rebuilt from preferences on every resume, header first, with empty pieces skipped.
        favoriler.clear();
        favoriler.add(getString(R.string.favori_hatlar));
        for (int i = 0; i < satir.length; i++) {
            if (!satir[i].equals("")) favoriler.add(satir[i]);
        }
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, favoriler));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Resolves the typed text to one line. An exact HAT_NO match wins; otherwise a filter that
     * left exactly one label uses that label. No labels gives a not-found dialog, and several
     * labels give an ambiguity dialog.
     */
    void hatAra() {
        // The text is compared as typed, without trimming or case folding, so an exact match needs
        // the number exactly as HAT_NO holds it.
        hatNo = edt.getText().toString();
        boolean hataVar = false;
        String hatAdi = "";
        for (int i = 0; i < liste.size(); i++) {
            String no = liste.get(i)[0];
            String adi = liste.get(i)[1];
            if (no.equals(hatNo)) {
                hatAdi = adi;
                break;
            }
        }
        if (hatAdi.equals("") && liste2.size() == 1) {
            hatAdi = liste2.get(0);
            hatNo = hatAdi.split(" ")[0];
        }
        if (hatAdi.equals("") && liste2.size() == 0) {
            hataVar = true;
        }
        if (hataVar) {
            AlertDialog dialog;
            dialog = new AlertDialog.Builder(MainActivity.this).create();
            dialog.setTitle(getString(R.string.bulunamadi));
            dialog.setMessage(getString(R.string.aramanizi_kontrol_edin));
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.tamam), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show();
        } else if (hatAdi.equals("") && liste2.size() > 1) {
            AlertDialog dialog;
            dialog = new AlertDialog.Builder(MainActivity.this).create();
            dialog.setTitle(getString(R.string.hatali_arama));
            dialog.setMessage(getString(R.string.eslesen_birden_fazla_hat_bulundu));
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.tamam), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show();
        } else {
            boolean favTrue = false;
            // Same favorite check as the list click: any favorite with the same leading number
            // sets the flag.
            for (int i = 0; i < favoriler.size(); i++) {
                if (favoriler.get(i).split(" ")[0].equals(hatNo)) favTrue = true;
            }
            Intent hatSaatleri = new Intent("android.intent.action.WEBVIEWACTIVITY2");
            hatSaatleri.putExtra("hat", hatAdi);
            hatSaatleri.putExtra("fav", favTrue);
            startActivity(hatSaatleri);
        }
    }
}
