package norravan.app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import norravan.app.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helper whose schema comes from a prebuilt file in assets. onCreate and onUpgrade do nothing and
 * the helper version stays 1, so content updates go through the asset version kept in preferences.
 */
public class DataBase extends SQLiteOpenHelper{
	 
    //The Android's default system path of your application database.
    private  String DB_PATH; 
 
    /**
     * Also the text searched for among asset names. The first asset whose name contains it is the
     * one used.
     */
    private static String DB_NAME = "database";// +Version na Assetsach
    
    public String getDB_PATH() {
		return DB_PATH;
	}

	public void setDB_PATH(String dB_PATH) {
		DB_PATH = dB_PATH;
	}

    private final Context myContext;
     
    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DataBase(Context context) {
    	super(context, DB_NAME, null, 1);

        this.myContext = context;
        // Must be the folder where the helper keeps DB_NAME, because the copy has to replace the
        // file getReadableDatabase created.
        DB_PATH =  context.getDatabasePath(DB_NAME).getParent() + "/";
    }
    
	 /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void copyDataBaseFromAssets()
    {    	 
        // Opening once makes the helper create the databases folder and an empty file, which the
        // copy then overwrites.
        getReadableDatabase();
        
        try {
        	copyDataBase();
        	// The version is stored only after the copy finishes. An IOException becomes an Error
        	// and leaves the previous version recorded.
        	setPref();
        	} 
        catch (IOException e) {
    		throw new Error("Error copying database");
    	}
    }
    
    private void setPref()
    {
    	SharedPreferences prefs = myContext.getSharedPreferences(myContext.getString(R.string.preferencesxml), Context.MODE_PRIVATE);
    	
    	SharedPreferences.Editor edit = prefs.edit();
    		int ver = GetActuallDBver();
    	edit.putInt("dataBaseVersion", ver);
    	edit.commit();
    }
 
    private int GetActuallDBver()
    {
    	  String[] assets = null;
		try {
			assets = myContext.getAssets().list("");
		} catch (IOException e) {
			e.printStackTrace();
		}
        String database = null;

        for(String asset : assets)
        {
        	if(asset.contains(DB_NAME))
        	{
        		database = asset;
        		// Skips the name plus two more characters. For example, DB_NAME followed by two
        		// characters and then 7 gives 7. The rest must be a plain integer or parseInt
        		// throws.
        		database = database.substring(DB_NAME.length()+2);
        		break;
        	}
        }
        // Returns -1 when no asset matches, the same as the preference default, so with no asset
        // and no stored version nothing is copied.
        return (database != null) ? Integer.parseInt(database) : -1;
    }

	/**
     * Check if the database already exist to avoid re-copying the file each time u open the application.
     * @return true if it exists, false if it doesn't
     */
    public boolean checkDataBase()
    {
    	SQLiteDatabase checkDB = null;
 
    	try{
    		String myPath = DB_PATH + DB_NAME;
    		// Opened read-only just to test that the file opens. A failure is logged and reported
    		// as false.
    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY );
    	}
    	catch(SQLiteException e)
    	{
            Logger.getLogger(DataBaseSelect.class.getName()).log(Level.INFO, e.getMessage());
    	}
    	
    	if (checkDB != null)
    		checkDB.close();
    	
    	return checkDB != null;
    }
    
    public void reloadDatabaseFromAssetIfNeed()
    {
    	SharedPreferences prefs = myContext.getSharedPreferences(myContext.getString(R.string.preferencesxml), Context.MODE_PRIVATE);
        int verOld = prefs.getInt("dataBaseVersion", -1);
        
        int verNew = GetActuallDBver();
     
        // A first run has nothing stored, so any asset version of 0 or more triggers the copy.
        if(verNew > verOld) copyDataBaseFromAssets();
    }
    
 
    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private  void copyDataBase() throws IOException
    {
    	String database = null;
    	// bardzo niewygodne rozwiazanie :(
    	String[] assets = myContext.getAssets().list("");

        for(String asset : assets)
        {
        	if(asset.contains(DB_NAME))
        	{
        		database = asset;
        		break;
        	}
        }
        
    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open(database);
 
    	// Path to the just created empty db
    	String outFileName = DB_PATH+ DB_NAME;
 
    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
 
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	// read returns -1 at end of stream. Until then the file is copied in chunks of up to 1024
    	// bytes.
    	while ((length = myInput.read(buffer))>0)
    	{
    		myOutput.write(buffer, 0, length);
    	}
 
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
 
    }
 
    public void openDataBase() throws SQLException{
    	 
    	//Open the database
        try
        {
    	String myPath = DB_PATH + DB_NAME;
    	// Failures are only printed, so myDataBase keeps its previous value, which is null if it
    	// was never opened.
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
 
    }
 

	@Override
	public synchronized void close() {
		 
    	    // The handle from openDataBase is closed separately from the helper's own connection,
    	    // which super.close() closes.
    	    if(myDataBase != null &&!myDataBase.isDbLockedByOtherThreads() &&  myDataBase.isOpen())
    		    myDataBase.close();
    	 
    	    super.close();
 
	}
        
    @Override
	public void onCreate(SQLiteDatabase db) {}
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
     
    protected SQLiteDatabase myDataBase; 
}
