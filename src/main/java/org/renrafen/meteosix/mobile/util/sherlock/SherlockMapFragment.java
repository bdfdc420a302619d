package org.renrafen.meteosix.mobile.util.sherlock;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Base of the map screen: a support Fragment with ActionBarSherlock's activity access and
 * options-menu callbacks. The map itself is the MapView in the subclass's layout.
 */
public class SherlockMapFragment extends SherlockFragment {
}
