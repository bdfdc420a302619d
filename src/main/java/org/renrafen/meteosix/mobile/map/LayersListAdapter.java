/*
 * Renders a fixed four-row layer menu for the map. Rows 0 and 1 pick satellite or map imagery and
 * are mutually exclusive, because both read the single satellite flag. Row 2 marks the favorites
 * layer, and row 3 marks search results under the quoted search term. The setters only change
 * fields, so a row shows its new state only when getView runs for it again.
 */
package org.renrafen.meteosix.mobile.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.renrafen.meteosix.mobile.R;

public class LayersListAdapter extends ArrayAdapter<String>{

	/**
	 * One holder shared by all calls; getView reassigns it at the start of every call, before any
	 * use.
	 */
	ViewHolder holder;
	Context context;
	boolean satellite;
	boolean favorites;
	String searchTerm;
	/**
	 * Starts true, so the search row is shown checked until setResultPlaces(false) is called.
	 */
	boolean resultPlaces = true;
	
	class ViewHolder {
		ImageView icon;
		ImageView onOff;
		TextView title;
	 }
	
	public LayersListAdapter(Context context, int textViewResourceId,ArrayList<String> objects, boolean satellite, String searchTerm) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.satellite = satellite;
		this.searchTerm = searchTerm;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		LayoutInflater vi = (LayoutInflater) context.getApplicationContext().
		getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A recycled row carries its ViewHolder in its tag, so findViewById runs only when a row
		// is first inflated.
		if (v == null)
		{
			v = vi.inflate(R.layout.layer_list_item, null);

			holder = new ViewHolder();
			holder.icon = (ImageView) v.findViewById(R.id.icon);
			holder.onOff = (ImageView) v.findViewById(R.id.onOff);
			holder.title = (TextView) v.findViewById(R.id.title);
			v.setTag(holder);

		}
		else
		{
			holder = (ViewHolder)v.getTag();
		}
		
		// Positions above 3 fall through, leaving the inflated or recycled row's contents as they
		// were.
		switch(position){
		case 0:
			holder.icon.setImageResource(R.drawable.satellite);
			if(satellite) {
				holder.onOff.setImageResource(R.drawable.yes);
			} else {
				// The check mark must be cleared explicitly, because a recycled row may still show
				// one from another position.
				holder.onOff.setImageDrawable(null);
			}
			holder.title.setText(R.string.satellite);
			break;
		case 1:
			holder.icon.setImageResource(R.drawable.maps);
			if(!satellite) {
				holder.onOff.setImageResource(R.drawable.yes);
			} else {
				holder.onOff.setImageDrawable(null);
			}
			holder.title.setText(R.string.map);
			break;
		case 2:
			holder.icon.setImageResource(R.drawable.favorite_layer);
			holder.title.setText(R.string.favorites);
			
			if(favorites) {
				holder.onOff.setImageResource(R.drawable.yes);
			} else {
				holder.onOff.setImageDrawable(null);
			}
			break;
		case 3:
			holder.icon.setImageResource(R.drawable.search);
			// A null searchTerm is shown as "null" in quotes, since string concatenation turns
			// null into that text.
			holder.title.setText("\"" + searchTerm + "\"");
			
			if(resultPlaces) {
				holder.onOff.setImageResource(R.drawable.yes);
			} else {
				holder.onOff.setImageDrawable(null);
			}
			break;
		}
	 	
		return v;
	}
	
	public void setSatellite(boolean satellite) {
		this.satellite = satellite;
	}

	public void setFavorites(boolean favorites) {
		this.favorites = favorites;
	}

	public boolean isFavorites() {
		return favorites;
	}

	public boolean isResultPlaces() {
		return resultPlaces;
	}

	public void setResultPlaces(boolean resultPlaces) {
		this.resultPlaces = resultPlaces;
	}

	public void setSearchTerm(String searchTerm) {
		this.searchTerm = searchTerm;
	}
}
