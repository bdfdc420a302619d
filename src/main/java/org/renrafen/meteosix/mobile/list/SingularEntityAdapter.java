/*
 * Renders search results as list rows: a name, a "municipality, province" line and an icon chosen
 * from the place type. The icon also depends on whether the local database already stores the
 * place as a favorite. Subclasses supply the two click listeners through the abstract factories.
 * getView calls these on every bind, so each listener captures the entity currently shown in that
 * row.
 */
package org.renrafen.meteosix.mobile.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.db.DBHelper;

public abstract class SingularEntityAdapter extends ArrayAdapter<SingularEntity> {

    /**
     * Typed as a List so callers can pass any List implementation. It is the same instance the
     * superclass adapts, so filling it in place and calling notifyDataSetChanged refreshes the
     * rows.
     */
    private List<SingularEntity> items;
    private Context c;
    /**
     * Protected so subclasses can reach it; getView opens and closes it around each single query.
     */
    protected DBHelper dbHelper;

    public SingularEntityAdapter(Context context, int textViewResourceId, List<SingularEntity> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.c = context;
        dbHelper = new DBHelper(c);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.singularentity_listitem, null);
        }

		// position comes from the ListView and lies within 0..getCount()-1, counted over this same
		// list.
		final SingularEntity singularEntity = items.get(position);
        if (singularEntity != null) {
        	
        	// Check whether this place is stored as a favorite to pick the icon
        	dbHelper.open();
        	// Matched on the point's latitude and longitude; a non-null result marks the place as
        	// a favorite for the icon below.
        	SingularEntity favorite = dbHelper.get(singularEntity.getPoint().getLatitude(), singularEntity.getPoint().getLongitude());
        	dbHelper.close();

            TextView name = (TextView) v.findViewById(R.id.name);
            name.setText(singularEntity.getName());
            TextView municipality = (TextView) v.findViewById(R.id.municipality);
            municipality.setText(singularEntity.getMunicipality()+", "+singularEntity.getProvince());
            
            // Example: a beach stored as a favorite gets new_beach_favorite, and one not stored
            // gets new_beach. Types other than locality and beach keep whatever icon the view
            // already had.
            if (singularEntity.getType().equals("locality")) {            	
            	((ImageView) v.findViewById(R.id.type)).setImageResource(favorite != null ? R.drawable.new_eesspp_favorite : R.drawable.new_eesspp);
            } else if (singularEntity.getType().equals("beach")) {
            	((ImageView) v.findViewById(R.id.type)).setImageResource(favorite != null ? R.drawable.new_beach_favorite : R.drawable.new_beach);
            }
            
			View btnDetails = v.findViewById(R.id.details_button_layout);
			btnDetails.setOnClickListener(getOnPlaceDetailsClickListener(singularEntity));
			
			// The row as a whole opens the forecast. The inner details area has its own listener,
			// so a tap there goes to place details instead.
			v.setOnClickListener(getOnForecastClickListener(singularEntity));

        }
        return v;
    }
	
	protected abstract View.OnClickListener getOnPlaceDetailsClickListener(SingularEntity singularEntity);

	protected abstract View.OnClickListener getOnForecastClickListener(SingularEntity singularEntity);

}
