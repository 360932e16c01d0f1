/*
 * Keeps search results for cars, drivers and car+driver offers, message memos and saved
 * application drafts in one local SQLite database, and turns rows back into bean objects. DBHelper
 * builds eight tables, and open() swaps in a fresh helper whose writable database sits in the
 * shared db field. Query and single-row insert methods call open() and close() themselves; the
 * batch inserts and two deletes reopen when db is closed, and the other deletes need an earlier
 * open(). Text prices are parsed into real columns on insert and turned back into strings on read.
 * Drafts are written and read through column arrays in table order, so the array passed to
 * insertDevelopPlan comes back in the same order from queryOldData.
 */
package com.garnerix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnerix.activity.myDCB.serviceCentre.messageMemo.DialogBean;
import com.garnerix.bean.CarDriverSearchResult;
import com.garnerix.bean.CarSearchResult;
import com.garnerix.bean.DriverSearchResult;
import com.garnerix.util.CarBrandAndModelData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One instance holds one helper and one database handle at a time, and every method shares them: a
 * query method closes the handle, so any later call that does not reopen it works on a closed
 * database.
 */
public class LocationDatabase {
	
	public static final String DB_NAME = "northdoo_garnerix.db";
	/**
	 * The three search result tables are filled by the batch inserts, read by the getAll methods
	 * with optional filters, and emptied by the matching deleteAll methods.
	 */
	public static final String SEARCH_CAR_DRIVER_TB = "tbl_search_car_driver";
	public static final String SEARCH_CAR_TB = "tbl_search_car";
	public static final String SEARCH_DRIVER_TB = "tbl_search_driver";
	/**
	 * Message memos for all phones share this table; every read filters by sender or target phone.
	 */
	public static final String TABLE_NAME = "tbl_checkmemo";
	
	/**
	 * Each of these four tables keeps submitted application drafts, one row per insertDevelopPlan
	 * call; queryOldData reads back the newest row.
	 */
	public static final String tbl_aplCar = "aplCar";
	public static final String tbl_aplDriver = "aplDriver";
	public static final String tbl_aplCarDriver = "aplCarDriver";
	public static final String tbl_aplSalesMan = "aplSalesMan";
	
	/**
	 * Used only to build each new DBHelper in open().
	 */
	Context context;
	private DBHelper dbHelper;
	
	/**
	 * Position i of the array given to insertMemo is stored in columNames[i]; position 0 must be
	 * an integer string. The id column is left out because SQLite assigns it.
	 */
	public static String[] columNames = new String[] { "msgId", "time",
		"content", "srcPhone", "trgPhone", "type", "messageGroupId" };
	
	/**
	 * Same order as the aplCar columns after id, so queryOldData fills its result in this order;
	 * reordering one without the other mixes up values.
	 */
	public static String[] aplCarClo = new String[] {"seatNum", "carPrice",
		"carBrand","carModel", "manufacture_date", "carLicenseNo"};
	public static String[] aplDriverClo = new String[] {"drvArea", "sex","age"};
	public static String[] aplCarDriverClo = new String[] {"carBrand", "carModel", "carPrice","seatNum","licenseNo","drvAge","drvArea","sex"};
	public static String[] aplSalesMan = new String[] {"name", "address"};
	/**
	 * Set on each insertDevelopPlan call to the column array of the chosen table; it keeps the
	 * last choice afterwards.
	 */
	String[] colms;
	
	/**
	 * After close() this still refers to the closed database, which is why several methods test
	 * isOpen() and not just null.
	 */
	private SQLiteDatabase db;
	
	public LocationDatabase(Context context){
		this.context = context;
	}
	
	/**
	 * Each call makes a new helper and replaces db. The query methods call open() and close()
	 * themselves, so the database is closed after one returns. The batch inserts of search results
	 * and the deletes of the car and car+driver results open it when needed; the other inserts and
	 * deleteAll methods do not, so call open() before them.
	 */
	public LocationDatabase open(){
		if (dbHelper != null) {
			dbHelper.close();
		}
		// getWritableDatabase creates the file and runs onCreate on first use, or runs onUpgrade
		// when the stored version is below the one given to the helper.
		dbHelper = new DBHelper(context);
		db = dbHelper.getWritableDatabase();
		return this;
	}
	
	/**
	 * Closes the helper and its database but keeps dbHelper and db set; a later open() closes the
	 * helper again and replaces both.
	 */
	public void close(){
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
	
	public class DBHelper extends SQLiteOpenHelper{

		public DBHelper(Context context) {
			// Version 1 is the schema version; raising it makes the next open run onUpgrade, which
			// drops every table.
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// These three creates have no "if not exists"; onCreate runs only on a new database or
			// after onUpgrade dropped the tables, so they do not clash. The column name car_drand
			// must match the inserts and queries below exactly.
			db.execSQL("create table " + SEARCH_CAR_DRIVER_TB + "( ORGUID text not null, username text, mobile text, longitude text, latitude text, work_status text, driver_age text, city text, photo_url_1 text, photo_url_2 text, car_price text, start_price real, per_km_price real, seat_number INTEGER, driver_star text, car_drand text, car_model text, distance INTEGER, car_level text)");
			db.execSQL("create table " + SEARCH_CAR_TB + "( ORGUID text not null, mobile text, longitude text, latitude text, car_id text, work_status text, photo_url_1 text, car_price text, per_day_price real, seat_number INTEGER, car_star text, car_drand text, car_model text, distance INTEGER, car_level text, monday_price real, tuesday_price real, wednesday_price real, thursday_price real, friday_price real, saturday_price real, sunday_price real, deposit text)");
			db.execSQL("create table " + SEARCH_DRIVER_TB + "( ORGUID text not null, username text, mobile text, longitude text, latitude text, sex text, work_status text, driver_age text, city text, photo_url_1 text, start_price real,driver_star text, distance INTEGER)");
			
			// Declaring id as integer primary key makes it the rowid, so SQLite fills it when
			// insertMemo and insertDevelopPlan leave it out.
			db.execSQL("create table if not exists " + TABLE_NAME
					+ "(id integer primary key,msgId integer,"
					+ "time varchar2(30),content varchar2(700),"
					+ "srcPhone varchar2(11),trgPhone varchar2(11),"
					+ "type varchar2(20),messageGroupId varchar2(20))");
			
			db.execSQL("create table if not exists " + tbl_aplCar 
					+ "(id integer primary key,seatNum varchar(10),"
					+ "carPrice varchar(20),carBrand varchar(50),carModel varchar(100),"
					+ "manufacture_date varchar(50),carLicenseNo varchar(50))");
			db.execSQL("create table if not exists " + tbl_aplDriver
					+ "(id integer primary key,drvArea varchar(100),"
					+ "sex  varchar(5) ,age  varchar(10))");
			db.execSQL("create table if not exists " + tbl_aplCarDriver 
					+ "(id integer primary key,carBrand varchar(50),"
					+ "carModel varchar(50),carPrice varchar(50),seatNum varchar(10),"
					+ "licenseNo varchar(50),drvAge varchar(10),drvArea varchar(100),sex  varchar(5))");
			
			db.execSQL("create table if not exists " + tbl_aplSalesMan
					+ "(id integer primary key,name varchar(8),"
					+ "address varchar(50))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every table is dropped and then recreated, so a version change loses all stored
			// search results, memos and drafts.
			db.execSQL("drop table if exists tbl_search_car_driver");
			db.execSQL("drop table if exists tbl_search_car");
			db.execSQL("drop table if exists tbl_search_driver");
			db.execSQL("drop table if exists tbl_checkmemo");
			db.execSQL("drop table if exists aplCar");
			db.execSQL("drop table if exists aplDriver");
			db.execSQL("drop table if exists aplCarDriver");
			db.execSQL("drop table if exists aplSalesMan");
			onCreate(db);
		}
		
	}
	
	/**
	 * Appends one row per result and does not clear the table: old rows stay unless
	 * deleteAllCarDriverSearchResult ran first. The database is opened when it is not open.
	 */
	public void insertCarDriverSearchResult(ArrayList<CarDriverSearchResult> rsList, String json) {
		if (db == null || !db.isOpen()) {
			open();
		}
		Iterator<CarDriverSearchResult> itr = rsList.iterator();
		while (itr.hasNext()) {
			CarDriverSearchResult cdsRes = itr.next();
			
			ContentValues cv = new ContentValues();
			cv.put("ORGUID", cdsRes.getORGUID());
			cv.put("username", cdsRes.getUsername());
			cv.put("mobile", cdsRes.getMobile());
			cv.put("longitude", cdsRes.getLongitude());
			cv.put("latitude", cdsRes.getLatitude());
			cv.put("work_status", cdsRes.getWork_status());
			cv.put("driver_age", cdsRes.getDriver_age());
			cv.put("city", cdsRes.getCity());
			cv.put("photo_url_1", cdsRes.getPhoto_url_1());
			cv.put("photo_url_2", cdsRes.getPhoto_url_2());
			cv.put("car_price", cdsRes.getCar_price());
			// A null or empty start price is stored as 0.0 and "12.5" as 12.5. A non-numeric text
			// throws NumberFormatException here, outside the try around insert, so the loop stops
			// while earlier rows stay inserted.
			double startPrice = 0;
			if (cdsRes.getStart_price() != null && !cdsRes.getStart_price().equals("")) {
				startPrice = Double.parseDouble(cdsRes.getStart_price());
			}
			cv.put("start_price", startPrice);
			double perKmPrice = 0;
			if (cdsRes.getPer_km_price() != null && !cdsRes.getPer_km_price().equals("")) {
				perKmPrice = Double.parseDouble(cdsRes.getPer_km_price());
			}
			cv.put("per_km_price", perKmPrice);
			cv.put("seat_number", cdsRes.getSeat_number());
			cv.put("driver_star", cdsRes.getDriver_star());
			cv.put("car_drand", cdsRes.getCar_drand());
			cv.put("car_model", cdsRes.getCar_model());
			cv.put("distance", cdsRes.getDistance());
			// getCar_level() must not be null. An empty level is derived; any other value is
			// stored as given.
			if (cdsRes.getCar_level().equals("")) {
				// Derive the level code from the car type name of this brand and model
				String brand = cdsRes.getCar_drand();
				String model = cdsRes.getCar_model();
				// The type name returned for this brand and model is checked against four fixed
				// names below.
				String carLevel = CarBrandAndModelData.getCarTypeOrPic(json, brand, model, 0);
				// The four known type names become "0" to "3". A returned value that matches none
				// of them is stored unchanged. After a match the later checks see a digit and do
				// not match again.
				if (carLevel.equals("基本型")) {
					carLevel = "0";
				}
				if (carLevel.equals("中级型")) {
					carLevel = "1";
				}
				if (carLevel.equals("高级型")) {
					carLevel = "2";
				}
				if (carLevel.equals("豪华型")) {
					carLevel = "3";
				}
				cv.put("car_level", carLevel);
			} else {
				cv.put("car_level", cdsRes.getCar_level());
			}
			// A row that fails to insert is skipped and the loop goes on with the next result.
			try {
				db.insert(SEARCH_CAR_DRIVER_TB, null, cv);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cv.clear();
			}
		}
		
	}
	
	/**
	 * Nothing is cleared first. The database is opened when it is not open (never opened, or
	 * closed by a query method), so the rows are not lost.
	 */
	public void insertCarSearchResult(ArrayList<CarSearchResult> rsList, String json){
		if (db == null || !db.isOpen()) {
			open();
		}
		Iterator<CarSearchResult> itr = rsList.iterator();
		while (itr.hasNext()) {
			CarSearchResult cdsRes = itr.next();
			
			ContentValues cv = new ContentValues();
			cv.put("ORGUID", cdsRes.getORGUID());
			cv.put("mobile", cdsRes.getMobile());
			cv.put("longitude", cdsRes.getLongitude());
			cv.put("latitude", cdsRes.getLatitude());
			cv.put("work_status", cdsRes.getWork_status());
			cv.put("photo_url_1", cdsRes.getPhoto_url_1());
			cv.put("car_price", cdsRes.getCar_price());
			cv.put("car_id", cdsRes.getCar_id());
			// The per-day price and each weekday price follow the start price rule: null or empty
			// becomes 0.0, and a non-numeric value stops the batch.
			double perDayPrice = 0;
			if (cdsRes.getPer_day_price() != null && !cdsRes.getPer_day_price().equals("")) {
				perDayPrice = Double.parseDouble(cdsRes.getPer_day_price());
			}
			cv.put("per_day_price", perDayPrice);
			double mondayPrice = 0;
			if (cdsRes.getMonday_price() != null && !cdsRes.getMonday_price().equals("")) {
				mondayPrice = Double.parseDouble(cdsRes.getMonday_price());
			}
			cv.put("monday_price", mondayPrice);
			double tuesdayPrice = 0;
			if (cdsRes.getTuesday_price() != null && !cdsRes.getTuesday_price().equals("")) {
				tuesdayPrice = Double.parseDouble(cdsRes.getTuesday_price());
			}
			cv.put("tuesday_price", tuesdayPrice);
			double wednesdayPrice = 0;
			if (cdsRes.getWednesday_price() != null && !cdsRes.getWednesday_price().equals("")) {
				wednesdayPrice = Double.parseDouble(cdsRes.getWednesday_price());
			}
			cv.put("wednesday_price", wednesdayPrice);
			double thursdayPrice = 0;
			if (cdsRes.getThursday_price() != null && !cdsRes.getThursday_price().equals("")) {
				thursdayPrice = Double.parseDouble(cdsRes.getThursday_price());
			}
			cv.put("thursday_price", thursdayPrice);
			double fridayPrice = 0;
			if (cdsRes.getFriday_price() != null && !cdsRes.getFriday_price().equals("")) {
				fridayPrice = Double.parseDouble(cdsRes.getFriday_price());
			}
			cv.put("friday_price", fridayPrice);
			double saturdayPrice = 0;
			if (cdsRes.getSaturday_price() != null && !cdsRes.getSaturday_price().equals("")) {
				saturdayPrice = Double.parseDouble(cdsRes.getSaturday_price());
			}
			cv.put("saturday_price", saturdayPrice);
			double sundayPrice = 0;
			if (cdsRes.getSunday_price() != null && !cdsRes.getSunday_price().equals("")) {
				sundayPrice = Double.parseDouble(cdsRes.getSunday_price());
			}
			cv.put("sunday_price", sundayPrice);
			cv.put("seat_number", cdsRes.getSeat_number());
			cv.put("car_star", cdsRes.getCar_star());
			cv.put("car_drand", cdsRes.getCar_drand());
			cv.put("car_model", cdsRes.getCar_model());
			cv.put("distance", cdsRes.getDistance());
			// Same level rule as for car+driver results: an empty level is looked up in json and
			// mapped to "0" to "3" when it matches a known name.
			if (cdsRes.getCar_level().equals("")) {
				// Derive the level code from the car type name of this brand and model
				String brand = cdsRes.getCar_drand();
				String model = cdsRes.getCar_model();
				String carLevel = CarBrandAndModelData.getCarTypeOrPic(json, brand, model, 0);
				if (carLevel.equals("基本型")) {
					carLevel = "0";
				}
				if (carLevel.equals("中级型")) {
					carLevel = "1";
				}
				if (carLevel.equals("高级型")) {
					carLevel = "2";
				}
				if (carLevel.equals("豪华型")) {
					carLevel = "3";
				}
				cv.put("car_level", carLevel);
			} else {
				cv.put("car_level", cdsRes.getCar_level());
			}
			// Deposit is stored as given text with no parsing.
			cv.put("deposit", cdsRes.getDeposit());
			try {
				db.insert(SEARCH_CAR_TB, null, cv);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cv.clear();
			}
		}
		
	}
	
	/**
	 * Same rules as the other batch inserts of search results: the database is opened when it is
	 * not open, and rows accumulate.
	 */
	public void insertDriverSearchResult(ArrayList<DriverSearchResult> rsList) {
		if (db == null || !db.isOpen()) {
			open();
		}
		Iterator<DriverSearchResult> itr = rsList.iterator();
		while (itr.hasNext()) {
			DriverSearchResult cdsRes = itr.next();
			
			ContentValues cv = new ContentValues();
			cv.put("ORGUID", cdsRes.getORGUID());
			cv.put("username", cdsRes.getUsername());
			cv.put("mobile", cdsRes.getMobile());
			cv.put("longitude", cdsRes.getLongitude());
			cv.put("latitude", cdsRes.getLatitude());
			cv.put("work_status", cdsRes.getWork_status());
			cv.put("driver_age", cdsRes.getDriver_age());
			cv.put("city", cdsRes.getCity());
			cv.put("photo_url_1", cdsRes.getPhoto_url_1());
			// Null or empty becomes 0.0 here too, and a non-numeric start price stops the loop.
			double startPrice = 0;
			if (cdsRes.getStart_price() != null && !cdsRes.getStart_price().equals("")) {
				startPrice = Double.parseDouble(cdsRes.getStart_price());
			}
			cv.put("start_price", startPrice);
			cv.put("driver_star", cdsRes.getDriver_star());
			cv.put("distance", cdsRes.getDistance());
			// The sex value is what getAllDriverSearchResult matches its sex filter against.
			cv.put("sex", cdsRes.getSex());
			try {
				db.insert(SEARCH_DRIVER_TB, null, cv);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cv.clear();
			}
		}
		
	}
	
	/**
	 * Returns the stored car+driver rows, filtered by car level code and seat range and sorted by
	 * orderByField, then closes the database. A null argument throws inside the try, so the result
	 * is an empty list.
	 */
	public List<CarDriverSearchResult> getAllCarDriverSearchResult(String orderByField, String cheXing, String zuoWei) {
		
		// The order of this array fixes the cursor indices 0 to 18 used below.
		String[] col = { "ORGUID", "username", "mobile", "longitude", "latitude", "work_status", "driver_age", "city", "photo_url_1", "photo_url_2", "car_price", "start_price", "per_km_price", "seat_number", "driver_star", "car_drand", "car_model", "distance", "car_level" };
		List<CarDriverSearchResult> list = new ArrayList<CarDriverSearchResult>();
		CarDriverSearchResult srObj = null;
		Cursor cursor = null;
		open();
		try {
			// The always-true start lets each filter append " and ..." without checking whether it
			// is the first.
			String whereStr = " 1=1 ";
			List<String> whereArgs = new ArrayList<String>();
			if (!cheXing.equals("")){
				whereStr = whereStr + " and car_level = ?";
				whereArgs.add(cheXing);
			}
			// Only three seat values filter rows: "5" means five or fewer seats, "7" exactly
			// seven, "12" twelve or more. Any other value adds nothing.
			if (!zuoWei.equals("")) {
				if (zuoWei.equals("5")) {
					whereStr = whereStr + " and seat_number <= " + zuoWei;
				}
				if (zuoWei.equals("7")) {
					whereStr = whereStr + " and seat_number = " + zuoWei;
				}
				if (zuoWei.equals("12")) {
					whereStr = whereStr + " and seat_number >= " + "12";
				}
			}
			
			// With no sort and no filter the table is read without a where clause.
			if (orderByField.equals("") && cheXing.equals("") && zuoWei.equals("")) {
				cursor = db.query(SEARCH_CAR_DRIVER_TB, col, null, null, null, null, null);
			} else {
				// Example: cheXing "2", zuoWei "7", orderByField "distance" gives " 1=1  and
				// car_level = ? and seat_number = 7" with args {"2"}, sorted by distance.
				// orderByField goes into ORDER BY as written.
				cursor = db.query(SEARCH_CAR_DRIVER_TB, col, whereStr, whereArgs.toArray(new String[0]), null, null, orderByField);
			}
			
			if (cursor.moveToFirst()) {
				do {
					srObj = new CarDriverSearchResult();
					srObj.setORGUID(cursor.getString(0));
					srObj.setUsername(cursor.getString(1));
					srObj.setMobile(cursor.getString(2));
					srObj.setLongitude(cursor.getString(3));
					srObj.setLatitude(cursor.getString(4));
					srObj.setWork_status(cursor.getString(5));
					srObj.setDriver_age(cursor.getString(6));
					srObj.setCity(cursor.getString(7));
					srObj.setPhoto_url_1(cursor.getString(8));
					srObj.setPhoto_url_2(cursor.getString(9));
					srObj.setCar_price(cursor.getString(10));
					// Prices come back from the real columns as text: 12.5 reads back as "12.5",
					// and an empty price stored as 0 reads back as "0.0".
					srObj.setStart_price(String.valueOf(cursor.getDouble(11)));
					srObj.setPer_km_price(String.valueOf(cursor.getDouble(12)));
					srObj.setSeat_number(cursor.getString(13));
					srObj.setDriver_star(cursor.getString(14));
					srObj.setCar_drand(cursor.getString(15));
					srObj.setCar_model(cursor.getString(16));
					srObj.setDistance(cursor.getInt(17));
					srObj.setCar_level(cursor.getString(18));
					list.add(srObj);
					srObj = null;
				} while (cursor.moveToNext());
			}
			
		} catch (Exception e) {
			// Any failure returns the rows read so far; finally still closes the cursor and the
			// database.
			e.printStackTrace();
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The database is closed after every query, so the next batch insert or car delete
			// reopens it.
			close();
		}
		return list;
		
	}
	
	/**
	 * Same filters and sorting as the car+driver query, read from the car results table.
	 */
	public List<CarSearchResult> getAllCarSearchResult(String orderByField, String cheXing, String zuoWei) {
		
		String[] ss = { "ORGUID", "mobile", "longitude", "latitude", "work_status", "photo_url_1", "car_price", "car_id", "per_day_price", "seat_number", "car_star", "car_drand", "car_model", "distance", "car_level", "monday_price", "tuesday_price", "wednesday_price", "thursday_price", "friday_price", "saturday_price", "sunday_price"};
		List<CarSearchResult> list = new ArrayList<CarSearchResult>();
		CarSearchResult srObj = null;
		Cursor cursor = null;
		open();
		try {
			
			String whereStr = " 1=1 ";
			List<String> whereArgs = new ArrayList<String>();
			if (!cheXing.equals("")){
				whereStr = whereStr + " and car_level = ?";
				whereArgs.add(cheXing);
			}
			if (!zuoWei.equals("")) {
				if (zuoWei.equals("5")) {
					whereStr = whereStr + " and seat_number <= " + zuoWei;
				}
				if (zuoWei.equals("7")) {
					whereStr = whereStr + " and seat_number = " + zuoWei;
				}
				if (zuoWei.equals("12")) {
					whereStr = whereStr + " and seat_number >= " + "12";
				}
			}
			
			if (orderByField.equals("") && cheXing.equals("") && zuoWei.equals("")) {
				// Selecting "*" means the indices below follow the column order in onCreate, not
				// the ss array: car_id is 4 and deposit is 22. A column added to that create
				// statement shifts every later index.
				cursor = db.query(SEARCH_CAR_TB, new String[]{"*"}, null, null, null, null, null);
			} else {
				cursor = db.query(SEARCH_CAR_TB, new String[]{"*"}, whereStr, whereArgs.toArray(new String[0]), null, null, orderByField);
			}
			
			if (cursor.moveToFirst()) {
				do {
					srObj = new CarSearchResult();
					srObj.setORGUID(cursor.getString(0));
					srObj.setMobile(cursor.getString(1));
					srObj.setLongitude(cursor.getString(2));
					srObj.setLatitude(cursor.getString(3));
					srObj.setCar_id(cursor.getString(4));
					srObj.setWork_status(cursor.getString(5));
					srObj.setPhoto_url_1(cursor.getString(6));
					srObj.setCar_price(cursor.getString(7));
					srObj.setPer_day_price(String.valueOf(cursor.getDouble(8)));
					srObj.setSeat_number(cursor.getString(9));
					srObj.setCar_star(cursor.getString(10));
					srObj.setCar_drand(cursor.getString(11));
					srObj.setCar_model(cursor.getString(12));
					srObj.setDistance(cursor.getInt(13));
					srObj.setCar_level(cursor.getString(14));
					// Weekday prices are real columns read as text, so the string is SQLite's text
					// form of the stored number.
					srObj.setMonday_price(cursor.getString(15));
					srObj.setTuesday_price(cursor.getString(16));
					srObj.setWednesday_price(cursor.getString(17));
					srObj.setThursday_price(cursor.getString(18));
					srObj.setFriday_price(cursor.getString(19));
					srObj.setSaturday_price(cursor.getString(20));
					srObj.setSunday_price(cursor.getString(21));
					srObj.setDeposit(cursor.getString(22));
					list.add(srObj);
					srObj = null;
				} while (cursor.moveToNext());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
		return list;
		
	}
	
	/**
	 * Returns driver rows, optionally limited to one sex value and sorted by orderByField, then
	 * closes the database.
	 */
	public List<DriverSearchResult> getAllDriverSearchResult(String orderByField, String sex) {
		
		String[] col = { "ORGUID", "username", "mobile", "longitude", "latitude", "work_status", "driver_age", "city", "photo_url_1", "start_price", "driver_star", "distance", "sex"};
		List<DriverSearchResult> list = new ArrayList<DriverSearchResult>();
		DriverSearchResult srObj = null;
		Cursor cursor = null;
		open();
		String whereStr = null;
		String[] whereArgs = null;
		try {
			if (!sex.equals("")) {
				whereStr = "sex = ?";
				whereArgs = new String[]{sex};
			}
			
			// With sex empty and a sort set, whereStr and whereArgs stay null, so every row comes
			// back sorted.
			if (orderByField.equals("") && sex.equals("")) {
				cursor = db.query(SEARCH_DRIVER_TB, col, null, null, null, null, null);
			} else {
				cursor = db.query(SEARCH_DRIVER_TB, col, whereStr, whereArgs, null, null, orderByField);
			}
			
			if (cursor.moveToFirst()) {
				do {
					srObj = new DriverSearchResult();
					srObj.setORGUID(cursor.getString(0));
					srObj.setUsername(cursor.getString(1));
					srObj.setMobile(cursor.getString(2));
					srObj.setLongitude(cursor.getString(3));
					srObj.setLatitude(cursor.getString(4));
					srObj.setWork_status(cursor.getString(5));
					srObj.setDriver_age(cursor.getString(6));
					srObj.setCity(cursor.getString(7));
					srObj.setPhoto_url_1(cursor.getString(8));
					srObj.setStart_price(String.valueOf(cursor.getDouble(9)));
					srObj.setDriver_star(cursor.getString(10));
					srObj.setDistance(cursor.getInt(11));
					srObj.setSex(cursor.getString(12));
					list.add(srObj);
					srObj = null;
				} while (cursor.moveToNext());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
		return list;
		
	}
	
	/**
	 * Needs at least seven strings in columNames order. Returns the new row id, -1 when SQLite
	 * rejects the row, or 0 when an exception such as a short array or a non-integer msgId stops
	 * it.
	 */
	public long insertMemo(String[] strArray) {
		long count = 0;
		try {
			open();
			ContentValues values = new ContentValues();
			String idstr;
			int msgId;
			for (int i = 0; i < columNames.length; i++) {
				if (i == 0) {
					idstr = strArray[0];
					// A non-numeric first element throws here and is caught below, so nothing is
					// inserted.
					msgId = Integer.parseInt(idstr);
					values.put(columNames[0], msgId);
				} else {
					values.put(columNames[i], strArray[i]);
				}
			}
			// All seven columns are always set, so the null column hack "id" never comes into
			// play.
			count = db.insert(TABLE_NAME, "id", values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return count;
	}
	
	/**
	 * Counts messages where phone is the sender or the target, as getMaxId selects them. count(*)
	 * always returns one row, read from column 0.
	 */
	public int countMemo(String phone) {
		int num = 0;
		String sql = "select count(*) from tbl_checkmemo where srcPhone = ? or trgPhone = ?";
		Cursor cursor = null;
		try {
			open();
			cursor = db.rawQuery(sql, new String[]{phone, phone});
			int i = 0;
			while (cursor.moveToNext()) {
				num = cursor.getInt(i);
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			close();
		}
		return num;
	}
	
	/**
	 * Returns the largest msgId among messages sent or received by phone, or 0 when the query
	 * throws. max() always gives one row, whose value is null when nothing matches.
	 */
	public int getMaxId(String phone) {
		int num = 0;
		String sql = "select max(msgId) from tbl_checkmemo where srcPhone = ? or trgPhone = ?";
		Cursor cursor = null;
		try {
			open();
			cursor = db.rawQuery(sql, new String[]{phone, phone});
			int i = 0;
			while (cursor.moveToNext()) {
				num = cursor.getInt(i);
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			close();
		}
		return num;
	}
	
	/**
	 * Returns every memo of phn as sender or target, newest time first, with the database closed
	 * afterwards.
	 */
	public List<DialogBean> queryAllMemoList(String phn){
		List<DialogBean> list = new ArrayList<DialogBean>();
		String whereStr = " srcPhone = ? or trgPhone = ?";
		// A null phn becomes the text "null" through String.valueOf, so only rows holding that
		// text match.
		String[] whereArgs = new String[]{String.valueOf(phn), String.valueOf(phn)};
		Cursor cursor = null;
		open();
		try {
			// time is a text column, so "time desc" sorts by string comparison. With "*" the
			// indices run from id at 0 to messageGroupId at 7.
			cursor = db.query(TABLE_NAME, new String[]{"*"}, whereStr, whereArgs, null, null, "time desc");
			int i = 0;
			while (cursor.moveToNext()) {
				DialogBean dagBean = new DialogBean();
				dagBean.setId(cursor.getInt(0));
				dagBean.setMsgId(cursor.getInt(1));
				dagBean.setTime(cursor.getString(2));
				dagBean.setContent(cursor.getString(3));
				dagBean.setSrcPhone(cursor.getString(4));
				dagBean.setTrgPhone(cursor.getString(5));
				dagBean.setType(cursor.getString(6));
				dagBean.setMemoGroupId(cursor.getString(7));
				list.add(dagBean);
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
		return list;
	}
	
	/**
	 * Stores one draft. aplType 0 is car+driver (8 values), 1 is car (6), 2 is driver (3), and any
	 * other value is salesman (2). Returns the new row id, or 0 when an exception stopped the
	 * insert.
	 */
	public long insertDevelopPlan(int aplType, String[] strArray){
		String table;
		ContentValues values = new ContentValues();
		
		switch (aplType) {
		case 0:
			colms = aplCarDriverClo;
			table = tbl_aplCarDriver;
			break;
		case 1:
			colms = aplCarClo;
			table = tbl_aplCar;
			break;
		case 2:
			colms = aplDriverClo;
			table = tbl_aplDriver;
			break;
		default:
			colms = aplSalesMan;
			table = tbl_aplSalesMan;
			break;
		}
		
		long count = 0;
		try {
			open();
			for (int i = 0; i < colms.length; i++) {
				// strArray must hold at least colms.length values in column order; extra values
				// are ignored, and a short array throws and is caught, so nothing is stored.
				values.put(colms[i], strArray[i]);
			}
			count = db.insert(table, "", values);
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}
		return count;
		
	}
	
	/**
	 * Returns up to eight values of the newest draft of aplType in the column order used by
	 * insertDevelopPlan. Entries that are not filled stay null, including all of them when the
	 * table is empty.
	 */
	public String[] queryOldData(int aplType) {
		// Eight is the size of the longest column list, the car+driver one.
		String[] rslt = new String[8];
		Cursor cursor = null;
		
		open();
		try {
			switch (aplType) {
			case 0:
				try {
					// Sorting by id descending puts the row with the largest rowid first, normally
					// the most recent insert.
					cursor = db.query(tbl_aplCarDriver, new String[]{"*"}, null, null, null, null, "id desc");
					if (cursor.moveToNext()) {
						// Index 1 skips id, so rslt[0] to rslt[7] line up with aplCarDriverClo.
						rslt[0] = cursor.getString(1);
						rslt[1] = cursor.getString(2);
						rslt[2] = cursor.getString(3);
						rslt[3] = cursor.getString(4);
						rslt[4] = cursor.getString(5);
						rslt[5] = cursor.getString(6);
						rslt[6] = cursor.getString(7);
						rslt[7] = cursor.getString(8);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					close();
				}
				
				break;
			case 1:
				try {
					cursor = db.query(tbl_aplCar, new String[]{"*"}, null, null, null, null, "id desc");
					if (cursor.moveToNext()) {
						rslt[0] = cursor.getString(1);
						rslt[1] = cursor.getString(2);
						rslt[2] = cursor.getString(3);
						rslt[3] = cursor.getString(4);
						rslt[4] = cursor.getString(5);
						rslt[5] = cursor.getString(6);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					close();
				}
				break;
			case 2:
				try {
					cursor = db.query(tbl_aplDriver, new String[]{"*"}, null, null, null, null, "id desc");
					if (cursor.moveToNext()) {
						rslt[0] = cursor.getString(1);
						rslt[1] = cursor.getString(2);
						rslt[2] = cursor.getString(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					close();
				}
				break;
			// Only type 3 reads the salesman table here, while insertDevelopPlan writes any type
			// other than 0 to 2 there. Types 4 to 6 and above 7 return all nulls.
			case 3:
				try {
					cursor = db.query(tbl_aplSalesMan, new String[]{"*"}, null, null, null, null, "id desc");
					if (cursor.moveToNext()) {
						rslt[0] = cursor.getString(1);
						rslt[1] = cursor.getString(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					close();
				}
				break;
			case 7:
				try {
					cursor = db.query(SEARCH_CAR_TB, new String[]{"*"}, null, null, null, null, null);
				} catch (NullPointerException e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					close();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The inner finally blocks have already closed the cursor and database; this repeats
			// the close for any path that reached the outer catch.
			close();
		}
		
		return rslt;
	}
	
	/**
	 * Uses db from an earlier open(), or opens it for the car and car+driver results (a list's
	 * worker may delete after the list closed it). Each deleteAll method removes every row of its table.
	 */
	public void deleteAllCarDriverSearchResult() {
		if (db == null || !db.isOpen()) {
			open();
		}
		db.delete(SEARCH_CAR_DRIVER_TB, null, null);
	}
	
	public void deleteAllCarSearchResult() {
		if (db == null || !db.isOpen()) {
			open();
		}
		db.delete(SEARCH_CAR_TB, null, null);
	}
	
	public void deleteAllDriverSearchResult() {
		db.delete(SEARCH_DRIVER_TB, null, null);
	}
	
	/**
	 * After any of these apply-info deletes, queryOldData returns nulls for that type until a new
	 * draft is inserted.
	 */
	public void deleteAllCarApplyInfo() {
		db.delete(tbl_aplCar, null, null);
	}
	
	public void deleteAllDriverApplyInfo() {
		db.delete(tbl_aplDriver, null, null);
	}
	
	public void deleteAllCarDriverApplyInfo() {
		db.delete(tbl_aplCarDriver, null, null);
	}
	
	/**
	 * Removes memos of every phone, not only one, so countMemo and getMaxId then return 0 for all
	 * phones.
	 */
	public void deleteCkMemoInfo() {
		db.delete(TABLE_NAME, null, null);
	}
	
	public void deleteSalesManInfo() {
		db.delete(tbl_aplSalesMan, null, null);
	}

}
