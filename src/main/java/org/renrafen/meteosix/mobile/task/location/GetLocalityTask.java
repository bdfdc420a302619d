/*
 * Reverse-geocodes one Point into a SingularEntity in the background, with a non-cancelable
 * progress dialog unless dontShowDialog is set. onPreExecute shows the dialog, and doInBackground
 * asks the platform Geocoder for at most one Spanish-locale address. It copies that address's
 * first line, locality and sub-admin area into the entity. onPostExecute dismisses the dialog
 * before passing the entity, or null, to the subclass through onPostExecuteDelegate.
 */
package org.renrafen.meteosix.mobile.task.location;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.Point;
import org.renrafen.meteosix.mobile.model.SingularEntity;

/**
 * Task to obtain geocoding address from coordinates
 *
 */
public abstract class GetLocalityTask extends AsyncTask <Point, Void, SingularEntity> {

    /** Boolean to control that a dialog is not shown */
    protected boolean dontShowDialog = false;

    /** Progress dialog shown while data are being fetched in the background */
    private final ProgressDialog dialog;

    /** Context of the application */
    Context context;

    /**
     * Field initializers run before this body, so dontShowDialog is still false here and a dialog
     * is always built. The two-argument constructor sets the flag only afterwards, and that stops
     * onPreExecute and onPostExecute from showing or dismissing it.
     */
    public GetLocalityTask (Context aContext) {

        if (!dontShowDialog){
        dialog = new ProgressDialog(aContext);
        dialog.setCancelable(false);
        }else{
        dialog = null;    
        }

        
        this.context = aContext;
    }

    public GetLocalityTask (Context aContext, boolean dontShowDialog) {

        this(aContext);
        this.dontShowDialog = dontShowDialog;
    }

    protected void onPreExecute() {

        if (!dontShowDialog){
	    	dialog.setMessage(context.getString(R.string.gettingLocation));
	        dialog.show();
        }
    }

    protected SingularEntity doInBackground(Point... locations) {

        SingularEntity singularEntity = null;

        // Without a point the result is null, and only the first point given is used.
        if (locations != null && locations[0] != null) {
            singularEntity = new SingularEntity();
            Point theLocation = locations[0];
            singularEntity.setPoint(new Point(theLocation.getLatitude(), theLocation.getLongitude()));

            Geocoder geocoder = new Geocoder(context, new Locale("es"));

            try {
                List<Address> addresses = geocoder.getFromLocation(theLocation.getLatitude(), theLocation.getLongitude(), 1);

                // When no address comes back, the entity still carries the point, with name,
                // municipality and province left unset.
                if (addresses != null && addresses.size() > 0) {

                    Address address = addresses.get(0);
                    if (address.getAddressLine(0) != null)
                        singularEntity.setName(address.getAddressLine(0));
                    singularEntity.setMunicipality(address.getLocality());
                    singularEntity.setProvince(address.getSubAdminArea());
                }
            }catch(IOException ioe){
                // A geocoder I/O failure yields null rather than an entity holding only the
                // coordinates.
                singularEntity = null;
            }
        }

        return singularEntity;
    }

    protected void onPostExecute(SingularEntity theResult) {

        if (!dontShowDialog){
        	if(dialog.isShowing())
	            dialog.dismiss();
        }

        onPostExecuteDelegate(theResult);
    }

    protected abstract void onPostExecuteDelegate(SingularEntity theResult);
}
