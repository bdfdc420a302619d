package org.renrafen.meteosix.mobile.interfaces;

import java.util.List;

import org.renrafen.meteosix.mobile.map.MapSingularEntitiesFragment;
import org.renrafen.meteosix.mobile.model.SingularEntity;

/**
 * Implemented by the host that shows the map fragment. It can be shown with no arguments, for a
 * search term and its result places, or as favorites. Each method returns the fragment it launched.
 */
public interface OnLaunchMapSingularEntitiesFragment {

	public MapSingularEntitiesFragment onLaunchMapSingularEntitiesFragment();
	public MapSingularEntitiesFragment onLaunchMapSingularEntitiesFragment(String searchTerm, List<SingularEntity> resultPlaces);
	public MapSingularEntitiesFragment onLaunchMapFavoritesFragment();
	
}
