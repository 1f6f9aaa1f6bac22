/*
 * Keeps a local SQLite copy of healthcare provider records, plus a one-column timestamp table and
 * a reminder table, and answers the app's lookups against them. Most methods open the writable
 * database, run one statement, copy any cursor rows into new SetGet objects and close the database
 * again, so no connection is held between calls. Writes are keyed on the pair of provider id and
 * network plan, while reads filter by name prefix, provider type or network plan. Provider names
 * go through the same apostrophe-to-'!' replacement on write and on search, so the stored text and
 * the searched text match.
 */
package com.quanorix.custom.maxcare;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * File name handed to SQLiteOpenHelper; the file and its tables are created on the first
	 * getWritableDatabase call, which is when onCreate runs.
	 */
	public static final String DATABASE_NAME = "maxcareData";


	public static final String PROVIDER_ID = "PROVIDER_ID";
	public static final String PROVIDER = "PROVIDER";
	public static final String SERVCES = "SERVCES";
	public static final String BUILDING_ADDRESS = "BUILDING_ADDRESS";
	public static final String PHONE = "PHONE";
	public static final String FAX = "FAX";
	/**
	 * REGION is not a column of any table; the region argument of addData and updateData is
	 * written into the AREA column.
	 */
	public static final String REGION = "REGION";
	public static final String AREA = "AREA";
	public static final String PROVIDER_TYPE = "PROVIDER_TYPE";
	/**
	 * Latitude and Longitude are TEXT columns, so every reader returns them as strings and never
	 * as numbers.
	 */
	public static final String Latitude = "Latitude";
	public static final String Longitude = "Longitude";
	public static final String PROVIDER_CODE = "PROVIDER_CODE";
	public static final String NETWORK_PLAN = "NETWORK_PLAN";
	public static final String STATE = "STATE";
	public static final String lastupdated = "lastupdated";
	/**
	 * Provider table; a provider listed under several network plans occupies one row per plan.
	 */
	public static final String TABLE_MYTABLE = "max_table";
	/**
	 * Holds lastupdated values only; see getTimeStamp for which row is reported when there are
	 * several.
	 */
	public static final String TABLE_timestamp = "timestamp";

	public static final String SUBJECT = "subject";
	public static final String DESCRIPTION = "description";
	public static final String TIME_MILLI = "time_milli";
	public static final String Reminder_Table = "policy_reminder";

	/**
	 * Raising this number makes onUpgrade drop and rebuild every table on the next open.
	 */
	public static final int DATABASE_VERSION = 2;

	public DatabaseHandler(Context context) {
		// A null factory means the default cursor implementation is used.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is TEXT and there is no primary key or unique constraint, so keeping one
		// row per provider id and network plan depends on callers checking idExistsOrNot before
		// they call addData.
		String CREATE_MY_TABLE = "CREATE TABLE " + TABLE_MYTABLE + " ( "
				+ PROVIDER_ID + " TEXT, " + PROVIDER + " TEXT, "
				+ BUILDING_ADDRESS + " TEXT, " + AREA + " TEXT, " + PHONE
				+ " TEXT, " + FAX + " TEXT, " + PROVIDER_TYPE
				+ " TEXT, " + Latitude + " TEXT," + Longitude + " TEXT, "
				+ NETWORK_PLAN + " TEXT," + PROVIDER_CODE + " TEXT,"
				+ STATE + " TEXT)";

		String lastupdate = "CREATE TABLE " + TABLE_timestamp + " ( "
				+ lastupdated + " TEXT)";

		db.execSQL(CREATE_MY_TABLE);
		db.execSQL(lastupdate);
		
		String CREATE_Reminder_TABLE = "CREATE TABLE " + Reminder_Table
				+ " ( id INTEGER AUTO INCREMENT, "
				+ " " + SUBJECT + " TEXT, "
				+ DESCRIPTION + " TEXT, "
				+ TIME_MILLI + " INTEGER" + ")";
		
		db.execSQL(CREATE_Reminder_TABLE);

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All three tables are dropped before onCreate rebuilds them, so any version change
		// discards the stored providers, the timestamp and the reminders.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MYTABLE);
		db.execSQL("DROP TABLE IF EXISTS " + Reminder_Table);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_timestamp);
		onCreate(db);

	}

	/**
	 * True when at least one row matches both providerId and networkPlan. Every matched row
	 * carries providerId itself, so the empty-string checks only turn the answer false when the
	 * caller passes "" as the id. For example, ("P1", "Gold") with one matching row gives true,
	 * and with no match the loop never runs and gives false.
	 */
	public boolean idExistsOrNot(String providerId, String networkPlan) {
		String mq = "SELECT * FROM " + TABLE_MYTABLE + " WHERE " + PROVIDER_ID
				+ " = ?" + " AND " + NETWORK_PLAN + " = ?";
		boolean res = false;
		SQLiteDatabase db = this.getWritableDatabase();
		// String.valueOf turns a null argument into the literal text "null", which is what then
		// gets bound and compared.
		Cursor isidExistCursor = db.rawQuery(mq, new String[] {
				String.valueOf(providerId), String.valueOf(networkPlan) });
		if (isidExistCursor.moveToFirst()) {
			do {

				if (isidExistCursor.getString(isidExistCursor
						.getColumnIndex(PROVIDER_ID)).equals("")) {
					res = false;
				} else {
					if (isidExistCursor.getString(isidExistCursor
							.getColumnIndex(PROVIDER_ID)).equals("")) {
						res = false;
					} else {
						res = true;
					}
				}
			} while (isidExistCursor.moveToNext());
		}

		isidExistCursor.close();
		// Closing here means the next call reopens the database.
		db.close();

		return res;
	}

	/**
	 * Inserts a new row on every call, with no duplicate check. The parameters run fax before
	 * phone, while Dataservices passes values in that same order.
	 */
	public void addData(String providerId, String provider, String buildingAddress,
			String fax, String phone, String region,
			String providerType, String latitude, String longitude, String networkPlan,
			String providerCode, String state) {

		// apostrophes in provider names are stored as '!'
		String provider1 = provider.replace("'", "!");

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(PROVIDER_ID, providerId);
		values.put(PROVIDER, provider1);
		values.put(BUILDING_ADDRESS, buildingAddress);
		values.put(AREA, region);
		values.put(FAX, fax);
		values.put(PHONE, phone);
		values.put(PROVIDER_TYPE, providerType);
		values.put(Latitude, latitude);
		values.put(Longitude, longitude);
		values.put(NETWORK_PLAN, networkPlan);
		values.put(PROVIDER_CODE, providerCode);
		values.put(STATE, state);

		db.insert(TABLE_MYTABLE, null, values);
		db.close();
	}

	/**
	 * Returns "" when the table is empty; otherwise it returns the value of the last row the
	 * cursor visits, in whatever order SQLite returns them, since the query has no ORDER BY.
	 */
	public String getTimeStamp()
	{
		String uptate="";
		String selectQuery = "SELECT "+lastupdated+" FROM " + TABLE_timestamp;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {

				uptate=cursor.getString(0);

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return uptate;

	}

	/**
	 * Adds a row on every call rather than replacing one, so repeated calls grow the table.
	 */
	public String addTimeStamp(String timestamp) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(lastupdated, timestamp);

		db.insert(TABLE_timestamp, null, values);
		Log.e("TAG", timestamp);
		db.close();
		return timestamp;
	}
	/**
	 * The UPDATE has no WHERE clause, so it overwrites lastupdated in every existing row. On an
	 * empty table it changes nothing, which means a value is only kept once addTimeStamp has
	 * inserted a row.
	 */
	public String updateTimeStamp(String timestamp) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("UPDATE " + TABLE_timestamp + " SET  " + lastupdated + " = ?",
				new Object[] { timestamp });
		db.close();
		return timestamp;
	}

	/**
	 * Rewrites every column of the rows matching providerId and networkPlan. NETWORK_PLAN is both
	 * set and matched, so it keeps its value.
	 */
	public void updateData(String providerId, String provider, String buildingAddress,
			String fax, String phone, String region,
			String providerType, String latitude, String longitude, String networkPlan,
			String providerCode, String state) {

		SQLiteDatabase db = this.getWritableDatabase();
		String strSQL = "UPDATE " + TABLE_MYTABLE + " SET " + " " + "" + PROVIDER
				+ "=?," + BUILDING_ADDRESS + "=?," + AREA + "=?,"
				+ FAX + "=?," + " " + "" + PHONE
				+ "=?," + PROVIDER_TYPE + "=?," + Latitude + "=?,"
				+ Longitude + "=?," + NETWORK_PLAN + "=?,"
				+ PROVIDER_CODE + "=?," + STATE + "=?" + " WHERE "
				+ PROVIDER_ID + " = ? AND " + NETWORK_PLAN + " = ?";

		// Thirteen arguments fill the placeholders in order: eleven SET values first, then
		// providerId and networkPlan for the WHERE. Reordering either this list or the SQL text
		// shifts values into the wrong columns.
		db.execSQL(strSQL, new Object[] { provider.replace("'", "!"), buildingAddress, region, fax, phone,
				providerType, latitude, longitude, networkPlan, providerCode, state,
				providerId, networkPlan });
		db.close();
	}

	/**
	 * Returns one entry per matching row, without DISTINCT, so a name stored in several rows of
	 * the same plan appears several times. A prefix of "Al" is bound as "Al%". SQLite's LIKE
	 * ignores case for ASCII letters, and a % or _ inside the prefix acts as a wildcard.
	 */
	public List<SetGet> getallProvider(String namePrefix, String NETWORK_PLAN_NAME) {

		List<SetGet> list = new ArrayList<SetGet>();
		// "O'Neil" becomes "O!Neil", the form addData stored, so the prefix still matches.
		namePrefix = namePrefix.replace("'", "!");

		String selectQuery = "SELECT " + PROVIDER + " FROM " + TABLE_MYTABLE
				+ " WHERE " + PROVIDER + " LIKE ?"
				+ " AND " + NETWORK_PLAN + " = ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] {
				namePrefix + "%", String.valueOf(NETWORK_PLAN_NAME) });

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				SetGet contact = new SetGet();
				contact.set_name(cursor.getString(0));
				list.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return list;
	}

	/**
	 * One entry per provider row, duplicates included, with only the state set.
	 */
	public List<SetGet> getstate()
	{
		List<SetGet> list = new ArrayList<SetGet>();

		String selectQuery = "SELECT STATE FROM " + TABLE_MYTABLE;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				SetGet contact = new SetGet();
				contact.set_state(cursor.getString(0));
				Log.e("mystate",cursor.getString(0));
				list.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return list;

	}
	/**
	 * Distinct name, latitude and longitude triples across every network plan. A name stored with
	 * two different coordinates appears twice.
	 */
	public List<SetGet> readprovider() {

		List<SetGet> list = new ArrayList<SetGet>();

		String selectQuery = "SELECT DISTINCT " + PROVIDER + ","+Latitude +","+Longitude+" FROM " + TABLE_MYTABLE;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				SetGet contact = new SetGet();
				contact.set_name(cursor.getString(0));
				contact.set_latitude(cursor.getString(1));
				contact.set_longitude(cursor.getString(2));
				list.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return list;

	}

	/**
	 * Like getallProvider, but limited to rows whose type is exactly 'Hospital' and with duplicate
	 * names removed. The = comparison is case-sensitive under SQLite's default collation.
	 */
	public List<SetGet> read(String namePrefix, String NETWORK_PLAN_NAME) {

		List<SetGet> list = new ArrayList<SetGet>();
		namePrefix = namePrefix.replace("'", "!");

		String selectQuery = "SELECT DISTINCT " + PROVIDER + " FROM " + TABLE_MYTABLE
				+ " WHERE " + PROVIDER + " LIKE ?"
				+ " AND " + PROVIDER_TYPE + "=" + "'" + "Hospital" + "'"
				+ " AND " + NETWORK_PLAN + " = ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { namePrefix + "%", NETWORK_PLAN_NAME });

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				SetGet contact = new SetGet();
				contact.set_name(cursor.getString(0));
				list.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return list;
	}


	/**
	 * Same query as read, but for the exact type 'Clinic'.
	 */
	public List<SetGet> getClinicName(String namePrefix, String NETWORK_PLAN_NAME) {

		List<SetGet> list = new ArrayList<SetGet>();
		namePrefix = namePrefix.replace("'", "!");

		String selectQuery = "SELECT DISTINCT " + PROVIDER + " FROM " + TABLE_MYTABLE
				+ " WHERE " + PROVIDER + " LIKE ?"
				+ " AND " + PROVIDER_TYPE + "=" + "'" + "Clinic" + "'"
				+ " AND " + NETWORK_PLAN + " = ?";

		Log.e("QUERYCLINIC",selectQuery);
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { namePrefix + "%", NETWORK_PLAN_NAME });

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				SetGet contact = new SetGet();
				contact.set_name(cursor.getString(0));
				list.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return list;
	}



	/**
	 * Same query as read, but for the exact type 'Pharmacy'.
	 */
	public List<SetGet> getPharmacyName(String namePrefix, String NETWORK_PLAN_NAME) {

		List<SetGet> list = new ArrayList<SetGet>();
		namePrefix = namePrefix.replace("'", "!");

		String selectQuery = "SELECT DISTINCT " + PROVIDER + " FROM " + TABLE_MYTABLE
				+ " WHERE " + PROVIDER + " LIKE ?"
				+ " AND " + PROVIDER_TYPE + "=" + "'" + "Pharmacy" + "'"
				+ " AND " + NETWORK_PLAN + " = ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { namePrefix + "%", NETWORK_PLAN_NAME });

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				SetGet contact = new SetGet();
				contact.set_name(cursor.getString(0));
				list.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return list;
	}

	/**
	 * Exact name match after the apostrophe mapping, across every network plan, so one name stored
	 * under two plans gives two entries. Column indexes 0 to 6 follow the SELECT order, and the
	 * AREA value is returned as the region.
	 */
	public List<SetGet> getData(String providerName) {

		String storedName = providerName.replace("'", "!");

		List<SetGet> list = new ArrayList<SetGet>();

		String selectQuery = "SELECT " + PROVIDER + ","
				 + "" + BUILDING_ADDRESS + "," + PHONE + "," + FAX
				+ "," + AREA + "," + Latitude + "," + Longitude
				+ " FROM " + TABLE_MYTABLE + " WHERE " + PROVIDER + "= ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { storedName });

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				SetGet contact = new SetGet();
				contact.set_name(cursor.getString(0));
				contact.set_address(cursor.getString(1));
				contact.set_phone(cursor.getString(2));
				contact.set_fax(cursor.getString(3));
				contact.set_region(cursor.getString(4));
				contact.set_latitude(cursor.getString(5));
				contact.set_longitude(cursor.getString(6));
				list.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return list;
	}


	/**
	 * Distinct name and coordinate triples for one provider type, with no network-plan filter.
	 */
	public List<SetGet> getAllPlacesclinic(String Cliniclabel) {

		List<SetGet> list = new ArrayList<SetGet>();

		String selectQuery = "SELECT DISTINCT "
				+ PROVIDER + "," + Latitude + "," + Longitude
				+ " FROM " + TABLE_MYTABLE + " WHERE " + PROVIDER_TYPE + "= ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(Cliniclabel) });

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				SetGet contact = new SetGet();
				contact.set_name(cursor.getString(0));
				contact.set_latitude(cursor.getString(1));
				contact.set_longitude(cursor.getString(2));
				list.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return list;
	}


	/**
	 * Every distinct name, coordinate and type combination in the table, with the type copied into
	 * each result so callers can tell the kinds apart.
	 */
	public List<SetGet> getAllplace() {

		List<SetGet> list = new ArrayList<SetGet>();

		String selectQuery = "SELECT DISTINCT "
				+ PROVIDER + "," + Latitude + "," + Longitude + "," + PROVIDER_TYPE
				+ " FROM " + TABLE_MYTABLE;


		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				SetGet contact = new SetGet();
				contact.set_name(cursor.getString(0));
				contact.set_latitude(cursor.getString(1));
				contact.set_longitude(cursor.getString(2));
				contact.set_type(cursor.getString(3));
				list.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return list;
	}
	/**
	 * Filters by both type and plan. PROVIDER_TYPE is selected but not copied into the results,
	 * since every row shares the type passed in.
	 */
	public List<SetGet> getAllPlaces(String providerType, String NETWORK_PLAN_NAME) {

		List<SetGet> list = new ArrayList<SetGet>();

		String selectQuery = "SELECT DISTINCT "
				+ PROVIDER + "," + Latitude + "," + Longitude + "," + PROVIDER_TYPE
				+ " FROM " + TABLE_MYTABLE + " WHERE " + PROVIDER_TYPE + "= ?"
				+ " AND " + NETWORK_PLAN + " = ?";

		Log.e("Querymy",selectQuery);
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] {
				String.valueOf(providerType), String.valueOf(NETWORK_PLAN_NAME) });

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				SetGet contact = new SetGet();
				contact.set_name(cursor.getString(0));
				contact.set_latitude(cursor.getString(1));
				contact.set_longitude(cursor.getString(2));
				list.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return list;
	}


	/**
	 * Returns the same rows as getAllPlacesclinic. The extra PROVIDER_TYPE column cannot split
	 * results, because the filter fixes it to one value.
	 */
	public List<SetGet> getAllPlacesdata(String Hospitallabel) {

		List<SetGet> list = new ArrayList<SetGet>();

		String selectQuery = "SELECT DISTINCT "
				+ PROVIDER + "," + Latitude + "," + Longitude + "," + PROVIDER_TYPE
				+ " FROM " + TABLE_MYTABLE + " WHERE " + PROVIDER_TYPE + "= ?";

		Log.e("Querymy",selectQuery);
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(Hospitallabel) });

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				SetGet contact = new SetGet();
				contact.set_name(cursor.getString(0));
				contact.set_latitude(cursor.getString(1));
				contact.set_longitude(cursor.getString(2));
				list.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return list;
	}



	/**
	 * Runs the same query as getAllPlaces, and gives the same result for the same arguments.
	 */
	public List<SetGet> getAllPlacesnEAR(String Nearlabel, String NETWORK_PLAN_NAME) {

		List<SetGet> list = new ArrayList<SetGet>();

		String selectQuery = "SELECT DISTINCT "
				+ PROVIDER + "," + Latitude + "," + Longitude + "," + PROVIDER_TYPE
				+ " FROM " + TABLE_MYTABLE + " WHERE " + PROVIDER_TYPE + "= ?"
				+ " AND " + NETWORK_PLAN + " = ?";

		Log.e("Querymy",selectQuery);
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] {
				String.valueOf(Nearlabel), String.valueOf(NETWORK_PLAN_NAME) });

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				SetGet contact = new SetGet();
				contact.set_name(cursor.getString(0));
				contact.set_latitude(cursor.getString(1));
				contact.set_longitude(cursor.getString(2));
				list.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return list;
	}

	/**
	 * A row matches when its type equals any one of the three labels, across every plan. For
	 * example, ("Hospital", "Clinic", "Pharmacy") returns all three kinds, each tagged with its
	 * type.
	 */
	public List<SetGet> getAlldata(String Hospitallabel, String Cliniclabel,
								   String Pharmacylabel) {

		List<SetGet> list = new ArrayList<SetGet>();

		String selectQuery = "SELECT DISTINCT "
				+ PROVIDER + "," + Latitude + "," + Longitude + "," + PROVIDER_TYPE
				+ " FROM " + TABLE_MYTABLE + " WHERE " + PROVIDER_TYPE + "= ?"
				+ " OR " + PROVIDER_TYPE + "= ?"
				+ " OR " + PROVIDER_TYPE + "=?";

		Log.e("Query",selectQuery);
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] {
				String.valueOf(Hospitallabel), String.valueOf(Cliniclabel), String.valueOf(Pharmacylabel) });

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				SetGet contact = new SetGet();
				contact.set_name(cursor.getString(0));
				contact.set_latitude(cursor.getString(1));
				contact.set_longitude(cursor.getString(2));
				contact.set_type(cursor.getString(3));
				list.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return list;
	}
	/**
	 * The clause is inserted as raw SQL text after the table name with no bound arguments, so it
	 * must form valid SQL there. An empty string returns every distinct row.
	 */
	public List<SetGet> getAlldataonSubmit(String whereClause) {

		List<SetGet> list = new ArrayList<SetGet>();

		// whereClause is appended as the query's filter clause
		String selectQuery ="SELECT DISTINCT "
				+ PROVIDER + "," + Latitude + "," + Longitude + "," + PROVIDER_TYPE
				+ " FROM " + TABLE_MYTABLE + " " + whereClause;
		Log.e("Query",selectQuery);
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				SetGet contact = new SetGet();
				contact.set_name(cursor.getString(0));
				contact.set_latitude(cursor.getString(1));
				contact.set_longitude(cursor.getString(2));
				contact.set_type(cursor.getString(3));
				list.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return list;
	}

	/**
	 * Deletes every provider row and returns how many were removed. The timestamp and reminder
	 * tables are left untouched.
	 */
	public int clear() {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(TABLE_MYTABLE, null, null);
	}

	

}
