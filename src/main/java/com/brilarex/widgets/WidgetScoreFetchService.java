/*
 * Fetches the match list over HTTP for one widget, saves it serialized in the widget shared
 * preferences, then broadcasts com.brilarex.DATA_FETCHED with the widget id and stops itself.
 * onStartCommand stores the id from the intent in a field, and each LoadJson copies that field
 * when it is built, so a later start for another widget does not retarget a task already running.
 * LoadJson shows the progress overlay, parses the response off the main thread, stores the list
 * only when every entry was read, hides the overlay and then calls populateWidget.
 */
package com.brilarex.widgets;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.brilarex.R;
import com.brilarex.helpers.ObjectSerializer;
import com.brilarex.helpers.Utils;
import com.brilarex.model.Partido;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetScoreFetchService extends Service {

    /**
     * Id from the latest start intent that carried one; it keeps its old value (0 at first) when
     * an intent lacks the extra.
     */
    int appWidgetId = 0;
    public ArrayList<Partido> partidos = new ArrayList<Partido>();

    /**
     * The action string must match the one WidgetScoreProvider.onReceive checks, since that
     * receiver rebuilds the widget and reloads its list.
     */
    final void populateWidget(int appWidgetId) {
        Intent intent = new Intent();
        intent.setAction("com.brilarex.DATA_FETCHED");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        sendBroadcast(intent);
        stopSelf();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, or one without the extra, leaves appWidgetId as it was, so the task
        // targets the previously stored widget.
        if (intent != null && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            appWidgetId = intent
                    .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }
        // onStartCommand runs on the main thread, which AsyncTask.execute needs; each start
        // command launches its own task.
        new LoadJson(WidgetScoreFetchService.this).execute();
        return super.onStartCommand(intent, flags, startId);
    }

    class LoadJson extends AsyncTask<Void, Void, Void> {
        final WidgetScoreFetchService service;
        // Each task keeps the widget it was started for, its own list, and whether it read it whole.
        final int appWidgetId;
        final ArrayList<Partido> partidos = new ArrayList<Partido>();
        boolean leido = false;

        LoadJson(WidgetScoreFetchService service) {
            this.service = service;
            // Copied now because the service field can change before this task finishes.
            this.appWidgetId = service.appWidgetId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the download, so the widget shows its progress row
            // while the request is in flight.
            AppWidgetManager wm = AppWidgetManager.getInstance(service.getBaseContext());
            RemoteViews rv = new RemoteViews(service.getPackageName(), R.layout.layout_score_widget);
            rv.setViewVisibility(R.id.lnlProgress, View.VISIBLE);
            wm.updateAppWidget(appWidgetId, rv);
            partidos.clear();
        }
        @Override
        protected Void doInBackground(Void... params) {

            // Standard-time short name of the device zone, so a device in America/New_York sends
            // EST even in summer.
            String gtm = Uri.encode(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
            try {
                String competiciones= "&competiciones="+Utils.listCompeticiones(Utils.getCompeticiones(getBaseContext()));
                URL url;
                String response = "";
                url = new URL("http://scores.example/auto/getJSonFutbol.php?app=footbapp_general&widget=1&gtm="+gtm+competiciones);
                URLConnection urlConnection = url.openConnection();
                InputStream inp = new BufferedInputStream(urlConnection.getInputStream());
                StringBuilder sb = new StringBuilder();
                try {
                    // Lines are joined with no separator; JSON ignores whitespace between tokens,
                    // so the parse is unaffected.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inp, "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                } finally{
                    // Closes the stream even when reading throws.
                    inp.close();
                }
                response = sb.toString();

                // Drops anything before the first brace and after the last, so a body like
                // cb({...}); becomes {...}; with no brace, indexOf gives -1 and substring throws.
                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject jsonRootObject = new JSONObject(response);
                JSONArray jsonArray = jsonRootObject.getJSONArray("partidos");
                // Every key read here except canales is required: one missing key throws, stops
                // the loop and leaves leido false, so a partial list is never saved.
                for(int i=0; i<jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    int id_partido = jObj.getInt("id_partido");
                    String bandera_local = jObj.getString("escudo_local");
                    String bandera_visitante = jObj.getString("escudo_visitante");
                    String local = jObj.getString("local");
                    String visitante = jObj.getString("visitante");
                    String resultado = jObj.getString("resultado");
                    String fecha = jObj.getString("dia");
                    String hora = jObj.getString("hora");
                    String estado = jObj.getString("estado");
                    Partido partido = new Partido(id_partido, 0, local, visitante, resultado, fecha, hora, estado, bandera_local, bandera_visitante);
                    String canales="";
                    try{
                        // A missing canales key keeps the empty string.
                        canales = jObj.getString("canales");
                    }catch(JSONException e){
                        // channels are optional
                    }
                    partido.setCanalesTV(canales);
                    partidos.add(partido);
                }
                // Reached only after every entry parsed; any network, parse or field error goes to
                // the empty catch below and leaves this false.
                leido = true;

            } catch (Exception e1) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                SharedPreferences prefs;
                Context context = service.getBaseContext();
                // Same file name and key that WidgetScoreListProvider.loadData reads; the list is
                // stored under one key whatever the widget id.
                prefs = context.getSharedPreferences(context.getPackageName()+".widget", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                // A failed fetch keeps the matches saved before.
                if (leido) {
                    edit.putString("partidos", ObjectSerializer.serialize(partidos));
                    // commit writes synchronously, so the data is on disk before the broadcast
                    // below makes the list factory reload it.
                    edit.commit();
                }
            }
            catch(Exception e)
            {

            }
            finally {
                // In the finally block, so the progress row is hidden even when serializing or
                // saving throws.
                AppWidgetManager wm = AppWidgetManager.getInstance(service.getBaseContext());
                RemoteViews rv = new RemoteViews(service.getPackageName(), R.layout.layout_score_widget);
                rv.setViewVisibility(R.id.lnlProgress, View.GONE);
                wm.updateAppWidget(appWidgetId, rv);
            }
            // Called whether or not the fetch succeeded, so the widget is rebuilt from whatever
            // list is stored.
            populateWidget(appWidgetId);
        }

    }
}
