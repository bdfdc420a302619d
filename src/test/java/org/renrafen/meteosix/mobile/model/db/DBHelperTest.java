/*
 * Exercises DBHelper on the Meteosix database. It covers coordinate rounding on writes and
 * lookups, the ids chosen on insert, updates and deletes by id or by point, and the upgrade of a
 * version-2 table. rows() reads the favorites table directly through SQLiteDatabase, so stored
 * values are checked without going through DBHelper.
 */
package org.renrafen.meteosix.mobile.model.db;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.renrafen.meteosix.mobile.AppTestCase;
import org.renrafen.meteosix.mobile.model.Point;
import org.renrafen.meteosix.mobile.model.SingularEntity;

public class DBHelperTest extends AppTestCase {

	private static SingularEntity place(Long id, String name, String type, double lat, double lon, boolean real) {
		return new SingularEntity(id, name, "Muni", "Prov", type, new Point(lat, lon), real);
	}

	/** The stored rows as "id|latitude|longitude|name|type|realLocationId". */
	private List<String> rows() {
		// Flag 0 is OPEN_READWRITE; a null column shows as "null" in the joined text.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Meteosix").getPath(), null, 0);
		Cursor c = db.rawQuery("SELECT _id, latitude, longitude, name, type, realLocationId FROM favorites ORDER BY _id", null);
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			out.add(c.getString(0) + "|" + c.getDouble(1) + "|" + c.getDouble(2) + "|" + c.getString(3) + "|"
					+ c.getString(4) + "|" + c.getString(5));
		}
		c.close();
		db.close();
		return out;
	}

	@Test
	public void roundsCoordinatesInWritesAndLookups() {
		DBHelper db = new DBHelper(app).open();
		// A null id gives row 1 and the coordinates are stored to seven decimals, 42.876543219 as
		// 42.8765432 and -8.123456789 as -8.1234568. A null type is stored as "locality" and
		// realLocationId stays null.
		assertEquals(1, db.createFavorite(place(null, "A", null, 42.876543219, -8.123456789, false)));
		assertEquals(Arrays.asList("1|42.8765432|-8.1234568|A|locality|null"), rows());
		SingularEntity a = place(1L, "A", "locality", 42.8765432, -8.1234568, false);
		// Lookups round too: 42.87654318 and -8.12345676 land on the stored row, while a change in
		// the seventh decimal misses.
		assertEquals(a, db.get(42.87654318, -8.12345676));
		assertEquals(a, db.get(1));
		assertNull(db.get(42.8765433, -8.1234568));
		assertNull(db.get(42.8765432, -8.1234567));
		assertNull(db.get(2));
		db.close();
	}

	@Test
	public void createUpdateAndDeleteByIdAndByPoint() {
		DBHelper db = new DBHelper(app).open();
		// An explicit id is kept and the row gets realLocationId 1, which reads back as true;
		// inserting a duplicate id returns -1.
		assertEquals(13, db.createFavorite(place(13L, "Lugo", "beach", 43.0097, -7.556, false)));
		assertEquals(-1, db.createFavorite(place(13L, "Other", "beach", 42.0, -8.0, false)));
		// Ids -1 and null both take the next free id, and an empty type is stored as "locality".
		assertEquals(14, db.createFavorite(place(-1L, "B", "", 42.1, -8.1, false)));
		assertEquals(15, db.createFavorite(place(null, "C", "", 42.1, -8.1, false)));
		assertEquals(place(13L, "Lugo", "beach", 43.0097, -7.556, true), db.get(13));
		assertEquals(place(14L, "B", "locality", 42.1, -8.1, false), db.get(42.1, -8.1));

		// A favourite as fetched holds its row id; the update keeps each row's id and realLocationId.
		SingularEntity d = db.get(14);
		d.setName("D");
		d.setType("beach");
		d.setPoint(new Point(42.10000001, -8.09999999));
		assertTrue(db.updateFavorite(d));
		assertEquals(place(14L, "D", "beach", 42.1, -8.1, false), db.get(14));
		assertFalse(db.updateFavorite(place(null, "E", null, 42.2, -8.1, false)));
		// Updates select rows by rounded point, so row 15 at the same point changes too; a point
		// with no row returns false.
		assertEquals(Arrays.asList("13|43.0097|-7.556|Lugo|beach|1", "14|42.1|-8.1|D|beach|null",
				"15|42.1|-8.1|D|beach|null"), rows());
		// Id 20 has no row, yet the rounded point matches row 13, which keeps id 13 and
		// realLocationId 1.
		assertTrue(db.updateFavorite(place(20L, "Lugo", "locality", 43.00970004, -7.556, false)));
		assertEquals("13|43.0097|-7.556|Lugo|locality|1", rows().get(0));

		assertTrue(db.deleteFavorite(13));
		assertFalse(db.deleteFavorite(13));
		// Deleting by point also rounds: 42.1000001 misses, while 42.10000004 removes both rows at
		// 42.1.
		assertFalse(db.deleteFavorite(place(null, "D", null, 42.1000001, -8.1, false)));
		assertTrue(db.deleteFavorite(place(null, "D", null, 42.10000004, -8.1, false)));
		assertTrue(db.fetchAllFavorites().isEmpty());
		db.close();
	}

	@Test
	public void upgradeFromVersion2AddsRealLocationColumn() {
		File file = app.getDatabasePath("Meteosix");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE favorites (_id integer primary key autoincrement, latitude REAL, longitude REAL, "
				+ "name TEXT, municipality TEXT, province TEXT, type TEXT)");
		old.execSQL("INSERT INTO favorites VALUES (3, 42.1, -8.1, 'Old', 'Muni', 'Prov', 'beach')");
		old.setVersion(2);
		old.close();

		// open() upgrades the old table; the old row reads as not real, and a new favourite with
		// its own id reads as real.
		DBHelper db = new DBHelper(app).open();
		assertEquals(7, db.createFavorite(place(7L, "New", "beach", 42.2, -8.2, false)));
		assertEquals(Arrays.asList(place(3L, "Old", "beach", 42.1, -8.1, false),
				place(7L, "New", "beach", 42.2, -8.2, true)), db.fetchAllFavorites());
		db.close();
	}
}
