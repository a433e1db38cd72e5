/*
 * Feeds the widget list from the match list that WidgetScoreFetchService saved in shared
 * preferences. The list is read when the factory is built and again on every onDataSetChanged,
 * which follows notifyAppWidgetViewDataChanged. getViewAt builds one row per match with team
 * names, crests downloaded through Picasso, the result or kickoff time, a date relative to today,
 * and a fill-in intent that the host merges with the provider's PendingIntent template to open
 * PartidoActivity.
 */
package com.brilarex.widgets;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.brilarex.R;
import com.brilarex.helpers.ObjectSerializer;
import com.brilarex.helpers.Utils;
import com.brilarex.model.Partido;
import com.brilarex.views.PartidoActivity;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

@SuppressLint("NewApi")
public class WidgetScoreListProvider implements RemoteViewsService.RemoteViewsFactory {
    /**
     * An empty list makes getCount return 0, so the host shows the list's empty view.
     */
    private ArrayList<Partido> partidos = new ArrayList<Partido>();
    Context context = null;
    private int appWidgetId;
    public WidgetScoreListProvider(Context context, Intent intent) {
        this.context = context;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        populateListItem();
    }

    private void loadData(){
        try
        {
            SharedPreferences prefs;
            prefs = context.getSharedPreferences(context.getPackageName()+".widget", Context.MODE_PRIVATE);
            ArrayList<Partido> defpartidos = new ArrayList<Partido>();
            // The default is a serialized empty list, so a missing key yields an empty list; a
            // deserialize or cast failure also falls back to an empty list.
            partidos = (ArrayList<Partido>) ObjectSerializer.deserialize(prefs.getString("partidos", ObjectSerializer.serialize(defpartidos)));
        }
        catch(Exception e)
        {
            partidos = new ArrayList<Partido>();
        }
    }
    private void populateListItem() {
        loadData();
    }

    @Override
    public int getCount() {
        return partidos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the host use its default loading row.
        return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_score_row_widget);
        if(partidos!=null && partidos.size()>0) {
            final Partido partido = partidos.get(position);
            views.setTextViewText(R.id.txtLocal, partido.getLocal());
            views.setTextViewText(R.id.txtVisitante, partido.getVisitante());
            
            // runs synchronously so the crests are set before the view is returned
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Picasso get() blocks until the image is downloaded; any failure leaves
                        // that crest image unset while the rest of the row is still filled.
                        String url_imagenes = Utils.getConfig(context).getUrl_imagenes();
                        views.setImageViewBitmap(R.id.imgLocal, Picasso.with(context).load(url_imagenes+partido.getBandera_local()).get());
                        views.setImageViewBitmap(R.id.imgVisitante,Picasso.with(context).load(url_imagenes+partido.getBandera_visitante()).get());
                    }catch(Exception e){}
                }
            }).run();
            String resultado = partido.getResultado();
            // A match with no result shows its kickoff hour in the same text view.
            if (resultado.equals("")) {
                resultado = partido.getHora();
            }
            String fecha = partido.getFecha();
            try {
                // Only yyyy-MM-dd dates are recognised; if parsing fails, the catch below keeps
                // the raw fecha string.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date fechaDate = format.parse(fecha);
                // Compares calendar dates in the device zone: the match day equal to today shows
                // hoy, one day later manana, one day earlier ayer.
                if (new DateTime(fechaDate).toLocalDate().equals(new DateTime().toLocalDate())) {
                    fecha = context.getString(R.string.hoy);
                } else if (new DateTime(fechaDate).toLocalDate().equals(new DateTime().toLocalDate().plusDays(1))) {
                    fecha = context.getString(R.string.manana);
                } else if (new DateTime(fechaDate).toLocalDate().equals(new DateTime().toLocalDate().minusDays(1))) {
                    fecha = context.getString(R.string.ayer);
                } else {
                    // Any other day is shown as the day number and the short month name in the
                    // device locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("d' 'MMM",Locale.getDefault());
                    fecha = sdf.format(fechaDate);
                }
            } catch (Exception e) {

            }
            views.setTextViewText(R.id.txtResultado, resultado);
            views.setTextViewText(R.id.txtFecha, fecha);

            // The host merges these extras into the template PendingIntent set by
            // WidgetScoreProvider, so a tap opens PartidoActivity for this match.
            Intent fillInIntent = new Intent(context, PartidoActivity.class);
            fillInIntent.putExtra("deAlerta", true);
            fillInIntent.putExtra("id_partido", partido.getId_partido());
            fillInIntent.putExtra("estado", partido.getEstado());
            views.setOnClickFillInIntent(R.id.lnlScoreMain, fillInIntent);
        }
        return views;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // Rereads preferences so the rows reflect the list the fetch service just committed.
        loadData();
    }

    @Override
    public void onDestroy() {

    }

}
