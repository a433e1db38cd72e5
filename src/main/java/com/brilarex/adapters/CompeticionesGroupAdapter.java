/*
 * Drives an expandable country-then-competition selection list whose checked state is saved
 * through Utils. Each group is a Pais with its competitions as children. Group headers show a
 * checked/total count and an expand arrow; child rows carry a checkbox and a flag. Toggling a
 * child, by its checkbox or by tapping the row, goes through one listener that updates the model
 * flag and the stored list, refuses to drop the last stored competition, saves, and refreshes the
 * list so header counts update. Base URL and flag size are static and shared by all instances.
 */
package com.brilarex.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarex.R;
import com.brilarex.helpers.Utils;
import com.brilarex.model.Competicion;
import com.brilarex.model.Pais;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CompeticionesGroupAdapter extends BaseExpandableListAdapter
{
	Context context;
	/**
	 * Groups in display order; children are read live from each entry's competition list.
	 */
	private ArrayList<Pais> list;
	private static String url_imagenes;
	/**
	 * Child flag edge in pixels; headers derive a larger size from it.
	 */
	private static int dp20;
	
	static class ViewHolder {
		RelativeLayout fila;
		TextView nombre;
		CheckBox check;
		ImageView bandera;
		int position;
	}
	
	public CompeticionesGroupAdapter(Context context,
			ArrayList<Pais> list, String url_imagenes, int dp20) {
		super();
		this.context = context;
		this.list = list;
		CompeticionesGroupAdapter.url_imagenes = url_imagenes;
		CompeticionesGroupAdapter.dp20 = dp20;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return this.list.get(groupPosition).getCompeticiones()
							.get(childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		if(convertView == null)
		{
			LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.fila_competicion, null);
			holder = new ViewHolder();
			
			holder.fila = (RelativeLayout)convertView.findViewById(R.id.fila);
			holder.nombre = (TextView)convertView.findViewById(R.id.nombre_competicion);
			holder.check = (CheckBox)convertView.findViewById(R.id.checkbox);
			holder.bandera = (ImageView)convertView.findViewById(R.id.bandera);
			
			holder.position = childPosition;
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Competicion competicion = (Competicion)getChild(groupPosition, childPosition);
		
		holder.nombre.setText(competicion.getNombre());
		
		String url = competicion.getImagen();
		// Null or empty image names skip loading, and a recycled row's flag is cleared.
		if(url != null && !url.equals(""))
			Picasso.with(context).load(url_imagenes + url).resize(dp20,dp20).into(holder.bandera);
		else
		{
			Picasso.with(context).cancelRequest(holder.bandera);
			holder.bandera.setImageDrawable(null);
		}
		
		// The checkbox shows the model flag, overwriting any state left by a recycled row.
		holder.check.setChecked(competicion.isChecked());
		
		// Rebuilt on each bind so it captures this row's competition and holder, not those of the
		// row the view last showed.
		final OnClickListener checkClickListener = new OnClickListener()
		{
			@Override
		    public void onClick(View view)
		    {
				// A CheckBox toggles itself before calling its click listener, so this is already
				// the new state.
				boolean check = holder.check.isChecked();
				
				// Loads the stored selection; changes go into this list and are written back with
				// setCompeticiones.
				ArrayList<Competicion> competiciones = Utils.getCompeticiones(context);
				
				if(!check)
				{
					// Unchecking goes ahead only while more than one competition is stored; with
					// exactly 1 stored, the box is re-checked, a toast appears and the list is
					// saved unchanged.
					if(Utils.getCompeticiones(context).size() > 1)
					{
						competicion.setChecked(false);
						// contains and remove decide membership, so matching follows Competicion's
						// equals.
						if(competiciones.contains(competicion))
							competiciones.remove(competicion);
					}
					else
					{
						// at least one competition must stay selected
						holder.check.setChecked(!check);
						Toast.makeText(context, R.string.no_eliminar_competicion, Toast.LENGTH_SHORT).show();
					}
				}
				else
				{					
					competicion.setChecked(true);
					if(!competiciones.contains(competicion))
						competiciones.add(competicion);
				}
				
				// Saves in every branch, and notifyDataSetChanged redraws the headers so their
				// checked counts refresh.
				Utils.setCompeticiones(context, competiciones);
				notifyDataSetChanged();
		    }
		};
		
		holder.check.setOnClickListener(checkClickListener);
		
		// A row tap sets the box to the opposite of the model flag, then runs the checkbox
		// listener, so both paths share the same rule.
		holder.fila.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	holder.check.setChecked(!competicion.isChecked());
            	checkClickListener.onClick(view);
            }
        });
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return this.list.get(groupPosition).getCompeticiones()
				.size();
	}
	
	@Override
	public Object getGroup(int groupPosition)
	{
		return this.list.get(groupPosition);
	}
	
	@Override
	public int getGroupCount()
	{
		return this.list.size();
	}
	
	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.fila_cabecera_pais, null);
		}
		
		Typeface fontTexto = Typeface.createFromAsset(context.getAssets(), "fonts/campton_light.ttf");
    	Typeface fontIcons = Typeface.createFromAsset(context.getAssets(), "fonts/Linearicons.ttf");
    	
		Pais pais = (Pais)getGroup(groupPosition);
		
		TextView nombre = (TextView)convertView.findViewById(R.id.nombre);
		nombre.setTypeface(fontTexto);
		nombre.setText(pais.getNombre());
		
		TextView seleccionados = (TextView)convertView.findViewById(R.id.numSeleccionados);
		seleccionados.setTypeface(fontTexto);
		// Shows checked over total, e.g. 2 of 5 selected reads (2/5).
		seleccionados.setText("(" + pais.numChecked() + "/" + pais.getCompeticiones().size() + ")");
		
		TextView flecha = (TextView)convertView.findViewById(R.id.flecha);
    	flecha.setTypeface(fontIcons);
		// The arrow glyph shows whether the group is expanded or collapsed.
		if(isExpanded)
			flecha.setText(R.string.icono_up);
    	else
    		flecha.setText(R.string.icono_down);
		
    	// The header flag is 26/20 of the child size: dp20 = 40 gives 40 * 26 / 20 = 52 pixels,
    	// truncated to int.
    	int dp22 = (int) (dp20 * 26.0F / 20.0F);
		
		ImageView bandera = (ImageView)convertView.findViewById(R.id.bandera_pais);
		Picasso.with(context).load(url_imagenes + pais.getImagen()).resize(dp22,dp22).into(bandera);
		
		return convertView;
	}
	
	@Override
	public boolean hasStableIds()
	{
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
