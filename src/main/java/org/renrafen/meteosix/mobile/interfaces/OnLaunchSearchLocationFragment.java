package org.renrafen.meteosix.mobile.interfaces;

import java.util.List;

import org.renrafen.meteosix.mobile.list.SearchLocationFragment;
import org.renrafen.meteosix.mobile.model.SingularEntity;

/**
 * Implemented by the host that shows the location search fragment. It can be shown with no
 * arguments or for a search term and its result places, and the launched fragment is returned.
 */
public interface OnLaunchSearchLocationFragment {
	
	public SearchLocationFragment onLaunchSearchLocationFragment();
	public SearchLocationFragment onLaunchSearchLocationFragment(String searchTerm, List<SingularEntity> resultPlaces);

}
