/*
 * Plays one short video along with its description. onCreate styles the action bar, then either
 * uses a Vine passed in the intent or, given only a positive id, requests it with loadVine, whose
 * response builds the Vine and calls loadUI. loadUI points the VideoView at the clip, starts
 * playback once the player is prepared and turns each tap into a pause or a resume. The loaded and
 * playing flags track that state.
 */
package com.brilarex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brilarex.R;
import com.brilarex.helpers.CustomTypefaceSpan2;
import com.brilarex.helpers.Utils;
import com.brilarex.model.Vine;
import com.google.analytics.tracking.android.EasyTracker;

import org.json.JSONObject;

public class VideoActivity extends ActionBarActivity {

	Context context;
	
	private RequestQueue mRequestQueue;
	private JsonObjectRequest jsObjRequest;
	private static final String REQUEST = "req_vine";
	
	Vine vine;
	
	/**
	 * loaded becomes true once the player is prepared, and taps are ignored until then; playing
	 * tracks whether the last tap paused or resumed.
	 */
	boolean loaded = false;
	boolean playing = false;
	
	final void loadUI(){
		((TextView)findViewById(R.id.txtDescription)).setText(vine.getDescription());
		
		final VideoView videoView = (VideoView)findViewById(R.id.videoView);
		// id_video is used directly as the stream URI.
		Uri uri = Uri.parse(vine.getId_video());
		videoView.setVideoURI(uri);
		
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				findViewById(R.id.progreso).setVisibility(View.GONE);
				// Hides the spinner; returning false leaves the error to VideoView's own handling.
				return false;
			}
			
		});

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		    // Close the progress bar and play the video
		    public void onPrepared(MediaPlayer mp) {
				findViewById(R.id.progreso).setVisibility(View.GONE);
				loaded = true;
				playing = true;
		        mp.start();
		    }
		});
		
		videoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Only the initial press toggles, so one tap pauses or resumes once rather than
				// acting again on release.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if(loaded){
						if(playing){
							videoView.pause();
							playing = false;
						}else{
							videoView.start();
							playing = true;
						}
						return true;
					}else{
						// Before preparation the touch is returned unhandled.
						return false;
					}
				}
				return false;
			}
		});
	}
	private void loadVine(int id){
        // Listeners
		Response.Listener<JSONObject> onPostsLoaded = new Response.Listener<JSONObject>() {
		    @Override
		    public void onResponse(JSONObject response) {
	    		// Cargamos el json
	    		try {
	    	  		// All four fields must be present; any parsing failure is swallowed and loadUI
	    	  		// is not called.
	    	  		int id = response.getInt("id");
	    	  		String description = response.getString("description");
	    	  		String id_video = response.getString("id_video");
	    			String thumb = response.getString("thumb");
	    			
	    			vine = new Vine(id, description, id_video, thumb);
	    			
	    			loadUI();
	    			
	    		}catch (Exception e){}
		    }
		};
		
        Response.ErrorListener onPostsError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	Toast.makeText(context, getString(R.string.error_conexion), Toast.LENGTH_SHORT).show();
            }
        };
        
	    // The id is appended to the shared base URL along with zona=vines.
	    jsObjRequest = new JsonObjectRequest(Request.Method.GET, Utils.BASE_URL + "&zona=vines&id=" + id, null, onPostsLoaded, onPostsError);
	    
	    // Set the tag on the request.
	    jsObjRequest.setTag(REQUEST);
	    
	    mRequestQueue.add(jsObjRequest);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		
		getWindow().setBackgroundDrawable(null);
		
		context = getApplicationContext();
		
		// One queue per screen, stopped in onDestroy.
		mRequestQueue = Volley.newRequestQueue(context);
		
		// ACTION BAR
		// **********
		ActionBar actionBar = this.getSupportActionBar();// Nuestra ActionBar
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
    	actionBar.setElevation(0);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_primario)));
		
		Typeface ft = Typeface.createFromAsset(this.getAssets(), "fonts/campton_light.ttf");
		
	    // The title gets the light font through a span across its full length.
	    SpannableString s = new SpannableString(getString(R.string.title_activity_tops));
	    s.setSpan(new CustomTypefaceSpan2("", ft), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		actionBar.setTitle(s);
		
		this.vine = (Vine)getIntent().getSerializableExtra("vine");
		
		if(this.vine != null){
			loadUI();
		}else{
			// With neither a vine nor a positive id extra, nothing is loaded.
			int i = getIntent().getIntExtra("id", 0);
			
			if(i > 0) loadVine(i);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    	case android.R.id.home:
	    		// The action bar's up arrow behaves like Back.
	    		onBackPressed();
	    	    return true;
	    	default:
	    		return false;
	    }
	}
	
    @Override
    protected void onStart() {
      super.onStart();
      EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
      super.onStop();
      EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onDestroy() {
      super.onDestroy();
      // Cancelling by tag keeps the response listener from calling loadUI after the screen is
      // gone.
      mRequestQueue.cancelAll(REQUEST);
      mRequestQueue.stop();
    }
}
