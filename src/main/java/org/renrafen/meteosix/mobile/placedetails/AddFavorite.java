/*
 * Form activity that saves a place as a favourite. onCreate fills the name, municipality and
 * province fields from the SingularEntity extra; a "name" extra, when present, overrides the
 * entity's name. The menu's OK item calls createFavorite. That method requires all three fields to
 * be non-empty, writes them back into the entity, inserts it through DBHelper and returns the
 * entity to the caller with RESULT_OK. It then disables the favourites forecast cache.
 */
package org.renrafen.meteosix.mobile.placedetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.db.DBHelper;
import org.renrafen.meteosix.mobile.util.FavouritesForecastCache;

public class AddFavorite extends SherlockActivity {

	SingularEntity singularEntity;
	Menu menu;
	EditText name;
	EditText municipality;
	EditText province;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite);
		setTitle(R.string.add);

		// Sets the window width to MATCH_PARENT so the form spans the full screen width.
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(wmlp);

		singularEntity = (SingularEntity) getIntent().getSerializableExtra(
				"singularEntity");
		name = (EditText) findViewById(R.id.name);
		municipality = (EditText) findViewById(R.id.municipality);
		province = (EditText) findViewById(R.id.province);
		// getExtras() must be non-null here. PlaceDetailsActivity sends an empty "name" when the
		// place's name is a placeholder label, so the field starts blank.
		if (getIntent().getExtras().containsKey("name")) {
			name.setText(getIntent().getExtras().getString("name"));
		} else {
			name.setText(singularEntity.getName());
		}
		municipality.setText(singularEntity.getMunicipality());
		province.setText(singularEntity.getProvince());
	}

	protected void createFavorite() {

		// If any field is empty, only a toast is shown. Nothing is saved, and the activity stays
		// open so the user can correct the input.
		if (name.getText().toString().length() == 0
				|| municipality.getText().toString().length() == 0
				|| province.getText().toString().length() == 0) {
			Toast.makeText(this, R.string.emptyFields, Toast.LENGTH_LONG)
					.show();
		} else {
			singularEntity.setName(name.getText().toString());
			singularEntity.setMunicipality(municipality.getText().toString());
			singularEntity.setProvince(province.getText().toString());
			// The helper is opened just for this single insert and closed right after.
			DBHelper dbHelper = new DBHelper(this);
			dbHelper.open();
			dbHelper.createFavorite(singularEntity);
			dbHelper.close();
			Intent data = new Intent();
			data.putExtra("singularEntity", singularEntity);
			setResult(RESULT_OK, data);
			finish();

			// This still runs after finish(), because finish only asks for the activity to close.
			// Cached favourite forecasts are invalidated once the new favourite exists.
			FavouritesForecastCache.getInstance().disableCache();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		super.onCreateOptionsMenu(menu);
		this.menu = menu;
		inflater.inflate(R.menu.add_edit_favorite, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean itemHandled = false;

		// Only the OK item is handled; every other item returns false.
		switch (item.getItemId()) {
		case R.id.add_edit_ok:
			createFavorite();
			itemHandled = true;
			break;
		}
		return itemHandled;
	}

}
