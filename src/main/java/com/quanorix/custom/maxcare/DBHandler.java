package com.quanorix.custom.maxcare;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Ships a prebuilt SQLite file in assets and copies it to the app's database path on first use, so
 * the schema comes from that file and not from onCreate.
 */
public class DBHandler extends SQLiteOpenHelper {
    private static int buffer_size=1024;
    private static String DB_NAME="maxcare.sqlite";
    public static final String table_merged="mytable",
            table_timestamp="timestamp";

    private SQLiteDatabase myDataBase;
    private final Context myContext;

    private int bytes_copied = 0, blocks_copied = 0;
    private boolean database_copied = false, database_existed = false;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     *
     */
    public DBHandler(Context context) {
        // Version 1 with an empty onCreate and onUpgrade. If the copied file's user_version is not
        // 1, the helper runs one of those empty callbacks and stamps 1 on the first writable open.
        super(context, DB_NAME, null, 1);
        this.myContext = context;
        // The copy runs inside the constructor, on the calling thread, before any connection is
        // opened.
        if (!checkDataBase()) {
            bytes_copied = 0;
            blocks_copied = 0;
            createDataBase();
        } else {
            database_existed = true;
        }
    }

    /**
     * Copies the database from the assets folder if it doesn't exist yet.
     */
    public void createDataBase() {
        // checkDataBase also creates the missing database directory, which FileOutputStream needs
        // because it does not create parent directories.
        boolean dbExist = checkDataBase();
        if (dbExist) {
            //nothing to do, the database already exists
        } else {
            try {
                copyDataBase();
            } catch (IOException e) {
//Delete the partially copied file
                File oldfile = new File(myContext.getDatabasePath(DB_NAME).getPath());
                // The next launch only tests whether the file exists. A truncated copy left here
                // would be taken as finished.
                if (oldfile.exists()) {
                    oldfile.delete();
                }
                e.printStackTrace();
                // The error is rethrown unchecked, so a failed copy aborts the constructor.
                throw new RuntimeException(
                        "Error copying database (see stack-trace above)"
                );
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * Creates the database directory if it is missing.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        File dbFile = new File(myContext.getDatabasePath(DB_NAME).getPath());
        // Only existence is tested, not size or content, so a changed asset is never copied over
        // an existing file.
        if (dbFile.exists()) {
            return true;
        } else {
            File dbDir = dbFile.getParentFile();
            if (!dbDir.exists()) {
                dbDir.mkdirs();
            }
        }
        return false;
    }

    /**
     * Copies your database from your local assets-folder to the database path in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    private void copyDataBase() throws IOException {
        Log.d("COPYDATABASE","Initiated Copy of the database file " + DB_NAME + " from the assets folder.");
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        String outFileName = myContext.getDatabasePath(DB_NAME).getPath();
        Log.d("COPYDATABASE","Asset file " + DB_NAME + " found so attmepting to copy to " + outFileName);
// Open the db file as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
// transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[buffer_size];
        int length;
        // The loop stops once read returns 0 or -1. If each read fills the buffer, a 2500-byte
        // asset copies as 1024, 1024 and 452 bytes, leaving blocks_copied at 3 and bytes_copied at
        // 2500.
        while ((length = myInput.read(buffer)) > 0) {
            blocks_copied++;
            Log.d("COPYDATABASE","Ateempting copy of block " + String.valueOf(blocks_copied) + " which has " + String.valueOf(length) + " bytes.");
            myOutput.write(buffer, 0, length);
            bytes_copied = bytes_copied + length;
        }
        Log.d("COPYDATABASE", "Finished copying Database " + DB_NAME + " from the assets folder, to  " + outFileName + String.valueOf(bytes_copied) + "were copied, in " + String.valueOf(blocks_copied) + " blocks of size " + String.valueOf(buffer_size) + ".");
// Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
        Log.d("COPYDATABASE", "All Streams have been flushed and closed.");
    }

    /**
     * This opens a read-only connection into myDataBase, separate from the one getWritableDatabase
     * manages; close() shuts both.
     */
    public void openDataBase() throws SQLException {
        String myPath = myContext.getDatabasePath(DB_NAME).getPath();
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public synchronized void close() {
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        Log.d("DBCONFIGURE","Database has been configured ");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        Log.d("DBOPENED","Database has been opened.");
    }

    //FUNCTION TO GET ALL COLUMNS FROM TABLE MERGED
    public List<SetGet> getAllData(){
        List<SetGet> list=new ArrayList<SetGet>();
        SetGet setget;

        SQLiteDatabase db = this.getWritableDatabase();

        // The order of this column list fixes the getString indexes 0 to 11 below, so both must
        // change together.
        Cursor c=db.rawQuery("SELECT PROVIDER_ID,PROVIDER_TYPE, PROVIDER,BUILDING_ADDRESS,REGION,PHONE,FAX,Latitude,Longitude,NETWORK_PLAN,PROVIDER_CODE,STATE FROM "+table_merged, null);
        // An empty table yields an empty list.
        if (c.moveToFirst()){
            do{
                setget=new SetGet();
                setget.set_PROVIDER_ID(c.getString(0));
                setget.set_type(c.getString(1));
                setget.set_name(c.getString(2));
                setget.set_address(c.getString(3));
                setget.set_region(c.getString(4));
                setget.set_phone(c.getString(5));
                setget.set_fax(c.getString(6));
                setget.set_latitude(c.getString(7));
                setget.set_longitude(c.getString(8));
                setget.set_network(c.getString(9));
                setget.set_PROVIDER_CODE(c.getString(10));
                setget.set_state(c.getString(11));
                list.add(setget);
            }while (c.moveToNext());
        }
        c.close();
        // Closing after each call means the next getWritableDatabase opens the file again.
        db.close();
        return list;
    }


    //FOR TIMESTAMP (LAST UPDATED)
    public List<SetGet> getTimeStamp(){
        List<SetGet> list = new ArrayList<SetGet>();
        SetGet setget;
        SQLiteDatabase db=this.getWritableDatabase();
        // Each row becomes a SetGet with only lastupdated set.
        Cursor c=db.rawQuery("SELECT lastupdated FROM "+table_timestamp,null);
        if (c.moveToFirst()){
            do{
                setget=new SetGet();
                setget.set_lastupdated(c.getString(0));
                list.add(setget);
            }while (c.moveToNext());
        }
        c.close();
        db.close();
        return list;
    }
}
