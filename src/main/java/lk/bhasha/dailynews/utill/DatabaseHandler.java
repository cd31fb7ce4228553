/*
 * Keeps the user's news categories in one SQLite table, reached through a lazily created single
 * instance. Categories are inserted unselected, read back sorted by _order or singly by id, and
 * marked selected through updateIsSelected. getAllNewsCategoriesAsAString turns the selected ids
 * into a comma-prefixed list that the download task sends as a request parameter. The readers
 * leave the database open, while addNewsCategory, updateIsSelected and deleteAll close it after
 * writing.
 */
package lk.bhasha.dailynews.utill;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.dailynews.model.NewsCategorie;
import lk.bhasha.dailynews.model.NewsCategorie.Categorie;

public class DatabaseHandler extends SQLiteOpenHelper {

	private static DatabaseHandler mInstance = null;
	/**
	 * Raising this number makes onUpgrade drop and rebuild the category table, which loses every
	 * stored row and selection.
	 */
	private static final int DATABASE_VERSION = 10;
	private static final String DATABASE_NAME = "puvath_news_sources";
	
	// News Categories Table
	public static final String TABLE_NEWS_CATEGORIE = "news_categorie";
	public static final String KEY_NEWS_CATEGORIE_ID = "id";
	public static final String KEY_NEWS_CATEGORIE_NAME_EN = "nameEn";
	public static final String KEY_NEWS_CATEGORIE_NAME_SI = "nameSi";
	public static final String KEY_NEWS_CATEGORIE_NAME_TA = "nameTa";
	public static final String KEY_NEWS_CATEGORIE_BG_COLOUR = "bgColour";
	public static final String KEY_NEWS_CATEGORIE_ORDER = "_order";
	public static final String KEY_NEWS_CATEGORIE_IS_SELECTED = "isSelected";
	
	// News Channels Table
	public static final String TABLE_NEWS_CHANEELS = "news_channels";
	public static final String KEY_NEWS_CHANNEL_ID = "id";
	public static final String KEY_NEWS_CHANNEL_CHANNEL_ID = "channel_id";
	public static final String KEY_NEWS_CHANNEL_NAME = "name";
	public static final String KEY_NEWS_CHANNEL_NAME_EN = "nameEn";
	public static final String KEY_NEWS_CHANNEL_LANG = "lang";
	public static final String KEY_NEWS_CHANNEL_COVER = "cover";
	public static final String KEY_NEWS_CHANNEL_ICON = "icon";
	public static final String KEY_NEWS_CHANNEL_IS_SELECTED = "isSelected";


	public DatabaseHandler(Context context) {
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static DatabaseHandler getInstance(Context ctx) {

		    // Use the application context, which will ensure that you 
		    // don't accidentally leak an Activity's context.
		    if (mInstance == null) {
		      mInstance = new DatabaseHandler(ctx.getApplicationContext());
		    }
		    return mInstance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// The column order here fixes the cursor indexes the readers use: 0 id, 1 nameEn, 4
		// bgColour, 5 _order, 6 isSelected.
		String CREATE_NEWS_CATEGORIE_TABLE = "CREATE TABLE " + TABLE_NEWS_CATEGORIE
				+ "("
				+ KEY_NEWS_CATEGORIE_ID + ","
				+ KEY_NEWS_CATEGORIE_NAME_EN + " TEXT,"
				+ KEY_NEWS_CATEGORIE_NAME_SI + " TEXT,"
				+ KEY_NEWS_CATEGORIE_NAME_TA + " TEXT,"
				+ KEY_NEWS_CATEGORIE_BG_COLOUR + " TEXT,"
				+ KEY_NEWS_CATEGORIE_ORDER + " INTEGER,"
				+ KEY_NEWS_CATEGORIE_IS_SELECTED + " BOOLEAN"
				+ ")";
		db.execSQL(CREATE_NEWS_CATEGORIE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// drop previous table and recreate it
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS_CATEGORIE);
		onCreate(db);
	}
	
	public void addNewsCategory(Categorie category) {
		SQLiteDatabase db = this.getWritableDatabase();
		 
	    ContentValues values = new ContentValues();
	    // Each call inserts a new row, and nothing makes the id unique, so adding the same
	    // category twice gives two rows.
	    values.put(KEY_NEWS_CATEGORIE_ID, category.getId());
	    values.put(KEY_NEWS_CATEGORIE_NAME_EN, category.getName());
	    // The English and Sinhala name columns both take the same name. The Tamil name, colour and
	    // order are fixed values here, and the row starts unselected.
	    values.put(KEY_NEWS_CATEGORIE_NAME_SI, category.getName());
	    values.put(KEY_NEWS_CATEGORIE_NAME_TA, "ta");
	    values.put(KEY_NEWS_CATEGORIE_BG_COLOUR, "clr");
	    values.put(KEY_NEWS_CATEGORIE_ORDER, 1);
	    // ContentValues stores the boolean as 0 or 1, which the = 1 filter and the > 0 reads rely
	    // on.
	    values.put(KEY_NEWS_CATEGORIE_IS_SELECTED, false);
	    
	    db.insert(TABLE_NEWS_CATEGORIE, null, values);		
	    db.close(); // Closing database connection
	}
	
	public List<Categorie> getAllNewsCategories() {
		List<Categorie> alist = new ArrayList<Categorie>();

		StringBuilder selectQueryBuilder = new StringBuilder();
		selectQueryBuilder.append("SELECT * FROM ");
		selectQueryBuilder.append(TABLE_NEWS_CATEGORIE);
		// Rows added through addNewsCategory all have order 1, so their order relative to each
		// other is left to SQLite.
		selectQueryBuilder.append(" ORDER BY ");
		selectQueryBuilder.append(KEY_NEWS_CATEGORIE_ORDER);

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQueryBuilder.toString(), null);

		// An empty table gives an empty list, not null.
		if (cursor.moveToFirst()) {
			do {
				// Categorie is an inner class, so each row needs an enclosing NewsCategorie
				// instance.
				Categorie category = (new NewsCategorie()).new Categorie();
				category.setId(cursor.getInt(0));
				category.setName(cursor.getString(1));
				category.setBgcolor(cursor.getString(4));
				category.setOrder(cursor.getInt(5));
				category.setSelected(cursor.getInt(6) > 0);
				// Adding category to list
				alist.add(category);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return alist;
	}
	
	public String getAllNewsCategoriesAsAString() {
		String list = "";

		StringBuilder selectQueryBuilder = new StringBuilder();
		selectQueryBuilder.append("SELECT * FROM ");
		selectQueryBuilder.append(TABLE_NEWS_CATEGORIE);
		selectQueryBuilder.append(" WHERE ");
		selectQueryBuilder.append(KEY_NEWS_CATEGORIE_IS_SELECTED);
		selectQueryBuilder.append(" = 1");

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQueryBuilder.toString(), null);

		if (cursor.moveToFirst()) {
			do {
				// Each selected id gets a leading comma: ids 2 and 7 give ",2,7", and no selected
				// rows give an empty string.
				list += "," + cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		return list;
	}
	
	public Categorie getNewsCategorieById(int id) {
		Categorie category = null;

		SQLiteDatabase db = this.getReadableDatabase();

		// The id is an int, so concatenating it adds only digits to the SQL. When no row matches,
		// the method returns null.
		Cursor cursor = db.rawQuery("SELECT * FROM " +TABLE_NEWS_CATEGORIE+" WHERE "+KEY_NEWS_CATEGORIE_ID+" = "+ id, null);

		if (cursor.moveToFirst()) {
				category = (new NewsCategorie()).new Categorie();
				category.setId(cursor.getInt(0));
				category.setName(cursor.getString(1));
				category.setBgcolor(cursor.getString(4));
				category.setOrder(cursor.getInt(5));
				category.setSelected(cursor.getInt(6) > 0);
		}
		cursor.close();
		return category;
	}

	public boolean getHasData(){
		StringBuilder selectQueryBuilder = new StringBuilder();
		selectQueryBuilder.append("SELECT * FROM ");
		selectQueryBuilder.append(TABLE_NEWS_CATEGORIE);
	
	
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(selectQueryBuilder.toString(), null);
		// getCount runs the whole select to count the rows; one stored category is enough to
		// return true.
		int count = cursor.getCount();
		cursor.close();
		if(count>0){
			return true;
		}else{
			return false;
		}
		
	}
	
		public boolean updateIsSelected(int id,boolean isSelected){
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_NEWS_CATEGORIE_IS_SELECTED, isSelected);
			
			// The id column has no type, so it holds integers that a text argument never equals
			boolean status = db.update(TABLE_NEWS_CATEGORIE, values, KEY_NEWS_CATEGORIE_ID + " = CAST(? AS INTEGER)",
			        new String[] { String.valueOf(id) }) > 0;
			// Returns true only if some row had that id. An unknown id leaves the table unchanged
			// and returns false.
			db.close();
			
			return status;
		}
		
		public void deleteAll() {
			SQLiteDatabase db = this.getWritableDatabase();
			// Empties the table but keeps its schema and version.
			db.execSQL("delete from "+ TABLE_NEWS_CATEGORIE);
    		db.close(); // Closing database connection
		}

}
