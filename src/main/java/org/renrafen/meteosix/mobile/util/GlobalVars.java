/*
 * Shared constants: string keys, integer codes, a Galicia centre point with its zoom level, and
 * one static flag that, unlike the rest, is not final.
 */
package org.renrafen.meteosix.mobile.util;

/**
 * Global variables or constants shared by classes
 *
 */
public class GlobalVars {

    /** NAME VARS */

    public static final String SEARCH_TERM_ARG_NAME = "searchTerm";
    public static final String RESULT_PLACES_ARG_NAME = "resultPlaces";
    public static final String ENTITIES_ARG_NAME = "entities";
    public static final String SHOW_FAVORITES_ARG_NAME = "showFavorites";
    public static final String FRAGMENT_INDEX_ARG_NAME = "fragmentIndex";
    public static final String FAVOURITE_ID_ARG_NAME = "favouriteId";

    /** REQUEST VARS */

    public static final int ADD_FAVORITE_CODE = 10;
    /**
     * The favourite codes are 10 and 11 and place details is 20, so no two codes are equal.
     */
    public static final int EDIT_FAVORITE_CODE = 11;
    public static final int PLACE_DETAILS_CODE = 20;

    /** GALICIA CENTER VARS */
    
    public static final double GALICIA_CENTER_LNG = -7.965088;
    /**
     * Both values are decimal degrees, and the negative longitude lies west of Greenwich.
     */
    public static final double GALICIA_CENTER_LAT = 42.803462;
    public static final int GALICIA_CENTER_ZOOM = 7;

    /** GENERAL */
    public static boolean HIDE_WIDGET_FORECAST = true;
    
}
