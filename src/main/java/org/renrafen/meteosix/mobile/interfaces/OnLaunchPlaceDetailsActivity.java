/*
 * Callback for a host that opens the details screen for a SingularEntity.
 */
package org.renrafen.meteosix.mobile.interfaces;

import org.renrafen.meteosix.mobile.model.SingularEntity;

public interface OnLaunchPlaceDetailsActivity {
	
	public void onLaunchPlaceDetailsActivity(SingularEntity e);

}
