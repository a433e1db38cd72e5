/*
 * Shows one football team's screen: a header with crest, name, stadium line and recent form, and
 * below it swipeable tabs for the team's matches, its players and, when the team has a Twitter
 * handle, a Twitter follow page. onCreate reads the team and competition ids, loads fonts and
 * sizes, and seeds the static tab list CONTENT, then loadData fetches the team JSON with Volley.
 * On success the response is parsed into the static equipo, jugadores and partidos fields, which
 * the nested fragments read directly, and only then are the header filled and the tabs built. A
 * bell button toggles push subscription for the team through registerInBackground, keeping the
 * state in the same preferences file that holds the registration id.
 */
package com.brilarex.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.http.AndroidHttpClient;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brilarex.R;
import com.brilarex.adapters.CalendarioAdapterIndividual;
import com.brilarex.adapters.JugadorAdapter;
import com.brilarex.helpers.CustomTypefaceSpan;
import com.brilarex.helpers.Utils;
import com.brilarex.model.Config;
import com.brilarex.model.Equipo;
import com.brilarex.model.Jugador;
import com.brilarex.model.Partido;
import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.viewpagerindicator.TabPageIndicator;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class EquipoActivity extends ActionBarActivity {

	/**
	 * Fonts are static so the nested static fragment and adapter classes can use them without an
	 * activity reference.
	 */
	private static Typeface tfNormal,tfBold;	
	static Typeface iconTypeface;
	/**
	 * Tab titles as string resource ids of icon glyphs; the pager adapter's page count is the size
	 * of this list, so it must be complete before initTabs builds the adapter.
	 */
	static ArrayList<Integer> CONTENT = new ArrayList<Integer>();	
		
	/**
	 * Tag on the team request, so onDestroy can cancel it with cancelAll.
	 */
	private static final String REQUEST = "req_equipo";
    private RequestQueue mRequestQueue;        
    private JsonObjectRequest jsObjRequest;
	
    private ViewPager pager;
	private FragmentPagerAdapter adapter;
	private TabPageIndicator indicator;
	
	Context context;
	Activity activity;
	
	int idEquipo;
	private int idCompeticion;
	static int dp32,dp5,dp2;
	private static Config config;
	static String url_imagenes,regId;
	static Equipo equipo;
	static ArrayList<Jugador> jugadores;
	static ArrayList<Partido> partidos;
	static SharedPreferences prefs;
	static SharedPreferences.Editor edit;
	String query;
	/**
	 * When true, pressing back also starts MainActivity.
	 */
	private boolean reloadMain = false;
	/**
	 * Preferences file named after the package plus ".regid"; it holds the registration id and
	 * also one boolean per subscribed team, keyed "equipo-<id>".
	 */
	private SharedPreferences getGCMPreferences(Context context) {
		  return getSharedPreferences(context.getPackageName() + ".regid", Context.MODE_PRIVATE);
	}
	/**
	 * Returns the stored registration id, or an empty string when none is saved; callers test
	 * isEmpty to decide whether the subscribe button is enabled.
	 */
	private String getRegistrationId(Context context) {
	    final SharedPreferences prefs = getGCMPreferences(context);
	    String registrationId = prefs.getString("registration_id", "");
	    if (registrationId.isEmpty()) {
	        Log.i("Scoreapp", "Registration not found.");
	        return "";
	    }
	    return registrationId;
	}
	
	/**
	 * Pager adapter: pages 0 and 1 are the match and player lists, and any page from 2 up is the
	 * Twitter page for activity.query.
	 */
	public static class EquipoFragmentAdapter extends FragmentPagerAdapter {
	    
	    final EquipoActivity activity;
	    
	    public EquipoFragmentAdapter(EquipoActivity activity, FragmentManager fm) {
	        super(fm);
	        this.activity = activity;
	    }
	    
	    @Override
	    public int getCount() {
	        return CONTENT.size();
	    }
	    
	    @Override public Fragment getItem(int position) {
	        return (position < 2) ? EquipoFragment.newInstance(position) : TwitterFragment.newInstance(activity.query);
	    }
	    
	    @Override
	    public CharSequence getPageTitle(int position) {
	    	// The title text is an icon glyph, drawn with the icon typeface at size 24 over its
	    	// whole length.
	    	SpannableString sb = new SpannableString(activity.getString(CONTENT.get(position)));
	    	sb.setSpan(new CustomTypefaceSpan(activity.context, "", iconTypeface, 24), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	return sb;
	    }
	}
	
	/**
	 * One list page: position 0 lists the team's matches and any other position lists its players,
	 * both read from the static equipo.
	 */
	public static class EquipoFragment extends Fragment {	   
		private View rootView;		
	    private int position;
	    private void loadUI() {
			try{
				// Any exception here, for example when equipo has not been loaded yet, is caught
				// by the empty catch below and leaves the list empty.
				if(position == 0){ //partidos 	  
					ListView lista = (ListView) rootView.findViewById(R.id.listView1 );		        	      
					lista.setAdapter(new CalendarioAdapterIndividual(getActivity(),R.layout.item_list_calendario,equipo.getPartidos(), url_imagenes,dp32));
					lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
				    public void onItemClick(AdapterView<?> parentAdapter, View view,
			                int position, long id) {
			            
			            // The click position indexes the static partidos list, the same list
			            // equipo was built from in loadData.
			            Partido elemento = partidos.get(position);
			            Intent l = new Intent(getActivity(),PartidoActivity.class);
			            // PartidoActivity gets the match id and its status.
			            l.putExtra("id_partido",elemento.getId_partido());	
			            l.putExtra("estado",elemento.getEstado());	
			            getActivity().startActivity(l);
					}});
				}else{
					ListView lista = (ListView) rootView.findViewById(R.id.listView1 );		        	      
					lista.setAdapter(new JugadorAdapter(getActivity(),R.layout.item_list_jugador,equipo.getJugadores(), url_imagenes,dp32));
					lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
				    public void onItemClick(AdapterView<?> parentAdapter, View view,
			                int position, long id) {
			            
			            Jugador elemento = jugadores.get(position);
			            // Players with an id of 0 or less do not open a detail screen.
			            if(elemento.getId_jugador()>0){
				            Intent l = new Intent(getActivity(),JugadorActivity.class);
				            l.putExtra("idJugador",elemento.getId_jugador());			            
				            getActivity().startActivity(l);
				        }
					}});
				}
			}catch(Exception e){}
			
		}
	    public static Fragment newInstance(int position) {
	        EquipoFragment f = new EquipoFragment();
	        f.position = position;
	        // Kept in the arguments too, so a fragment that the system recreates keeps its tab.
	        Bundle args = new Bundle();
	        args.putInt("position", position);
	        f.setArguments(args);
	        return f;
	    }

		@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reads the tab back from the arguments, which also works after the system recreates
            // the fragment and position has not been set by newInstance.
            position = getArguments().getInt("position");
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView =
                inflater.inflate(R.layout.listado, container, false);  
			// Only fills the list while the fragment is attached, since loadUI needs
			// getActivity().
			if(isAdded()) 
				loadUI();            
            return rootView;
        }
    }
	
	/**
	 * Builds the tab strip and pager in code inside layout_content; the generated ids are needed
	 * so the pager can be placed BELOW the indicator by id.
	 */
	final void initTabs() {
	    pager = new ViewPager(activity);
	    pager.setId(Utils.generateViewId());    	    
	    adapter = new EquipoFragmentAdapter(EquipoActivity.this, getSupportFragmentManager());
	    pager.setAdapter(adapter);
	    // With at most three pages, a limit of 2 keeps every page alive while swiping.
	    pager.setOffscreenPageLimit(2);
	    indicator = new TabPageIndicator(activity);
	    indicator.setBackgroundColor(getResources().getColor(R.color.azul));
	    indicator.setId(Utils.generateViewId());
	    indicator.setViewPager(pager);
		RelativeLayout layout_contenido = (RelativeLayout) findViewById(R.id.layout_content);
		LayoutParams lp  = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, indicator.getId());
		LayoutParams lp2  = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// The indicator is added with wrapped height and the pager fills the rest under it.
		layout_contenido.addView(indicator,lp2);			    
		layout_contenido.addView(pager,lp);
	}	

	/**
	 * Shows the progress bar and queues a GET for the team's details, passing the team id,
	 * competition id and the URL-encoded short name of the device time zone (for example "CET").
	 */
	private void loadData() {
		findViewById(R.id.barra_progreso).setVisibility(View.VISIBLE);		
		final String tz = Uri.encode(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
		jsObjRequest = new JsonObjectRequest(Request.Method.GET, "http://www.scoresdata.example/auto/getJSonFutbol.php?app=footbapp_general&zona=detalle&id_equipo=" + idEquipo + "&liga=" + idCompeticion + "&gtm=" + tz, null, new Response.Listener<JSONObject>(){
					        @Override
					        public void onResponse(JSONObject response){
								try{
									JSONObject jEquipo = response.getJSONObject("equipos");	
									String bandera="",nombre="",siglas="";
									jugadores = new ArrayList<Jugador>();
									partidos = new ArrayList<Partido>();
									bandera = jEquipo.getString("escudo");
									nombre = jEquipo.getString("nombre");
									String racha = jEquipo.getString("racha");
									// The server sends the text "null" for a missing form string,
									// which is turned into an empty string.
									if(racha.equalsIgnoreCase("null")) racha="";
									String twitter = jEquipo.getString("twitter");
									// A non-empty handle adds a third tab and sets the search
									// query to "@" plus the handle; this must happen before
									// initTabs so getCount sees three entries.
									if(!twitter.equals("")){
										CONTENT.add(R.string.twitter_icon);
										query = "@"+twitter;
									}else{
										query = "";										
									}
									JSONArray jJugadores = jEquipo.getJSONArray("jugadores");				
									for (int z = 0; z < jJugadores.length(); z++) {
										JSONObject jJugador = jJugadores.getJSONObject(z);
										int id_jugador = jJugador.getInt("id_jugador");
										String dorsal  = jJugador.getString("dorsal");
										String jugador = jJugador.getString("jugador");										
										String foto    = jJugador.getString("foto");
										String posicion= jJugador.getString("posicion");										
										Jugador elJugador = new Jugador(id_jugador, dorsal, jugador, foto,posicion);									
										jugadores.add(elJugador);										
									}
									JSONArray jPartidos = jEquipo.getJSONArray("partidos");				
									for (int z = 0; z < jPartidos.length(); z++) {
										JSONObject jPartido = jPartidos.getJSONObject(z);
										int id_partido = jPartido.getInt("id_partido");
										String dia = jPartido.getString("dia");
										String hora = jPartido.getString("hora");
										String escudo_local = jPartido.getString("escudo_local");
										String escudo_visitante = jPartido.getString("escudo_visitante");
										String local = jPartido.getString("local");
										String visitante = jPartido.getString("visitante");
										String resultado = jPartido.getString("resultado");
										String estado= jPartido.getString("estado");
										
										Partido elPartido = new Partido(id_partido,0,local,visitante,resultado,dia,hora,estado,escudo_local,escudo_visitante);									
										partidos.add(elPartido);										
									}
									
									String estadio = jEquipo.getString("nombreEstadio");
									String fotoEstadio = jEquipo.getString("fotoEstadio");
									String capacidad = jEquipo.getString("capacidadEstadio");
									// The crest goes into the flag field and the abbreviation
									// stays empty.
									equipo = new Equipo(idEquipo,nombre, siglas, bandera, partidos,jugadores,0, 0, 0);
									equipo.setEstadio(estadio);
									equipo.setFoto_estadio(fotoEstadio);
									equipo.setCapacidad(capacidad);
									equipo.setRacha(racha);
									// The header is filled first, then the tabs are built, so the
									// list fragments find equipo already set when they create
									// their views.
									loadUI();		
									initTabs();
								}catch (JSONException e) {		 					
									e.printStackTrace();
									// A malformed or missing JSON field aborts parsing and shows
									// the data error toast.
									Toast.makeText(activity, getString(R.string.error_data), Toast.LENGTH_SHORT).show();
								}		       		
					        }
        }, new Response.ErrorListener(){
		    @Override
		    public void onErrorResponse(VolleyError error){
				Toast.makeText(activity, getString(R.string.error_data), Toast.LENGTH_SHORT).show();
		    }
		});
		jsObjRequest.setTag(REQUEST);
		mRequestQueue.add(jsObjRequest);
	}
	/**
	 * Fills the header from the static equipo and hides the progress bar; it assumes equipo is
	 * set, so it runs only after a successful parse.
	 */
	final void loadUI(){
		findViewById(R.id.barra_progreso).setVisibility(View.GONE);		
		ImageView bandera = (ImageView) findViewById(R.id.bandera);		
		TextView nombre = (TextView) findViewById(R.id.nombre);
		TextView estadio = (TextView) findViewById(R.id.estadio);
		TextView racha = (TextView)findViewById(R.id.racha);
		nombre.setTypeface(tfBold);
		estadio.setTypeface(tfNormal);
		racha.setTypeface(tfNormal);
		nombre.setText(equipo.getNombre());
		String estadioText = equipo.getCapacidad();
		// A capacity of "" or "0" hides the stadium line; otherwise it reads like "Stadium: 40000
		// spectators" with the localized suffix.
		if(estadioText.equals("") || estadioText.equals("0")){
			estadio.setVisibility(View.GONE);	
		}else{
			estadio.setText(equipo.getEstadio()+": "+estadioText+" "+getString(R.string.espectadores));
		}		
		String text = equipo.getRacha();
		String showRachaInText = "";
		// Puts " - " between the characters of the form string: "GEP" becomes "G - E - P", and an
		// empty string gives an empty label.
		for(int i=0;i<text.length();i++){
			showRachaInText += text.charAt(i);
			if((i+1)!=text.length())showRachaInText+=" - ";
		}
		racha.setText(showRachaInText);
		// The crest is a square of 1.75 times 32dp; at density 2, dp32 is 64 px and the crest 112
		// px.
		Picasso.with(context).load(url_imagenes+equipo.getBandera()).resize((int)(dp32*1.75f), (int)(dp32*1.75f)).into(bandera);
		final Handler handler = new Handler();
		// Posted to run after the current layout pass, so the header already has its measured
		// height; the stadium photo and its frame are then sized to that height.
		handler.post(new Runnable() {
		  @Override
		  public void run() {
			    RelativeLayout r = (RelativeLayout) findViewById(R.id.header);
			    LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,r.getHeight());
			    ImageView foto_estadio = (ImageView)findViewById(R.id.foto_estadio);
			    foto_estadio.setLayoutParams(lp);                     
			    Picasso.with(activity).load(url_imagenes+equipo.getFoto_estadio()).into(foto_estadio);
			    FrameLayout f = (FrameLayout)findViewById(R.id.frameForImages);
			    f.setLayoutParams(lp);    
		  }
		});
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
	    // Cancels the tagged team request so its listener does not run on a destroyed activity,
	    // then stops the queue.
	    mRequestQueue.cancelAll(REQUEST);
	    mRequestQueue.stop();
	}
	/**
	 * Toggles the push subscription for key id on a background thread: a stored true sends
	 * activar=0 (unsubscribe), otherwise activar=1, and the result updates the button text.
	 */
	final void registerInBackground(final String id,final TextView mi_boton){
        new AsyncTask<Void, Void, Boolean>() {        	
            @Override
            protected Boolean doInBackground(Void... params){
            	int activarValue = 0;
            	boolean activar = false;
            	if(prefs.getBoolean(id, false)){
            		activar = false;
            		activarValue = 0;
            	}else{
            		activar = true;
            		activarValue = 1;
            	}
                AndroidHttpClient httpClient = AndroidHttpClient.newInstance("Android");
                try{	
					HttpGet httpGet = new HttpGet("http://www.scoresdata.example/auto/recogeDatos.php?regID="+regId+"&AppName=footbapp_general&activar="+activarValue+"&typeText=" + id);
					httpClient.execute(httpGet);
                    // The new state is saved only after the HTTP call returned without throwing.
                    edit.putBoolean(id, activar);
                    edit.commit();
                    return activar;
                } catch (Exception ex) {
                	// The toast must be shown on the UI thread, since doInBackground runs on a
                	// worker thread.
                	activity.runOnUiThread(new Runnable() {
					  @Override
					  public void run() {
						  	Toast.makeText(activity, getString(R.string.errorRegIn), Toast.LENGTH_LONG).show();
					  }
					});
                } finally {
                	httpClient.close();
                }
                // the request failed: keep the previous subscription state
            	activar = !activar;
                edit.putBoolean(id, activar);
                edit.commit();
                return activar;
            }     
            @Override    
            protected void onPostExecute(Boolean msg){            	
            	super.onPostExecute(msg);
            	// false shows the subscribe icon and true the unsubscribe icon; the button is
            	// re-enabled here after the click handler disabled it.
            	if(!msg){
            		mi_boton.setText(R.string.bell_icon_suscribe_team);
            	}else{
            		mi_boton.setText(R.string.bell_icon_unsuscribe_team);
            	}
            	mi_boton.setEnabled(true);
            }
        }.execute(null, null, null);
    }
	/**
	 * Also passes each result to every TwitterFragment in the fragment manager, after the routing
	 * super does, so the fragment that started the login sees it.
	 */
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		FragmentManager fi = getSupportFragmentManager();
		List<Fragment> fragments = fi.getFragments();
		for(Fragment f : fragments){
			if(f instanceof TwitterFragment){
				f.onActivityResult(requestCode, responseCode, intent);
			}
		}
	}
	@Override
    public void onBackPressed() {
		Intent i = new Intent();
		// The result goes to the parent activity when this one is embedded in one.
		if(getParent()==null){
			setResult(RESULT_OK, i);
		}else{
			getParent().setResult(RESULT_OK, i);
		}
		// With reloadMain set, MainActivity is started again without its interstitial before this
		// screen finishes.
		if(reloadMain){
			i = new Intent(activity,MainActivity.class);
			i.putExtra("interstitial", false);
			startActivity(i);
		}
	    finish();
	}
	
	public void setReloadMain(boolean reloadMain){
		this.reloadMain = reloadMain;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_equipo);        
	        getWindow().setBackgroundDrawable(null);  
			activity = this;
			context = getApplicationContext();
	        getSupportActionBar().hide();			
			// Both ids default to 1 when the extra is missing.
			idEquipo = getIntent().getIntExtra("idEquipo", 1);
			idCompeticion = getIntent().getIntExtra("idCompeticion", 1);
			try{
				// A null or failing config falls back to a default Config, which supplies the
				// image base URL.
				config = Utils.getConfig(context);
				if(config==null)config = new Config();
			}catch(Exception e){
				config = new Config();
			}
			url_imagenes = config.getUrl_imagenes();
		  	tfNormal = Typeface.createFromAsset(getAssets(), "fonts/campton_light.ttf");
		  	tfBold = Typeface.createFromAsset(getAssets(), "fonts/campton_bold.ttf");
		  	iconTypeface = Typeface.createFromAsset(getAssets(), "fonts/Linearicons.ttf");
		  	// Converts 2, 5 and 32 dp to whole pixels for the current screen density.
		  	dp2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		  	dp5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		  	dp32= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
		  	// CONTENT is static, so it is rebuilt here; otherwise a Twitter tab added for an
		  	// earlier team would still be in the list.
		  	CONTENT = new ArrayList<Integer>();
		  	CONTENT.add(R.string.calendar_icon);
		  	CONTENT.add(R.string.players_icon);	
			mRequestQueue = Volley.newRequestQueue(activity);
			
			//iconos
			TextView boton_back = (TextView)findViewById(R.id.boton_back);
			boton_back.setTypeface(iconTypeface);
			boton_back.setText(R.string.back);
			boton_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();					
				}
			});
			TextView boton_suscribe = (TextView)findViewById(R.id.boton_suscribe);
			boton_suscribe.setTypeface(iconTypeface);
			prefs = getGCMPreferences(context);
	        edit = prefs.edit();
	        regId = getRegistrationId(context);
	        // Without a registration id the bell only shows its glyph and has no click handler.
	        if(!regId.isEmpty()){
	        	final String id = "equipo-"+idEquipo;
				if(!prefs.getBoolean(id, false)){
					boton_suscribe.setText(R.string.bell_icon_suscribe_team);					
				}else{
					boton_suscribe.setText(R.string.bell_icon_unsuscribe_team);
				}
				boton_suscribe.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Disabled until onPostExecute, so a second tap cannot start an
						// overlapping toggle.
						v.setEnabled(false);
						registerInBackground(id,(TextView)v);
					}
				});		
	        }
			
			// Runs last, after the request queue exists and the fonts and sizes used by loadUI are
			// set.
			loadData();			
	}	
	/**
	 * Twitter tab: one button opens a dialog that either asks the user to log in through
	 * OAuthActivity or offers to follow the account.
	 */
	public static class TwitterFragment extends ListFragment{
		private static final String STATE_SESSION 		= "session";
		
		/**
		 * Read by TwitterFollowListener to authenticate the follow request; kept across recreation
		 * through onSaveInstanceState.
		 */
		public TwitterSession twitterSession;
				
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
			View rootView = inflater.inflate(R.layout.tweeter,container,false);
			
			final Button button = (Button)rootView.findViewById(R.id.boton_seguir_tweeter);
			button.setOnClickListener(onClickTweet);
			return rootView;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			if (savedInstanceState != null) {
				twitterSession = (TwitterSession) savedInstanceState.getSerializable(STATE_SESSION);
			}
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			if (twitterSession != null) {
				outState.putSerializable(STATE_SESSION, twitterSession);
			}
		}
		
		/**
		 * Builds a session from the credentials OAuthActivity stored and returns true; an empty
		 * token or secret returns false; the stored user id must parse as a long.
		 */
		private boolean isLoggedInTweeter(){
			final SharedPreferences sharedPref = getActivity().getSharedPreferences(OAuthActivity.KEY_TWITTER_AUTH, Context.MODE_PRIVATE);
			final String userId = sharedPref.getString(OAuthActivity.KEY_USER_ID, "error");
			final String userName = sharedPref.getString(OAuthActivity.KEY_USER_NAME, "");
			final String tokenTwitter = sharedPref.getString(OAuthActivity.KEY_AUTH_TOKEN, "");
			final String tokenSecretTwitter = sharedPref.getString(OAuthActivity.KEY_AUTH_TOKEN_SECRET, "");
			if(tokenTwitter.equals("") || tokenSecretTwitter.equals("")){
				return false;
			}
            long userIdz = Long.parseLong(userId);
			this.twitterSession = new TwitterSession(new TwitterAuthToken(tokenTwitter,tokenSecretTwitter),userIdz,userName);
			return true;
		}
		
		/**
		 * Decides on each click from the stored credentials which dialog to show; both have a
		 * cancel button that only dismisses it.
		 */
		View.OnClickListener onClickTweet = new View.OnClickListener(){
			public void onClick(View v){
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				
				if(!isLoggedInTweeter()){
					builder.setTitle(R.string.twitter_explanation_dialog_title);
					builder.setMessage(R.string.twitter_explanation_dialog);
					
					builder.setPositiveButton(R.string.twitter_login, new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int id){
				    	    final Intent intent = new Intent(getActivity(), OAuthActivity.class);
				    	    // Started with request code 1 from the fragment; the result comes back
				    	    // through the activity's onActivityResult.
				    	    startActivityForResult(intent, 1);
			    		}
					});
					builder.setNegativeButton(R.string.twitter_cancel, new TwitterDismissListener());
				}else{
					builder.setTitle(R.string.twitter_explanation_dialog_title_follow);
					builder.setMessage(R.string.twitter_explanation_dialog_follow);
					
					builder.setPositiveButton(R.string.twitter_accept, new TwitterFollowListener(TwitterFragment.this));
					builder.setNegativeButton(R.string.twitter_cancel, new TwitterDismissListener());
				}
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		};
		/**
		 * Keeps the search query in the fragment arguments so it survives recreation.
		 */
		public static Fragment newInstance(String query){
			TwitterFragment fragment = new TwitterFragment();
			
			Bundle args = new Bundle();
	        args.putString("query", query);
	        fragment.setArguments(args);
		    return fragment;
	    }
	}
}
