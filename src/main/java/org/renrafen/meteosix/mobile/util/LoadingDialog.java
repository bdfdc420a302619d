/*
 * Builds an AlertDialog whose custom layout shows a message beside a continuously rotating image,
 * from either a string or a string resource id.
 */
package org.renrafen.meteosix.mobile.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import org.renrafen.meteosix.mobile.R;

public class LoadingDialog {

    /**
     * Shared by all calls, and each create replaces it with a freshly loaded animation.
     */
    static Animation rotate;

	public static AlertDialog create(Context context, String message) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogLayout =  inflater.inflate(R.layout.loading_dialog, null ,false);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        TextView messageText = (TextView) dialogLayout.findViewById(R.id.message);
	    messageText.setText(message);

	    builder.setView(dialogLayout);

        rotate = AnimationUtils.loadAnimation(context, R.animator.rotate);

        ImageView loading = (ImageView) dialogLayout.findViewById(R.id.blankImageView);
        // The animation is attached to the image before the dialog is built, so the caller only
        // has to show the returned dialog.
        loading.startAnimation(rotate);

        return builder.create();
	}

    public static AlertDialog create(Context context, int messageResource) {

        String message = context.getString(messageResource);
        return create(context, message);
    }
}
