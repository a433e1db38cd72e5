/*
 * Launcher screen: it requests the config for the device language, stores it serialized, and then
 * continuar picks the next screen. The success path and the error path each call continuar once,
 * so the app moves on even offline. In that case, or when a key is missing, setConfig is skipped
 * and whatever config was stored before stays.
 */
package com.brilarex.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brilarex.R;
import com.brilarex.helpers.ObjectSerializer;
import com.brilarex.helpers.Utils;
import com.brilarex.model.Config;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Launcher: loads and stores the config, then opens the first-run choice or the main screen.
 */
public class SplashActivity extends Activity {

	private static final String REQUEST_TAG = "req_splash";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		// The language code is added to the URL, e.g. "es" gives "&lang=es".
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Utils.URL_CONFIG + "&lang=" + Locale.getDefault().getLanguage(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Config config = new Config();
							config.setUrl_imagenes(response.getString("url_imagenes"));
							config.setUrl_noticias(response.getString("url_noticias"));
							// Runs only when both keys were read; a missing key throws first, and
							// nothing is saved.
							Utils.setConfig(SplashActivity.this, ObjectSerializer.serialize(config));
						} catch (Exception e) {
							Toast.makeText(SplashActivity.this, R.string.error_conexion, Toast.LENGTH_SHORT).show();
						}
						// Placed outside the try so it runs after either a saved or a failed
						// parse.
						continuar();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(SplashActivity.this, R.string.error_conexion, Toast.LENGTH_SHORT).show();
						continuar();
					}
				});
		request.setTag(REQUEST_TAG);
		Volley.newRequestQueue(getApplicationContext()).add(request);
	}

	final void continuar() {
		// With no chosen competitions the first-run choice opens; otherwise the main screen opens.
		Class<?> siguiente = Utils.getCompeticiones(this).isEmpty() ? PrimeraConfiguracionActivity.class : MainActivity.class;
		startActivity(new Intent(this, siguiente));
		// Finishing keeps back from returning to the splash.
		finish();
	}
}
