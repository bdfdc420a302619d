package org.renrafen.meteosix.mobile.task.http;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.task.json.SingularEntitiesParserTask;
import org.renrafen.meteosix.mobile.util.LoadingDialog;

/**
 * Searches places by text while a loading dialog is shown, then hands the answer to a
 * SingularEntitiesParserTask. Subclasses get the list, or the string resource of the error that
 * is shown as a Toast, and close the dialog with dismissDialog.
 */
public abstract class GetSingularEntitiesTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private String text;
	private HttpHelper helper;
	private AlertDialog dialog;

	public GetSingularEntitiesTask(Context context, String text) {
		this.context = context;
		this.text = text;
		this.helper = new HttpHelper(context);
	}

	@Override
	protected void onPreExecute() {
		dialog = LoadingDialog.create(context, R.string.gettingLocation);
		dialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		return helper.requestFindPlaces(text);
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			// Status 1090 means the server could not be reached
			int message = helper.getStatusCode() == 1090 ? R.string.noDataConnectionToast : R.string.serverErrorMessage;
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			onAfterErrorDelegate(message);
		} else {
			new SingularEntitiesParserTask(context) {
				@Override
				protected void onPostExecuteDelegate(ArrayList<SingularEntity> theResult) {
					GetSingularEntitiesTask.this.onPostExecuteDelegate(theResult);
				}
			}.execute(result);
		}
	}

	protected void dismissDialog() {
		dialog.dismiss();
	}

	protected abstract void onPostExecuteDelegate(ArrayList<SingularEntity> theResult);

	protected abstract void onAfterErrorDelegate(int message);
}
