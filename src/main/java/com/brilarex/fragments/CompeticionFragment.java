/*
 * Fetches one competition's data from a remote JSON API and shows it as a tabbed ViewPager whose
 * pages are the nested fragments below: matchday results, classification tables, statistics, team
 * list and transfers. Lifecycle order matters: onCreate loads typefaces, pixel sizes and the
 * shared Volley queue, and onCreateView reads config and arguments and then calls loadData. The
 * response to loadData fills the static lists and builds the pager and indicator. The nested pages
 * read those statics, along with the static fonts and sizes, instead of receiving data, so they
 * depend on loadData having run first. getUrisJornada, viewStart and viewEnd report the selected
 * matchday to App Indexing, and onStop and onDetach end the current view.
 */
package com.brilarex.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brilarex.R;
import com.brilarex.adapters.EquipoAdapter;
import com.brilarex.helpers.CircleTransform;
import com.brilarex.helpers.CustomTypefaceSpan;
import com.brilarex.helpers.Utils;
import com.brilarex.helpers.Views;
import com.brilarex.model.Campo;
import com.brilarex.model.Config;
import com.brilarex.model.Equipo;
import com.brilarex.model.Fichaje;
import com.brilarex.model.FilaEstadistica;
import com.brilarex.model.IndiceClasificacion;
import com.brilarex.model.Partido;
import com.brilarex.views.EquipoActivity;
import com.brilarex.views.PartidoActivity;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.AppIndexApi;
import com.google.android.gms.common.api.GoogleApiClient;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.TabPageIndicator;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outer fragment hosting the pager. Most of its state lives in static fields so the static nested
 * page classes can read it, which means every instance shares the same lists, views and requests.
 */
public class CompeticionFragment extends RefreshableFragment {

    /**
     * Base for the app URI reported to App Indexing. getUrisJornada appends the competition id and
     * a jornada parameter, so competicion 12 and jornada "5" give this base followed by
     * 12&jornada=5.
     */
    private static final Uri BASE_APP_URI = Uri.parse("android-app://com.brilarex/http/www.league-site.example/liga.php?id=");
    /**
     * Web counterpart of BASE_APP_URI, extended the same way and passed to the indexing view as
     * the web URL.
     */
    private static final Uri BASE_WEB_URL = Uri.parse("http://www.league-site.example/liga.php?id=");
    /**
     * Tags let cancelAll drop the pending requests of one kind. onStop cancels the data, jornada
     * and clasificacion tags, and the classification and matchday loaders cancel their own tag
     * before queuing a new request.
     */
    private static final String REQUEST_CLASIFICACION = "req_clasificacion";
    private static final String REQUEST_JORNADA = "req_jornada";
    private static final String REQUEST_FICHAJES = "req_fichajes";
    private static final String REQUEST_DATA = "req_competicion";
    /**
     * Position in CONTENT to open, copied from the arguments in onCreateView.
     */
    private static int tab;
    private static int initInJornada;
    /**
     * Loaded in onCreateView and replaced by a default Config when loading returns null or throws
     * IOException, so it is non-null once that call has run.
     */
    private static Config config;
    /**
     * URIs of the view currently reported to App Indexing. viewEnd ends whatever currentAppUri
     * holds, so getUrisJornada must end the old view before it overwrites them.
     */
    private static Uri currentAppUri;
    private static Uri currentWebUri;
    /**
     * True between viewStart and the next viewEnd, so repeated viewEnd calls from onStop, onDetach
     * and page switches report the end only once.
     */
    private static boolean needEnd = false;
    static CompeticionFragmentAdapter adapter;
    /**
     * Replaced by a new ViewPager on every loadData response; onRefreshFragment treats null as not
     * loaded yet.
     */
    static ViewPager pager;
    /**
     * Prefix for the image file names sent by the API. It is set from config in onCreateView
     * before any page builds image URLs.
     */
    static String url_imagenes;
    /**
     * Value of jornada_actual from the last data response, a 1-based matchday number.
     * JornadaFragment opens on it and centres its label, and onStart reports it again when the
     * matchday page is visible.
     */
    static int jornadaActual;
    /**
     * Competition id from the arguments; the nested requests and the indexing URIs all include it.
     */
    static int competicion;
    /**
     * Written by JornadaFragment.setUserVisibleHint so onStart knows whether to restart the
     * matchday indexing view.
     */
    static boolean jornadasVisible = false;
    static TabPageIndicator indicator;
    /**
     * Child manager captured in onCreateView and handed to each new adapter, so the pages are
     * children of this fragment and can reach it through getParentFragment.
     */
    static FragmentManager mChildFragmentManager;
    /**
     * Last request of each kind, kept in a static so the nested classes can tag and queue it.
     */
    static JsonObjectRequest jsObjRequestClasificacion;
    static JsonObjectRequest jsObjRequestJornada;
    static JsonObjectRequest jsObjRequestFichajes;
    /**
     * Pixel sizes of 13, 15 and 32 dp, computed once in onCreate from display density; at density
     * 2.0, dp15 is 30 px.
     */
    static float dp13;
    static float dp15;
    static float dp32;
    /**
     * Fonts loaded from assets in onCreate. The nested pages read them, so they must exist before
     * any page view is built.
     */
    static Typeface tfNormal;
    private static Typeface tfBold;
    static Typeface tfExtraBold;
    static Typeface tfThin;
    static Typeface tfNumeros;
    static Typeface iconFont;
    /**
     * Single Volley queue, created in onCreate if absent and lazily by the nested loaders, then
     * reused by all of them.
     */
    static RequestQueue mRequestQueue;
    /**
     * The loading layout inflated by onCreateView. loadData shows its spinner and later replaces
     * the contents of its R.id.main with the indicator and pager.
     */
    static View rootView;
    private static JsonObjectRequest jsObjRequestData;
    /**
     * Title for the indexing view, rebuilt by getUrisJornada.
     */
    private static String mTitle = "";
    /**
     * Matchday labels in response order. Label i belongs to matchday i + 1, which is the numbering
     * JornadaFragment uses.
     */
    static ArrayList<String> jornadas = new ArrayList<String>();
    /**
     * Menu labels built by JornadaFragment, parallel to jornadas, so index jornada - 1 is the
     * selected label.
     */
    static ArrayList<TextView> tvjornadas = new ArrayList<TextView>();
    /**
     * Menu labels built by ClasificacionFragment, parallel to indicesClasificaciones.
     */
    static ArrayList<TextView> tvclasificaciones = new ArrayList<TextView>();
    /**
     * Name and key of each classification table; the key is the top-level field of that table's
     * own response. Empty when the competition has no tables.
     */
    static ArrayList<IndiceClasificacion> indicesClasificaciones = new ArrayList<IndiceClasificacion>();
    /**
     * Statistics names and keys; each key names an object inside the main data response.
     */
    static ArrayList<IndiceClasificacion> indicesEstadisticas = new ArrayList<IndiceClasificacion>();
    /**
     * Rows of each statistics block, keyed by the block's position in indicesEstadisticas.
     */
    static SparseArray<ArrayList<FilaEstadistica>> valoresEstadisticas = new SparseArray<ArrayList<FilaEstadistica>>();
    static ArrayList<Equipo> equipos = new ArrayList<Equipo>();
    /**
     * String ids of the tabs in display order. The adapter sizes and titles the pages from this
     * list and picks each page class by its id.
     */
    static ArrayList<Integer> CONTENT = new ArrayList<Integer>();
    private GoogleApiClient mClient;
    /**
     * List of outgoing links passed with every indexing view call.
     */
    private List<AppIndexApi.AppIndexingLink> outlinks = new ArrayList<AppIndexApi.AppIndexingLink>();

    /**
     * Reports matchday jornada to App Indexing. It ends any current view, builds both URIs and a
     * title from the competition name and the localised matchday word, then starts the new view.
     * It is called on menu clicks, when the matchday page becomes visible, and from onStart.
     */
    final void getUrisJornada(String jornada) {
        String appUriString = BASE_APP_URI.toString() + competicion + "&jornada=" + jornada;
        String webUriString = BASE_WEB_URL.toString() + competicion + "&jornada=" + jornada;

        if (currentAppUri != null) viewEnd();

        // If the competition lookup throws, including a null result whose getNombre fails, the
        // title drops the competition name and keeps only the matchday text.
        try {
            mTitle = Utils.getCompeticion(getActivity(), config, competicion).getNombre() + ": " + getString(R.string.jornada_1) + " " + jornada;
        } catch (Exception e) {
            mTitle = getString(R.string.jornada_1) + " " + jornada;
        }
        // The URIs are replaced only after the viewEnd call above, because viewEnd ends whatever
        // currentAppUri holds.
        currentAppUri = Uri.parse(appUriString);
        currentWebUri = Uri.parse(webUriString);
        viewStart();
    }

    /**
     * Opens the match screen, passing the match id and its estado as extras.
     */
    public static void goPartido(Activity act, Partido partido) {
        Intent intent = new Intent(act, PartidoActivity.class);
        intent.putExtra("id_partido", partido.getId_partido());
        intent.putExtra("estado", partido.getEstado());
        act.startActivity(intent);
    }

    /**
     * Shows the spinner, then requests the competition summary for idCompeticion with the device's
     * time zone and language. The response rebuilds CONTENT and the static lists, then builds a
     * new pager and indicator opened at tab. Called from onCreateView and onRefreshFragment.
     */
    private void loadData(int idCompeticion, final int tab) {
        rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        // Short, non-daylight display name of the default zone, URL-encoded; a name such as
        // GMT+01:00 is sent as GMT%2B01%3A00.
        String gtmZone = Uri.encode(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        String lang = Locale.getDefault().getLanguage();

        jsObjRequestData = new JsonObjectRequest(Request.Method.GET, "http://api.league-data.example/auto/getJSonFutbol.php?app=YOUR_APP_ID&zona=competicion&liga=" + idCompeticion + "&gtm=" + gtmZone + "&lang=" + lang, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // The response can arrive after the fragment is detached; without this
                        // check, getActivity and getResources would fail.
                        if (isAdded()) {
                            try {
                                rootView.findViewById(R.id.loading).setVisibility(View.GONE);
                                // A missing flag throws JSONException, which skips the rest of the
                                // response and shows the error toast.
                                int tiene_clasificaciones = response.getInt("tiene_clasificaciones");
                                int tiene_estadisticas = response.getInt("tiene_estadisticas");
                                int tiene_fichajes = response.getInt("tiene_fichajes");
                                // Tab order is jornada first, then classifications and statistics
                                // if flagged, then the team list, then transfers if flagged. With
                                // flags 1, 0, 1 the list has four entries: jornada,
                                // competicion_menu_2, competicion_menu_3, competicion_menu_5. The
                                // tab argument indexes this list, so its meaning depends on the
                                // flags.
                                CONTENT = new ArrayList<Integer>();
                                CONTENT.add(R.string.jornada);
                                if (tiene_clasificaciones == 1)
                                    CONTENT.add(R.string.competicion_menu_2);
                                if (tiene_estadisticas == 1)
                                    CONTENT.add(R.string.competicion_menu_4);
                                CONTENT.add(R.string.competicion_menu_3);
                                if (tiene_fichajes == 1)
                                    CONTENT.add(R.string.competicion_menu_5);
                                jornadaActual = response.getInt("jornada_actual");
                                // Rebuilt from scratch, so labels from a previous response never
                                // remain.
                                jornadas = new ArrayList<String>();
                                JSONArray jsonArray = response.getJSONArray("jornadas");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    String jornada_txt = obj.getString("jornada_txt");
                                    jornadas.add(jornada_txt);
                                }
                                // Cleared even when the competition has no classifications, so
                                // ClasificacionFragment sees an empty list rather than an earlier
                                // competition's entries.
                                indicesClasificaciones = new ArrayList<IndiceClasificacion>();
                                if (tiene_clasificaciones == 1) {
                                    JSONArray array1 = response.getJSONArray("indices_extra_clasificaciones");
                                    for (int j = 0; j < array1.length(); j++) {
                                        JSONObject obj = array1.getJSONObject(j);
                                        String nombre = obj.getString("nombre");
                                        String indice = obj.getString("indice");
                                        IndiceClasificacion ic = new IndiceClasificacion(nombre, indice);
                                        indicesClasificaciones.add(ic);
                                    }
                                }
                                // The statistics lists are replaced only when flagged; otherwise
                                // they keep whatever an earlier response stored.
                                if (tiene_estadisticas == 1) {
                                    indicesEstadisticas = new ArrayList<IndiceClasificacion>();
                                    JSONArray array1 = response.getJSONArray("indices_extra_estadisticas");
                                    for (int j = 0; j < array1.length(); j++) {
                                        JSONObject obj = array1.getJSONObject(j);
                                        String nombre = obj.getString("nombre");
                                        String indice = obj.getString("indice");
                                        IndiceClasificacion ic = new IndiceClasificacion(nombre, indice);
                                        indicesEstadisticas.add(ic);
                                    }
                                    valoresEstadisticas = new SparseArray<ArrayList<FilaEstadistica>>();
                                    for (int j = 0; j < indicesEstadisticas.size(); j++) {
                                        IndiceClasificacion ie = indicesEstadisticas.get(j);
                                        ArrayList<FilaEstadistica> valores = new ArrayList<FilaEstadistica>();
                                        // Each statistics key names a top-level object of this
                                        // same response, which holds a valores array.
                                        JSONObject obj1 = response.getJSONObject(ie.getIndice());
                                        JSONArray array2 = obj1.getJSONArray("valores");
                                        for (int k = 0; k < array2.length(); k++) {
                                            JSONObject obj2 = array2.getJSONObject(k);
                                            String foto = obj2.getString("foto");
                                            String titulo = obj2.getString("titulo");
                                            String descripcion = "";
                                            // descripcion is optional; an empty one makes
                                            // EstadisticasFragment centre the title in the row.
                                            try {
                                                descripcion = obj2.getString("descripcion");
                                            } catch (JSONException e1) {
                                            }
                                            String valor = obj2.getString("valor");
                                            FilaEstadistica fe = new FilaEstadistica(foto, titulo, descripcion, valor);
                                            valores.add(fe);
                                        }
                                        // Keys 0, 1, 2 and so on ascend, so append keeps the array
                                        // ordered and EstadisticasFragment can read block i with
                                        // get(i).
                                        valoresEstadisticas.append(j, valores);
                                    }
                                }
                                JSONArray array2 = response.getJSONArray("equipos");
                                equipos = new ArrayList<Equipo>();
                                for (int k = 0; k < array2.length(); k++) {
                                    JSONObject obj2 = array2.getJSONObject(k);
                                    int idEquipo = obj2.getInt("id");
                                    String name = obj2.getString("nombre");
                                    Equipo equipo = new Equipo(idEquipo, name);
                                    // A team without escudo keeps Equipo's default bandera.
                                    try {
                                        equipo.setBandera(obj2.getString("escudo"));
                                    } catch (JSONException e1) {
                                    }
                                    equipos.add(equipo);
                                }
                                // A fresh pager is built on each response. Its generated id is
                                // what FragmentPagerAdapter uses in its fragment tags, and the
                                // indicator's id anchors the pager's BELOW rule.
                                pager = new ViewPager(getActivity());
                                pager.setId(Utils.generateViewId());
                                // CONTENT is already rebuilt at this point, so the adapter's count
                                // reflects this response.
                                adapter = new CompeticionFragmentAdapter(CompeticionFragment.this, mChildFragmentManager);
                                pager.setAdapter(adapter);
                                // Keeps two pages on each side alive, so neighbouring pages build
                                // their views and start their requests before they are shown.
                                pager.setOffscreenPageLimit(2);
                                indicator = new TabPageIndicator(getActivity());
                                indicator.setBackgroundColor(getResources().getColor(R.color.windowBackgroundTrans));
                                indicator.setId(Utils.generateViewId());
                                indicator.setViewPager(pager);
                                RelativeLayout mainLayout = (RelativeLayout) rootView.findViewById(R.id.main);
                                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                params1.addRule(RelativeLayout.BELOW, indicator.getId());
                                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                // Removes the loading layout's content, or the previous indicator
                                // and pager on refresh, before adding the new pair.
                                mainLayout.removeAllViews();
                                mainLayout.addView(indicator, params2);
                                mainLayout.addView(pager, params1);
                                // Opens at tab, a position in the CONTENT list just built.
                                pager.setCurrentItem(tab);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Showing the toast can throw once the fragment is detached; that exception is
                // ignored.
                try {
                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });
        // Adding request to request queue
        jsObjRequestData.setTag(REQUEST_DATA);
        mRequestQueue.add(jsObjRequestData);
    }

    /**
     * idCompeticion is the competition id and tab a position in the tab list. extra is read as the
     * starting matchday only when tab is 0.
     */
    public static CompeticionFragment newInstance(int idCompeticion, int tab, int extra) {
        // The values go into the arguments bundle, which the fragment manager keeps across
        // recreation; onCreateView reads them.
        CompeticionFragment fragment = new CompeticionFragment();
        Bundle b = new Bundle();
        b.putInt("competicion", idCompeticion);
        b.putInt("tab", tab);
        b.putInt("extra", extra);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Ends the current indexing view if one was started and clears needEnd, so a second call does
     * nothing.
     */
    final void viewEnd() {
        if (needEnd)
            AppIndex.AppIndexApi.viewEnd(mClient, getActivity(), currentAppUri);
        needEnd = false;
    }

    /**
     * Starts an indexing view for currentAppUri with mTitle and currentWebUri. Callers set those
     * first, and viewEnd must run before the URIs change again.
     */
    private void viewStart() {
        AppIndex.AppIndexApi.view(mClient, getActivity(), currentAppUri, mTitle, currentWebUri, outlinks);
        needEnd = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Builds the App Indexing client and loads the fonts and pixel sizes into the statics that the
     * pages use; a missing font asset makes createFromAsset throw.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClient = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.APP_INDEX_API).build();
        tfNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/campton_light.ttf");
        tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/campton_bold.ttf");
        tfExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/campton_extra_bold.ttf");
        tfThin = Typeface.createFromAsset(getActivity().getAssets(), "fonts/campton_thin.ttf");
        iconFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Linearicons.ttf");
        tfNumeros = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NOVECENTOWIDE-MEDIUM.ttf");
        dp15 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        dp13 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
        dp32 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        // One queue, kept in the static, serves every competition screen and its nested pages.
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getActivity());
    }

    /**
     * Inflates the loading layout, loads config and the image prefix, then reads the arguments and
     * starts loadData. rootView and mChildFragmentManager are set before loadData because its
     * request and response use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.loading, container, false);
        try {
            config = Utils.getConfig(getActivity());
            if (config == null) config = new Config();
        } catch (IOException e) {
            config = new Config();
        }
        url_imagenes = config.getUrl_imagenes();
        if (isAdded()) {
            mChildFragmentManager = getChildFragmentManager();
            competicion = getArguments().getInt("competicion");
            tab = getArguments().getInt("tab");
            // extra is the starting matchday only for tab 0; in any other case initInJornada keeps
            // its previous value.
            if (tab == 0)
                initInJornada = getArguments().getInt("extra");
            loadData(competicion, tab);
        }
        return rootView;
    }

    /**
     * Ends the indexing view, then clears the base Fragment's private mChildFragmentManager field
     * by reflection.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        viewEnd();
        // Reset the support library's private child fragment manager through reflection
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reloads only once a pager exists and this fragment is added and visible, reopening the page
     * currently shown.
     */
    @Override
    public void onRefreshFragment() {
        if (pager != null) {
            if (isAdded() && isVisible())
                loadData(competicion, pager.getCurrentItem());
        }
    }

    /**
     * Connects the indexing client. If the matchday page is visible and a current matchday is
     * known, it reports jornadaActual again, because onStop ended the view.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mClient != null)
            mClient.connect();
        if (jornadaActual > 0 && jornadasVisible)
            getUrisJornada("" + jornadaActual);
    }

    /**
     * viewEnd runs before disconnect because it reports through mClient. Pending data, matchday
     * and classification requests are then cancelled by tag.
     */
    @Override
    public void onStop() {
        super.onStop();
        viewEnd();
        if (mClient != null)
            mClient.disconnect();
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(REQUEST_DATA);
            mRequestQueue.cancelAll(REQUEST_JORNADA);
            mRequestQueue.cancelAll(REQUEST_CLASIFICACION);
        }
    }

    /**
     * Page that shows one classification table at a time, with a horizontally scrolling menu of
     * all tables in indicesClasificaciones; picking an entry reloads the table for that entry.
     */
    public static class ClasificacionFragment extends Fragment {

        /**
         * Static, so it holds the view of the most recently created instance;
         * loadDataClasificacion and its response draw into it.
         */
        static View rootView;
        /**
         * Position of the shown table in indicesClasificaciones.
         */
        int num_clasificacion;
        /**
         * Column descriptors from the last response, in response order, including the color
         * column, which is not drawn.
         */
        ArrayList<Campo> campos = new ArrayList<Campo>();

        /**
         * Clears the table and requests the table at position num, which must be below the list
         * size. With no classification entries no request is made and the spinner stays up.
         */
        final void loadDataClasificacion(int num) {
            rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            ((TableLayout) rootView.findViewById(R.id.tabla)).removeAllViews();
            String gtmZone = Uri.encode(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
            if (CompeticionFragment.indicesClasificaciones.size() > 0) {
                final String indice = CompeticionFragment.indicesClasificaciones.get(num).getIndice();
                String url = "http://api.league-data.example/auto/getJSonFutbol.php?app=YOUR_APP_ID&zona=competicion&liga=" + CompeticionFragment.competicion + "&indice=" + indice + "&gtm=" + gtmZone;
                CompeticionFragment.jsObjRequestClasificacion = new JsonObjectRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(final JSONObject response) {
                                try {
                                    if (isAdded()) {
                                        // 10 dp in pixels, used for row and cell padding.
                                        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                                        // Image prefix re-read from config. If that fails, the
                                        // exception is only logged and nothing more is drawn.
                                        String url_imagenes = Utils.getConfig(getActivity()).getUrl_imagenes();
                                        rootView.findViewById(R.id.loading).setVisibility(View.GONE);

                                        TableLayout tl = (TableLayout) rootView.findViewById(R.id.tabla);
                                        // Header row, built from campos before any data row.
                                        TableRow tr = new TableRow(getActivity());
                                        tr.setBackgroundResource(R.drawable.drawable_grey_border_top);
                                        campos = new ArrayList<Campo>();
                                        // The table sits under the same key that was requested;
                                        // campos describes the columns and valores holds the rows.
                                        JSONObject obj = response.getJSONObject(indice);
                                        JSONArray array = obj.getJSONArray("campos");
                                        for (int i = 0; i < array.length(); i++) {
                                            // Column 0 keeps its natural width, and later columns
                                            // stretch to fill the table.
                                            if (i == 0) tl.setColumnStretchable(i, false);
                                            else tl.setColumnStretchable(i, true);
                                            JSONObject o = array.getJSONObject(i);
                                            // Key of this column inside each row object; it
                                            // shadows the request key only within this loop.
                                            int indice = o.getInt("indice");
                                            String nombre = o.getString("nombre");
                                            // The color column gets no header cell but is still
                                            // added to campos so each row can read its colour.
                                            if (!nombre.equalsIgnoreCase("color")) {
                                                String titulo = "";
                                                // Known field names map to localised headers. Photo
                                                // and crest columns get empty headers, and any other
                                                // name is shown as sent.
                                                if (nombre.equalsIgnoreCase("foto") || nombre.equalsIgnoreCase("escudo"))
                                                    titulo = "";
                                                else if (nombre.equalsIgnoreCase("equipo"))
                                                    titulo = getString(R.string.clasificacion_15);
                                                else if (nombre.equalsIgnoreCase("pj"))
                                                    titulo = getString(R.string.clasificacion_1);
                                                else if (nombre.equalsIgnoreCase("Pts."))
                                                    titulo = getString(R.string.clasificacion_2);
                                                else if (nombre.equalsIgnoreCase("pg"))
                                                    titulo = getString(R.string.clasificacion_3);
                                                else if (nombre.equalsIgnoreCase("pe"))
                                                    titulo = getString(R.string.clasificacion_4);
                                                else if (nombre.equalsIgnoreCase("pp"))
                                                    titulo = getString(R.string.clasificacion_5);
                                                else if (nombre.equalsIgnoreCase("af"))
                                                    titulo = getString(R.string.clasificacion_6);
                                                else if (nombre.equalsIgnoreCase("ec"))
                                                    titulo = getString(R.string.clasificacion_10);
                                                else if (nombre.equalsIgnoreCase("dg"))
                                                    titulo = getString(R.string.clasificacion_13);
                                                else titulo = nombre;
                                                TextView tv = new TextView(getActivity());
                                                tv.setPadding(dp / 2, (int) CompeticionFragment.dp15, dp / 2, (int) CompeticionFragment.dp15);
                                                tv.setTypeface(CompeticionFragment.tfNormal);
                                                tv.setTextColor(Color.parseColor("#666666"));
                                                tv.setText(titulo);
                                                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                                tv.setSingleLine();
                                                // Headers are centred except the team column, which
                                                // stays left-aligned like its cells.
                                                if (!nombre.equalsIgnoreCase("equipo"))
                                                    tv.setGravity(Gravity.CENTER);
                                                tr.addView(tv);
                                            }
                                            Campo c = new Campo(indice, nombre);
                                            campos.add(c);
                                        }
                                        tl.addView(tr);
                                        JSONArray valores = obj.getJSONArray("valores");
                                        // Rows alternate by index: row 0 is white, row 1 light
                                        // grey, row 2 white again.
                                        for (int i = 0; i < valores.length(); i++) {
                                            tr = new TableRow(getActivity());
                                            if (i % 2 == 0)
                                                tr.setBackgroundColor(Color.parseColor("#ffffff"));
                                            else
                                                tr.setBackgroundColor(Color.parseColor("#f2f2f2"));
                                            tr.setPadding(0, dp, 0, dp);
                                            JSONObject o = valores.getJSONObject(i);
                                            // The badge colour defaults to gris and is replaced
                                            // when the color field is read. Fields are processed
                                            // in campos order, so the badge picks up the colour
                                            // only if color comes earlier in campos than the badge
                                            // field.
                                            String color = "gris";
                                            for (int j = 0; j < campos.size(); j++) {
                                                Campo ca = campos.get(j);
                                                // Row values are keyed by the column's indice as a
                                                // string. A missing key throws and stops the rest of
                                                // the table, leaving the rows already added.
                                                String campo = o.getString("" + ca.getIndice());
                                                if (ca.getNombre().equalsIgnoreCase("foto") || ca.getNombre().equalsIgnoreCase("escudo")) {
                                                    TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                                                    params.gravity = Gravity.CENTER_VERTICAL;
                                                    ImageView iv = new ImageView(getActivity());
                                                    // Crest or photo loaded from url_imagenes plus the
                                                    // value and resized to twice dp13 after truncation;
                                                    // a dp13 of 34.125 gives 34 * 2 = 68 px.
                                                    Picasso.with(getActivity()).load(url_imagenes + campo).resize((int) CompeticionFragment.dp13 * 2, (int) CompeticionFragment.dp13 * 2).into(iv);
                                                    tr.addView(iv, params);
                                                } else if (ca.getNombre().equalsIgnoreCase("color"))
                                                    color = campo;
                                                else {
                                                    TextView tv = new TextView(getActivity());
                                                    tv.setText(campo);
                                                    // Team names use the text font with marquee
                                                    // ellipsis; other values use the numeric font,
                                                    // centred, at 12 sp.
                                                    if (ca.getNombre().equalsIgnoreCase("equipo")) {
                                                        tv.setGravity(Gravity.CENTER_VERTICAL);
                                                        tv.setTypeface(CompeticionFragment.tfNormal);
                                                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                                        tv.setSingleLine();
                                                        tv.setMaxLines(1);
                                                        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                                    } else {
                                                        tv.setGravity(Gravity.CENTER);
                                                        tv.setTypeface(CompeticionFragment.tfNumeros);
                                                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                                    }
                                                    // The field whose indice is 11 becomes a fixed
                                                    // square badge of 2 * dp13, with a background chosen
                                                    // by the row's color. Other text fields wrap their
                                                    // content.
                                                    if (ca.getIndice() == 11) {
                                                        TableRow.LayoutParams params = new TableRow.LayoutParams((int) CompeticionFragment.dp13 * 2, (int) CompeticionFragment.dp13 * 2);
                                                        params.gravity = Gravity.CENTER_VERTICAL;
                                                        params.setMargins(dp / 2, 0, dp / 2, 0);
                                                        tv.setLayoutParams(params);
                                                        // Recognised colour names select their drawable; any
                                                        // other value, including the gris default, gets
                                                        // drawable_gris.
                                                        if (color.equals("verde"))
                                                            tv.setBackgroundResource(R.drawable.drawable_verde);
                                                        else if (color.equals("verdeclaro"))
                                                            tv.setBackgroundResource(R.drawable.drawable_verdeclaro);
                                                        else if (color.equals("azul"))
                                                            tv.setBackgroundResource(R.drawable.drawable_azul);
                                                        else if (color.equals("naranja"))
                                                            tv.setBackgroundResource(R.drawable.drawable_naranja);
                                                        else if (color.equals("rojo"))
                                                            tv.setBackgroundResource(R.drawable.drawable_rojo);
                                                        else
                                                            tv.setBackgroundResource(R.drawable.drawable_gris);
                                                        tv.setTextColor(getResources().getColor(R.color.clasificacionNumeros2));
                                                    } else {
                                                        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                                                        params.gravity = Gravity.CENTER_VERTICAL;
                                                        tv.setLayoutParams(params);
                                                        tv.setPadding(dp / 2, dp, dp / 2, dp);
                                                        // The Pts. column uses its own text colour.
                                                        if (ca.getNombre().equalsIgnoreCase("Pts."))
                                                            tv.setTextColor(getResources().getColor(R.color.clasificacionNumeros3));
                                                        else
                                                            tv.setTextColor(getResources().getColor(R.color.clasificacionNumeros));
                                                    }
                                                    tr.addView(tv);
                                                }
                                            }
                                            tl.addView(tr);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A malformed table shows the error toast if the page is still
                                    // attached.
                                    e.printStackTrace();
                                    if (isAdded()) {
                                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors show a toast only while the page is attached; a failure
                        // while showing it is ignored.
                        try {
                            if (isAdded()) {
                                Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                // Adding request to request queue
                CompeticionFragment.jsObjRequestClasificacion.setTag(CompeticionFragment.REQUEST_CLASIFICACION);
                // Requests go to the shared queue, where a newer pick cancels the pending one and
                // onStop cancels by tag.
                if (CompeticionFragment.mRequestQueue == null) CompeticionFragment.mRequestQueue = Volley.newRequestQueue(getActivity());
                // The tag is shared, so this also cancels a pending request from any other
                // ClasificacionFragment.
                CompeticionFragment.mRequestQueue.cancelAll(CompeticionFragment.REQUEST_CLASIFICACION);
                CompeticionFragment.mRequestQueue.add(CompeticionFragment.jsObjRequestClasificacion);
            }
        }

        /**
         * num is a position in indicesClasificaciones; the pager adapter passes 0.
         */
        public static ClasificacionFragment newInstance(int num) {
            ClasificacionFragment fragment = new ClasificacionFragment();
            Bundle b = new Bundle();
            b.putInt("num_clasificacion", num);
            fragment.setArguments(b);
            return fragment;
        }

        /**
         * Builds one menu label per classification entry and hides the menu when there is only
         * one. It then defers the arrow setup to a posted runnable and loads the table chosen by
         * the arguments.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_clasificacion, container, false);
            if (isAdded()) {
                final LinearLayout llclas = (LinearLayout) rootView.findViewById(R.id.clasificaciones);
                // Rebuilt for each view. Label i carries tag i, its position in
                // indicesClasificaciones.
                CompeticionFragment.tvclasificaciones = new ArrayList<TextView>();
                for (int i = 0; i < CompeticionFragment.indicesClasificaciones.size(); i++) {
                    IndiceClasificacion ic = CompeticionFragment.indicesClasificaciones.get(i);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView tv = new TextView(getActivity());
                    tv.setPadding((int) CompeticionFragment.dp15, (int) (CompeticionFragment.dp15 / 1.5F), (int) CompeticionFragment.dp15, (int) (CompeticionFragment.dp15 / 1.5F));
                    tv.setText(ic.getNombre().toUpperCase(Locale.US));
                    tv.setTag(i);
                    tv.setTypeface(CompeticionFragment.tfNormal);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    // num_clasificacion is read from the arguments only after this loop, so here
                    // it holds the field's current value, which is 0 for a new instance.
                    if (i == num_clasificacion) {
                        tv.setBackgroundResource(R.drawable.drawable_red_indicador);
                        tv.setTextColor(getResources().getColor(R.color.window_background));
                    } else {
                        tv.setBackgroundResource(R.drawable.drawable_white_indicador);
                        tv.setTextColor(getResources().getColor(R.color.competicion_menu_deseleccionado));
                    }
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The old label is reset before num_clasificacion changes, because it
                            // is found by that index; the new label is highlighted after the load
                            // starts.
                            CompeticionFragment.tvclasificaciones.get(num_clasificacion).setBackgroundResource(R.drawable.drawable_white_indicador);
                            CompeticionFragment.tvclasificaciones.get(num_clasificacion).setTextColor(getResources().getColor(R.color.competicion_menu_deseleccionado));
                            num_clasificacion = (Integer) v.getTag();
                            loadDataClasificacion(num_clasificacion);
                            CompeticionFragment.tvclasificaciones.get(num_clasificacion).setTextColor(getResources().getColor(R.color.window_background));
                            CompeticionFragment.tvclasificaciones.get(num_clasificacion).setBackgroundResource(R.drawable.drawable_red_indicador);
                        }
                    });
                    llclas.addView(tv, params);
                    CompeticionFragment.tvclasificaciones.add(tv);
                }

                // With fewer than two tables there is nothing to choose, so the button bar is
                // hidden.
                if (CompeticionFragment.tvclasificaciones.size() < 2)
                    rootView.findViewById(R.id.botones).setVisibility(View.GONE);

                // Posted so the width checks run after the current message; views report zero
                // width until they are measured.
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            final HorizontalScrollView scrollView = (HorizontalScrollView) rootView.findViewById(R.id.scroll);
                            int size = 0;
                            // Display.getSize exists from API 13; older versions use the
                            // deprecated getWidth.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                                size = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                            } else {
                                Display display = getActivity().getWindowManager().getDefaultDisplay();
                                Point size2 = new Point();
                                display.getSize(size2);
                                size = size2.x;
                            }
                            final int width = size;
                            final TextView siguiente = (TextView) rootView.findViewById(R.id.siguiente);
                            siguiente.setTypeface(CompeticionFragment.iconFont);
                            siguiente.setText(R.string.flecha_derecha);
                            TextView anterior = (TextView) rootView.findViewById(R.id.anterior);
                            anterior.setTypeface(CompeticionFragment.iconFont);
                            anterior.setText(R.string.flecha_izquierda);
                            // Space between the two arrows, using siguiente's width for both: a
                            // 1080 px screen with 90 px arrows leaves 900 px.
                            int width2 = size - siguiente.getWidth() * 2;
                            // Arrows only scroll when the menu is wider than the space between them
                            if (llclas.getMeasuredWidth() > width2) {
                                siguiente.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Steps right by 320 px while that stays below di, which
                                        // is the content width minus the screen width; otherwise
                                        // it aims at di + 320, and smoothScrollTo stops at the
                                        // scroll end. With content 2000 and screen 1080, di is
                                        // 920, so from 640 the target becomes 1240.
                                        int muevo = scrollView.getScrollX();
                                        int di = scrollView.getChildAt(0).getMeasuredWidth() - width;
                                        if (muevo + 320 < di) muevo += 320;
                                        else muevo = di + 320;
                                        scrollView.smoothScrollTo(muevo, 0);
                                    }
                                });
                                anterior.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Steps left by 320 px, or to 0 when less than 320
                                        // remains: 500 goes to 180, and 300 goes to 0.
                                        int old = scrollView.getScrollX();
                                        int muevo = 0;
                                        if (old > 320) muevo = old - 320;
                                        scrollView.smoothScrollTo(muevo, 0);
                                    }
                                });
                            } else {
                                // When the menu fits, the arrows are blanked and get no listeners.
                                anterior.setText("");
                                siguiente.setText("");
                            }
                        }
                    }
                });
                num_clasificacion = getArguments().getInt("num_clasificacion");
                loadDataClasificacion(num_clasificacion);
            }
            return rootView;
        }
    }

    /**
     * Turns each CONTENT entry into its page fragment and titles the tabs. FragmentPagerAdapter
     * calls getItem only for positions that have no fragment in mChildFragmentManager yet.
     */
    static class CompeticionFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Outer fragment, used only for getString and getActivity when building titles.
         */
        final CompeticionFragment fragment;

        public CompeticionFragmentAdapter(CompeticionFragment f, FragmentManager fm) {
            super(fm);
            fragment = f;
        }

        @Override
        public int getCount() {
            // Follows the CONTENT list, which loadData rebuilds before creating this adapter.
            return CompeticionFragment.CONTENT.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The Integer from CONTENT is unboxed for the comparison. Any id not matched below,
            // which in loadData is competicion_menu_3, yields the team list.
            if (CompeticionFragment.CONTENT.get(position) == R.string.jornada) {
                // Opens on the current matchday known when the page is created.
                return JornadaFragment.newInstance(CompeticionFragment.jornadaActual);
            }
            else if (CompeticionFragment.CONTENT.get(position) == R.string.competicion_menu_2) {
                return ClasificacionFragment.newInstance(0);
            }
            else if (CompeticionFragment.CONTENT.get(position) == R.string.competicion_menu_4) {
                return EstadisticasFragment.newInstance();
            }
            else if (CompeticionFragment.CONTENT.get(position) == R.string.competicion_menu_5) {
                return FichajesFragment.newInstance();
            }
            else return EquiposFragment.newInstance();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The whole title is spanned with iconFont through CustomTypefaceSpan.
            SpannableString cs = new SpannableString(fragment.getString(CompeticionFragment.CONTENT.get(position)));
            cs.setSpan(new CustomTypefaceSpan(fragment.getActivity(), "", CompeticionFragment.iconFont, 24), 0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return cs;
        }
    }

    /**
     * Lists the competition's teams from CompeticionFragment.equipos; tapping one opens
     * EquipoActivity for that team and competition.
     */
    public static class EquiposFragment extends Fragment {

        /**
         * Static, so shared by every instance; onRefresh depends on adapter having been set by
         * loadUIEquipos.
         */
        private static ListView lista;
        private static EquipoAdapter adapter;
        private static View rootView;

        private void loadUIEquipos() {
            lista = (ListView) rootView.findViewById(R.id.lista);
            // The adapter receives the list object that equipos holds when the view is built,
            // along with the image prefix for crests.
            adapter = new EquipoAdapter(
                    getActivity(), R.layout.item_equipo,
                    CompeticionFragment.equipos, CompeticionFragment.url_imagenes);
            lista.setAdapter(adapter);
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Equipo equipo = CompeticionFragment.equipos.get(position);
                    Intent intent = new Intent(getActivity(), EquipoActivity.class);
                    intent.putExtra("idEquipo", equipo.getId());
                    intent.putExtra("idCompeticion", CompeticionFragment.competicion);
                    // Started with request code 1050, carrying the team id and competition id.
                    startActivityForResult(intent, 1050);
                }
            });
        }

        public static EquiposFragment newInstance() {
            EquiposFragment fragment = new EquiposFragment();
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_equipos, container, false);
            if (isAdded()) {
                loadUIEquipos();
            }
            return rootView;
        }

        /**
         * Redraws rows from the adapter's current list while the page is attached.
         */
        public void onRefresh() {
            if (isAdded())
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Renders every statistics block from the static lists filled by loadData: a header per block,
     * then one card row per entry with a photo, title, optional description and value.
     */
    public static class EstadisticasFragment extends Fragment {

        private static View rootView;

        /**
         * Appends to R.id.jornadas in block order; block i's rows come from valoresEstadisticas
         * key i.
         */
        private void loadUIEstadisticas() {
            LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.jornadas);
            for (int i = 0; i < CompeticionFragment.indicesEstadisticas.size(); i++) {
                IndiceClasificacion indice = CompeticionFragment.indicesEstadisticas.get(i);
                ll.addView(Views.generarCabeceraDia(getActivity(), CompeticionFragment.tfExtraBold, CompeticionFragment.tfThin, indice.getNombre(), ""));
                ArrayList<FilaEstadistica> valores = CompeticionFragment.valoresEstadisticas.get(i);
                for (int j = 0; j < valores.size(); j++) {
                    FilaEstadistica fe = valores.get(j);
                    RelativeLayout row = new RelativeLayout(getActivity());
                    // The last row of a block gets the closing card background.
                    if (j + 1 != valores.size())
                        row.setBackgroundResource(R.drawable.shape_card);
                    else
                        row.setBackgroundResource(R.drawable.shape_card_last_element);
                    // Horizontal padding is dp15 and vertical padding dp15 / 1.5, which at density
                    // 2 is 30 px and 20 px.
                    row.setPadding((int) CompeticionFragment.dp15, (int) (CompeticionFragment.dp15 / 1.5), (int) CompeticionFragment.dp15, (int) (CompeticionFragment.dp15 / 1.5));
                    RelativeLayout.LayoutParams paramsFoto = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    paramsFoto.setMargins(0, 0, (int) CompeticionFragment.dp15 / 2, 0);
                    paramsFoto.addRule(RelativeLayout.CENTER_VERTICAL);
                    ImageView foto = new ImageView(getActivity());
                    // Generated ids let the text block be placed RIGHT_OF the photo and LEFT_OF
                    // the value.
                    foto.setId(Utils.generateViewId());
                    // Photo cropped to a circle at 1.25 * dp32, which is 80 px when dp32 is 64.
                    Picasso.with(getActivity()).load(CompeticionFragment.url_imagenes + fe.getFoto())
                            .resize((int) (CompeticionFragment.dp32 * 1.25f), (int) (CompeticionFragment.dp32 * 1.25f))
                            .transform(new CircleTransform())
                            .into(foto);
                    // The value sits in a fixed square of 1.5 * dp32 at the right edge, 96 px when
                    // dp32 is 64.
                    RelativeLayout.LayoutParams paramsValor = new RelativeLayout.LayoutParams((int) (CompeticionFragment.dp32 * 1.5f), (int) (CompeticionFragment.dp32 * 1.5f));
                    paramsValor.setMargins((int) CompeticionFragment.dp15 / 2, 0, 0, 0);
                    paramsValor.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    paramsValor.addRule(RelativeLayout.CENTER_VERTICAL);
                    TextView valor = new TextView(getActivity());
                    valor.setId(Utils.generateViewId());
                    valor.setText(fe.getValor());
                    valor.setTypeface(CompeticionFragment.tfNumeros);
                    valor.setTextColor(getResources().getColor(R.color.estadisticas_valor));
                    valor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    valor.setBackgroundResource(R.drawable.drawable_gris);
                    valor.setGravity(Gravity.CENTER);
                    RelativeLayout.LayoutParams paramsTexto = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    paramsTexto.addRule(RelativeLayout.RIGHT_OF, foto.getId());
                    paramsTexto.addRule(RelativeLayout.LEFT_OF, valor.getId());
                    paramsTexto.addRule(RelativeLayout.CENTER_VERTICAL);
                    RelativeLayout.LayoutParams paramsTitulo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout rTexto = new RelativeLayout(getActivity());
                    TextView titulo = new TextView(getActivity());
                    titulo.setId(Utils.generateViewId());
                    titulo.setText(fe.getTitulo());
                    titulo.setTypeface(CompeticionFragment.tfNormal);
                    titulo.setTextColor(getResources().getColor(R.color.competicion_cabecera));
                    titulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    titulo.setMaxLines(1);
                    titulo.setSingleLine();
                    titulo.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    rTexto.addView(titulo, paramsTitulo);
                    String descripcion = fe.getDescripcion();
                    // Without a description, the title is centred in its block. paramsTitulo is
                    // already attached to titulo, so adding the rule after addView still applies
                    // at layout.
                    if (descripcion.equals("")) {
                        paramsTitulo.addRule(RelativeLayout.CENTER_IN_PARENT);
                    } else {
                        // Otherwise the description goes BELOW the title, offset by a fifth of
                        // dp15.
                        RelativeLayout.LayoutParams paramsDescripcion = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        paramsDescripcion.addRule(RelativeLayout.BELOW, titulo.getId());
                        paramsDescripcion.setMargins(0, (int) CompeticionFragment.dp15 / 5, 0, 0);
                        TextView desc = new TextView(getActivity());
                        desc.setText(descripcion);
                        desc.setTypeface(CompeticionFragment.tfNormal);
                        desc.setTextColor(getResources().getColor(R.color.competicion_equipo_grey));
                        desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        desc.setMaxLines(1);
                        desc.setSingleLine();
                        desc.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        rTexto.addView(desc, paramsDescripcion);
                    }
                    // Children are added after all rules are set; the text block's rules refer to
                    // ids, not to the order of adding.
                    row.addView(foto, paramsFoto);
                    row.addView(rTexto, paramsTexto);
                    row.addView(valor, paramsValor);

                    ll.addView(row);
                }
            }
        }

        public static EstadisticasFragment newInstance() {
            EstadisticasFragment fragment = new EstadisticasFragment();
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_estadisticas, container, false);
            if (isAdded())
                loadUIEstadisticas();
            return rootView;
        }
    }

    /**
     * Requests the competition's transfers and, for each entry, appends a header and a body built
     * by Views from a Fichaje.
     */
    public static class FichajesFragment extends Fragment {

        static View rootView;

        /**
         * Shows the spinner and clears earlier entries, then queues the request. Each response
         * entry adds two views, in response order.
         */
        private void loadData() {
            rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            final LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.jornadas);
            ll.removeAllViews();
            CompeticionFragment.jsObjRequestFichajes = new JsonObjectRequest(Request.Method.GET, "http://api.league-data.example/auto/getJSonFutbol.php?app=YOUR_APP_ID&zona=fichajes&liga=" + CompeticionFragment.competicion, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            try {
                                if (isAdded()) {
                                    rootView.findViewById(R.id.loading).setVisibility(View.GONE);
                                    JSONArray jsonfichajes = response.getJSONArray("fichajes");
                                    for (int i = 0; i < jsonfichajes.length(); i++) {
                                        JSONObject fichaje = jsonfichajes.getJSONObject(i);
                                        String equipo = fichaje.getString("equipo");
                                        String altas = fichaje.getString("altas");
                                        String bajas = fichaje.getString("bajas");
                                        String escudo = fichaje.getString("escudo");
                                        // The crest file name becomes a full URL by prefixing
                                        // url_imagenes.
                                        Fichaje nfichaje = new Fichaje(equipo, altas, bajas, CompeticionFragment.url_imagenes + escudo);
                                        ll.addView(Views.generarCabeceraFichaje(getActivity(), nfichaje, CompeticionFragment.tfNormal));
                                        ll.addView(Views.generarFichaje(getActivity(), nfichaje, CompeticionFragment.tfNormal));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (isAdded()) {
                                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        if (isAdded()) {
                            Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }
            }
            );
            // Adding request to request queue
            CompeticionFragment.jsObjRequestFichajes.setTag(CompeticionFragment.REQUEST_FICHAJES);
            // Like the other pages, this adds the request to the shared queue.
            if (CompeticionFragment.mRequestQueue == null) CompeticionFragment.mRequestQueue = Volley.newRequestQueue(getActivity());
            CompeticionFragment.mRequestQueue.add(CompeticionFragment.jsObjRequestFichajes);
        }

        public static FichajesFragment newInstance() {
            FichajesFragment fragment = new FichajesFragment();
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_fichajes, container, false);
            if (isAdded())
                loadData();
            return rootView;
        }
    }

    /**
     * Matchday page: a scrolling menu of every matchday label, the selected matchday's matches
     * grouped into one card per date, and App Indexing reports through the parent when the
     * selection or visibility changes.
     */
    public static class JornadaFragment extends Fragment {

        /**
         * Static, so the arrows and the centring runnable act on the scroll view of the latest
         * instance.
         */
        static HorizontalScrollView horizontalScrollview;
        /**
         * 1-based selected matchday; it is 0 until onCreateView reads the arguments.
         */
        int jornada;
        /**
         * Matches grouped by the epoch millis of their date, one list per day, kept in ascending
         * key order.
         */
        LongSparseArray<ArrayList<Partido>> partidos = new LongSparseArray<ArrayList<Partido>>();
        /**
         * Centring of the menu happens only after the first match list is drawn.
         */
        private boolean firstLoad = true;
        /**
         * Set when the page became visible before jornada was known, so that onCreateView reports
         * the view once it is.
         */
        private boolean posteriorLoad = false;
        /**
         * Kept as a field because the centring runnable measures its width.
         */
        TextView siguiente;
        private static View rootView;

        /**
         * Builds one label per entry in jornadas and wires the arrow buttons. Label i is matchday
         * i + 1, so jornada 5 highlights label 4.
         */
        private void firstUIJornada() {
            LinearLayout container = (LinearLayout) rootView.findViewById(R.id.jornadasmenu);
            CompeticionFragment.tvjornadas = new ArrayList<TextView>();
            for (int i = 0; i < CompeticionFragment.jornadas.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView tv = new TextView(getActivity());
                tv.setPadding((int) CompeticionFragment.dp15, (int) (CompeticionFragment.dp15 / 1.5F), (int) CompeticionFragment.dp15, (int) (CompeticionFragment.dp15 / 1.5F));
                tv.setText(CompeticionFragment.jornadas.get(i));
                tv.setTag(i);
                tv.setTypeface(CompeticionFragment.tfNormal);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                if (i == jornada - 1) {
                    tv.setBackgroundResource(R.drawable.drawable_red_indicador);
                    tv.setTextColor(getResources().getColor(R.color.window_background));
                } else {
                    tv.setBackgroundResource(R.drawable.drawable_white_indicador);
                    tv.setTextColor(getResources().getColor(R.color.competicion_menu_deseleccionado));
                }
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking label 4 resets the old label, sets jornada to 5, loads matchday
                        // 5, reports it and highlights label 4. The reset must come before the
                        // change because the old label is found by jornada - 1.
                        CompeticionFragment.tvjornadas.get(jornada - 1).setBackgroundResource(R.drawable.drawable_white_indicador);
                        CompeticionFragment.tvjornadas.get(jornada - 1).setTextColor(getResources().getColor(R.color.competicion_menu_deseleccionado));
                        jornada = (Integer) v.getTag();
                        jornada++;
                        loadDataJornada(jornada);
                        ((CompeticionFragment) getParentFragment()).getUrisJornada("" + jornada);
                        CompeticionFragment.tvjornadas.get(jornada - 1).setTextColor(getResources().getColor(R.color.window_background));
                        CompeticionFragment.tvjornadas.get(jornada - 1).setBackgroundResource(R.drawable.drawable_red_indicador);
                    }
                });
                container.addView(tv, params);
                CompeticionFragment.tvjornadas.add(tv);
            }
            // Screen width in pixels, computed as in ClasificacionFragment; it bounds the right
            // arrow's scroll.
            int size = 0;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                size = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            } else {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size2 = new Point();
                display.getSize(size2);
                size = size2.x;
            }
            final int width = size;
            siguiente = (TextView) rootView.findViewById(R.id.siguiente);
            siguiente.setTypeface(CompeticionFragment.iconFont);
            siguiente.setText(R.string.flecha_derecha);
            siguiente.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same 320 px stepping as the classification menu, capped by the scroll view
                    // at its end.
                    int muevo = horizontalScrollview.getScrollX();
                    int di = horizontalScrollview.getChildAt(0).getMeasuredWidth() - width;
                    if (muevo + 320 < di) muevo += 320;
                    else muevo = di + 320;
                    horizontalScrollview.smoothScrollTo(muevo, 0);
                }
            });
            TextView anterior = (TextView) rootView.findViewById(R.id.anterior);
            anterior.setTypeface(CompeticionFragment.iconFont);
            anterior.setText(R.string.flecha_izquierda);
            anterior.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int old = horizontalScrollview.getScrollX();
                    int muevo = 0;
                    if (old > 320) muevo = old - 320;
                    horizontalScrollview.smoothScrollTo(muevo, 0);
                }
            });
        }

        /**
         * j is the 1-based matchday. The match list is cleared first, and an earlier pick's
         * pending request is cancelled, so only this matchday's response fills it.
         */
        final void loadDataJornada(int j) {
            // The spinner is turned on and the previous matches are removed before the request
            // goes out.
            rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            ((LinearLayout) rootView.findViewById(R.id.jornadas)).removeAllViews();
            String gtmZone = Uri.encode(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
            CompeticionFragment.jsObjRequestJornada = new JsonObjectRequest(Request.Method.GET, "http://api.league-data.example/auto/getJSonFutbol.php?app=YOUR_APP_ID&zona=competicion&liga=" + CompeticionFragment.competicion + "&jornada=" + j + "&gtm=" + gtmZone, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            try {
                                if (isAdded()) {
                                    // A new map for each response, so days from an earlier
                                    // matchday are not kept.
                                    partidos = new LongSparseArray<ArrayList<Partido>>();
                                    JSONArray jsonpartidos = response.getJSONArray("partidos");
                                    for (int i = 0; i < jsonpartidos.length(); i++) {
                                        JSONObject partido = jsonpartidos.getJSONObject(i);
                                        int idPartido = partido.getInt("id_partido");
                                        String escudo_local = partido.getString("escudo_local");
                                        String escudo_visitante = partido.getString("escudo_visitante");
                                        String local = partido.getString("local");
                                        String visitante = partido.getString("visitante");
                                        String resultado = partido.getString("resultado");
                                        String fecha = partido.getString("fecha");
                                        String hora = partido.getString("hora");
                                        String estado = partido.getString("estado");
                                        Partido npartido = new Partido(idPartido, 0, local, visitante, resultado, fecha, hora, estado, escudo_local, escudo_visitante);
                                        // canales is optional and stored as empty when absent.
                                        String canales = "";
                                        try {
                                            canales = partido.getString("canales");
                                        } catch (JSONException e) {
                                        }
                                        npartido.setCanalesTV(canales);
                                        // Matches are grouped by day; unparsable dates fall back to now
                                        Long time = new Date().getTime();
                                        // Parsing uses the default time zone, so the key is local
                                        // midnight of fecha, and matches with the same fecha
                                        // string share one key. Each unparsable fecha gets the
                                        // current time at that moment instead, so such matches may
                                        // land in separate groups.
                                        try {
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                            Date fecha2 = sdf.parse(fecha);
                                            time = fecha2.getTime();
                                        } catch (Exception e) {
                                        }
                                        // Reuses that day's list or starts a new one.
                                        ArrayList<Partido> part = partidos.get(time);
                                        if (part == null) {
                                            part = new ArrayList<Partido>();
                                        }
                                        part.add(npartido);
                                        // For a key not above the last one, append falls back to
                                        // put, so keys stay sorted and re-storing an existing day
                                        // replaces it with the same list.
                                        partidos.append(time, part);
                                    }
                                    // The views are built on the UI thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadUIJornada();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (isAdded()) {
                                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        if (isAdded()) {
                            Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }
            }
            );
            // Adding request to request queue
            CompeticionFragment.jsObjRequestJornada.setTag(CompeticionFragment.REQUEST_JORNADA);
            if (CompeticionFragment.mRequestQueue == null) CompeticionFragment.mRequestQueue = Volley.newRequestQueue(getActivity());
            CompeticionFragment.mRequestQueue.cancelAll(CompeticionFragment.REQUEST_JORNADA);
            CompeticionFragment.mRequestQueue.add(CompeticionFragment.jsObjRequestJornada);
        }

        /**
         * Appends, for each day in ascending date order, a header and a card of match rows. On the
         * first call it also centres the current matchday in the menu.
         */
        final void loadUIJornada() {
            rootView.findViewById(R.id.loading).setVisibility(View.GONE);
            final LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.jornadas);
            for (int i = 0; i < partidos.size(); i++) {
                ArrayList<Partido> items = partidos.valueAt(i);
                Long fecha = partidos.keyAt(i);
                Date f = new Date(fecha);
                // Default header format: today, tomorrow and yesterday get a word label plus a
                // full weekday, day and month line.
                SimpleDateFormat formatter = new SimpleDateFormat("EEEE', 'd' 'MMMM", Locale.getDefault());
                String fechaHora = "";
                // Dates are compared as local dates in the default zone, so the time of day does
                // not matter.
                if (new DateTime(f).toLocalDate().equals(new DateTime().toLocalDate())) {
                    fechaHora = getString(R.string.fecha_hoy);
                } else if (new DateTime(f).toLocalDate().equals(new DateTime().toLocalDate().plusDays(1))) {
                    fechaHora = getString(R.string.fecha_mañana);
                } else if (new DateTime(f).toLocalDate().equals(new DateTime().toLocalDate().minusDays(1))) {
                    fechaHora = getString(R.string.fecha_ayer);
                } else {
                    // Other days show the capitalised weekday as the label and only the day and
                    // month below it.
                    fechaHora = Utils.capitalize(new SimpleDateFormat("EEEE", Locale.getDefault()).format(f));
                    formatter = new SimpleDateFormat("d' 'MMMM", Locale.getDefault());
                }
                String fecha2 = formatter.format(f);
                RelativeLayout view = Views.generarCabeceraDia(getActivity(), CompeticionFragment.tfExtraBold, CompeticionFragment.tfThin, fechaHora, fecha2);
                // The header is tagged with the day's millis.
                view.setTag(fecha);
                ll.addView(view);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, (int) CompeticionFragment.dp15);
                LinearLayout ll2 = new LinearLayout(getActivity());
                ll2.setLayoutParams(params);
                ll2.setOrientation(LinearLayout.VERTICAL);
                ll2.setBackgroundColor(getResources().getColor(R.color.card_background));
                for (int j = 0; j < items.size(); j++) {
                    final Partido partido = items.get(j);
                    // The last match of a day is flagged so that its row is drawn as the card's
                    // end.
                    boolean ultimo = false;
                    if (j + 1 == items.size())
                        ultimo = true;
                    RelativeLayout rl = Views.generarFilaPartido(getActivity(), CompeticionFragment.tfNormal, CompeticionFragment.tfNumeros, partido, ultimo, CompeticionFragment.url_imagenes);
                    rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the match screen for this row's match.
                            CompeticionFragment.goPartido(getActivity(), partido);
                        }
                    });
                    ll2.addView(rl);
                }
                ll.addView(ll2);
            }
            if (firstLoad) {
                firstLoad = false;
                final Handler handler = new Handler();
                // Scroll the matchday menu so the current matchday ends up near the centre
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 100 ms later so the menu labels have positions. Any failure, such
                        // as jornadaActual 0 giving index -1 or a detached activity, is swallowed.
                        try {
                            int size = 0;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
                                size = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                            else {
                                Display display = getActivity().getWindowManager().getDefaultDisplay();
                                Point size2 = new Point();
                                display.getSize(size2);
                                size = size2.x;
                            }
                            TextView view = CompeticionFragment.tvjornadas.get(CompeticionFragment.jornadaActual - 1);
                            int izquierda = view.getLeft();
                            // derecha is the left offset that centres the label between the
                            // arrows. A 1080 px screen, 90 px arrows and a 100 px label give (1080
                            // - 180) / 2 - 50 = 400, so a label at 1200 scrolls to 800. The label
                            // used is jornadaActual's, not the selected jornada's.
                            int derecha = (size - siguiente.getWidth() * 2) / 2 - view.getWidth() / 2;
                            // A label already left of that point needs no scroll.
                            if (derecha < izquierda) {
                                horizontalScrollview.smoothScrollTo(izquierda - derecha, 0);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 100);
            }
        }

        /**
         * jornada is the 1-based matchday the page opens on.
         */
        public static JornadaFragment newInstance(int jornada) {
            JornadaFragment fragment = new JornadaFragment();
            Bundle b = new Bundle();
            b.putInt("jornada", jornada);
            fragment.setArguments(b);
            return fragment;
        }

        /**
         * Registers a one-shot layout listener, reads jornada, builds the menu and loads the
         * matches. A visibility change that arrived before jornada was known is reported now.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_jornada, container, false);
            if (isAdded()) {
                horizontalScrollview = ((HorizontalScrollView) rootView.findViewById(R.id.scroll_jornadas));
                ViewTreeObserver vto = horizontalScrollview.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeGlobalOnLayoutListener is the pre-API-16 name of the removal call;
                        // either way the listener runs once.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            horizontalScrollview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            horizontalScrollview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
                // jornada must be set before firstUIJornada, which highlights label jornada - 1.
                jornada = getArguments().getInt("jornada");
                firstUIJornada();
                loadDataJornada(jornada);
                if (posteriorLoad)
                    ((CompeticionFragment) getParentFragment()).getUrisJornada("" + jornada);
            }
            return rootView;
        }

        /**
         * The pager calls this as the page gains or loses focus, possibly before onCreateView.
         * Hiding ends the parent's indexing view. Showing reports jornada, or defers the report
         * through posteriorLoad while jornada is still 0.
         */
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            if (!isVisibleToUser) {
                CompeticionFragment.jornadasVisible = false;
                // getParentFragment can be null while the page is not attached, which raises the
                // NullPointerException caught here.
                try {
                    ((CompeticionFragment) getParentFragment()).viewEnd();
                } catch (NullPointerException e) {
                }
            } else {
                CompeticionFragment.jornadasVisible = true;
                if (jornada > 0)
                    ((CompeticionFragment) getParentFragment()).getUrisJornada("" + jornada);
                else posteriorLoad = true;
            }
        }
    }
}
