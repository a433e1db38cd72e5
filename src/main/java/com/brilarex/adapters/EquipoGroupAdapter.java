/*
 * Feeds an expandable list whose groups are competition ids and whose children are the teams
 * stored under each id in a sparse array. Group rows look up the competition through Utils and
 * show its name, its image and an expand arrow. Child rows show a team name, a flag and an alerts
 * toggle whose on/off state is a boolean per team in a private preferences file, next to a
 * registration id. Each child bind refreshes the static prefs, edit and regId fields, which
 * registerInBackground later reads on a background thread. A tap sends a GET request asking for
 * the opposite of the stored state, saves the outcome and repaints the toggle.
 */
package com.brilarex.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarex.R;
import com.brilarex.helpers.Utils;
import com.brilarex.model.Competicion;
import com.brilarex.model.Config;
import com.brilarex.model.Equipo;
import com.squareup.picasso.Picasso;

import org.apache.http.client.methods.HttpGet;

import java.util.ArrayList;

public class EquipoGroupAdapter extends BaseExpandableListAdapter {
 
    Context context;
    /**
     * Group position indexes this list, and the id found there is the key into listDataChild.
     * Every id here needs a list in listDataChild, because getChild and getChildrenCount call
     * methods on the looked-up list without a null check.
     */
    private ArrayList<Integer> listDataHeader; // competition ids
    // teams grouped by competition id
    private SparseArray<ArrayList<Equipo>> listDataChild;
    /**
     * Static, so every constructor call overwrites the base image URL and the flag size for all
     * instances. A flag URL is this base plus the team's image name, resized to dp20 by dp20
     * pixels.
     */
    private static String url_imagenes;
    private static int dp20;
 
    /* Preferencias */
	static SharedPreferences prefs;
	/**
	 * Static and reassigned on every child bind. registerInBackground reads prefs, edit and regId
	 * from here rather than taking them as arguments, so at least one child row must have been
	 * bound before a toggle can run.
	 */
	static SharedPreferences.Editor edit;
	static String regId;
    
    public EquipoGroupAdapter(Context context, ArrayList<Integer> listDataHeader, SparseArray<ArrayList<Equipo>> listChildData, String url_imagenes, int dp20) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
        EquipoGroupAdapter.url_imagenes = url_imagenes;
        EquipoGroupAdapter.dp20 = dp20;
    }
    
    /**
     * Caches a child row's views on the row's tag, so a recycled row skips findViewById.
     */
    static class ViewHolder {
    	TextView nombre;
    	TextView alertas;
    	ImageView bandera;
    	int position;
	}

	/**
	 * The file name is the package name plus ".regid". The same file holds the registration id and
	 * one boolean per team key, such as "equipo-7".
	 */
	private SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + ".regid", Context.MODE_PRIVATE);
    }
    
    /**
     * Returns the stored id, or an empty string when none is saved. getChildView shows no alerts
     * toggle for an empty result.
     */
    private String getRegistrationId(Context context) {
		String registrationId = getGCMPreferences(context).getString("registration_id", "");
	            if (registrationId.isEmpty()) {
	            	Log.i("Brilarex", "Registration not found.");
	            	registrationId = "";
	            }
		return registrationId;
	}
    
    /**
     * Runs the request on a background thread and the view update on the UI thread. The view
     * arrives disabled from the click listener and is re-enabled only in onPostExecute.
     */
    final void registerInBackground(final String name, final TextView view){
    	new AsyncTask<Void, Void, Boolean>() {
    		@Override
    		protected Boolean doInBackground(Void... params) {
    			boolean r;
    			int activar;
    			// The stored flag decides the direction of the request. A stored true sends
    			// activar=0 to switch alerts off, and false or absent sends activar=1.
    			if (prefs.getBoolean(name, false)) {
    				// Activado y eliminando...
    				activar = 0;
    			}
    			else {
    				// Eliminado y activando...
    				activar = 1;
    			}
    			// A new client is made for each toggle and closed in finally, whether execute
    			// returns or throws.
    			AndroidHttpClient httpClient = AndroidHttpClient
						.newInstance("Android");
    			try {
    				// The query carries the registration id, a fixed app name, the requested state
    				// and the team key as typeText.
    				HttpGet httpGet = new HttpGet("http://www.app.example/auto/"
							+ "recogeDatos.php" + "?regID=" + regId + "&AppName="
							+ "footbapp_general" + "&activar=" + activar + "&typeText=" + name);
    				httpClient.execute(httpGet);
    				// Success means execute returned without throwing; the response itself is not
    				// read. Example: stored false gives activar 1, so r is true and true is saved;
    				// if the request throws, r becomes false and false is saved again.
    				r = (activar == 1);
    				edit.putBoolean(name, r);
    				edit.commit();
    			}
    			catch (Exception e) {
    				// Request failed: keep the previous state
    				r = (activar == 0);
    				edit.putBoolean(name, r);
    				edit.commit();
    			}
    			finally {
    				httpClient.close();
    			}
				return r;
    		}    			
    		
    		@Override
    		protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
    		// If the row was rebound to another team while the request ran, its tag differs and
    		// the view is left alone. The later bind has already set that row's text, colour and
    		// enabled state from prefs.
    		if (!name.equals(view.getTag())) return;
    		// A false result means alerts are now off and shows the red single-alert text; true
    		// shows the green text.
    		if (!result){
    			view.setText(R.string.alert);
    			view.setTextColor(context.getResources().getColor(R.color.red_alerts));
    		}
    		else {
    			view.setText(R.string.alerts);
    			view.setTextColor(context.getResources().getColor(R.color.green_alerts));
    		}
    		view.setEnabled(true);        
    	    }
    		
    	}.execute(null, null, null);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
    	
        // The lookup runs in two steps: position to competition id, then id to team list, then the
        // team at childPosition.
        return this.listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }
 
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which fits hasStableIds returning false.
        return childPosition;
    }
 
    @Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
 
        final ViewHolder mViewHolder;
        Equipo equipo;
        
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout's root layout parameters are not applied
            // here.
            convertView = infalInflater.inflate(R.layout.item_equipo, null);
            mViewHolder = new ViewHolder();
            mViewHolder.nombre = (TextView) convertView.findViewById(R.id.equipo_nombre);
            mViewHolder.alertas = (TextView) convertView.findViewById(R.id.alertas);
            mViewHolder.bandera = (ImageView) convertView.findViewById(R.id.equipo_imagen);
            mViewHolder.position = childPosition;
            convertView.setTag(mViewHolder);
            
        }
        else {
        	mViewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Rebinding always happens, for a new row or a recycled one, so every view set below must
        // be set in each branch.
        equipo = (Equipo) getChild(groupPosition, childPosition);
    	
        // Both typefaces are created from assets on every bind.
        Typeface font_linear = Typeface.createFromAsset(context.getAssets(), "fonts/Linearicons.ttf");
        Typeface font_campton_light = Typeface.createFromAsset(context.getAssets(), "fonts/campton_light.ttf");   
        
        mViewHolder.nombre.setTypeface(font_campton_light);
    	mViewHolder.nombre.setText(equipo.getNombre());
    	
    	String bandera = equipo.getBandera();
    	// A null or empty flag name cancels any pending load for this recycled ImageView and
    	// clears it, so the previous team's flag cannot land here.
    	if (bandera != null && !bandera.equals(""))
        	try {
    			// Any exception while building the request is swallowed, so the rest of the row
    			// still binds.
    			Picasso.with(this.context) 
    				.load(EquipoGroupAdapter.url_imagenes + bandera) 
    				.resize(EquipoGroupAdapter.dp20, EquipoGroupAdapter.dp20) 
    				.into(mViewHolder.bandera);
    		} catch (Exception e) {
    		}
    	else {
    		Picasso.with(this.context).cancelRequest(mViewHolder.bandera);
    		mViewHolder.bandera.setImageDrawable(null);
    	}
    	
    	mViewHolder.alertas.setTypeface(font_linear);
    	
    	
    	/* Alertas */
    	prefs = this.getGCMPreferences(context);
    	// regId is re-read on every bind, so a toggle uses the id saved most recently before the
    	// last bind.
    	edit = prefs.edit();
		regId = this.getRegistrationId(context);
		// Without a registration id this block is skipped, and this bind sets no text, tag or
		// listener on the alerts view.
		if (!regId.isEmpty()) {
			// For a team id of 7 the key is "equipo-7". The same string is the preference key and
			// the typeText parameter of the request.
			final String name = "equipo-" + equipo.getId();
			// The tag names the team the row shows now, so a toggle that ends after the row was
			// recycled leaves it alone.
			mViewHolder.alertas.setTag(name);
			// Re-enabled because a tap disables the view until its request finishes, and a
			// recycled row may still carry that disabled state.
			mViewHolder.alertas.setEnabled(true);
	    	// A team never toggled has no key, so it defaults to false and shows as off.
	    	if (!prefs.getBoolean(name, false)) {
	    		// No esta activado...
	    		mViewHolder.alertas.setText(R.string.alert);
	    		mViewHolder.alertas.setTextColor(context.getResources().getColor(R.color.red_alerts));
	    	}
	    	else {
	    		// Esta activado...
	    		mViewHolder.alertas.setText(R.string.alerts);
	    		mViewHolder.alertas.setTextColor(context.getResources().getColor(R.color.green_alerts));
	    	}
		    	
			// Each bind installs a new listener that captures this row's key. Disabling the view
			// first stops a second tap from starting another request before the first ends.
			mViewHolder.alertas.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					view.setEnabled(false);
					registerInBackground(name, (TextView) view);
				}
			});    	
		}
        
        return convertView;
    }
 
    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if the group's id has no list in listDataChild.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition))
                .size();
    }
 
    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }
 
    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }
 
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
 
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // Groups are the Integer competition ids themselves.
        int groupId = (Integer) getGroup(groupPosition);
        
    	Config config;
    	Competicion competicion;
    	
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expand_competicion, null);
        }
 
        Typeface font_linear = Typeface.createFromAsset(context.getAssets(), "fonts/Linearicons.ttf");
    	Typeface font_campton_light = Typeface.createFromAsset(context.getAssets(), "fonts/campton_light.ttf");
    	
		// Any exception while looking up or binding the competition is caught. The row keeps
		// whatever was set before the failure.
		try {
			config = Utils.getConfig(this.context);
			// A null config is replaced by a new default Config, so the calls below still have an
			// object to use.
			if (config == null) config = new Config();
    		
    		TextView name = ((TextView)convertView.findViewById(R.id.name));
    		name.setTypeface(font_campton_light);    
            			
    		competicion = Utils.getCompeticion(context, config, groupId);
       		name.setText(competicion.getNombre());        			       		   		
    		
    	    TextView mArrowDown = ((TextView)convertView.findViewById(R.id.arrowDown));
    	    mArrowDown.setTypeface(font_linear);        
       		// Shows an up arrow when the group is open and a down arrow when it is closed, drawn
       		// with glyphs from the icon font.
       		if (isExpanded) {
       			mArrowDown.setText(R.string.linear_arrow_up);
       	    }
        	else {
        	 	mArrowDown.setText(R.string.linear_arrow_down);
        	}  		
       		
       		// Converts 26dp to pixels for the current screen; at a density of 2.0 this gives 52.
       		int sizePixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, context.getResources().getDisplayMetrics());
       		ImageView imagen = (ImageView)convertView.findViewById(R.id.competicion_imagen);
       		// This URL base comes from the loaded config, not from the url_imagenes passed to the
       		// constructor.
       		Picasso.with(context)
               .load(config.getUrl_imagenes()+competicion.getImagen())
               .resize(sizePixels,sizePixels)
               .into(imagen);
		} 
		catch (Exception e2) {
		}

        return convertView;
    }
 
    @Override
    public boolean hasStableIds() {
        // False because group and child ids are positions, which change when the data changes.
        return false;
    }
 
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
