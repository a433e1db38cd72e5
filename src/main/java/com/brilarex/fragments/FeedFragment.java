package com.brilarex.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brilarex.R;
import com.brilarex.adapters.GridAdapter;
import com.brilarex.helpers.EndlessScrollListener;
import com.brilarex.helpers.Utils;
import com.brilarex.model.Config;
import com.brilarex.model.Entrada;
import com.brilarex.views.ContentActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FeedFragment extends RefreshableFragment{
	private static View rootView; 
	private static Config config;
	private static GridAdapter adapter;
	/**
	 * Items of the page read last; readFeed replaces it on each call, and loadUI either builds the
	 * adapter on it or appends it.
	 */
	private static ArrayList<Entrada> entradas = new ArrayList<Entrada>();
	
	/**
	 * Page last requested; onLoadMore increments it, and a reloading readFeedAsync resets it to 1.
	 */
	static int currentPage = 1;
	/**
	 * Every item read since the last reload; the click listener checks that it is not empty before
	 * opening an item.
	 */
	static ArrayList<Entrada> todos = new ArrayList<Entrada>();
    boolean readMore = true;
	
	static SwipeRefreshLayout contenedor;
	private static GridView grid;
	/**
	 * Application context taken in onCreateView, used for the adapter, the item intent and toasts,
	 * so it holds no activity.
	 */
	static Context context;
	static ProgressBar progress;
	
	/**
	 * Returns null instead of throwing when the connection or the read fails; readFeed treats null
	 * as no feed.
	 */
	private InputStream getInputStream(URL url) {
        InputStream inputStream = null;
        try {
                inputStream = url.openConnection().getInputStream();
        } catch (IOException e) {}
        return inputStream;
	}
	
	/**
	 * Clicking an item opens ContentActivity with that Entrada under "entrada"; scrolling toward
	 * the end requests the next page.
	 */
	private void listeners(){
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					if(todos!=null && todos.size()>0){
						Entrada e = (Entrada) parent.getItemAtPosition(position);
						Intent i = new Intent(context, ContentActivity.class);
						i.putExtra("entrada", e);
						startActivity(i);
					}
				}
	    });
        grid.setOnScrollListener(new EndlessScrollListener(0, 1) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Set to false once a page cannot be fetched, which stops further paging until a reload.
                if(readMore){
                    // currentPage advances before the task starts, so a page that fails still
                    // counts, and readMore then blocks the pages after it.
                    currentPage++;
                    new readFeedAsync(false, currentPage).execute();
                }
            }
        });
	}
	
	/**
	 * One fetch of one page: a reload shows page 1 in a new adapter; otherwise the page is
	 * appended.
	 */
	class readFeedAsync extends AsyncTask<Void, Void, Void> {
	    private boolean reload = false;
        private int page;

		public readFeedAsync(boolean reload, int page) {
			super();
            this.reload = reload;
            this.page = page;
            // The reset happens on the calling thread before the task runs, so a refresh starts
            // from page 1 with paging enabled again.
            if(reload){ currentPage = 1; readMore = true; }
		}
		
		protected Void doInBackground(Void... params) {
	    	readFeed(reload, page);
	        return null;
	    }

		@Override
	    protected void onPostExecute(Void result) {
	        // Runs on the main thread after readFeed, so views may be changed here; it also ends
	        // the swipe refresh animation.
	        progress.setVisibility(View.GONE);
	    	contenedor.setRefreshing(false);
	        loadUI(reload);
	        super.onPostExecute(result);
	    }
	    @Override
	    protected void onPreExecute() {
	    	progress.setVisibility(View.VISIBLE);
	    }		
	}
	/**
	 * With firstLoad true, the adapter is replaced by one over the new entradas; with false, this
	 * page's items are added to the existing adapter, which an earlier reload must have created.
	 */
	final void loadUI(boolean firstLoad) {
		if(firstLoad){
			adapter = new GridAdapter(context, R.layout.grid_entrada, entradas);
			grid.setAdapter(adapter);
			listeners();
		}else{
			// addAll is used from Honeycomb on; older versions add the items one at a time.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				adapter.addAll(entradas);
			}else{
				for(int i=0;i<entradas.size();i++) adapter.add(entradas.get(i));
			}
			adapter.notifyDataSetChanged();
			listeners();
		}
	}

	public static FeedFragment newInstance(){
		FeedFragment fragment = new FeedFragment();
		
		return fragment;
	}
	
	final ArrayList<Entrada> readFeed(boolean reload, int page){
		InputStream stream = null;
		try {
           entradas = new ArrayList<Entrada>();
           if(reload) todos = new ArrayList<Entrada>();
           
           XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
           // With namespaces off, the name reported for content:encoded keeps its prefix, and the
           // match below relies on that.
           xmlFactoryObject.setNamespaceAware(false);
           XmlPullParser xpp = xmlFactoryObject.newPullParser();
           
           String title = "", desc = "", link = "", cont = "", fecha = "", img = "";
           // The page number is appended as text to the configured news URL, so page 3 adds "3" at
           // its end.
           URL url = new URL(config.getUrl_noticias()+page);
           stream = getInputStream(url);
           if(stream!=null) xpp.setInput(stream, "UTF-8");
           else{
               // No feed available: stop paging and notify the user
               readMore = false;
               // readFeed runs in doInBackground, so the toast is posted to the main looper.
               new Handler(Looper.getMainLooper()).post(new Runnable() {
                   @Override
                   public void run() {
                       Toast.makeText(context, R.string.tooManyRequests, Toast.LENGTH_SHORT).show();
                   }
               });
               return entradas;
           }
           int eventType = xpp.getEventType();
           boolean item = false;
           while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                     // Tags outside an item, such as the feed's own title, are ignored because
                     // item is false there.
                     if(xpp.getName().equalsIgnoreCase("item")){
                    	 // Each item starts empty, so a missing tag doesn't keep the previous item's value.
                    	 item = true;
                    	 title = ""; desc = ""; link = ""; cont = ""; fecha = ""; img = "";
                     }
                     else if (xpp.getName().equalsIgnoreCase("title")) {
                    	 if(item) title = xpp.nextText();
                     } else if (xpp.getName().equalsIgnoreCase("link")) {
                    	 if(item) link = xpp.nextText();
                     }else if(xpp.getName().equalsIgnoreCase("description")) {
                    	 if(item) desc  = xpp.nextText();
                     }else if(xpp.getName().equalsIgnoreCase("content:encoded")){
                    	 if(item) cont = xpp.nextText();
                     }else if(xpp.getName().equalsIgnoreCase("image")){
                    	 if(item) img = xpp.nextText();
                     }else if(xpp.getName().equalsIgnoreCase("pubDate")){
                    	 if(item) fecha = xpp.nextText();
                     }
                }else if(eventType==XmlPullParser.END_TAG){
                	// A finished item is stored twice, as separate objects: in this page's list
                	// and in the running list.
                	if(xpp.getName().equalsIgnoreCase("item")){
                		item = false;
                        entradas.add(new Entrada(title, desc, link, cont, fecha, img));
                        todos.add(new Entrada(title, desc, link, cont, fecha, img));
                	}
                }
                eventType = xpp.next();
                
           }
          } catch (MalformedURLException e) {
           e.printStackTrace();
          } catch (XmlPullParserException e) {
           e.printStackTrace();
          } catch (IOException e) {
           e.printStackTrace();
          } finally {
           try {
               // Runs whether parsing succeeded or failed, so the connection's stream is always
               // released.
               if(stream!=null) stream.close();
           } catch (IOException e) {}
          }
		return entradas;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_feed, container, false);
		context = getActivity().getApplicationContext();
		
		contenedor = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		grid = (GridView) rootView.findViewById(R.id.feed_gv);
		progress = (ProgressBar) rootView.findViewById(R.id.progabar);
		
		try{
			config = Utils.getConfig(context);
			if(config==null) config = new Config();
		} catch(Exception e){
			config = new Config();
		}

		// Pull-to-refresh and the first view both fetch page 1 as a reload.
		contenedor.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				new readFeedAsync(true, 1).execute();
			}
		});
		new readFeedAsync(true, 1).execute();

		return rootView;
	}
	@Override
    public void onRefreshFragment() {
        // Reloads only when the fragment is attached and on screen.
        if(isAdded() && isVisible()) new readFeedAsync(true, 1).execute();
    }
}
