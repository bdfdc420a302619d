/*
 * Stores favorite places in a local SQLite table, one row per point with its name, municipality,
 * province, type and a real-location flag. open() must run first: it builds the nested
 * DBOpenHelper, which creates or upgrades the schema, and keeps the writable database that every
 * query method uses. Writes, updates, deletes and lookups by point all round coordinates through
 * the same seven-decimal format, so equality on the REAL columns finds rows written earlier.
 * Lookups turn cursor rows back into SingularEntity objects.
 */
package org.renrafen.meteosix.mobile.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.renrafen.meteosix.mobile.model.Point;
import org.renrafen.meteosix.mobile.model.SingularEntity;

public class DBHelper {

    /** The row id of the favorites */
    public static final String KEY_ROWID     = "_id";
    
    /** The name */
    public static final String KEY_NAME = "name";
    
    /**
     * Column names shared by the schema SQL, the ContentValues keys and the query projections.
     */
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_MUNICIPALITY = "municipality";
    private static final String KEY_PROVINCE = "province";
    private static final String KEY_TYPE = "type";
    private static final String KEY_REAL_LOCATION_ID = "realLocationId";
    
    /**
     * Kept only so open() can build the open helper.
     */
    private Context context; 
    
    /**
     * Both are null until open() runs; every data method dereferences database.
     */
    private DBOpenHelper dbOpenHelper;
    private SQLiteDatabase database;
    private static final String TABLE_NAME = "favorites";
	
	public DBHelper(Context context) {
        this.context = context;
    }
	
    /**
     * Returns this, so a caller can chain new DBHelper(ctx).open() and keep the instance.
     */
    public DBHelper open() throws SQLException {
        dbOpenHelper = new DBOpenHelper(context);
        database = dbOpenHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbOpenHelper.close();
    }
	
	/**
	 * Create a favorite.
	 * @param singularEntity Favorite to create
	 * @return Row id of the new favorite, or -1 on error
	 */
	public long createFavorite(SingularEntity singularEntity) {

        // The values carry the entity's own id as the row id when it has one; otherwise SQLite
        // assigns the next autoincrement id.
        ContentValues initialValues = createContentValues(singularEntity);
        return database.insert(TABLE_NAME, null, initialValues);
    }

	/**
	 * Update a favorite, matched by its coordinates.
	 * @param singularEntity Favorite to update
	 * @return Status
	 */
	public boolean updateFavorite(SingularEntity singularEntity) {

        ContentValues updateValues = createContentValues(singularEntity);
        // A row keeps its own id and realLocationId: the rows are matched by their point.
        updateValues.remove(KEY_ROWID);
        updateValues.remove(KEY_REAL_LOCATION_ID);
        
		// Coordinates are rounded to at most 7 decimals with a '.' separator in every locale, so
		// Double.parseDouble can parse them back. Lookups and writes round the same way, so equality
		// on the REAL columns matches. Example: 42.876543219 becomes "42.8765432", which becomes
		// 42.8765432.
		DecimalFormat df = new DecimalFormat("#.#######", new DecimalFormatSymbols(Locale.ENGLISH));
		double latitude = Double.parseDouble(df.format(singularEntity.getPoint().getLatitude()));
		double longitude = Double.parseDouble(df.format(singularEntity.getPoint().getLongitude()));
        
        // The unbound SQL text uses Java's double-to-string form of the rounded values. Every row
        // at that point is updated, and the method returns true when at least one row changed.
        return database.update(TABLE_NAME, updateValues, KEY_LATITUDE + "=" + latitude + " AND " + KEY_LONGITUDE + "=" + longitude, null) > 0;
    }

    /**
     * Delete a favorite
     * 
     * @param rowId   id of the favorite to delete
     * @return Status
     */
    public boolean deleteFavorite(long rowId) {

        // Returns false when no row has that id.
        return database.delete(TABLE_NAME, KEY_ROWID + "=" + rowId, null) > 0;
    }

    /**
     * @return A list of favorites
     */
    public ArrayList<SingularEntity> fetchAllFavorites() {

        // No selection or order is given, so every favorite is returned, in whatever order SQLite
        // yields.
        Cursor cursor = database.query(TABLE_NAME, new String[] {KEY_ROWID, KEY_LATITUDE, KEY_LONGITUDE, KEY_NAME, KEY_MUNICIPALITY, KEY_PROVINCE, KEY_TYPE, KEY_REAL_LOCATION_ID}, null, null, null, null, null);
        ArrayList<SingularEntity> favorites = new ArrayList<SingularEntity>();
        int position = 0;
        
        // Walks the cursor by absolute position; an empty table skips the loop and returns an
        // empty list.
        for(;position < cursor.getCount(); position++) {
        	cursor.moveToPosition(position);
        	
    		int columnIndex = cursor.getColumnIndex(KEY_ROWID);
    		long id = cursor.getLong(columnIndex);

    		columnIndex = cursor.getColumnIndex(KEY_LATITUDE);
            double latitude = cursor.getDouble(columnIndex);

            columnIndex = cursor.getColumnIndex(KEY_LONGITUDE);
            double longitude = cursor.getDouble(columnIndex);

            columnIndex = cursor.getColumnIndex(KEY_NAME);
            String name = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndex(KEY_MUNICIPALITY);
            String municipality = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndex(KEY_PROVINCE);
            String province = cursor.getString(columnIndex);


            columnIndex = cursor.getColumnIndex(KEY_TYPE);
            String type = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndex(KEY_REAL_LOCATION_ID);
            boolean realLocation = false;
            // Any positive stored value counts as a real location; createContentValues writes 1
            // for that case.
            if (cursor.getInt(columnIndex) > 0)
                realLocation = true;

            SingularEntity favorite = new SingularEntity(id, name, municipality, province, type, new Point(latitude, longitude), realLocation);
        	
            favorites.add(favorite);
        }
        cursor.close();
        
        return favorites;
    }

    /**
     * Return the favorite at the given coordinates
     * 
     * @param latitude Latitude of the favorite
     * @param longitude Longitude of the favorite
     * @return The favorite, or null if none is stored there
     */
    public SingularEntity get(Double latitude, Double longitude) {
    	
		// Rounds the query the same way createContentValues rounds stored points, so the equality
		// test in the WHERE clause matches them.
		DecimalFormat df = new DecimalFormat("#.#######", new DecimalFormatSymbols(Locale.ENGLISH));
		double lat = Double.parseDouble(df.format(latitude));
		double lon = Double.parseDouble(df.format(longitude));
		
        Cursor cursor =
                database.query(true, TABLE_NAME, new String[] {KEY_ROWID, KEY_LATITUDE, KEY_LONGITUDE, KEY_NAME, KEY_MUNICIPALITY, KEY_PROVINCE, KEY_TYPE, KEY_REAL_LOCATION_ID},
                		KEY_LATITUDE + "=" + lat + " AND " + KEY_LONGITUDE + "=" + lon, null, null, null, null, null);
        
        SingularEntity favorite = null;
        
        // If several favorites share the point, only the first row returned is used.
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            
    		int columnIndex = cursor.getColumnIndex(KEY_ROWID);
    		long id = cursor.getLong(columnIndex);

            columnIndex = cursor.getColumnIndex(KEY_NAME);
            String name = cursor.getString(columnIndex);
            
            columnIndex = cursor.getColumnIndex(KEY_MUNICIPALITY);
            String municipality = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndex(KEY_PROVINCE);
            String province = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndex(KEY_TYPE);
            String type = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndex(KEY_REAL_LOCATION_ID);
            boolean realLocation = false;
            if (cursor.getInt(columnIndex) > 0)
                realLocation = true;

            cursor.close();

            // The Point is built from the rounded query values; these equal the stored columns,
            // since the match required equality.
            favorite = new SingularEntity(id, name, municipality, province, type, new Point(lat, lon), realLocation);
        }
        else 
        	cursor.close();
        
        return favorite;
    }

    /**
     * Return the favorite with the given id
     * 
     * @param id Row id of the favorite
     * @return The favorite, or null if it is not found or the query fails
     */
    public SingularEntity get(long id) {
    	// Every exception, including one from a database that was never opened, is caught and
    	// reported as null, the same result as a missing id.
    	try {
	        Cursor cursor =
	                database.query(true, TABLE_NAME, new String[] {KEY_ROWID, KEY_LATITUDE, KEY_LONGITUDE, KEY_NAME, KEY_MUNICIPALITY, KEY_PROVINCE, KEY_TYPE, KEY_REAL_LOCATION_ID},
	                		KEY_ROWID + "=" + id, null, null, null, null, null);
	        
	        SingularEntity favorite = null;
	        
	        // The id is the primary key, so at most one row matches.
	        if (cursor != null && cursor.getCount() != 0) {
	            cursor.moveToFirst();
	            
	    		int columnIndex = cursor.getColumnIndex(KEY_NAME);
	            String name = cursor.getString(columnIndex);

	            columnIndex = cursor.getColumnIndex(KEY_MUNICIPALITY);
	            String municipality = cursor.getString(columnIndex);

	            columnIndex = cursor.getColumnIndex(KEY_PROVINCE);
	            String province = cursor.getString(columnIndex);


	            columnIndex = cursor.getColumnIndex(KEY_TYPE);
	            String type = cursor.getString(columnIndex);

	    		columnIndex = cursor.getColumnIndex(KEY_LATITUDE);
	            double latitude = cursor.getDouble(columnIndex);

	            columnIndex = cursor.getColumnIndex(KEY_LONGITUDE);
	            double longitude = cursor.getDouble(columnIndex);

                columnIndex = cursor.getColumnIndex(KEY_REAL_LOCATION_ID);
                boolean realLocation = false;
                if (cursor.getInt(columnIndex) > 0)
                    realLocation = true;

	            cursor.close();
	            
	            favorite = new SingularEntity(id, name, municipality, province, type, new Point(latitude, longitude), realLocation);
	        }
	        else 
	        	cursor.close();
	        
	        return favorite;
    	}catch(Exception e){
    		return null;
    	}
    }
    
	/**
	 * Deletes a Favorite, matched by its coordinates
	 * @param singularEntity Favorite to delete
	 * @return Status
	 */
	public boolean deleteFavorite(SingularEntity singularEntity){
		// Removes every row at the rounded point and returns true if any were deleted.
		DecimalFormat df = new DecimalFormat("#.#######", new DecimalFormatSymbols(Locale.ENGLISH));
		double latitude = Double.parseDouble(df.format(singularEntity.getPoint().getLatitude()));
		double longitude = Double.parseDouble(df.format(singularEntity.getPoint().getLongitude()));
		return database.delete(TABLE_NAME, KEY_LATITUDE + "=" + latitude + " AND " + KEY_LONGITUDE + "=" + longitude, null) > 0;
	}
	
	/**
	 * Creates the Content Values
	 * @param singularEntity Favorite to store
	 * @return Values of the favorite's columns
	 */
	private ContentValues createContentValues(SingularEntity singularEntity){
        ContentValues values = new ContentValues();
        
		// Example: a latitude of 43.1 formats as "43.1", because '#' drops trailing zeros, and
		// parses back unchanged.
		DecimalFormat df = new DecimalFormat("#.#######", new DecimalFormatSymbols(Locale.ENGLISH));
		double latitude = Double.parseDouble(df.format(singularEntity.getPoint().getLatitude()));
		double longitude = Double.parseDouble(df.format(singularEntity.getPoint().getLongitude()));

        values.put(KEY_LATITUDE, latitude);
        values.put(KEY_LONGITUDE, longitude);
        values.put(KEY_NAME, singularEntity.getName());
        values.put(KEY_MUNICIPALITY, singularEntity.getMunicipality());
        values.put(KEY_PROVINCE, singularEntity.getProvince());
        // A null or empty type is stored as "locality".
        values.put(KEY_TYPE, singularEntity.getType() != null && !singularEntity.getType().equals("")?singularEntity.getType():"locality");
        // An id of null or -1 means the entity has no own id; such rows get no row id from here
        // and no realLocationId value.
        if(singularEntity.getId() != null && !singularEntity.getId().equals(-1L)){
            values.put(KEY_ROWID, singularEntity.getId()); //The entity's own id becomes the row id
            values.put(KEY_REAL_LOCATION_ID, 1);
        }
        
		return values;
	}

    /**
     * DB to support the Favorites
     *
     */
    private class DBOpenHelper extends SQLiteOpenHelper {
    	
    	/**
    	 * The flag column is added by ALTER TABLE rather than in TABLE_CREATE. onCreate and
    	 * onUpgrade both run this statement, so new and upgraded databases end up with the same
    	 * columns.
    	 */
    	private static final String ADD_REAL_LOCATION_ID_COLUMN_SQL
                = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_REAL_LOCATION_ID + " INTEGER";

    	private static final String TABLE_CREATE =
                "CREATE TABLE " + TABLE_NAME + " (" +
                    KEY_ROWID + " integer primary key autoincrement," + 
                    KEY_LATITUDE + " REAL, " +
                    KEY_LONGITUDE + " REAL, " +
                    KEY_NAME + " TEXT, " +
                    KEY_MUNICIPALITY + " TEXT, " +
                    KEY_PROVINCE + " TEXT, " +
                    KEY_TYPE + " TEXT" +
                ");"; 
    	
    	
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
         * database.
         */
        private static final int DATABASE_VERSION = 3;
        private static final String DATABASE_NAME = "Meteosix";
        

        DBOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

    	@Override
        public void onCreate(SQLiteDatabase db) {

            // The table must exist before the ALTER statement can add the column to it.
            db.execSQL(TABLE_CREATE);
            db.execSQL(ADD_REAL_LOCATION_ID_COLUMN_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // With DATABASE_VERSION at 3, any upgrade from version 1 or 2 adds the flag column.
            if (newVersion <= 3)
                db.execSQL(ADD_REAL_LOCATION_ID_COLUMN_SQL);
        }
    }
}
