/*
 * Callback for a host that opens the forecast for a chosen SingularEntity.
 */
package org.renrafen.meteosix.mobile.interfaces;

import org.renrafen.meteosix.mobile.model.SingularEntity;

public interface OnLaunchForecastFragment {
	
	public void onLaunchForecastFragment(SingularEntity singE);
		

}
