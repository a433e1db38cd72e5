/*
 * Lets the user choose football competitions and set their order. onCreate loads the saved config
 * and font. loadData then fetches countries and their competitions for the device language, marks
 * each competition checked or not against the saved selection, and calls loadUI, which builds a
 * two-tab pager in code. The tabs are static nested fragments that read the static paises,
 * url_imagenes, tfNormal and activity fields, so those must be set before the pager is created.
 * The ordering tab writes the saved competition list back after every drag.
 */
package com.brilarex.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brilarex.R;
import com.brilarex.adapters.CompeticionesGroupAdapter;
import com.brilarex.adapters.OrdenCompeticionAdapter;
import com.brilarex.fragments.RefreshableFragment;
import com.brilarex.helpers.CustomTypefaceSpan;
import com.brilarex.helpers.CustomTypefaceSpan2;
import com.brilarex.helpers.Utils;
import com.brilarex.model.Competicion;
import com.brilarex.model.Config;
import com.brilarex.model.Pais;
import com.mobeta.android.dslv.DragSortListView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigActivity extends ActionBarActivity {

    static Typeface tfNormal;
    /**
     * Resource ids of the tab titles; a title's position in this list is its page position, and
     * getItem switches on the id.
     */
    static ArrayList<Integer> CONTENT = new ArrayList<Integer>();
    /**
     * Read by PaisesFragment; replaced, not cleared, on each successful response.
     */
    static ArrayList<Pais> paises = new ArrayList<Pais>();
    static String url_imagenes;
    /**
     * Static so the static pager adapter can reach a Context for strings and page titles.
     */
    static Activity activity;
    private ConfigFragmentAdapter adapter;
    private ViewPager pager;
    private TabPageIndicator indicator;
    Context context;
    private static final String REQUEST_TAG = "req_config";
    private JsonObjectRequest jsObjRequest;
    private RequestQueue mRequestQueue;
    private static Config config;

    /**
     * Shows the progress bar and queues one GET tagged REQUEST_TAG. Volley calls back on the main
     * thread, where the response either ends in loadUI or hides the bar and shows an error toast.
     */
    private void loadData() {

        // Language code of the device locale, such as en for English, sent as the lang parameter.
        String lang = Locale.getDefault().getLanguage();
        String url = "http://www.football-feed.example/auto/getJSonFutbol.php?app=YOUR_APP_ID&listado=1&lang=" + lang;

        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A fresh list on each response means a repeated load does not append
                            // duplicates.
                            paises = new ArrayList<Pais>();
                            JSONArray array = response.getJSONArray("listado");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject c = array.getJSONObject(i);
                                int id = c.getInt("id");
                                String nombre = c.getString("nombre");
                                String escudo = c.getString("escudo");
                                ArrayList<Competicion> competiciones = new ArrayList<Competicion>();
                                JSONArray ligas = c.getJSONArray("competiciones");

                                for (int j = 0; j < ligas.length(); j++) {
                                    // A malformed competition entry is skipped on its own; the
                                    // rest of that country still loads.
                                    try {
                                        JSONObject league = ligas.getJSONObject(j);
                                        int idLeague = league.getInt("id");
                                        String nombreLeague = league.getString("nombre");
                                        String escudoLeague = league.getString("escudo");
                                        String icono = league.getString("icono");

                                        Competicion comp = new Competicion(idLeague, nombreLeague,
                                                escudoLeague, icono);

                                        // The group is the country's index i in listado, e.g. 2
                                        // for the third country.
                                        comp.setGroup(i);
                                        // With an empty saved selection, the competition is
                                        // checked and the country's list built so far is written
                                        // through Utils.setCompeticiones.
                                        if (Utils.getCompeticiones(context).size() == 0) {
                                            comp.setChecked(true);
                                            competiciones.add(comp);
                                            Utils.setCompeticiones(context, competiciones);
                                        } else {
                                            // Otherwise it is checked only if the saved list
                                            // contains it, which relies on Competicion's equals.
                                            comp.setChecked(Utils.getCompeticiones(context).contains(comp));
                                            competiciones.add(comp);
                                        }
                                    } catch (JSONException e) {
                                    }

                                }

                                Pais pais = new Pais(id, nombre, escudo, competiciones);
                                paises.add(pais);
                            }
                            // Runs only after the whole list has parsed. A JSONException in the
                            // outer loop skips it, and the progress bar is hidden.
                            loadUI();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            findViewById(R.id.progress_bar).setVisibility(View.GONE);
                            Toast.makeText(activity,
                                    getString(R.string.alert_error), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            findViewById(R.id.progress_bar).setVisibility(View.GONE);
                            Toast.makeText(activity,
                                    getString(R.string.alert_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any exception raised while showing the error is swallowed here.
                        try {
                            findViewById(R.id.progress_bar).setVisibility(View.GONE);
                            Toast.makeText(activity,
                                    getString(R.string.alert_error), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                });


        // Adding request to request queue
        jsObjRequest.setTag(REQUEST_TAG);
        // The tag lets onDestroy cancel this request by name.
        mRequestQueue.add(jsObjRequest);
    }

    /**
     * Rebuilds the tab strip and pager from scratch. CONTENT is filled before the adapter is set
     * because getCount reads it.
     */
    final void loadUI() {
        findViewById(R.id.progress_bar).setVisibility(View.GONE);

        CONTENT = new ArrayList<>();
        CONTENT.add(R.string.titulo_paises_orden);
        CONTENT.add(R.string.titutlo_competiciones_orden);

        pager = new ViewPager(activity);
        // FragmentPagerAdapter names its fragments after the container's id, so the pager needs
        // one; the indicator's id is used by the BELOW rule.
        pager.setId(Utils.generateViewId());

        adapter = new ConfigFragmentAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);
        // ViewPager raises any limit below 1 to 1, so the neighbouring page is still kept alive.
        pager.setOffscreenPageLimit(0);

        indicator = new TabPageIndicator(activity);
        indicator.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        indicator.setId(Utils.generateViewId());
        indicator.setViewPager(pager);

        RelativeLayout main = (RelativeLayout) findViewById(R.id.layout);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The pager fills the space under the tab strip, which is only as tall as its content.
        p.addRule(RelativeLayout.BELOW, indicator.getId());
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Clearing the container first keeps a second call from stacking another strip and pager.
        main.removeAllViews();
        main.addView(indicator, p2);
        main.addView(pager, p);

    }

    @Override
    public void onBackPressed() {
        // Back restarts MainActivity with interstitial and new_version set to false and closes
        // this screen, instead of returning down the stack.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("interstitial", false);
        intent.putExtra("new_version", false);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_config);

        getWindow().setBackgroundDrawable(null);

        // The statics read by the nested fragments and adapter are set before loadData, whose
        // response creates them.
        activity = this;

        context = getApplicationContext();
        // A missing or unreadable config falls back to a default Config, and url_imagenes is then
        // read from that.
        try {
            config = Utils.getConfig(context);
            if (config == null) {
                config = new Config();
            }
        } catch (Exception e) {
            config = new Config();
        }
        url_imagenes = config.getUrl_imagenes();
        tfNormal = Typeface.createFromAsset(getAssets(), "fonts/campton_light" +
                ".ttf");
        final ActionBar actionBar = this.getSupportActionBar();
        actionBar.setElevation(0f);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // A transparent drawable hides the action bar icon while the up arrow stays enabled.
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        SpannableString s = new SpannableString(getString(R.string.title_activity_orden_compes));
        // The title is drawn in the light font across its whole length.
        s.setSpan(new CustomTypefaceSpan2("", tfNormal), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        // Created before loadData, which adds its request to this queue.
        mRequestQueue = Volley.newRequestQueue(context);

        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled Volley requests deliver no callback, so the listeners do not touch a destroyed
        // screen.
        mRequestQueue.cancelAll(REQUEST_TAG);
        mRequestQueue.stop();
        // The static nested adapter reads activity; a newer screen may have set it already.
        if (activity == this) activity = null;
    }

    /**
     * Static, so it reaches its data only through the outer class's static fields; getCount is 0
     * until loadUI fills CONTENT.
     */
    static class ConfigFragmentAdapter extends FragmentPagerAdapter {
        public ConfigFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return CONTENT.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            int id = CONTENT.get(position);
            // Any id other than the two tab titles yields null.
            switch (id) {
                case R.string.titulo_paises_orden:
                    f = PaisesFragment.newInstance();
                    break;
                case R.string.titutlo_competiciones_orden:
                    f = OrdenFragment.newInstance();
                    break;
            }
            return f;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased with Locale.US so the result does not depend on the device
            // locale, then set in the light font at size 16.
            SpannableString s = new SpannableString(activity.getString(CONTENT.get(position))
                    .toUpperCase(Locale.US));
            s.setSpan(new CustomTypefaceSpan(activity, "",
                    tfNormal, 16), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return s;
        }
    }

    /**
     * Tab showing countries as expandable groups of competitions, built from the static paises
     * list with 20 dp images.
     */
    public static class PaisesFragment extends RefreshableFragment {


        public PaisesFragment() {

        }

        private View rootView;

        public static Fragment newInstance() {
            return new PaisesFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.activity_config_paises, container, false);
            // isAdded keeps the list from being built when the fragment is not attached to an
            // activity.
            if (isAdded()) {
                ExpandableListView listaGrupos;
                listaGrupos = (ExpandableListView) rootView.findViewById(R.id.lista);
                // la imagen mide 20 dp asi que multipicamos por lo que sea necesario
                int imageSize = (int)
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
                                .getDisplayMetrics());
                // Receives the static paises list itself; nothing here copies it.
                listaGrupos.setAdapter(new CompeticionesGroupAdapter(getActivity(), paises,
                        url_imagenes, imageSize));
            }
            return rootView;
        }

        @Override
        public void onRefreshFragment() {

        }
    }

    /**
     * Tab listing the saved competitions in their stored order, which the user can reorder by
     * dragging.
     */
    public static class OrdenFragment extends RefreshableFragment {

        public OrdenFragment() {

        }

        private View rootView;
        private DragSortListView lista;
        ArrayList<Competicion> competiciones;
        OrdenCompeticionAdapter adapter;

        public static Fragment newInstance() {
            return new OrdenFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.activity_config_orden, container, false);
            if (isAdded()) {
                competiciones = Utils.getCompeticiones(getActivity());
                lista = (DragSortListView) rootView.findViewById(R.id.lista);
                // Icons are 24 dp, converted to pixels for this screen's density.
                int imageSize = (int)
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                                .getDisplayMetrics());
                adapter = new OrdenCompeticionAdapter(getActivity(), R.layout
                        .list_item, competiciones, url_imagenes, imageSize);
                lista.setAdapter(adapter);
                // Only drop does any work; drag and remove are left empty.
                lista.setDropListener(new DragSortListView.DragSortListener() {
                    @Override
                    public void drag(int from, int to) {

                    }

                    @Override
                    public void drop(int from, int to) {
                        // Moves the dragged item to its new position in both the adapter and the list so they
                        // stay in the same order. For [A,B,C], drop(0,2) gives [B,C,A].
                        Competicion comp = adapter.getItem(from);
                        adapter.remove(comp);
                        adapter.insert(comp, to);
                        competiciones.remove(comp);
                        competiciones.add(to, comp);

                        // Each drop is written back at once, so the new order survives leaving the
                        // screen.
                        Utils.setCompeticiones(getActivity(), competiciones);

                    }

                    @Override
                    public void remove(int which) {

                    }
                });
            }
            return rootView;
        }

        /**
         * Reloads the saved list and refills the adapter, so the tab shows whatever was saved
         * since the view was built.
         */
        @Override
        public void onRefreshFragment() {
            competiciones = Utils.getCompeticiones(getActivity());
            adapter.clear();
            // ArrayAdapter.addAll needs Honeycomb (API 11); older devices add the items one at a
            // time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                adapter.addAll(competiciones);
            } else {
                for (int i = 0; i < competiciones.size(); i++) {
                    adapter.add(competiciones.get(i));
                }
            }
            adapter.notifyDataSetChanged();

        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // Refreshes each time the tab becomes visible to the user.
            if (isVisibleToUser) {
                onRefreshFragment();
            }
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow takes the same path as Back.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
