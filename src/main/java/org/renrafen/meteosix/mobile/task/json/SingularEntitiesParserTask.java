/*
 * Parses a GeoJSON-style feature collection string off the UI thread into SingularEntity objects
 * and passes the list to a subclass. doInBackground reads the whole document from params[0] and
 * builds one entity per element of the features array. onPostExecute then hands the list to
 * onPostExecuteDelegate on the UI thread, never passing null.
 */
package org.renrafen.meteosix.mobile.task.json;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renrafen.meteosix.mobile.model.Point;
import org.renrafen.meteosix.mobile.model.SingularEntity;

/**
 * Class that parses a json string containing a list of singular entities
 *
 */
public abstract class SingularEntitiesParserTask extends AsyncTask <String, Void, ArrayList<SingularEntity>> {

    public SingularEntitiesParserTask(Context aContext) {

    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected ArrayList<SingularEntity> doInBackground(String... params) {

        // Only the first argument is read, so the caller must pass the entire JSON document as one
        // string.
        String json = params[0];
        ArrayList<SingularEntity> list = new ArrayList<SingularEntity>();

        try {

            JSONObject sEsJSON = new JSONObject(json);
            JSONArray sEs = sEsJSON.getJSONArray("features");

            for (int i = 0; i < sEs.length(); i++) {
                SingularEntity singularEntity = new SingularEntity();
                JSONObject sE = sEs.getJSONObject(i);
                // GeoJSON coordinates list longitude first and latitude second, so index 1 becomes
                // the first Point argument and index 0 the second, the same
                // latitude-then-longitude order used elsewhere when building a Point.
                singularEntity.setPoint(new Point(sE.getJSONObject("geometry").getJSONArray("coordinates").getDouble(1), sE.getJSONObject("geometry").getJSONArray("coordinates").getDouble(0)));
                singularEntity.setId(sE.getJSONObject("properties").getLong("id"));
                singularEntity.setName(sE.getJSONObject("properties").getString("name"));
                singularEntity.setMunicipality(sE.getJSONObject("properties").getString("municipality"));
                singularEntity.setProvince(sE.getJSONObject("properties").getString("province"));
                singularEntity.setType(sE.getJSONObject("properties").getString("type"));
                list.add(singularEntity);
            }
        } catch (JSONException je) {
            Log.e(this.getClass().getName(), je.getLocalizedMessage());
            // Any missing key or wrong type stops the loop and drops entries already added, so the
            // delegate gets either every feature or an empty list.
            list = new ArrayList<SingularEntity>();
        }

        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<SingularEntity> theResult) {
        onPostExecuteDelegate(theResult);
    }

    protected abstract void onPostExecuteDelegate(ArrayList<SingularEntity> theResult);
}
