/*
 * Shows teams grouped by competition in an expandable list, built from a JSON feed. onCreateView
 * inflates the layout, loads the shared Config, warns when Google Play services are missing,
 * starts loadData and shows a one-time tip. loadData sends a Volley GET whose response rebuilds
 * the competiciones and equipos collections, then loadUI hands them to a new EquipoGroupAdapter.
 * config must be set before loadUI runs, since the adapter takes its image base URL from it.
 * onStop cancels requests still pending, and onDestroy stops the queue.
 */
package com.brilarex.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brilarex.R;
import com.brilarex.adapters.EquipoGroupAdapter;
import com.brilarex.helpers.Utils;
import com.brilarex.model.Config;
import com.brilarex.model.Equipo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertasFragment extends RefreshableFragment{
	/**
	 * Static, so the fonts loaded in onCreate are shared by every instance; showConsejo applies
	 * them to the tip.
	 */
	private static Typeface tfNormal, iconTypeface;
    /**
     * Static and set in onCreateView before loadData runs, with a default Config when none can be
     * read, so it is set whenever a response leads to loadUI.
     */
    private static Config config;
    /**
     * The view that onCreateView inflated, read by loadUI and the tip code.
     */
    private View rootView;
    /**
     * Tag on every request this fragment sends, so onStop can cancel all of them in one call.
     */
    private static final String REQUEST_TAG = "alertas";
    private RequestQueue mRequestQueue;
    private JsonObjectRequest jsObjRequest;
    /**
     * Competition ids in the order they first appear in the response, handed to the adapter
     * together with equipos, which maps each id to its teams.
     */
    ArrayList<Integer> competiciones = new ArrayList<Integer>();
    SparseArray<ArrayList<Equipo>> equipos = new SparseArray<ArrayList<Equipo>>();
    /**
     * Returns true only when Google Play services report SUCCESS; a false result just triggers a
     * warning toast, and loading continues.
     */
    private boolean checkPlayServices() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (status != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    /**
     * Hides the tip overlay; the tip's OK button calls it.
     */
    final void hideConsejo(){
        rootView.findViewById(R.id.consejos).setVisibility(View.GONE);
    }

    /**
     * Shows the progress bar and queues a GET whose competiciones query parameter is built by
     * Utils; on success loadUI hides the bar again.
     */
    private void loadData() {
        final ProgressBar progressbar = (ProgressBar) rootView.findViewById(R.id.progabar);
        progressbar.setVisibility(View.VISIBLE);

        String info = "&competiciones=" + Utils.listCompeticiones(Utils.getCompeticiones(getActivity()));
        jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                "http://www.sports-feed.example/auto/getJSonFutbol.php?app=footbapp_general&zona=equipos" + info,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // New collections rather than cleared ones, so an adapter from an
                            // earlier load keeps its own data until loadUI replaces it.
                            competiciones = new ArrayList<Integer>();
                            equipos = new SparseArray<ArrayList<Equipo>>();

                            JSONArray jsonArray = response.getJSONArray("equipos");

                            ArrayList<Equipo> array;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json_data = jsonArray.getJSONObject(i);
                                int eq_id = json_data.getInt("id");
                                String eq_nombre = json_data.getString("nombre");
                                String eq_escudo = json_data.getString("foto");
                                int eq_idcomp = json_data.getInt("competicion");

                                Equipo equipo = new Equipo(eq_id, eq_nombre, eq_escudo, eq_idcomp);

                                // Example: teams in competitions 5, 3, 5 give competiciones [5, 3]
                                // and equipos {3: [second], 5: [first, third]}; an id joins
                                // competiciones only when its first team creates its list.
                                array = equipos.get(eq_idcomp);
                                if (array==null){
                                    array = new ArrayList<Equipo>();
                                    competiciones.add(eq_idcomp);
                                }
                                array.add(equipo);
                                // For an id already present this stores the same list object
                                // again, so no earlier team is lost.
                                equipos.append(eq_idcomp, array);
                            }
                            // The response can arrive after the fragment has left its activity;
                            // loadUI calls getResources and getActivity, which need it attached.
                            if(isAdded()) loadUI();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), getString(R.string.error_info), Toast.LENGTH_SHORT).show();

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // getString throws when the fragment is not attached, so the toast is
                        // attempted and that failure ignored.
                        try{
                            Toast.makeText(getActivity(), getString(R.string.error_info), Toast.LENGTH_SHORT).show();
                        }catch(Exception e){}
                    }
                });

        jsObjRequest.setTag(REQUEST_TAG);
        // The first load creates the queue; later loads reuse it, and onDestroy stops it.
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getActivity());
        mRequestQueue.add(jsObjRequest);
    }

    /**
     * Takes no arguments; all state comes from the lifecycle methods.
     */
    public static AlertasFragment newInstance() {
		AlertasFragment fragment = new AlertasFragment();
		return fragment;
	}
    /**
     * Shows the tip overlay with its text and icon in the static fonts, and makes the OK button
     * call hideConsejo.
     */
    private void showConsejo(){
        final RelativeLayout conse = (RelativeLayout) rootView.findViewById(R.id.consejos);
        // Swallow clicks so they don't reach the views underneath
        conse.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){

            }
        });
        conse.setVisibility(View.VISIBLE);

        TextView conse_texto = (TextView) rootView.findViewById(R.id.conse_Texto);
        conse_texto.setTypeface(tfNormal);
        conse_texto.setText(R.string.consejo_alerta);

        TextView exclamation = (TextView) rootView.findViewById(R.id.iconExclamation);
        exclamation.setTypeface(iconTypeface);
        exclamation.setText(R.string.icon_excl);

        TextView conse_aceptar = (TextView) rootView.findViewById(R.id.conse_BtnAceptar);
        conse_aceptar.setTypeface(tfNormal);
        conse_aceptar.setText(R.string.ok);
        conse_aceptar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideConsejo();
            }
        });
    }
	/**
	 * Hides the progress bar and sets a new adapter on the list with the current competition order
	 * and team map.
	 */
	public void loadUI() {
        rootView.findViewById(R.id.progabar).setVisibility(View.GONE);

        // Converts 20dp to pixels for the crest size; at density 2.0 this gives 40.0, cast to 40
        // below.
        float image_size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		ExpandableListView listview = (ExpandableListView)rootView.findViewById(R.id.expandableLv);
        EquipoGroupAdapter adapter = new EquipoGroupAdapter(getActivity(), competiciones, equipos, config.getUrl_imagenes(), (int)image_size);
        listview.setAdapter(adapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so both fonts exist by the time showConsejo may need
        // them.
        iconTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Linearicons.ttf");
        tfNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/campton_light.ttf");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_alertas, container, false);

        try{
            // Read on each view creation; a null result or a thrown exception falls back to a
            // default Config.
            config = Utils.getConfig(getActivity());
            if(config==null) config = new Config();
        } catch(Exception e){
            config = new Config();
        }
        // Only a warning; the team list still loads without Play services.
        if(!checkPlayServices()) Toast.makeText(getActivity(), R.string.noGooglePlayServices, Toast.LENGTH_SHORT).show();

        if(isAdded()) loadData();

        // The flag lives in a private preference file named after the package plus ".datos" and
        // defaults to true, so the tip shows on the first view only; commit writes it at once.
        SharedPreferences spf = getActivity().getSharedPreferences(getActivity().getPackageName()+".datos", Context.MODE_PRIVATE);
        SharedPreferences.Editor edspf = spf.edit();
        if(spf.getBoolean("firstTimeAlertas", true)){
            showConsejo();
            edspf.putBoolean("firstTimeAlertas", false);
            edspf.commit();
        }

	    return rootView;
	}

	@Override
    public void onRefreshFragment() {
        if(isAdded() && isVisible()) loadData();
    }

    @Override
    public void onStop(){
        super.onStop();
        // The queue exists only after a load; cancelled requests deliver to neither listener, so
        // no toast or loadUI follows once the fragment stops.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(REQUEST_TAG);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) mRequestQueue.stop();
    }
}
