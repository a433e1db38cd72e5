/*
 * Gives the widget list host a WidgetScoreListProvider built with the application context and the
 * intent carrying the widget id.
 */
package com.brilarex.widgets;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.RemoteViewsService;

@SuppressLint("NewApi")
public class WidgetScoreService extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        return new WidgetScoreListProvider(this.getApplicationContext(), intent);
    }

}
