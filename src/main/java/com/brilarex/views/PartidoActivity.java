/*
 * Shows one match loaded by id from the server. onCreate reads the intent extras, loads the two
 * fonts and creates a Volley queue, then loadData sends a GET. Its listener parses the "partido"
 * object into a Partido and a list of goal Evento, and only then calls loadUI, which fills the
 * match row, the competition, the minute and the goal lines. The share item hands the same partido
 * and goles to ShareActivity. Back reopens MainActivity first when deAlerta is set.
 */
package com.brilarex.views;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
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
import com.brilarex.model.Config;
import com.brilarex.model.Evento;
import com.brilarex.model.Partido;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * One match: its row, competition, minute and goals. Extras: "id_partido", "estado" and
 * "deAlerta" (opened from a notification or the widget: back then opens the main screen).
 */
public class PartidoActivity extends ActionBarActivity {

	private static final String REQUEST = "req_partido";
	private RequestQueue mRequestQueue;
	/**
	 * Stays null until a response parses; onOptionsItemSelected checks this before sharing.
	 */
	private Partido partido;
	/**
	 * Starts empty, and each parsed response swaps in a new list rather than adding to this one.
	 */
	private ArrayList<Evento> goles = new ArrayList<Evento>();
	private boolean deAlerta;
	private Typeface tfNormal, tfNumeros;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partido);
		// Defaults to false, so opening from inside the app keeps the ordinary back behaviour.
		deAlerta = getIntent().getBooleanExtra("deAlerta", false);
		tfNormal = Typeface.createFromAsset(getAssets(), Utils.TYPEFACE_NORMAL);
		tfNumeros = Typeface.createFromAsset(getAssets(), Utils.TYPEFACE_NUMEROS);
		mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		// Without the extra the id is 0, and that 0 goes into the request URL as is.
		loadData(getIntent().getIntExtra("id_partido", 0));
	}

	private void loadData(int idPartido) {
		findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		// The short standard-time name of the device zone, so it stays the same all year;
		// Uri.encode escapes its symbols, e.g. "GMT+01:00" becomes "GMT%2B01%3A00".
		String gtm = Uri.encode(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
		// URL_PARTIDO already carries a query, so id 5 gives URL_PARTIDO + "5&gtm=...".
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Utils.URL_PARTIDO + idPartido + "&gtm=" + gtm, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject p = response.getJSONObject("partido");
							partido = new Partido(p.getInt("id_partido"), p.getInt("minuto_actual"), p.getString("local"), p.getString("visitante"),
									p.getString("resultado"), p.getString("fecha"), p.getString("hora"), p.getString("estado"),
									p.getString("escudo_local"), p.getString("escudo_visitante"));
							partido.setCompeticion(p.getString("competicion"));
							// optString lets "canales" be absent, giving ""; every other key here
							// is required and throws JSONException when missing.
							partido.setCanalesTV(p.optString("canales", ""));
							goles = new ArrayList<Evento>();
							JSONArray jsonGoles = p.getJSONArray("goles");
							for (int i = 0; i < jsonGoles.length(); i++) {
								JSONObject gol = jsonGoles.getJSONObject(i);
								// Builds the line as minute, apostrophe and player, e.g. "23" and
								// "Mateo Llanos" give "23' Mateo Llanos"; destino picks the side
								// in loadUI.
								goles.add(new Evento(gol.getString("minuto") + "' " + gol.getString("jugador"), gol.getInt("destino")));
							}
							loadUI();
						} catch (JSONException e) {
							// Parse failures get the data message, and network failures get the
							// connection message below.
							Toast.makeText(PartidoActivity.this, R.string.error_data, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(PartidoActivity.this, R.string.error_conexion, Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag(REQUEST);
		mRequestQueue.add(request);
	}

	final void loadUI() {
		findViewById(R.id.progressBar).setVisibility(View.GONE);
		Config config;
		try {
			config = Utils.getConfig(this);
			// A null result and an exception both fall back to a default Config, so the match row
			// can still be built.
			if (config == null) config = new Config();
		} catch (Exception e) {
			config = new Config();
		}
		LinearLayout fila = (LinearLayout) findViewById(R.id.partido_fila);
		// Cleared first so a later load replaces the row instead of adding a second one.
		fila.removeAllViews();
		fila.addView(Views.generarFilaPartido(this, tfNormal, tfNumeros, partido, true, config.getUrl_imagenes()));
		((TextView) findViewById(R.id.partido_competicion)).setText(partido.getCompeticion());
		TextView minuto = (TextView) findViewById(R.id.partido_minuto);
		minuto.setText(partido.getMinuto_actual() + "'");
		// Only the exact, case-sensitive estado "Iniciado" shows the minute; any other value hides
		// it.
		minuto.setVisibility(partido.getEstado().equals("Iniciado") ? View.VISIBLE : View.GONE);
		LinearLayout llGoles = (LinearLayout) findViewById(R.id.partido_goles);
		llGoles.removeAllViews();
		for (int i = 0; i < goles.size(); i++) {
			TextView gol = new TextView(this);
			gol.setTypeface(tfNormal);
			gol.setText(goles.get(i).getObjeto());
			// destino 0 aligns the goal to the left (home side); any other value aligns it to the
			// right.
			gol.setGravity(goles.get(i).getDestino() == 0 ? Gravity.LEFT : Gravity.RIGHT);
			llGoles.addView(gol);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.partido, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_share && partido != null) {
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("partido", partido);
			// goles goes as a Serializable ArrayList, so Evento has to be serializable for this
			// extra.
			intent.putExtra("goles", goles);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// When the screen came from an alert, the main screen is started before finishing, so back
		// does not leave the app; finish runs in both cases.
		if (deAlerta) startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
