/*
 * Shows the home screen: a fetched list of days, each with blocks of competitions and their
 * matches, built in code inside the inflated layout. onCreate loads typefaces and pixel sizes into
 * static fields, and onCreateView reads the config and calls loadData. loadData sends one Volley
 * GET request, tagged so it can be cancelled. The response listener rebuilds the whole list,
 * records each day header's time in dias and, after a short delay, scrolls to today's header or a
 * nearby day. Taps open a match screen or select a drawer entry in MainActivity; onStop cancels
 * pending requests and onDestroy stops the queue.
 */
package com.brilarex.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brilarex.R;
import com.brilarex.helpers.Utils;
import com.brilarex.helpers.Views;
import com.brilarex.model.Competicion;
import com.brilarex.model.Config;
import com.brilarex.model.Partido;
import com.brilarex.views.MainActivity;
import com.brilarex.views.PartidoActivity;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortadaFragment extends RefreshableFragment {
	/**
	 * These fields are static, so every instance shares them; the latest onCreate and onCreateView
	 * overwrite them. rootView belongs to each instance, so its request callbacks fill its own views.
	 */
	static Config config;
	/**
	 * Created lazily in loadData and kept for the fragment's whole life, so later reloads reuse
	 * it; it is stopped in onDestroy.
	 */
	private RequestQueue mRequestQueue;
	private JsonObjectRequest jsObjRequest;
	/**
	 * Shared tag on every request this fragment sends, so onStop can cancel all of them at once.
	 */
	private static final String REQUEST_TAG = "portada";
	View rootView;
	static String url_imagenes;
	static Typeface tfNormal;
	static float dp15,dp40;
	static Typeface tfExtraBold,tfBold,tfThin,tfNumeros;
	static Typeface iconFont;
	/**
	 * Millisecond timestamps of the day headers, in the order they were added; replaced on each
	 * response and read by the delayed scroll.
	 */
	ArrayList<Long> dias = new ArrayList<Long>();
    ScrollView scroll;
    /**
     * Last offset computed by the scroll runnable.
     */
    int y;
    /**
     * Action bar height in pixels; stays 0 if the theme does not give one.
     */
    int actionBarHeight;
    
    /**
     * Walks up the parents, summing each view's top minus its own top padding, and stops at the
     * view whose parent is the root view; a null view gives 0. For a header at top 30 with no
     * padding, inside a container at top 100 with padding 10 whose parent is the root, the result
     * is 30 + (100 − 10) = 120. The scroll code uses this as the y offset for smoothScrollTo.
     */
    final int getRelativeTop(View myView) {
        if (myView == null)
            return 0;
        else if (myView.getParent() == myView.getRootView())
            return myView.getTop() - myView.getPaddingTop();
        else
            return myView.getTop() - myView.getPaddingTop() + getRelativeTop((View) myView.getParent());
    }

	/**
	 * Takes no arguments and fills no Bundle; all state is built in onCreate and onCreateView.
	 */
	public static PortadaFragment newInstance() {
		
		PortadaFragment fragment = new PortadaFragment();

		return fragment;
	}

	/**
	 * Public no-argument constructor, which the framework needs to recreate the fragment.
	 */
	public PortadaFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each typeface is read from the app assets on every onCreate and stored in the shared
		// static fields that the list builder and the row helpers read.
		tfNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/campton_light.ttf");
		tfExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/campton_extra_bold.ttf");
		tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/campton_bold.ttf");
		tfThin = Typeface.createFromAsset(getActivity().getAssets(), "fonts/campton_thin.ttf");
		tfNumeros = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NOVECENTOWIDE-MEDIUM.ttf");
		iconFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Linearicons.ttf");
        // Converts 15 and 40 density-independent pixels to raw pixels; at a density of 2 they
        // become 30 and 80. They are later cast to int for margins, paddings and the crest size.
        dp15 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,15, getResources().getDisplayMetrics());
        dp40 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40, getResources().getDisplayMetrics());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
							 Bundle savedInstanceState) {
		// Every later findViewById and findViewWithTag in this fragment reads from this field,
		// including those in the request callbacks.
		rootView = inflater.inflate(R.layout.activity_portada, container, false);
		TypedValue tv = new TypedValue();
        // Resolves the theme's action bar height to pixels. If the attribute is missing,
        // actionBarHeight keeps its default of 0 and the auto-scroll lands with no offset.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
        	actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }
		// A null config, or any exception while reading it, falls back to a fresh Config, so
		// url_imagenes is always read from some object.
		try {
			config = Utils.getConfig(getActivity());
			if (config == null) {
				config = new Config();
			}
		} catch (Exception e) {
			config = new Config();
		}
		// Prefix joined to each crest file name before Picasso loads it.
		url_imagenes = config.getUrl_imagenes();
		// Runs once per created view; later reloads come from onRefreshFragment.
		loadData();
		return rootView;
	}

	/**
	 * Static, so it needs only an Activity. It passes the match id and its state as extras under
	 * the keys id_partido and estado.
	 */
	public static void goPartido(Activity act, Partido partido) {
		Intent i = new Intent(act, PartidoActivity.class);
		i.putExtra("id_partido", partido.getId_partido());
		i.putExtra("estado", partido.getEstado());
		act.startActivity(i);
	}

	private void loadData() {
		// The spinner is shown before the request; the error listener and the catch blocks hide it
		// again, and on success it is hidden only after the list is built.
		rootView.findViewById(R.id.partidos_progress).setVisibility(View.VISIBLE);
		// Query parameters: the default time zone's short display name (URL-encoded), the device
		// language code, and the stored competitions joined by Utils into one value.
		String gtm = "&gtm=" + Uri.encode(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
		String idioma = "&lang=" + Locale.getDefault().getLanguage();
		ArrayList<Competicion> competiciones = Utils.getCompeticiones(getActivity());
		String lista_de_competiciones = "&competiciones=" + Utils.listCompeticiones(competiciones);
		// GET with no body. Volley delivers both listeners on the main thread, so they may touch
		// views directly.
		jsObjRequest = new JsonObjectRequest(
				Request.Method.GET,
				"http://www.futbol-datos.example/auto/getJSonFutbol.php?app=footbapp_general"+ "&zona=portada" + gtm + idioma + lista_de_competiciones,
				null,
									 	new Response.Listener<JSONObject>() {

											@Override
											public void onResponse(JSONObject jsonObject) {
												try {
 												  // Skips all view work when the fragment is no longer
 												  // attached, since getActivity and getString need an
 												  // attached fragment. In that case the spinner is
 												  // left as it is.
 												  if (isAdded()) {
													  LinearLayout layoutDias = (LinearLayout) rootView.findViewById(R.id.partidos);
													  // Each response rebuilds the list from scratch, and
													  // dias is replaced so the scroll code only sees days
													  // from this response.
													  layoutDias.removeAllViews();
													  dias = new ArrayList<Long>();
													  JSONArray jsonArrayDias = null;
													  // A missing dias key shows the empty-state view,
													  // hides the scroll and carries on with an empty
													  // array, so the loop below adds nothing.
													  try {
														  jsonArrayDias = jsonObject.getJSONArray("dias");
														  rootView.findViewById(R.id.no_hay_partidos).setVisibility(View.GONE);
														  // Scroll que contiene los partidos
														  rootView.findViewById(R.id.scroll_partidos).setVisibility(View.VISIBLE);
													  } catch (JSONException ex) {
														  jsonArrayDias = new JSONArray();
														  rootView.findViewById(R.id.no_hay_partidos).setVisibility(View.VISIBLE);
														  rootView.findViewById(R.id.scroll_partidos).setVisibility(View.GONE);
													  }

													  for (int i = 0; i < jsonArrayDias.length(); i++) {
														  JSONObject jsonObjectDia = jsonArrayDias.getJSONObject(i);
														  JSONArray jsonArrayJornadas = jsonObjectDia.getJSONArray("competiciones");
														  // Days whose competiciones array is empty get no
														  // header and no entry in dias.
														  if (jsonArrayJornadas.length() > 0) {
															  String sFecha = jsonObjectDia.getString("fecha");
															  // The date string is parsed in the default time
															  // zone, so the value is local midnight of that day.
															  // This matches what new
															  // LocalDate().toDate().getTime() gives for today,
															  // which lets the scroll code find today's header by
															  // its tag.
															  Long milisegundos_fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(sFecha).getTime();
															  dias.add(milisegundos_fecha);
														
									  String sDia;
								      String sDia2; 
									  Date myDate = new Date(milisegundos_fecha);
									
									  // Default label format is weekday, day and month; it stays
									  // as the second line for today, tomorrow and yesterday.
									  SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE', 'd' 'MMMM", Locale.getDefault());
									  // Compares calendar days only. Today, tomorrow and yesterday
									  // get fixed strings. Any other day shows its capitalized
									  // weekday name, and its second line drops the weekday to
									  // show only day and month.
									  if (new DateTime(myDate).toLocalDate().equals(new DateTime().toLocalDate())){
										  sDia = getString(R.string.HOY);
									  }else if (new DateTime(myDate).toLocalDate().equals(new DateTime().toLocalDate().plusDays(1))){
										  sDia = getString(R.string.MANANA);
									  } else {
										if (new DateTime(myDate).toLocalDate().equals(new DateTime().toLocalDate().minusDays(1))){
											  sDia = getString(R.string.AYER);
										} else {
											sDia = Utils.capitalize(new SimpleDateFormat("EEEE", Locale.getDefault()).format(myDate));
											simpleDateFormat = new SimpleDateFormat("d' 'MMMM", Locale.getDefault());
										}
									  }
									  sDia2 = simpleDateFormat.format(myDate);
									  RelativeLayout ll = Views.generarCabeceraDia(getActivity(), tfExtraBold,tfThin,sDia, sDia2);
									  // The boxed Long tag is matched later by findViewWithTag,
									  // which compares with equals, so any equal millisecond value
									  // finds this header.
									  ll.setTag(milisegundos_fecha);
									  layoutDias.addView(ll);
									
													  for (int j = 0; j < jsonArrayJornadas.length(); j++) {
														  JSONObject jsonObjectJornada = jsonArrayJornadas.getJSONObject(j);
														  String nombre_jornada = jsonObjectJornada.getString("nombre_jornada");
														  int id_competicion = jsonObjectJornada.getInt("id_competicion");
														  // Looks up the competition for this id; its image
														  // name and display name fill the block header.
														  Competicion comp = Utils.getCompeticion(getActivity(), config, id_competicion);
													  
													    // One vertical container per competition holds the
													    // header, the match rows and a footer after the last
													    // row, with a 15dp bottom margin.
													    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
													  	lp.setMargins(0, 0, 0, (int)dp15);
													  	LinearLayout contenedor = new LinearLayout(getActivity());
													  	contenedor.setLayoutParams(lp);
													  	contenedor.setOrientation(LinearLayout.VERTICAL);
												  	
													  	RelativeLayout headerJornada = new RelativeLayout(getActivity());
													  	headerJornada.setBackgroundResource(R.drawable.box_header);
													  	headerJornada.setPadding((int)dp15, (int)dp15, (int)dp15, (int)dp15);
													  	
												  		// The crest is square at two thirds of 40dp; at
												  		// density 2 that is 80 / 1.5, or 53 pixels after the
												  		// cast. The right margin uses (int)dp15 / 2 in
												  		// integer math, so 30 gives 15.
												  		RelativeLayout.LayoutParams lpImg = new RelativeLayout.LayoutParams((int)(dp40 / 1.5), (int)(dp40 / 1.5));
														lpImg.addRule(RelativeLayout.CENTER_VERTICAL);
														lpImg.setMargins(0, 0, (int)dp15 / 2, 0);
														ImageView imgEscudo = new ImageView(getActivity());
														// A generated id is needed because the name's
														// RIGHT_OF rule refers to this view.
														imgEscudo.setId(Utils.generateViewId());
														String imgBlasonRef = comp.getImagen();
														// An empty image name leaves the ImageView blank,
														// but it still takes its space in the header.
														if (!imgBlasonRef.equals("")) {
															Picasso.with(getActivity()).load(url_imagenes + imgBlasonRef).resize((int) (dp40 / 1.5), (int) (dp40 / 1.5)).into(imgEscudo);
														}
									
													  	RelativeLayout.LayoutParams nombreCompeticionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
														nombreCompeticionParams.addRule(RelativeLayout.RIGHT_OF, imgEscudo.getId());
														nombreCompeticionParams.addRule(RelativeLayout.CENTER_VERTICAL);
														TextView nombreCompeticion = new TextView(getActivity());
														nombreCompeticion.setText(comp.getNombre());
														nombreCompeticion.setTextAppearance(getActivity(), R.style.txt_cabecera_competicion);
														nombreCompeticion.setTypeface(tfBold);
														nombreCompeticion.setTextColor(getResources().getColor(R.color.verde));
														nombreCompeticion.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
													  		
														headerJornada.addView(imgEscudo, lpImg);
														headerJornada.addView(nombreCompeticion, nombreCompeticionParams);
													  
													  	ArrayList<Competicion> competiciones = Utils.getCompeticiones(getActivity());
													  	int posicion_competicion = 0;
													  	
													  	// The position is the competition's index in the
													  	// stored list plus the drawer rows before it. If the id is not in that list
													  	// it stays 0, and 0 is still passed to the drawer.
													  	for (int h=0; h<competiciones.size(); h++) {
													  		if (id_competicion == competiciones.get(h).getId()){
													  			posicion_competicion = h + Utils.COMPETICIONES_EMPIEZAN_EN;
													  			break;
													  		}
													  	}
													  	
													  	// Storing the position in the tag lets the click
													  	// handler read it back from the tapped view.
													  	headerJornada.setTag(posicion_competicion);
													  	
													   	headerJornada.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View view) {
																// Opens the competition through MainActivity's
																// drawer handler; this cast needs the host activity
																// to be a MainActivity.
																int posicion_competicion = (Integer) view.getTag();
																((MainActivity) getActivity()).onNavigationDrawerItemSelected(posicion_competicion);
																
															}
														});
													  	
													  	contenedor.addView(headerJornada);
													
														// Matches for this competition on this day, one row
														// each.
														JSONArray jsonArrayPartidos = jsonObjectJornada.getJSONArray("partidos");
												  
														for (int k = 0; k < jsonArrayPartidos.length(); k++) {
															JSONObject jsonObjectPartido = jsonArrayPartidos.getJSONObject(k);
															int id_partido = jsonObjectPartido.getInt("id_partido");
															String escudo_local = jsonObjectPartido.getString("escudo_local");
															String escudo_visitante = jsonObjectPartido.getString("escudo_visitante");
															String local = jsonObjectPartido.getString("local");
															String visitante = jsonObjectPartido.getString("visitante");
															String resultado = jsonObjectPartido.getString("resultado");
															String hora = jsonObjectPartido.getString("hora");
															String estado = jsonObjectPartido.getString("estado");
															
															// Fields not read from this JSON are passed as 0 and
															// an empty string.
															final Partido partido = new Partido(id_partido, 0, local, visitante, resultado, "", hora, estado, escudo_local, escudo_visitante);
															
															String canales = "";
															// canales is optional: a missing key leaves an empty
															// string instead of failing the whole response.
															try {
																canales = jsonObjectPartido.getString("canales");
															} catch (JSONException e2) {
																
															}
														
															partido.setCanalesTV(canales);
															boolean ultimoPartido = false;
															// True only for the final row, so the row helper can
															// style it as the last one and the footer is added
															// once per competition. A competition with no
															// matches gets no footer.
															if (k+1 == jsonArrayPartidos.length()) ultimoPartido = true;
															
															// Row layout comes from Views.generarFilaPartido,
															// which receives the typefaces and the image prefix.
															RelativeLayout partidoView = Views.generarFilaPartido(getActivity(), tfNormal, tfNumeros, partido, ultimoPartido, url_imagenes);
														   	partidoView.setOnClickListener(new View.OnClickListener() {
																@Override
																public void onClick(View view) {
																	// partido is final so this listener can capture it;
																	// each row opens its own match.
																	goPartido(getActivity(), partido);
																}
															});
															contenedor.addView(partidoView);
															// The footer has a link on the left with an arrow to
															// its right, and the round name on the right beside
															// an arrow aligned to the parent's right edge.
															if (ultimoPartido) {						
																
																LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
															  	footerParams.setMargins(0, 0, 0, (int)dp15);
															  	RelativeLayout footerJornada = new RelativeLayout(getActivity());
															  	footerJornada.setBackgroundResource(R.drawable.box_footer);
															  		
															  	footerJornada.setPadding((int)dp15, (int)dp15, (int)dp15, (int)dp15);
															  	footerJornada.setLayoutParams(footerParams);
														  		
															  	RelativeLayout.LayoutParams verParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
														  		verParams.addRule(RelativeLayout.CENTER_VERTICAL);
															
														  		TextView ver = new TextView(getActivity());
														  		// Ids are generated for views that other rules refer
														  		// to: ver for the left arrow's RIGHT_OF rule, and
														  		// flecha2 for the round name's LEFT_OF rule.
														  		ver.setId(Utils.generateViewId());
														  		ver.setText(getString(R.string.VER_TODOS));
														  		ver.setTextAppearance(getActivity(), R.style.txt_cabecera_competicion);
														  		ver.setTypeface(tfBold);
														  		ver.setTextColor(getResources().getColor(R.color.verde));
														  		ver.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
														  		ver.setTag(posicion_competicion);
														  		// Switches MainActivity to tab 1, selects the drawer
														  		// entry for the competition, then switches back to
														  		// tab 0, in that order.
														  		ver.setOnClickListener(new View.OnClickListener() {
																	@Override
																	public void onClick(View view) {
																		int posicion_competicion = (Integer) view.getTag();
																		((MainActivity) getActivity()).setTab(1);
																		((MainActivity) getActivity()).onNavigationDrawerItemSelected(posicion_competicion);
																		((MainActivity) getActivity()).setTab(0);
																	}
																});
															  	
														  		RelativeLayout.LayoutParams lpIcon2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
														  		lpIcon2.addRule(RelativeLayout.CENTER_VERTICAL);
														  		lpIcon2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
														  		// This left margin is 5 raw pixels, not scaled by
														  		// density like the dp values.
														  		lpIcon2.setMargins(5, 0, 0, 0);
														  		TextView flecha2 = new TextView(getActivity());
														  		flecha2.setId(Utils.generateViewId());
														  		flecha2.setText(R.string.icon_double_right_horiz);
														  		flecha2.setTypeface(iconFont);
														  		flecha2.setTextColor(getResources().getColor(R.color.verde));
														  		flecha2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
														  		
														  		RelativeLayout.LayoutParams lpJornada = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
														  		lpJornada.addRule(RelativeLayout.CENTER_VERTICAL);
														  		lpJornada.addRule(RelativeLayout.LEFT_OF, flecha2.getId());
														  		TextView jornada = new TextView(getActivity());
														  		jornada.setId(Utils.generateViewId());
														  		jornada.setText(nombre_jornada);
														  		jornada.setGravity(Gravity.RIGHT);
														  		jornada.setTextAppearance(getActivity(), R.style.txt_cabecera_competicion);
														  		jornada.setTypeface(tfBold);
														  		jornada.setTextColor(getResources().getColor(R.color.verde));
														  		jornada.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
														  		jornada.setTag(posicion_competicion);
														  		// Tapping the round name selects the drawer entry
														  		// without the tab switches that the link uses.
														  		jornada.setOnClickListener(new View.OnClickListener() {
																	@Override
																	public void onClick(View view) {
																		int posicion_competicion = (Integer) view.getTag();
																		((MainActivity) getActivity()).onNavigationDrawerItemSelected(posicion_competicion);
																		
																	}
																});
														  		
														  		RelativeLayout.LayoutParams lpIcon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
														  		lpIcon.addRule(RelativeLayout.CENTER_VERTICAL);
														  		lpIcon.addRule(RelativeLayout.RIGHT_OF, ver.getId());
														  		lpIcon.setMargins(5, 0, 0, 0);
														  		TextView flecha = new TextView(getActivity());
														  		flecha.setText(R.string.icon_double_right_horiz);
														  		flecha.setTypeface(iconFont);
														  		flecha.setTextColor(getResources().getColor(R.color.verde));
														  		flecha.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
														  		
																// The four views are added to the footer; their
																// layout params hold the rules that link them by id.
																footerJornada.addView(ver, verParams);
																footerJornada.addView(flecha, lpIcon);
																footerJornada.addView(flecha2, lpIcon2);
																footerJornada.addView(jornada, lpJornada);
																
																contenedor.addView(footerJornada);
															}
														}
														// The container is added after its day header and
														// before the next one, so each competition sits
														// under its day.
														layoutDias.addView(contenedor);
													}
												}
												  }
												  // Auto-scroll runs only on API level 14 and later;
												  // on older versions the list stays at its top.
												  if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
													  Handler handler = new Handler();
													  // The 200 ms delay gives the new views a layout
													  // pass, since their tops read 0 until layout has
													  // run.
													  handler.postDelayed (new Runnable () {
													         @Override
													      public void run () {
													    	  scroll = (ScrollView) rootView.findViewById(R.id.scroll_partidos);
														    	// Local midnight today, in the same form as the
														    	// header tags built from fecha.
														    	Long milisegundos_fecha = new LocalDate().toDate().getTime();
														    	Long diff;
														    	try {
														    		RelativeLayout bloqueDia = (RelativeLayout) rootView.findViewWithTag(milisegundos_fecha);
														    		// No header for today: the catch looks for the next day.
														    		if (bloqueDia == null) throw new IllegalStateException();
														    		y = getRelativeTop(bloqueDia);
														    		// Subtracts actionBarHeight so the header stops
														    		// below the action bar instead of under it.
														    		scroll.smoothScrollTo(0, y-actionBarHeight);
														    	} catch (Exception e) {
															    	// Buscamos el primer dia posterior a hoy
															    	int idDia = 0;
															    	// dias is scanned in the order the response gave it,
															    	// and the loop breaks at the first day later than
															    	// today's midnight; when the days are sorted
															    	// ascending, that is the nearest later day.
															    	diff = Long.MAX_VALUE;
															    	for (int d=0; d<dias.size(); d++) {
															       		Long diffDia = dias.get(d) - milisegundos_fecha;
															       		if (diffDia > 0 && diffDia < Long.MAX_VALUE) {
															       			diff = diffDia;
															       			idDia = d;
															       			break;
															       		}
															       	}
															       	// If today has no header and dias holds yesterday
															       	// and tomorrow, tomorrow's difference is positive
															       	// and it is chosen. If only past days exist, the
															       	// last one added is used. With no days at all,
															       	// nothing scrolls.
															       	if (diff < Long.MAX_VALUE) {
															        	RelativeLayout bloqueDia = (RelativeLayout) rootView.findViewWithTag(dias.get(idDia));
															        	y = getRelativeTop(bloqueDia);
															        	scroll.smoothScrollTo(0, y-actionBarHeight);
															       	} else {
															       		if (dias.size()>0) {
															       			RelativeLayout bloqueDia = (RelativeLayout) rootView.findViewWithTag(dias.get(dias.size()-1));
																       		y = getRelativeTop(bloqueDia);
															       		    scroll.smoothScrollTo(0, y-actionBarHeight);
															       		}
															       	}
														    	}
													      }
													   }, 200);
											    	 
												   }

												// Reached only after the list is built; the window
												// background is then cleared.
												rootView.findViewById(R.id.partidos_progress).setVisibility(View.GONE);
												getActivity().getWindow().setBackgroundDrawable(null);
											  }
							  				} catch (JSONException e) {
							  					e.printStackTrace();
											  	rootView.findViewById(R.id.partidos_progress).setVisibility(View.GONE);
											  	Toast.makeText(getActivity(),getString(R.string.ERROR_CONEXION), Toast.LENGTH_SHORT).show();
							  				} catch (Exception e) {
												e.printStackTrace();
											  	rootView.findViewById(R.id.partidos_progress).setVisibility(View.GONE);
											  	Toast.makeText(getActivity(),getString(R.string.ERROR_CONEXION), Toast.LENGTH_SHORT).show();
											}
						}
				},
											 	new Response.ErrorListener() {
				
						@Override
						public void onErrorResponse(VolleyError error) {
							// The whole body is wrapped because getString throws when the fragment
							// is not attached; such an exception is dropped.
							try {
								rootView.findViewById(R.id.partidos_progress).setVisibility(View.GONE);
								Toast.makeText(getActivity(),getString(R.string.ERROR_CONEXION), Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								// Clausula vacia
							}
						}
				});
		// The tag lets onStop cancel this request.
		jsObjRequest.setTag(REQUEST_TAG);
		// The queue is created once per fragment instance and reused by later reloads.
		if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getActivity());
		mRequestQueue.add(jsObjRequest);
	}

	/**
	 * Reloads only while the fragment is attached and visible; otherwise the call does nothing.
	 */
	@Override
	public void onRefreshFragment() {
		// Actualizamos los datos del fragment.
		if (isAdded() && isVisible()) {
			loadData();
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// Cancelling by tag means Volley delivers neither listener for requests still pending at
		// stop.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(REQUEST_TAG);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the queue's worker threads. The null check covers a fragment that never created
		// its view, because the queue is only made in loadData.
		if (mRequestQueue != null) mRequestQueue.stop();
	}
}
