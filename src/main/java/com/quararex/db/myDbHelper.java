/*
 * Manages a local SQLite file for delivery and GPS tracking records. createDataBase copies a
 * prebuilt database out of the app assets, and copies it again when its Version table disagrees
 * with _VERSION. It then stores the open writable handle in _DataBase, which every query and
 * insert method reads, so createDataBase or openDataBase must run first. Delivery records are
 * handed to an asynchronous send task and are written locally only when starting that task throws.
 * Tracking rows are always written locally; callers select unsent rows (Send = 0), mark each as
 * sent by ROWID and delete the marked rows.
 */
package com.quararex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.quararex.myApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class myDbHelper extends SQLiteOpenHelper {
    myDbHelper _myDbHelper;

    /**
     * Name of the asset file that copyDataBase reads.
     */
    private static String _DB_NAME = "MEEST-EXPRESS.DB";
    /**
     * Set by the constructor; the same value is the helper's database name, the copy destination
     * and the file DropDataBase deletes.
     */
    private String _DB_PATH = "";
    private SQLiteDatabase _DataBase;
    private String _TAG = "DBHelper";
    /**
     * Compared, after trimming, against the VersionBase value stored in the database file.
     */
    private  static String _VERSION="8";
    //    _Context - контекст, из которого создается объект _myDbHelper;
    private final Context    _Context;

    /**
     * Table names joined into the SQL strings and query calls below.
     */
    private static String ShipmentsDelivery="ShipmentsDelivery";
    private static String ShipmentsTracking="ShipmentsTracking";

    //    theContext - контекст, из которого создается объект _myDbHelper;
    //    theDBPath - путь к файлу базы данных;
    public myDbHelper(Context theContext, String theDBPath) {
        // The helper version is fixed at 1 and onCreate and onUpgrade are empty, so the schema
        // comes only from the copied asset file. Schema changes are handled through the Version
        // table instead.
        super(theContext, theDBPath, null, 1);
        _Context = theContext;
        _DB_PATH = theDBPath;
    }

    private String ConvertDateTo1C(Long Time){
        // Produces fourteen digits: a four-digit year, then two digits each for month, day,
        // 24-hour hour, minute and second. They are rendered in the Europe/Kiev zone whatever the
        // device time zone is, from an epoch time in milliseconds.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Kiev"));
        return  simpleDateFormat.format(new Date(Time));
    }

    //    При первом использовании программы создает базу данных в папке databases,
    //    скопировав ее из файла, который находится в папке assets.
    //    Если версия базы не совпадает с _VERSION, база пересоздается.
    public boolean createDataBase() throws IOException
    {
        boolean mExist = checkDataBase();
        if (!mExist ) //База не существует.
        {
            // Opening through the helper first makes the file exist before it is overwritten by
            // the copy; that handle is closed first, so openDataBase opens the copied file.
            getReadableDatabase();
            close();
            copyDataBase();
        }
        else {
            openDataBase();
            // An empty Version table yields an empty string, which never equals _VERSION, so that
            // case also re-copies the file.
            String vers=  getVersion();
            if (!vers.trim().equals(_VERSION)) {
                // The handle is closed before the file is deleted, so no open connection points at
                // the removed file.
                close();
                DropDataBase();
                getReadableDatabase();
                close();
                copyDataBase();
            }
        }
        // Reopens whichever file is now in place and sets _DataBase. The method returns true on
        // every path that completes; copy or open failures propagate as exceptions.
        openDataBase();
        return true;
    }

    private boolean checkDataBase()
    {
      return _Context.getDatabasePath(_DB_PATH).exists();
    }

/*Копирует данные из базы, находящейся в ресурсе assets, в базу,
расположенную в папке databases*/
    private void copyDataBase() throws IOException{
        // Overwrites whatever is at _DB_PATH. Try-with-resources closes both streams even when
        // reading or writing throws.
        try (InputStream mInput = _Context.getAssets().open(_DB_NAME);
             OutputStream mOutput = new FileOutputStream(_DB_PATH)) {
            byte[] mBuffer = new byte[1024];
            int mLength;
            // Copies in 1024-byte blocks until read returns -1 at the end of the stream.
            while ((mLength = mInput.read(mBuffer))>0) {
                mOutput.write(mBuffer, 0, mLength);
            }
        }
    }
    //Открывает БД в режиме чтения/записи
    public void openDataBase() throws SQLException{
        // Does nothing when a handle is already held; close resets _DataBase to null so that this
        // method can open again.
        if (_DataBase==null) {
            try {
                _DataBase = super.getWritableDatabase();
            }
            catch (Exception Err)
            {
                if (_DataBase != null && _DataBase.isOpen())
                { _DataBase.close();
                }
                // One retry after any failure on the first attempt; if the retry also fails, its
                // exception reaches the caller.
                _DataBase = super.getWritableDatabase();
            }
        }
    }

    public void close()
    {
        if(_DataBase != null) {
            _DataBase.close();
            // Nulling the field is what lets openDataBase open a fresh handle next time.
            _DataBase =null;
        }
        super.close();
    }

    /**
     * Выполняет переданный sql запрос
     * @return true - если запрос выполнен успешно иначе false
     */
    private boolean exec(String sql, Object... bindArgs)
    {
        // Every caller in this class ignores the returned flag, so a failed statement shows up
        // only in the log.
        boolean flag = true;
        try {
            _DataBase.beginTransaction();
            _DataBase.execSQL(sql, bindArgs);
            _DataBase.setTransactionSuccessful();
        } catch (Exception Err) {
            Log.e(_TAG, Err.getLocalizedMessage());
            flag = false;
        } finally {
            // Without setTransactionSuccessful having run, endTransaction rolls the statement
            // back.
            _DataBase.endTransaction();
        }
        return flag;
    }

    /**
     * Выбирает из базы данные и возвращает их в aList.
     */
    public void selectData(ArrayList<String> aList)
    {
        final String TABLE = "mytable";
        final String COLS[] = {"text"};
        final String WHERE = null;
        final String ORDER = "text ASC";
        // Rows from the text column come back in ascending order. They are appended to the
        // caller's list, which is not cleared first.
        Cursor dbCursor = _DataBase.query(TABLE, COLS, WHERE, null, null, null, ORDER);

        if (dbCursor.moveToFirst()) {
            do {
                String entry = dbCursor.getString(0);
                aList.add(entry);
            } while (dbCursor.moveToNext());
        }

        // close the cursor
        if (dbCursor != null && !dbCursor.isClosed())
        {
            dbCursor.close();
        }
    }

    public String getVersion()
    {
        String entry = "";
        final String TABLE = "Version";
        final String COLS[] = {"VersionBase"};
        final String WHERE = null;
        final String ORDER = null ;
        Cursor dbCursor = _DataBase.query(TABLE, COLS, WHERE, null, null, null, ORDER);

        // Each row overwrites entry, so with several rows the last one read is the version
        // returned.
        if (dbCursor.moveToFirst()) {
            do {
                entry = dbCursor.getString(0);
            } while (dbCursor.moveToNext());
        }

        // close the cursor
        if (dbCursor != null && !dbCursor.isClosed())
        {
            dbCursor.close();
        }
        return entry;
    }



    public void DropDataBase()
    {
        File myfile=new File(_DB_PATH);
        if (myfile.exists()) {
            // The boolean result of delete is not checked.
            myfile.delete();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    private long InsertInBase(String TableName,ContentValues cv)
    {
        long id=0;
        try {
            _DataBase.beginTransaction();
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
            id=_DataBase.insert(TableName, null, cv);
            _DataBase.setTransactionSuccessful();
        }finally {
            _DataBase.endTransaction();
        }
        return id;
    }

    public String InsertShipmentsDelivery(String PhoneNumber,String DocumentId,String ShipmentsId,String CourierActionId,String StatusId,String AdvncedStatusId,double Latitude,double Longitude,String FileName,String TimeDeliveryFrom,String TimeDeliveryTo,long TerminalDateTime,String Ret,String hanglerNumber)
    {
        // These values are used only on the fallback path below, when starting the send task
        // throws.
        ContentValues cv=new ContentValues();
        cv.put("phoneNumber",PhoneNumber);
        cv.put("documentId",DocumentId);
        cv.put("shipmentsId",ShipmentsId);
        cv.put("courierActionId",CourierActionId);
        cv.put("statusId",StatusId);
        cv.put("advncedStatusId",AdvncedStatusId);
        cv.put("latitude",Latitude);
        cv.put("longitude",Longitude);
        cv.put("fileName",FileName);
        cv.put("timeDeliveryFrom",TimeDeliveryFrom);
        cv.put("timeDeliveryTo",TimeDeliveryTo);
        cv.put("hanglerNumber",hanglerNumber);
        cv.put("terminalDateTime", ConvertDateTo1C(TerminalDateTime));
        cv.put("Ret",Ret);
        try {
            // Latitude and longitude are carried as strings in the object, but stored as doubles
            // in the local row.
            ShipmentsDelivery shipmentsDelivery=new ShipmentsDelivery();
            shipmentsDelivery.setPhoneNumber(PhoneNumber);
            shipmentsDelivery.setDocumentId(DocumentId);
            shipmentsDelivery.setShipmentsId(ShipmentsId);
            shipmentsDelivery.setCourierActionId(CourierActionId);
            shipmentsDelivery.setStatusId(StatusId);
            shipmentsDelivery.setAdvncedStatusId(AdvncedStatusId);
            shipmentsDelivery.setLatitude(String.valueOf(Latitude));
            shipmentsDelivery.setLongitude(String.valueOf(Longitude));
            shipmentsDelivery.setFileName(FileName);
            shipmentsDelivery.setTimeDeliveryFrom(TimeDeliveryFrom);
            shipmentsDelivery.setTimeDeliveryTo(TimeDeliveryTo);
            shipmentsDelivery.setHanglerNumber(hanglerNumber);
            shipmentsDelivery.setTerminalDateTime(ConvertDateTo1C(TerminalDateTime));
            shipmentsDelivery.setRet(Ret);
            new myApplication.SendShipmentsDeliveryThred().execute(shipmentsDelivery);
            // A return of "0" means the record went to the send task and no local row was written.
            return "0";

        }
        catch (Exception e){
            BugSenseHandler.sendException(e);
            // Returns the new ROWID as text, or "-1" if the local insert failed, after reporting
            // the exception.
            return String.valueOf(InsertInBase(ShipmentsDelivery,cv));
        }

    }
    public long InsertShipmentsTracking(String AgentId,long TerminalDateTime,double Latitude,double Longitude,float Height,double Direction,double Distance,float Speed,String battarylevel)
    {
        ContentValues cv=new ContentValues();
        cv.put("agentId",AgentId);
        // Converted with the same fourteen-digit pattern as delivery records.
        cv.put("terminalDateTime",ConvertDateTo1C(TerminalDateTime));
        cv.put("latitude",Latitude);
        cv.put("longitude",Longitude);
        cv.put("height",Height);
        cv.put("direction",Direction);
        cv.put("distance", Distance);
        cv.put("speed",Speed);
        cv.put("battarylevel",battarylevel);
        // Returns the ROWID that SelectShipmentsTracking later exposes and
        // SetSendShipmentsTracking expects, or -1 on failure.
        return InsertInBase(ShipmentsTracking,cv);
    }
    public void DeleteShipmentsTracking()
    {
        // Removes only rows already flagged by SetSendShipmentsTracking; unsent rows stay.
        String sql="DELETE FROM "+ShipmentsTracking+" WHERE Send = 1";
        exec(sql);
    }
    public void DeleteShipmentsDelivery()
    {
        String sql="DELETE FROM "+ShipmentsDelivery+" WHERE Send = 1";
        exec(sql);
    }

    public void SetSendShipmentsTracking(String id)
    {
        // id is bound to the placeholder instead of being joined into the SQL text.
        String sql="UPDATE "+ShipmentsTracking+" SET Send = 1 Where ROWID=?";
        exec(sql, id);
    }
    public void SetSendShipmentsDelivery(String id)
    {
        String sql="UPDATE "+ShipmentsDelivery+" SET Send = 1 Where ROWID=?";
        exec(sql, id);
    }

    public ArrayList<ShipmentsDelivery> SelectShipmentsDelivery()
    {
        ArrayList<ShipmentsDelivery> ad=new ArrayList<ShipmentsDelivery>();
        final String TABLE = ShipmentsDelivery;
        // A single array element holding a comma list; query joins it into the SELECT as written,
        // so it yields sixteen columns. SQLite matches column names without regard to case, so
        // DocumentId reads the documentId column written by the insert.
        final String COLS[] = {"ROWID,DocumentId,ShipmentsId,CourierActionId,StatusId,AdvncedStatusId,Latitude,Longitude,FileName,TimeDeliveryFrom,TimeDeliveryTo,TerminalDateTime,PhoneNumber,Ret,hanglerNumber,battarylevel"};
        final String WHERE = "Send = 0";
        final String ORDER =null;
        // No ORDER BY, so SQLite does not promise any row order.
        Cursor dbCursor = _DataBase.query(TABLE, COLS, WHERE, null, null, null, ORDER);

        if (dbCursor.moveToFirst()) {
            do {
                // Arguments follow the column order above, starting with ROWID, so each object
                // carries the id that SetSendShipmentsDelivery needs.
                ShipmentsDelivery shipmentsDelivery =new ShipmentsDelivery(dbCursor.getString(0),dbCursor.getString(1),dbCursor.getString(2),dbCursor.getString(3),dbCursor.getString(4),dbCursor.getString(5),dbCursor.getString(6),dbCursor.getString(7),dbCursor.getString(8),dbCursor.getString(9),dbCursor.getString(10),dbCursor.getString(11),dbCursor.getString(12),dbCursor.getString(13),dbCursor.getString(14),dbCursor.getString(15));
                ad.add(shipmentsDelivery);
            } while (dbCursor.moveToNext());
        }

        // close the cursor
        if (dbCursor != null && !dbCursor.isClosed())
        {
            dbCursor.close();
        }
        return ad;
    }
    public ArrayList<ShipmentsTracking> SelectShipmentsTracking()
    {
        ArrayList<ShipmentsTracking> ad=new ArrayList<ShipmentsTracking>();
        final String TABLE = ShipmentsTracking;
        final String COLS[] = {"ROWID,TerminalDateTime,Latitude,Longitude,Height,Direction,Distance,Speed,battarylevel"};
        final String WHERE = "Send = 0";
        final String ORDER =null;
        Cursor dbCursor = _DataBase.query(TABLE, COLS, WHERE, null, null, null, ORDER);

        if (dbCursor.moveToFirst()) {
            do {
                // Nine columns in the listed order, ROWID first; numeric columns are read back as
                // strings.
                ShipmentsTracking shipmentsTracking=new ShipmentsTracking(dbCursor.getString(0),dbCursor.getString(1),dbCursor.getString(2),dbCursor.getString(3),dbCursor.getString(4),dbCursor.getString(5),dbCursor.getString(6),dbCursor.getString(7),dbCursor.getString(8));
                ad.add(shipmentsTracking);
            } while (dbCursor.moveToNext());
        }

        // close the cursor
        if (dbCursor != null && !dbCursor.isClosed())
        {
            dbCursor.close();
        }
        return ad;
    }

}
