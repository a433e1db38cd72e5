/*
 * Shows one player's profile. onCreate reads the saved image base URL and the player id from the
 * Intent, then loadData requests that player's details. The response fills a Jugador, and loadUI
 * writes it into the views. A failed request or parse hides the progress bar and shows an error
 * toast instead. onDestroy cancels the pending request.
 */
package com.brilarex.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brilarex.R;
import com.brilarex.helpers.CircleTransform;
import com.brilarex.helpers.Utils;
import com.brilarex.model.Config;
import com.brilarex.model.Jugador;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class JugadorActivity extends Activity {

    Activity activity;
    private Context context;

    /**
     * Static, so each onCreate overwrites the value for every instance.
     */
    private static Config config;
    static String url_imagenes;
    int idJugador;
    private RequestQueue mRequestQueue;
    private JsonObjectRequest jsObjRequest;
    private static final String REQUEST = "req_jugador";
    Jugador jugador;
    /**
     * Shows the progress bar and queues one GET tagged REQUEST for idJugador; Volley calls back on
     * the main thread.
     */
    private void loadData(){
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        // The id is appended as id_jugador; an id of 7 gives a URL ending in id_jugador=7.
        jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, "http://www.football-feed.example/auto/getJSonFutbol" +
                        ".php?app=YOUR_APP_ID&zona=detalle&id_jugador=" + idJugador, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Every field is read with getString. A single missing key
                                    // throws, the player is not shown, an error toast appears, and
                                    // the progress bar is hidden.
                                    JSONObject datos = response.getJSONObject("datos_extra");
                                    String dorsal = datos.getString("dorsal");
                                    String nombre = datos.getString("nombre");
                                    String foto = datos.getString("foto");
                                    String posicion = datos.getString("posicion");
                                    String altura = datos.getString("altura");
                                    String peso = datos.getString("peso");
                                    String edad = datos.getString("edad");
                                    String nacionalidad = datos.getString("nacionalidad");
                                    // foto is appended to url_imagenes with no separator added, so
                                    // the base must end exactly where the file name begins.
                                    jugador = new Jugador(idJugador, dorsal, nombre, url_imagenes + foto, posicion);
                                    jugador.setAltura(altura);
                                    jugador.setPeso(peso);
                                    jugador.setEdad(edad);
                                    jugador.setNacionalidad(nacionalidad);
                                    // Reached only after every field has parsed, so jugador is set
                                    // before loadUI reads it.
                                    loadUI();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                                    Toast.makeText(activity,
                                            getString(R.string.alert_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP failure the views stay empty, the bar is hidden and
                        // the error toast appears.
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                        Toast.makeText(activity,
                                getString(R.string.alert_error), Toast.LENGTH_SHORT).show();
                    }
                });

        // Adding request to request queue
        jsObjRequest.setTag(REQUEST);
        mRequestQueue.add(jsObjRequest);
    }

    /**
     * Hides the progress bar and copies the player's fields into the views; Picasso loads the
     * photo and crops it to a circle.
     */
    final void loadUI() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        ImageView escudo = (ImageView) findViewById(R.id.foto);
        Picasso.with(context).load(jugador.getFoto()).transform(new CircleTransform()).into(escudo);
        TextView nombre = (TextView) findViewById(R.id.nombre);
        nombre.setText(jugador.getNombre());
        TextView pos = (TextView) findViewById(R.id.posicion);
        pos.setText(jugador.getPosicion());
        TextView num = (TextView) findViewById(R.id.dorsal);
        num.setText(jugador.getDorsal());
        TextView nacionalidad = (TextView) findViewById(R.id.nacionalidad);
        nacionalidad.setText(jugador.getNacionalidad());
        TextView edad = (TextView) findViewById(R.id.edad);
        edad.setText(jugador.getEdad());
        TextView altura = (TextView) findViewById(R.id.altura);
        // Height and weight are shown as received, with the unit appended; 180 becomes 180 cm.
        altura.setText(jugador.getAltura() + " " + "cm");
        TextView peso = (TextView) findViewById(R.id.peso);
        peso.setText(jugador.getPeso() + " " + "kg");

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jugador);
        getWindow().setBackgroundDrawable(null);
        this.activity = this;
        this.context = getApplicationContext();
        // The queue must exist before loadData adds its request to it.
        mRequestQueue = Volley.newRequestQueue(activity);
        // Tapping the toolbar acts as Back.
        findViewById(R.id.toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A missing or unreadable config falls back to a default Config.
        try {
            config =
                    Utils.getConfig(context);
            if (config == null) {
                config = new Config();
            }
        } catch (Exception e) {
            config = new Config();
        }
        url_imagenes = config.getUrl_imagenes();

        // Without an idJugador extra, the player with id 1 is requested.
        idJugador = getIntent().getIntExtra("idJugador", 1);
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops callbacks that would touch the views of a destroyed activity;
        // stop then halts the queue's threads.
        mRequestQueue.cancelAll(REQUEST);
        mRequestQueue.stop();
    }
}
