/*
 * Builds the first-run screen where the user picks football competitions grouped by country.
 * onCreate reads the stored config for the image base URL, creates a Volley queue and calls
 * loadData. loadData requests the country list in the device language, parses it into the static
 * paises list and then calls loadUI. loadUI swaps in PaisesFragment, whose list adapter reads that
 * same static list and URL. The continue button leads on to SplashActivity, and onDestroy cancels
 * the tagged request and stops the queue.
 */
package com.brilarex.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brilarex.R;
import com.brilarex.adapters.CompeticionesGroupAdapter;
import com.brilarex.fragments.RefreshableFragment;
import com.brilarex.helpers.Utils;
import com.brilarex.model.Competicion;
import com.brilarex.model.Config;
import com.brilarex.model.Pais;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrimeraConfiguracionActivity extends ActionBarActivity {
 	
	/**
	 * Set in onCreate to this activity; the response and error listeners show their toasts through
	 * it.
	 */
	Activity activity;
	/**
	 * Application context, used for the request queue, the stored config and the stored
	 * competitions.
	 */
	Context context;
	
	private RequestQueue mRequestQueue;
	private JsonObjectRequest jsObjRequest;
	/**
	 * Tag given to the country-list request so onDestroy can cancel it.
	 */
	private static final String REQUEST_TAG = "req_pvconfig";
 	
	/**
	 * Static so the nested PaisesFragment can read it; loadData replaces it with a new list on
	 * each successful response.
	 */
	static ArrayList<Pais> paises = new ArrayList<Pais>();
	private static Config config;
	/**
	 * Image base URL from the stored config, handed to the fragment's adapter.
	 */
	static String url_imagenes;
	
	/**
	 * Holds no data of its own and builds its list from the outer class's static paises and
	 * url_imagenes, so it must be created only after loadData has filled them.
	 */
	public static class PaisesFragment extends RefreshableFragment {

		private View rootView;
		
        public static Fragment newInstance() {
        	PaisesFragment fragment = new PaisesFragment();
            return fragment;
        }

        public PaisesFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.ma_fragment_competiciones, container, false);
            if(this.isAdded()){
				ExpandableListView lista = (ExpandableListView) rootView.findViewById(R.id.listview);
				
				// Converts 20 dp to pixels for the adapter's left margin; at a density of 2.0 this
				// gives 40 px.
				int marginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
				
				lista.setAdapter(new CompeticionesGroupAdapter(getActivity(), paises, url_imagenes, marginLeft));
				// Opens the first country's group so its competitions show without a tap.
				lista.expandGroup(0);
            }
			
	        return rootView;
		}
		@Override
		public void onRefreshFragment() {}
	}
	
	/**
	 * Starts SplashActivity with the interstitial extra set to false and finishes this screen, so
	 * Back does not return here.
	 */
	final void goMain(){
		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtra("interstitial", false);
		startActivity(intent);
		finish();
	}
	
	private void loadData(){
		
		Locale aLocale = Locale.getDefault();
		String idioma = aLocale.getLanguage();

		// The device language code, such as es or en, is sent as lang and picks the language of
		// the returned names.
		final String urljson = "http://www.futbolfeed.example/auto/getJSonFutbol.php?app=footbapp_general&listado=1&lang=" + idioma;
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
		
		Response.Listener<JSONObject> onPostsLoaded = new Response.Listener<JSONObject>() {
		    @Override
		    public void onResponse(final JSONObject response) {
				
	    		// Cargamos el json
	    		try {
	    			// Each response starts from an empty list, so countries are never added twice
	    			// across responses.
	    			paises = new ArrayList<Pais>();

	    			final JSONArray listaPaises = response.getJSONArray("listado");
	    			for (int i = 0; i < listaPaises.length(); i++) {
	    				final JSONObject pais = listaPaises.getJSONObject(i);
	    				final int id_pais = pais.getInt("id");
	    				final String nombre = pais.getString("nombre");
	    				final String escudo = pais.getString("escudo");
	    				
	    				ArrayList<Competicion> competiciones =  new ArrayList<Competicion>();
	    				
	    				final JSONArray listaPaisCompeticiones = pais.getJSONArray("competiciones");
	    				for (int j = 0; j < listaPaisCompeticiones.length(); j++) {
	    					// A competition whose fields fail to parse is skipped on its own; the
	    					// rest of that country, and the country itself, are still added.
	    					try {
    			            	final JSONObject competicion = listaPaisCompeticiones.getJSONObject(j);
    				    		final int id = competicion.getInt("id");
    				    		final String nombreCompeticion = competicion.getString("nombre");
    				    		final String escudoCompeticion = competicion.getString("escudo");
    				    		final String icono = competicion.getString("icono");
    				    		
    				    		Competicion c = new Competicion(id, nombreCompeticion, escudoCompeticion, icono);
    				    		// The group index is the country's position in listado, which
    				    		// matches its position in paises.
    				    		c.setGroup(i);
    				    		// Copia de la BBDD local para comprobar los ids
    				            if(Utils.getCompeticiones(context).size() == 0){
    				            	// Las primeras selecciones las cargamos
    				            	c.setChecked(true);

    			            		// With no stored competitions, each one is marked checked and
    			            		// the list built so far is saved. The stored list is read
    			            		// again for the next competition, so what this save leaves in
    			            		// storage decides which branch the later ones take.
    			            		competiciones.add(c);
    		            			Utils.setCompeticiones(context, competiciones);
    				            }else{
    				            	// Otherwise the checkbox mirrors whether the stored list
    				            	// contains an equal competition, as judged by Competicion's
    				            	// equals.
    				            	c.setChecked(Utils.getCompeticiones(context).contains(c));
    				            	competiciones.add(c);
    				            }

					    				            
	    				    }catch (JSONException jsonError) {}
	    				}
	    				
	    				Pais p = new Pais(id_pais, nombre, escudo, competiciones);
	    				paises.add(p);
	    			}
	    			
	    			// Runs only after the whole listado has been parsed.
	    			loadUI();
	    			
	    		}catch (JSONException e) {
	    				e.printStackTrace();
	    				// A missing listado, or a missing country field or competiciones array,
	    				// drops the whole response and only shows the connection error.
	    				Toast.makeText(activity, getString(R.string.error_conexion), Toast.LENGTH_SHORT).show();
	    		}catch (Exception e){// Otras excepciones
	    			e.printStackTrace();
	    		}
		    }
		};
		
        Response.ErrorListener onPostsError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	try {
            		// Any failure while showing the toast is ignored. The loading indicator is
            		// hidden on network errors.
            		findViewById(R.id.loading).setVisibility(View.GONE);
            		Toast.makeText(activity, getString(R.string.error_conexion), Toast.LENGTH_SHORT).show();
            	}catch (Exception e){}
            }
        };
		
		//JsonObject
		jsObjRequest = new JsonObjectRequest(Request.Method.GET, urljson, null, onPostsLoaded, onPostsError);
		
		// Set the tag on the request.
		jsObjRequest.setTag(REQUEST_TAG);
		
		// The request runs asynchronously; Volley delivers both listeners on the main thread,
		// which is why they can touch views directly.
		mRequestQueue.add(jsObjRequest);
	}
	
	/**
	 * Hides the loading indicator, wires the continue button to goMain and replaces whatever is in
	 * the container with a new PaisesFragment.
	 */
	final void loadUI(){
		findViewById(R.id.loading).setVisibility(View.GONE);
		
		findViewById(R.id.btn_continuar).setOnClickListener(new View.OnClickListener() {
   			
   			@Override
		    public void onClick(View v) {
   				
   				goMain();
   			}

   		});
      	
		Fragment fragment = PaisesFragment.newInstance();
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_primeraconfiguracion);
		
		activity = this;
		context = getApplicationContext();
		
		this.getSupportActionBar().hide();
		
		// A null or failing stored config falls back to a default Config, so url_imagenes is
		// always read from some instance.
		try{
			config = Utils.getConfig(context);
			if(config == null) config = new Config();
		}catch(Exception e){
			config = new Config();
		}
		url_imagenes = config.getUrl_imagenes();
		
		// The queue must exist before loadData, which adds its request to it.
		mRequestQueue = Volley.newRequestQueue(context);
		
		loadData();
	}
	
    @Override
    protected void onStart() {
      super.onStart();
      EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
      super.onStop();
      EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onDestroy() {
      super.onDestroy();
      // Cancelling by tag keeps the listeners from running against a destroyed activity.
      mRequestQueue.cancelAll(REQUEST_TAG);
      mRequestQueue.stop();
    }
}
