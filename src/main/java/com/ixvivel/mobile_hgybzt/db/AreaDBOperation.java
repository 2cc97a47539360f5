/*
 * Reads a four-level area hierarchy (province, city, county, street) from a SQLite file named
 * area.db. copyAreaDb copies that file out of the app assets into a directory under
 * Constants.SDPATH. Each query method first calls openDb, which opens the file on external storage
 * once and keeps the handle in mdb for later calls. The list queries filter each level by its
 * parent's id, so callers walk down from getProvinces to getStreets, and the name lookups map a
 * single id back to its name.
 */
package com.ixvivel.mobile_hgybzt.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.ixvivel.mobile_hgybzt.bean.area.City;
import com.ixvivel.mobile_hgybzt.bean.area.County;
import com.ixvivel.mobile_hgybzt.bean.area.Province;
import com.ixvivel.mobile_hgybzt.bean.area.Street;
import com.ixvivel.mobile_hgybzt.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AreaDBOperation {

	/**
	 * The single shared instance, created by the first getInstance call.
	 */
	private static AreaDBOperation adb;

	/**
	 * Opened lazily by openDb and kept open between queries, so all queries share one connection.
	 */
	private SQLiteDatabase mdb;

	private static String CSYNSIGN = AreaDBOperation.class.getSimpleName();

	/**
	 * Table and column names used to build every query; each child table links to its parent
	 * through a column such as province_id in City.
	 */
	private static String ID = "id";
	private static String NAME = "name";

	private static String PROVINCE = "Province";
	private static String PROVINCE_ID = "province_id";

	private static String CITY = "City";
	private static String CITY_ID = "city_id";

	private static String COUNTY = "County";
	private static String COUNTY_ID = "county_id";

	private static String STREET = "Street";

	/**
	 * Context from the first getInstance call, used only to build the database path.
	 */
	private Context context;

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static AreaDBOperation getInstance(Context context) {

		if (adb == null) {
			adb = new AreaDBOperation(context);
		}
		return adb;

	}

	private AreaDBOperation(Context context) {
		this.context = context;

	}

	/**
	 * 从assets拷贝地区数据库
	 * 
	 * @param context 上下文
	 */
	public void copyAreaDb(Context context) {
		// Creates the target directory, along with any missing parents.
		File directory = new File(Constants.SDPATH + ".jky" + File.separator
				+ context.getPackageName());
		if (!directory.exists()) {
			directory.mkdirs();
		}
		try {
			// Any failure from here on, such as a missing asset or an unwritable directory, is
			// caught and only logged; the caller is not told.
			InputStream is = context.getAssets().open("area.db");
			File file = new File(directory.getAbsolutePath() + "/area.db");
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opening the stream without append truncates an existing file, so each call replaces
			// the previous copy in full.
			FileOutputStream fos = new FileOutputStream(file);
			byte[] b = new byte[1024 * 10];
			int readSize = -1;
			// Copies in 10 KB chunks (1024 * 10 = 10240 bytes); read returns -1 at end of stream,
			// which ends the loop.
			while ((readSize = is.read(b)) > 0) {
				fos.write(b, 0, readSize);
			}
			Log.w(CSYNSIGN, "拷贝地区数据库成功");
			fos.flush();
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(CSYNSIGN, "拷贝地区数据库失败");
		}
	}
	
	private void openDb() {
		// Reopens only when there is no handle or it was closed. The path is external storage +
		// /.jky/<package>/area.db, and opening without the create flag throws SQLiteException if
		// the file is absent, so the file must be in place before any query.
		if(mdb == null || !mdb.isOpen()) {
			mdb = SQLiteDatabase.openDatabase(
					Environment.getExternalStorageDirectory().getPath()
							+ File.separator + ".jky" + File.separator
							+ context.getPackageName() + File.separator
							+ "area.db",
							null, SQLiteDatabase.OPEN_READWRITE);
		}
	}
	
	/**
	 * Looks the column up by name on every call; getColumnIndex returns -1 for a name the result
	 * lacks.
	 */
	private String getString(Cursor cursor, String idx) {
		return cursor.getString(cursor.getColumnIndex(idx));
	}
	
	private int getInt(Cursor cursor, String idx) {
		return cursor.getInt(cursor.getColumnIndex(idx));
	}
	
	private long getLong(Cursor cursor, String idx) {
		return cursor.getLong(cursor.getColumnIndex(idx));
	}
	
	/**
	 * Returns each Province row as an id/name pair in the order the database yields them; an empty
	 * table gives an empty list.
	 */
	public List<Province> getProvinces() {
		List<Province> list = new ArrayList<Province>();
		this.openDb();
		String sql = "select * from " + PROVINCE;
		Cursor cursor = mdb.rawQuery(sql, null);
		// moveToFirst is needed because the do-while body reads the current row before advancing,
		// and the count check keeps that first read off an empty result.
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Province province = new Province();
				province.id = getInt(cursor, ID);
				province.name = getString(cursor, NAME);
				list.add(province);
			}while(cursor.moveToNext());
		}
		if(cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * The id is passed as a bound argument rather than concatenated. province_id is copied from
	 * the argument instead of read from the row, and the where clause makes the two equal.
	 */
	public List<City> getCities(int province_id) {
		List<City> list = new ArrayList<City>();
		this.openDb();
		String sql = "select * from " + CITY + " where " + PROVINCE_ID + " = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{String.valueOf(province_id)});
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				City city = new City();
				city.id = getInt(cursor, ID);
				city.province_id = province_id;
				city.name = getString(cursor, NAME);
				list.add(city);
			}while(cursor.moveToNext());
		}
		if(cursor != null) {
			cursor.close();
		}
		return list;
		
	}
	
	/**
	 * Same pattern one level down; for example, getCounties(5) returns the County rows whose
	 * city_id is 5.
	 */
	public List<County> getCounties(int city_id) {
		List<County> list = new ArrayList<County>();
		this.openDb();
		String sql = "select * from " + COUNTY + " where " + CITY_ID + " = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{String.valueOf(city_id)});
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				County county = new County();
				county.id = getInt(cursor, ID);
				county.city_id = city_id;
				county.name = getString(cursor, NAME);
				list.add(county);
			}while(cursor.moveToNext());
		}
		if(cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Filters streets by county_id; an id with no rows yields an empty list, not null.
	 */
	public List<Street> getStreets(int county_id) {
		List<Street> list = new ArrayList<Street>();
		this.openDb();
		String sql = "select * from " + STREET + " where " + COUNTY_ID + " = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{String.valueOf(county_id)});
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Street street = new Street();
				street.id = getInt(cursor, ID);
				street.county_id = county_id;
				street.name = getString(cursor, NAME);
				list.add(street);
			}while(cursor.moveToNext());
		}
		if(cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Returns the empty string when no row has the id, so a missing id looks the same as an empty
	 * name; only the first matching row is read.
	 */
	public String getProvinceName(int id) {
		this.openDb();
		String sql = "select " + NAME + " from " + PROVINCE + " where " + ID + " = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{String.valueOf(id)});
		String name = "";
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			name = getString(cursor, NAME);
		}
		if(cursor != null) {
			cursor.close();
		}
		return name;
	}
	
	/**
	 * Same lookup against the City table.
	 */
	public String getCityName(int id) {
		this.openDb();
		String sql = "select " + NAME + " from " + CITY + " where " + ID + " = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{String.valueOf(id)});
		String name = "";
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			name = getString(cursor, NAME);
		}
		if(cursor != null) {
			cursor.close();
		}
		return name;
	}

	/**
	 * Same lookup against the County table.
	 */
	public String getCountyName(int id) {
		this.openDb();
		String sql = "select " + NAME + " from " + COUNTY + " where " + ID + " = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{String.valueOf(id)});
		String name = "";
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			name = getString(cursor, NAME);
		}
		if(cursor != null) {
			cursor.close();
		}
		return name;
	}

	/**
	 * Same lookup against the Street table; the cursor is closed whether or not a row was found.
	 */
	public String getStreetName(int id) {
		this.openDb();
		String sql = "select " + NAME + " from " + STREET + " where " + ID + " = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{String.valueOf(id)});
		String name = "";
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			name = getString(cursor, NAME);
		}
		if(cursor != null) {
			cursor.close();
		}
		return name;
	}
	
}
