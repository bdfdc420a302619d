/*
 * Binds each SingularEntity in a list to a row showing its name, a "municipality, province" line
 * and a type icon. The favorite variant of the icon is chosen when the database holds an entry at
 * the same coordinates. Click handling is left to subclasses: getView asks the two abstract
 * factory methods for listeners and attaches one to the details button and one to the whole row.
 */
package org.renrafen.meteosix.mobile.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.db.DBHelper;

public abstract class FavoriteAdapter extends ArrayAdapter<SingularEntity> {

	/**
	 * The same list instance handed to the superclass, so changes the owner makes to it show up
	 * here once notifyDataSetChanged is called.
	 */
	private ArrayList<SingularEntity> items;
	private Context c;
	DBHelper dbHelper; 

	public FavoriteAdapter(Context context, int textViewResourceId, ArrayList<SingularEntity> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.c = context;
		// One helper per adapter; getView opens and closes it around every single lookup rather
		// than keeping it open.
		dbHelper = new DBHelper(c);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as is, and only a null convertView costs an inflation. That
		// inflation always uses singularentity_listitem, whatever resource id the constructor
		// received.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.singularentity_listitem, null);
		}

		final SingularEntity singularEntity = items.get(position);
		// A null entry returns the row without binding text, icon or listeners.
		if (singularEntity != null) {

			// Check whether this place is stored as a favorite to pick the icon
			dbHelper.open();
			SingularEntity favorite = dbHelper.get(singularEntity.getPoint().getLatitude(), singularEntity.getPoint().getLongitude());
			dbHelper.close();			

			TextView name = (TextView) v.findViewById(R.id.name);
			name.setText(singularEntity.getName());
			TextView municipality = (TextView) v.findViewById(R.id.municipality);
			municipality.setText(singularEntity.getMunicipality()+", "+singularEntity.getProvince());

			// Only the types locality and beach set an icon; any other type leaves the ImageView
			// as it was.
			if (singularEntity.getType().equals("locality")) {
				((ImageView) v.findViewById(R.id.type)).setImageResource(favorite != null ? R.drawable.new_eesspp_favorite : R.drawable.new_eesspp);
			} else if (singularEntity.getType().equals("beach")) {
				((ImageView) v.findViewById(R.id.type)).setImageResource(favorite != null ? R.drawable.new_beach_favorite : R.drawable.new_beach);
			}

			View btnDetails = v.findViewById(R.id.details_button_layout);
			btnDetails.setOnClickListener(getOnPlaceDetailsClickListener(singularEntity));
			
			v.setOnClickListener(getOnForecastClickListener(singularEntity));
		}
		return v;
	}

	protected abstract View.OnClickListener getOnPlaceDetailsClickListener(SingularEntity singularEntity);

	protected abstract View.OnClickListener getOnForecastClickListener(SingularEntity singularEntity);
}
