package com.brilarex.views;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brilarex.R;
import com.brilarex.helpers.Utils;
import com.brilarex.model.Entrada;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One news entry, from the "entrada" extra or, for a notification, fetched by "idPost".
 */
public class ContentActivity extends ActionBarActivity {

	private static final String REQUEST = "req_noticia";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		Entrada entrada = (Entrada) getIntent().getSerializableExtra("entrada");
		if (entrada != null) {
			loadUI(entrada);
		} else {
			loadData(getIntent().getIntExtra("idPost", 0));
		}
	}

	private void loadData(int idPost) {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Utils.BASE_URL + "&zona=noticia&id=" + idPost, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject r) {
						try {
							loadUI(new Entrada(r.getString("title"), r.getString("description"), r.getString("link"),
									r.getString("content"), r.getString("date"), r.getString("image")));
						} catch (JSONException e) {
							Toast.makeText(ContentActivity.this, R.string.error_data, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ContentActivity.this, R.string.error_conexion, Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag(REQUEST);
		Volley.newRequestQueue(getApplicationContext()).add(request);
	}

	final void loadUI(Entrada entrada) {
		((TextView) findViewById(R.id.titulo)).setText(entrada.getTitle());
		((TextView) findViewById(R.id.fecha)).setText(entrada.getDate());
		((TextView) findViewById(R.id.descripcion)).setText(Html.fromHtml(entrada.getContent()));
		if (!entrada.getImage().equals("")) {
			Picasso.with(this).load(entrada.getImage()).error(R.drawable.thumb_default_ext).into((ImageView) findViewById(R.id.imagen));
		}
	}
}
