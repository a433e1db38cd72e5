/*
 * Drives the score widget: onUpdate starts WidgetScoreFetchService for each widget id, and the
 * service answers with a com.brilarex.DATA_FETCHED broadcast. onReceive then rebuilds that
 * widget's views, binding the list to WidgetScoreService, setting the empty view, the row-click
 * template and the refresh button, and marks the list data as changed so the factory reloads it.
 * The rebuild runs only from Honeycomb on.
 */
package com.brilarex.widgets;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.brilarex.R;
import com.brilarex.views.PartidoActivity;

public class WidgetScoreProvider extends AppWidgetProvider {

	@SuppressLint("NewApi")
	private RemoteViews updateWidgetListView(Context context, int appWidgetId) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.layout_score_widget);
		Intent svcIntent = new Intent(context, WidgetScoreService.class);
		svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Putting the intent's own URI in its data makes intents that differ only in the widget id
		// compare unequal, so each widget gets its own list factory.
		svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
		// Picks the setRemoteAdapter overload that exists on the running API level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			remoteViews.setRemoteAdapter(R.id.lstvwPartidos, svcIntent);
		} else {
			remoteViews.setRemoteAdapter(appWidgetId, R.id.lstvwPartidos,
					svcIntent);
		}
		remoteViews.setEmptyView(R.id.lstvwPartidos, R.id.txtViewEmpty);
		Intent intent = new Intent(context, PartidoActivity.class);
		// Template for every row; each row's fill-in intent supplies the match extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setPendingIntentTemplate(R.id.lstvwPartidos, pendingIntent);

		Intent fetchIntent = new Intent(context,WidgetScoreFetchService.class);
		fetchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// The widget id is the request code, so each widget's button keeps its own extras.
		remoteViews.setOnClickPendingIntent(R.id.btnRefresh,PendingIntent.getService(context, appWidgetId, fetchIntent, 0));
		return remoteViews;
	}

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		// super.onReceive above still routes standard widget broadcasts such as updates to
		// onUpdate; this branch handles only the fetch service's broadcast.
		if (action.equals("com.brilarex.DATA_FETCHED")) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				int appWidgetId = intent.getIntExtra(
						AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
				AppWidgetManager appWidgetManager = AppWidgetManager
						.getInstance(context);
				RemoteViews remoteViews = updateWidgetListView(context, appWidgetId);
				appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
				// Makes the list factory run onDataSetChanged and reread the saved matches.
				appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lstvwPartidos);
			}
		}
	}
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {

		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			Intent intent = new Intent(context, WidgetScoreFetchService.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			// One fetch per widget id; each run ends with its own broadcast and rebuild.
			context.startService(intent);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

}
