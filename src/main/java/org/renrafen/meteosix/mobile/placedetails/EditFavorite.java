/*
 * Form activity that edits an existing favourite. It is prefilled from the SingularEntity extra
 * and an optional "favoriteName" extra. On OK, updateFavorite requires all three fields to be
 * non-empty and copies them into the entity. It saves the change with DBHelper.updateFavorite and
 * returns the entity with RESULT_OK so the caller can refresh.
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

public class EditFavorite extends SherlockActivity {

	SingularEntity singularEntity;
	String favoriteName;
	Menu menu;
	EditText name;
	EditText municipality;
	EditText province;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite);
		setTitle(R.string.edit);

		// Widens the window to MATCH_PARENT so the form uses the full screen width.
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(wmlp);

		singularEntity = (SingularEntity) getIntent().getSerializableExtra(
				"singularEntity");
		// PlaceDetailsActivity passes the current item name here. A missing or empty value falls
		// back to the entity's own name below.
		favoriteName = getIntent().getStringExtra("favoriteName");
		name = (EditText) findViewById(R.id.name);
		municipality = (EditText) findViewById(R.id.municipality);
		province = (EditText) findViewById(R.id.province);
		// A null or "" favoriteName shows singularEntity.getName(); any other value is shown as
		// given.
		name.setText((favoriteName == null || favoriteName.equals("")) ? singularEntity.getName() : favoriteName);
		municipality.setText(singularEntity.getMunicipality());
		province.setText(singularEntity.getProvince());
	}

	protected void updateFavorite() {

		// Any empty field stops the update with a toast. The entity and the database are left
		// unchanged.
		if (name.getText().toString().length() == 0
				|| municipality.getText().toString().length() == 0
				|| province.getText().toString().length() == 0) {
			Toast.makeText(this, R.string.emptyFields, Toast.LENGTH_LONG)
					.show();
		} else {
			// The entity passed in is changed in place and then sent back in the result intent
			// under the same "singularEntity" key it arrived with.
			singularEntity.setName(name.getText().toString());
			singularEntity.setMunicipality(municipality.getText().toString());
			singularEntity.setProvince(province.getText().toString());
			// The database is opened only for the duration of the single update call.
			DBHelper dbHelper = new DBHelper(this);
			dbHelper.open();
			dbHelper.updateFavorite(singularEntity);
			dbHelper.close();
			Intent data = new Intent();
			data.putExtra("singularEntity", singularEntity);
			setResult(RESULT_OK, data);
			finish();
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

		// Only add_edit_ok triggers the update; any other item reports false and is left
		// unhandled.
		switch (item.getItemId()) {
		case R.id.add_edit_ok:
			updateFavorite();
			itemHandled = true;
			break;
		}
		return itemHandled;
	}

}
