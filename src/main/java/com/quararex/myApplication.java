/*
 * Keeps the process-wide state in static fields and puts each server call behind a static method
 * the screens use. LoadingConfigurationKeys must succeed first: it reads a JSON configuration and
 * sets up the three server clients, the timing values and the S3 and post-station URLs.
 * is_GlobalStatusReadyWork also needs the IMEI and the courier IdRef, which come in through their
 * setters. Queries run through query and check, then rowsTo and setField map result rows onto data
 * objects by field name, while documents are built as XML by items and itemsOf. Status stamps go
 * through stamp, and on success the screen's copy and the shared list entry are both updated.
 */
package com.quararex;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;

import co.cyvelor.api1c;
import co.cyvelor.api1c_2;
import co.cyvelor.apij1c;
import co.cyvelor.db.results;
import co.cyvelor.db.row;
import co.cyvelor.db.rows;
import co.cyvelor.string.utils;

import com.belretra.meestexpress.payterminal.pub.db.SummaForPay;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quararex.db.AlternativeAddress;
import com.quararex.db.Certificate;
import com.quararex.db.Courier;
import com.quararex.db.CourierBonus;
import com.quararex.db.CourierBonusGroup;
import com.quararex.db.CourierPenalty;
import com.quararex.db.Goods;
import com.quararex.db.PickUpNewTime;
import com.quararex.db.PostStation;
import com.quararex.db.Reports;
import com.quararex.db.ResultFromDocument;
import com.quararex.db.Shipments;
import com.quararex.db.ShipmentsBranchReturn;
import com.quararex.db.ShipmentsDelivery;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.db.ShipmentsParcels;
import com.quararex.db.ShipmentsPhoneList;
import com.quararex.db.ShipmentsPhotoDoc;
import com.quararex.db.ShipmentsPoint24;
import com.quararex.db.ShipmentsTracking;
import com.quararex.db.Status;
import com.quararex.db.Token;
import com.quararex.db.TransferBranch;
import com.quararex.db.TransferBranchDelivery;
import com.quararex.db.myDbHelper;
import com.quararex.http.ReadingConfigFromServer;
import com.quararex.mcourier.location.myLocation;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The application object: configuration, the courier of this device, the in-memory lists the
 * screens read, and every call to the 1C server (api1c for queries and documents, apij1c for
 * JSON payloads, api1c_2 for SummaForPay results).
 */
public class myApplication extends Application {

    /**
     * PickUpAPI marks its rows PICKUP, and the list searches below filter on this value to tell
     * pickups from deliveries.
     */
    public enum ShipmentsPickup {
        SHIPMENTS, PICKUP
    }

    /**
     * name() is sent as the Level filter in PickUpAPI, so renaming a constant changes the query.
     */
    public enum PickUpPoints {
        SEND_PHONE_WAIT, TAKEN_ON_PHONE_WAITING_CONFIRMATION, CANCEL, PERFORMED
    }

    /**
     * Assigned in onCreate; LoadingConfigurationKeys reads the config URL from it, so it cannot
     * run earlier.
     */
    public static SharedPreferences settings;
    public static PostStation postStation;
    public static ArrayList<ShipmentsPoint24> apt_plan_in = new ArrayList<ShipmentsPoint24>();
    public static ArrayList<ShipmentsPoint24> apt_plan_out = new ArrayList<ShipmentsPoint24>();
    /**
     * Stays empty when the package info cannot be read, and is sent with the program start and
     * stop stamps.
     */
    public static String VERSION = "";
    public static boolean newRoute = false;
    public static boolean DISABLE_SAVE_CALL_RECORDS = false;

    /**
     * The application context from onCreate; getLocation builds myLocation with it.
     */
    private static Context context;
    /**
     * Null until set_DBHelper is called; while it is null, stamp sends rows by itself.
     */
    private static myDbHelper _DBHelper;
    /**
     * Created lazily by getLocation; stamp reads the field directly and sends zero coordinates
     * while it is null.
     */
    private static myLocation location;
    /**
     * Its Setting call happens only in LoadingConfigurationKeys.
     */
    private static final api1c api1C = new api1c();

    /**
     * Set only after every config key has been read. A failure part-way leaves it false even when
     * some clients were already set.
     */
    private static boolean configLoaded = false;
    /**
     * Holds the last configuration error for the screens and is not cleared by a later success.
     */
    private static String _GlobalErrorString = "";
    private static String URL_S3 = "";
    /**
     * SLEEP, STEP and REFRESHPICKUP keep these defaults until the configuration replaces them.
     */
    private static int SLEEP = 5;
    private static int STEP = 100;
    private static int REFRESHPICKUP = 5;

    /**
     * Null until setPHONE_IMEI is called; getPHONE_IMEI and getIMEI both return it.
     */
    private static String PHONE_IMEI = null;
    /**
     * The courier reference sent as CourierIdRef in most queries and documents; null until
     * setIdRef.
     */
    private static String IdRef = null;
    private static String CourierName = "";
    private static String CallPhoneCO = "";
    private static String DevisionIdRef = "";
    /**
     * Defaults to true; setGPSMode turns it on only for the exact string "1".
     */
    private static boolean GPSMode = true;

    /**
     * LoadingData replaces this list as a whole, so a reference taken earlier keeps the old list.
     * The stamp methods update its entries in place.
     */
    private static ArrayList<ShipmentsDeliveryResponse> myShipmentsDeliveryResponseList = new ArrayList<ShipmentsDeliveryResponse>();
    private static ArrayList<TransferBranch> myTransferBranch = new ArrayList<TransferBranch>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        settings = getSharedPreferences(Constant.SETTINGS, MODE_PRIVATE);
        try {
            // A failing package lookup leaves VERSION empty instead of stopping start-up.
            VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            VERSION = "";
        }
        postStation = new PostStation();
    }

    //******************************** configuration and courier ********************************

    public static boolean LoadingConfigurationKeys() {
        // A missing key, wrong JSON or wrong JSON type throws inside the try and ends in the catch
        // with the exception message. Nothing reaches the caller except the boolean and
        // _GlobalErrorString.
        try {
            ReadingConfigFromServer reader = new ReadingConfigFromServer();
            // The config URL comes from settings, falling back to the default constant.
            String text = reader.ReadingFromUrl(settings.getString(Constant.CONFIG_URL, Constant.CONFIG_URL_DEFAULT));
            // When the reader reports a failed load, the text it returned goes into the error
            // together with its error code.
            if (!reader.isLoading()) {
                _GlobalErrorString = "Помилка завантаження налаштувань (" + reader.getErrorCode() + "): " + text;
                return false;
            }
            JsonObject cfg = new JsonParser().parse(text).getAsJsonObject();
            String url = cfg.get(Constant.CFG_URL_1C).getAsString();
            String user = cfg.get(Constant.CFG_USER_1C).getAsString();
            String password = cfg.get(Constant.CFG_PASSWORD_1C).getAsString();
            // All three clients get the same URL and credentials; api1C also gets its query and
            // document script paths.
            api1C.Setting(url, user, password, "/1C_Query.php", "/1C_Document.php", "2");
            apij1c.getInstance().Setting(url, user, password);
            api1c_2.getInstance().Setting(url, user, password);
            URL_S3 = cfg.get(Constant.CFG_URL_S3).getAsString();
            postStation.setUrls(cfg.get(Constant.CFG_URL_POSTSTATION).getAsString());
            SLEEP = cfg.get(Constant.CFG_SLEEP).getAsInt();
            STEP = cfg.get(Constant.CFG_STEP).getAsInt();
            REFRESHPICKUP = cfg.get(Constant.CFG_REFRESHPICKUP).getAsInt();
            // Set last, so true means every step above succeeded.
            configLoaded = true;
            return true;
        } catch (Exception e) {
            _GlobalErrorString = "Помилка налаштувань: " + e.getMessage();
            return false;
        }
    }

    public static String get_GlobalErrorString() {
        return _GlobalErrorString;
    }

    public static boolean is_GlobalStatusReadyWork() {
        // Ready only when the config has loaded, both IMEI and IdRef are set, and IdRef differs
        // from the F1C_TYPEPAY_EMPTY constant.
        return configLoaded && PHONE_IMEI != null && IdRef != null && !IdRef.equals(Constant.F1C_TYPEPAY_EMPTY);
    }

    public static ArrayList<com.quararex.db.Version> VersionApplivationAPI() throws Exception {
        return rowsTo(query(Constant.F1C_VERSION_APPLICATION, ""), com.quararex.db.Version.class);
    }

    public static ArrayList<Courier> CourierAPI() throws Exception {
        // Looks couriers up by the stored IMEI; a null IMEI is sent as an empty value by where.
        return rowsTo(query(Constant.F1C_COURIER_BY_IMEI, where("IMEI", PHONE_IMEI)), Courier.class);
    }

    public static String getURL_S3() {
        return URL_S3;
    }

    public static int getSLEEP() {
        return SLEEP;
    }

    public static int getSTEP() {
        return STEP;
    }

    public static int getREFRESHPICKUP() {
        return REFRESHPICKUP;
    }

    public static String getPHONE_IMEI() {
        return PHONE_IMEI;
    }

    public static void setPHONE_IMEI(String value) {
        PHONE_IMEI = value;
    }

    public static String getIMEI() {
        return PHONE_IMEI;
    }

    public static String getIdRef() {
        return IdRef;
    }

    public static void setIdRef(String value) {
        IdRef = value;
    }

    public static String getCourierName() {
        return CourierName;
    }

    public static void setCourierName(String value) {
        CourierName = value;
    }

    public static void setCallPhoneCO(String value) {
        CallPhoneCO = value;
    }

    public static void setDevisionIdRef(String value) {
        DevisionIdRef = value;
    }

    public static boolean isGPSMode() {
        return GPSMode;
    }

    public static void setGPSMode(String value) {
        // A null value gives false, because the comparison is made on the literal.
        GPSMode = "1".equals(value);
    }

    /**
     * Once a helper is set, stamp hands every row to it instead of sending the row itself.
     */
    public static void set_DBHelper(myDbHelper helper) {
        _DBHelper = helper;
    }

    public static myLocation getLocation() {
        // Created on the first call and kept; stamp never creates it.
        if (location == null)
            location = new myLocation(context);
        return location;
    }

    //******************************** in-memory lists ********************************

    public static ArrayList<ShipmentsDeliveryResponse> getMyShipmentsDeliveryResponseList() {
        return myShipmentsDeliveryResponseList;
    }

    public static ArrayList<TransferBranch> getMyTransferBranch() {
        return myTransferBranch;
    }

    public static int GetCountFromTask() {
        // Zero when the list is null.
        return myShipmentsDeliveryResponseList == null ? 0 : myShipmentsDeliveryResponseList.size();
    }

    public static void LoadingData() throws Exception {
        // Builds the new list fully before swapping it in: deliveries first, then pickups waiting
        // for confirmation, then performed pickups. An exception in any query keeps the old list
        // and skips the transfer-branch reload.
        ArrayList<ShipmentsDeliveryResponse> list = ShipmentsAPI(IdRef);
        for (ShipmentsDeliveryResponse item : PickUpAPI(PickUpPoints.TAKEN_ON_PHONE_WAITING_CONFIRMATION))
            list.add(item);
        for (ShipmentsDeliveryResponse item : PickUpAPI(PickUpPoints.PERFORMED))
            list.add(item);
        myShipmentsDeliveryResponseList = list;
        LoadingDataTransferBranch();
    }

    public static void LoadingDataTransferBranch() throws Exception {
        // Replaces the transfer-branch list with this courier's rows; on an error the old list
        // stays.
        myTransferBranch = rowsTo(query(Constant.F1C_TRANSFER_BRANCH, where("CourierIdRef", IdRef)), TransferBranch.class);
    }

    public static ArrayList<ShipmentsDeliveryResponse> ShipmentsAPI(String courierIdRef) throws Exception {
        apij1c api = apij1c.getInstance();
        ArrayList<ShipmentsDeliveryResponse> list = new ArrayList<ShipmentsDeliveryResponse>();
        // Each JSON object of the result tables becomes one item, and every property goes through
        // setField by name with its value read as a string.
        for (JsonElement e : api.getResultGETTables(api.execGET(Constant.F1C_SHIPMENTS_BY_COURIER, "", where("CourierIdRef", courierIdRef), ""))) {
            ShipmentsDeliveryResponse item = new ShipmentsDeliveryResponse();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
                setField(item, f.getKey(), f.getValue().getAsString());
            // An item counts as having a status when its status text is not empty after loading.
            item.setSetStatus(!item.getStatus().equals(""));
            list.add(item);
        }
        return list;
    }

    public static Iterable<ShipmentsDeliveryResponse> PickUpAPI(PickUpPoints level) throws Exception {
        // Pickups are queried by courier and level, then each row is marked PICKUP with that level
        // so the screens can tell it from a delivery.
        ArrayList<ShipmentsDeliveryResponse> list = rowsTo(query(Constant.F1C_PICKUP_BY_COURIER,
                where("CourierIdRef", IdRef, "Level", level.name())), ShipmentsDeliveryResponse.class);
        for (ShipmentsDeliveryResponse item : list) {
            item.setShipmentsPickup(ShipmentsPickup.PICKUP);
            item.setShipmentsPickupLevel(level);
        }
        return list;
    }

    public static ShipmentsDeliveryResponse FindShipmentsDeliveryResponseId(String shipmentId) {
        // Returns the first match by shipment id, ignoring case, or null when none matches.
        for (ShipmentsDeliveryResponse item : myShipmentsDeliveryResponseList)
            if (item.getShipmentsId().equalsIgnoreCase(shipmentId))
                return item;
        return null;
    }

    public static ShipmentsDeliveryResponse findShipmentsDeliveryResponseListPickUp(String documentId) {
        // Only pickup entries are searched, by document id and ignoring case, so a delivery with
        // the same document id is skipped.
        for (ShipmentsDeliveryResponse item : myShipmentsDeliveryResponseList)
            if (item.getShipmentsPickup().equals(ShipmentsPickup.PICKUP) && item.getDocumentId().equalsIgnoreCase(documentId))
                return item;
        return null;
    }

    public static void deleteShipmentsDeliveryResponseListPickUp(String documentId) {
        ShipmentsDeliveryResponse item = findShipmentsDeliveryResponseListPickUp(documentId);
        // Removes the first matching pickup only; nothing happens when none matches.
        if (item != null)
            myShipmentsDeliveryResponseList.remove(item);
    }

    public static ArrayList<String> SelectListPlanedTime(String from, String to) {
        ArrayList<String> list = new ArrayList<String>();
        // Collects addresses of deliveries that start at from, have no status yet and are already
        // planned (marker "0x05" and a non-empty planned start). Example: for from "10", a
        // delivery whose TimeDeliveryFrom is "10", with no status, marker "0x05" and planned start
        // "11" gives its address.
        for (ShipmentsDeliveryResponse item : myShipmentsDeliveryResponseList)
            if (!item.getShipmentsPickup().equals(ShipmentsPickup.PICKUP) && item.getTimeDeliveryFrom().equals(from) && !item.isSetStatus()
                    && item.getPlanedTimeFtomIdRef().equals("0x05") && !item.getPlanedTimeFtom2().equals(""))
                list.add(item.getAddress());
        return list;
    }

    //******************************** statuses (ShipmentsDelivery rows) ********************************

    public static String ShtampShipmentsTrackingDelivery(ShipmentsDeliveryResponse sh, String status, String advStatus, String date1C, String ret, String hanglerNumber) {
        // date1C fills the row's timeFrom, and ret and hanglerNumber pass through; the
        // nine-argument stamp leaves timeTo empty.
        String result = stamp(sh.getDocumentId(), sh.getShipmentsId(), Constant.F1C_ACTION_DELIVERY, status, advStatus, "", date1C, ret, hanglerNumber);
        // "0" means the row was taken by the helper or the send task was started, not that the
        // server accepted it; only then are the local status fields changed.
        if (result.equals("0")) {
            for (ShipmentsDeliveryResponse item : withShared(sh)) {
                item.setStatus(status);
                item.setAdvncedStatus(advStatus);
                item.setSetStatus(true);
            }
        }
        return result;
    }

    /** The shipment a screen holds (a copy from its Intent) and the shared list's entry of it, which other screens read. */
    private static ShipmentsDeliveryResponse[] withShared(ShipmentsDeliveryResponse sh) {
        ShipmentsDeliveryResponse shared = FindShipmentsDeliveryResponseId(sh.getShipmentsId());
        // One object is returned when the screen already holds the shared instance or when the
        // shipment is not in the list, so it is not updated twice.
        return shared == null || shared == sh ? new ShipmentsDeliveryResponse[]{sh} : new ShipmentsDeliveryResponse[]{sh, shared};
    }

    /** Plans the shipment into the hours from-to (the window UiPlaned and UiDelivery read as "0x05"). */
    public static String ShtampShipmentsTrackingPlaned(ShipmentsDeliveryResponse sh, String timeFrom, String timeTo) {
        // The ten-argument stamp puts the hours into the row's timeFrom and timeTo and leaves ret
        // and hanglerNumber empty.
        String result = stamp(sh.getDocumentId(), sh.getShipmentsId(), Constant.F1C_ACTION_PLANED, "", "", "", timeFrom, timeTo, "", "");
        if (result.equals("0")) {
            for (ShipmentsDeliveryResponse item : withShared(sh)) {
                item.setPlanedTimeFtomIdRef("0x05");
                item.setPlanedTimeFtom2(timeFrom);
                item.setPlanedTimeTo2(timeTo);
            }
        }
        return result;
    }

    public static String ShtampShipmentsTrackingFoto2(ShipmentsDeliveryResponse sh, String fileName, int photoNo) {
        // The photo number travels in the advanced-status slot and the file name in the file-name
        // slot. Foto3 sends its slot and Foto27 sends its document reference in the same place.
        return stamp(sh.getDocumentId(), sh.getShipmentsId(), Constant.F1C_ACTION_FOTO, "", String.valueOf(photoNo), fileName, "", "", "");
    }

    public static String ShtampShipmentsTrackingFoto3(ShipmentsDeliveryResponse sh, String fileName, int slot) {
        return stamp(sh.getDocumentId(), sh.getShipmentsId(), Constant.F1C_ACTION_FOTO_CRASH, "", String.valueOf(slot), fileName, "", "", "");
    }

    public static String ShtampShipmentsTrackingFoto27(ShipmentsDeliveryResponse sh, String fileName, String docIdRef) {
        return stamp(sh.getDocumentId(), sh.getShipmentsId(), Constant.F1C_ACTION_FOTO_DOC, "", docIdRef, fileName, "", "", "");
    }

    public static void ShtampShipmentsTrackingStopStartOffice(boolean start) {
        // Office start and stop stamps carry no document or shipment, and their result is not
        // returned.
        stamp("", "", start ? Constant.F1C_ACTION_START_OFFICE : Constant.F1C_ACTION_STOP_OFFICE, "", "", "", "", "", "");
    }

    public static void ShtampShipmentsTrackingStartProgramm() {
        // VERSION goes in the hanglerNumber slot; the stop stamp below does the same.
        stamp("", "", Constant.F1C_ACTION_START_PROGRAMM, "", "", "", "", "", VERSION);
    }

    public static void ShtampShipmentsTrackingStopProgramm() {
        stamp("", "", Constant.F1C_ACTION_STOP_PROGRAMM, "", "", "", "", "", VERSION);
    }

    /**
     * Hands one status row to the database helper, which sends it at once (or keeps it when the
     * send cannot start). Without a helper (the service is not running) the row is sent
     * directly. Returns "0" when the row was taken, "-1" otherwise.
     */
    private static String stamp(String documentId, String shipmentsId, String action, String status, String advStatus,
                                String fileName, String timeFrom, String ret, String hanglerNumber) {
        // The nine-argument form only passes an empty timeTo.
        return stamp(documentId, shipmentsId, action, status, advStatus, fileName, timeFrom, "", ret, hanglerNumber);
    }

    private static String stamp(String documentId, String shipmentsId, String action, String status, String advStatus,
                                String fileName, String timeFrom, String timeTo, String ret, String hanglerNumber) {
        try {
            // Coordinates stay 0,0 when there is no location object or it has no valid fix.
            double lat = 0, lon = 0;
            Location l = location == null ? null : location.getLastvalidlocation();
            if (l != null) {
                lat = l.getLatitude();
                lon = l.getLongitude();
            }
            // With a helper, the row goes through InsertShipmentsDelivery with the current time in
            // milliseconds. The returned string is read as a number, and zero or more counts as
            // taken; a non-numeric string throws, and the catch turns that into "-1".
            if (_DBHelper != null) {
                String r = _DBHelper.InsertShipmentsDelivery(PHONE_IMEI, documentId, shipmentsId, action, status, advStatus,
                        lat, lon, fileName, timeFrom, timeTo, new Date().getTime(), ret, hanglerNumber);
                return Long.valueOf(r) >= 0 ? "0" : "-1";
            }
            // Without a helper, the row is built here with a terminal time from create1CDate and
            // sent on an AsyncTask, so "0" only means the task was started.
            ShipmentsDelivery row = new ShipmentsDelivery();
            row.setPhoneNumber(PHONE_IMEI);
            row.setDocumentId(documentId);
            row.setShipmentsId(shipmentsId);
            row.setCourierActionId(action);
            row.setStatusId(status);
            row.setAdvncedStatusId(advStatus);
            row.setLatitude(String.valueOf(lat));
            row.setLongitude(String.valueOf(lon));
            row.setFileName(fileName);
            row.setTimeDeliveryFrom(timeFrom);
            row.setTimeDeliveryTo(timeTo);
            row.setTerminalDateTime(create1CDate(new Date()));
            row.setRet(ret);
            row.setHanglerNumber(hanglerNumber);
            new SendShipmentsDeliveryThred().execute(row);
            return "0";
        } catch (Exception e) {
            return "-1";
        }
    }

    public static class SendShipmentsDeliveryThred extends AsyncTask<ShipmentsDelivery, Void, Integer> {
        @Override
        protected Integer doInBackground(ShipmentsDelivery... items) {
            // Sends each row in turn and returns the sum of their error codes; stamp does not read
            // this result.
            int r = 0;
            for (ShipmentsDelivery item : items)
                r += SendShipmentsDelivery(item);
            return r;
        }
    }

    public static int SendShipmentsDelivery(ShipmentsDelivery item) {
        // The row's String fields plus CourierIdRef form the items; each call passes a fresh UUID,
        // so a repeated send carries a different one.
        return api1C.Api_1C_Execute(Constant.F1C_SHIPMENTS_DELIVERY, itemsOf(item, "CourierIdRef", IdRef), UUID.randomUUID().toString(), "1").getErrorCODE();
    }

    public static int SendShipmentsTracking(ShipmentsTracking item) {
        // Same as above, but the extra pair is PhoneNumber with the IMEI.
        return api1C.Api_1C_Execute(Constant.F1C_SHIPMENTS_TRACKING, itemsOf(item, "PhoneNumber", PHONE_IMEI), UUID.randomUUID().toString(), "1").getErrorCODE();
    }

    public static results CancelAperation(ShipmentsDeliveryResponse sh) {
        // Sends the document and shipment ids with the shipment's current status pair. The results
        // come back without check, so the caller must read the error code.
        return api1C.Api_1C_Execute(Constant.F1C_SHIPMENTS_CANCEL_OPERATION, items("CourierIdRef", IdRef, "DocumentId", sh.getDocumentId(),
                "ShipmentsId", sh.getShipmentsId(), "StatusId", sh.getStatus(), "AdvncedStatusId", sh.getAdvncedStatus()),
                UUID.randomUUID().toString(), "1");
    }

    //******************************** pickups ********************************

    public static results pushPickUp(String function, String documentId, String fileName) {
        // The function is chosen by the caller, and the results are returned without check.
        return api1C.Api_1C_Execute(function, items("CourierIdRef", IdRef, "DocumentId", documentId, "FileName", fileName),
                UUID.randomUUID().toString(), "1");
    }

    public static Iterable<PickUpNewTime> CheckNewTimeDeliveryTime() throws Exception {
        return rowsTo(query(Constant.F1C_PICKUP_NEW_TIME, where("CourierIdRef", IdRef)), PickUpNewTime.class);
    }

    public static ArrayList<ShipmentsPhoneList> ShipmentsListPhoneAPI(String streetIdRef, String house, String flat) throws Exception {
        return rowsTo(query(Constant.F1C_SHIPMENTS_LIST_PHONE, where("StreetIdRef", streetIdRef, "House", house, "Flat", flat)), ShipmentsPhoneList.class);
    }

    //******************************** shipments ********************************

    public static Shipments getShipments(String barcode) throws Exception {
        // Returns null when the barcode finds nothing; with several rows only the first is used.
        // Its parcels are then loaded by its IdRef in a second query.
        ArrayList<Shipments> list = rowsTo(query(Constant.F1C_SHIPMENTS_BY_BARCODE, where("BarCode", barcode)), Shipments.class);
        if (list.size() == 0)
            return null;
        Shipments shipments = list.get(0);
        shipments.setShipemnsParcels(rowsTo(query(Constant.F1C_SHIPMENTS_PARCELS, where("IdRef", shipments.getIdRef())), ShipmentsParcels.class));
        return shipments;
    }

    public static void pushFoto(String type, String shipmentIdRef, String fileName, String comment) throws Exception {
        execute(Constant.F1C_SHIPMENTS_FOTO, items("CourierIdRef", IdRef, "Type", type, "ShipmentIdRef", shipmentIdRef, "FileName", fileName, "Comment", comment));
    }

    public static Object pushNewWeight(String shipmentIdRef, JsonObject weight) throws Exception {
        // The caller's JsonObject is changed in place before it is sent.
        weight.addProperty("ShipmentIdRef", shipmentIdRef);
        weight.addProperty("CourierIdRef", IdRef);
        return apij1c.getInstance().execPUT(Constant.F1C_SHIPMENTS_NEW_WEIGHT, weight.toString(), UUID.randomUUID().toString(), 1);
    }

    public static SummaForPay parcelsTransfer2(String json) throws Exception {
        JsonObject r = apij1c.getInstance().execPUT(Constant.F1C_PARCELS_TRANSFER, json, UUID.randomUUID().toString(), 1);
        // Only the result_table member of the reply is read as a SummaForPay.
        return api1c_2.getInstance().createmyGson().fromJson(r.get("result_table"), SummaForPay.class);
    }

    public static SummaForPay readingShipmentsDebt(String documentId, String mode) throws Exception {
        return summaForPay(Constant.F1C_SHIPMENTS_DEBT, json("DocumentId", documentId, "Mode", mode));
    }

    public static SummaForPay createReturnShipmnents(String shipmentId, String summa, boolean isBox) throws Exception {
        return summaForPay(Constant.F1C_RETURN_SHIPMENTS_CREATE, json("CourierIdRef", IdRef, "ShipmentIdRef", shipmentId, "Summa", summa, "Box", isBox ? "1" : "0"));
    }

    public static SummaForPay getPriceReturnSipments(String shipmentId) throws Exception {
        return summaForPay(Constant.F1C_RETURN_SHIPMENTS_PRICE, json("ShipmentIdRef", shipmentId));
    }

    public static SummaForPay createTransferToBranch(ShipmentsDeliveryResponse sh, TransferBranchDelivery branch, String menuCode) throws Exception {
        return summaForPay(Constant.F1C_TRANSFER_TO_BRANCH, json("CourierIdRef", IdRef, "ShipmentIdRef", sh.getShipmentsId(),
                "DocumentIdRef", sh.getDocumentId(), "BranchIdRef", branch.getIdRef(), "ReasonCode", menuCode));
    }

    public static SummaForPay PrivateBankAnaliz() throws Exception {
        return summaForPay(Constant.F1C_PRIVATE_BANK_ANALIZ, json("CourierIdRef", IdRef));
    }

    public static Reports ShowCretaeFinalReports(String function) throws Exception {
        // Only F1C_FINISH_CREATE_REPORT is sent as a document; any other function runs as a query.
        // An empty result throws.
        results r = function.equals(Constant.F1C_FINISH_CREATE_REPORT)
                ? execute(function, items("CourierIdRef", IdRef))
                : query(function, where("CourierIdRef", IdRef));
        ArrayList<Reports> list = rowsTo(r, Reports.class);
        if (list.size() == 0)
            throw new Exception("Звіт не отримано");
        return list.get(0);
    }

    public static ArrayList<ShipmentsBranchReturn> getShipmentsBranchReturn(String branchIdRef) throws Exception {
        return rowsTo(query(Constant.F1C_SHIPMENTS_BRANCH_RETURN, where("CourierIdRef", IdRef, "BranchIdRef", branchIdRef)), ShipmentsBranchReturn.class);
    }

    public static ArrayList<ShipmentsPhotoDoc> getShipmentsFotoDocsShipments(String shipmentId, String clientId) throws Exception {
        return rowsTo(query(Constant.F1C_SHIPMENTS_FOTO_DOCS, where("ShipmentsId", shipmentId, "ClientId", clientId)), ShipmentsPhotoDoc.class);
    }

    public static ArrayList<Certificate> ShipmentsLoadingCertificate(String shipmentId) throws Exception {
        return rowsTo(query(Constant.F1C_SHIPMENTS_CERTIFICATE, where("ShipmentsId", shipmentId)), Certificate.class);
    }

    public static ArrayList<Goods> ShipmentsLoadingGoods(String shipmentId) throws Exception {
        return rowsTo(query(Constant.F1C_SHIPMENTS_GOODS, where("ShipmentsId", shipmentId)), Goods.class);
    }

    public static results PushApiWaitResultsLOGSTICA(String function, String xmlItems) throws Exception {
        return execute(function, xmlItems);
    }

    public static AlternativeAddress getAlternativeAddressShipments(String shipmentId) throws Exception {
        ArrayList<AlternativeAddress> list = rowsTo(query(Constant.F1C_SHIPMENTS_ALTERNATIVE_ADDRESS, where("ShipmentsId", shipmentId)), AlternativeAddress.class);
        // Null when the shipment has no alternative address row.
        return list.size() == 0 ? null : list.get(0);
    }

    public static ResultFromDocument USER_ALTERNATIVE_ADDRESS(String shipmentId) throws Exception {
        ArrayList<ResultFromDocument> list = rowsTo(execute(Constant.F1C_USER_ALTERNATIVE_ADDRESS,
                items("CourierIdRef", IdRef, "ShipmentsId", shipmentId)), ResultFromDocument.class);
        // An empty result gives a new ResultFromDocument rather than null.
        return list.size() == 0 ? new ResultFromDocument() : list.get(0);
    }

    public static ArrayList<Status> FindStatus(String clientId, String code, String advCode) {
        // Any error is swallowed into an empty list.
        try {
            return rowsTo(query(Constant.F1C_STATUS_BY_CLIENT, where("ClientId", clientId, "StatusId", code, "AdvncedStatusId", advCode)), Status.class);
        } catch (Exception e) {
            return new ArrayList<Status>();
        }
    }

    public static void ShipmentsCreateMiniStackBarCode(String shipmentIdRef, ArrayList<String> codes) throws Exception {
        // Each code is sent on its own. The first nonzero error code stops the loop with its error
        // name, and the codes before it have already been sent.
        for (String code : codes) {
            results r = api1C.Api_1C_QueryScanner(code, Constant.F1C_SHIPMENTS_MINI_STACK_BARCODE, shipmentIdRef, IdRef, DevisionIdRef);
            if (r.getErrorCODE() != 0)
                throw new Exception(r.getErrorNAME());
        }
    }

    //******************************** accounts ********************************

    public static ArrayList<CourierBonusGroup> LoadingBonusCourierGroup(String idRef, String filter) throws Exception {
        return rowsTo(query(Constant.F1C_COURIER_BONUS_GROUP, where("CourierIdRef", idRef, "Period", filter)), CourierBonusGroup.class);
    }

    public static ArrayList<CourierBonus> LoadingBonusCourier(String idRef, String filter) throws Exception {
        return rowsTo(query(Constant.F1C_COURIER_BONUS, where("CourierIdRef", idRef, "Period", filter)), CourierBonus.class);
    }

    public static ArrayList<CourierPenalty> LoadingPenalty(String idRef, String filter) throws Exception {
        return rowsTo(query(Constant.F1C_COURIER_PENALTY, where("CourierIdRef", idRef, "Period", filter)), CourierPenalty.class);
    }

    //******************************** branches and post stations ********************************

    public static ArrayList<TransferBranchDelivery> LoadingTransferBranchDelivery(double lat, double lon, String code) throws Exception {
        return rowsTo(query(Constant.F1C_TRANSFER_BRANCH_DELIVERY, where("Latitude", String.valueOf(lat), "Longitude", String.valueOf(lon), "IdRef", code)), TransferBranchDelivery.class);
    }

    public static ArrayList<TransferBranchDelivery> LoadingTransferBranchDeliveryLocation(double lat, double lon, String ids) throws Exception {
        return rowsTo(query(Constant.F1C_TRANSFER_BRANCH_DELIVERY_LOCATION, where("Latitude", String.valueOf(lat), "Longitude", String.valueOf(lon), "IdRef", ids)), TransferBranchDelivery.class);
    }

    public static String LOGISTICA_BRANCH_BY_ROUTE(String shipmentId) throws Exception {
        // The matching branches come back as one comma-joined IdRef string built by joinIdRef.
        return joinIdRef(query(Constant.F1C_LOGISTICA_BRANCH_BY_ROUTE, where("ShipmentsId", shipmentId)));
    }

    public static String BRANCH_CHECK(String shipmentId, String ids) throws Exception {
        return joinIdRef(query(Constant.F1C_BRANCH_CHECK, where("ShipmentsId", shipmentId, "IdRef", ids)));
    }

    public static ArrayList<TransferBranchDelivery> LOGISTICA_LIST_POSTSTATION_BRANCH_BY_ROUTE(String ids) throws Exception {
        return rowsTo(query(Constant.F1C_LOGISTICA_LIST_POSTSTATION_BRANCH_BY_ROUTE, where("IdRef", ids)), TransferBranchDelivery.class);
    }

    public static ArrayList<ShipmentsPoint24> atp_plan_in(String branchIdRef, String courierIdRef) throws Exception {
        return rowsTo(query(Constant.F1C_ATP_PLAN_IN, where("BranchIdRef", branchIdRef, "CourierIdRef", courierIdRef)), ShipmentsPoint24.class);
    }

    public static ArrayList<ShipmentsPoint24> atp_plan_out(String branchIdRef, String courierIdRef) throws Exception {
        return rowsTo(query(Constant.F1C_ATP_PLAN_OUT, where("BranchIdRef", branchIdRef, "CourierIdRef", courierIdRef)), ShipmentsPoint24.class);
    }

    public static Token atp_plan_getId_in(String shipmentIdRef) throws Exception {
        ArrayList<Token> list = rowsTo(query(Constant.F1C_ATP_PLAN_GETID_IN, where("IdRef", shipmentIdRef)), Token.class);
        // Null when no row comes back; with several rows only the first is used, as in
        // atp_plan_getId_out.
        return list.size() == 0 ? null : list.get(0);
    }

    public static Token atp_plan_getId_out(String shipmentIdRef) throws Exception {
        ArrayList<Token> list = rowsTo(query(Constant.F1C_ATP_PLAN_GETID_OUT, where("IdRef", shipmentIdRef)), Token.class);
        return list.size() == 0 ? null : list.get(0);
    }

    //******************************** files and dates ********************************

    public static String create1CDate(Date date) {
        // Gives year, month, day, hour, minute and second as 14 digits without separators, in the
        // Europe/Kiev zone whatever the device's zone is. A new formatter is made on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("Europe/Kiev"));
        return format.format(date);
    }

    public static String GenerateTempFileName() {
        // A random UUID keeps temporary names apart before reameTempFile gives the final one.
        return "temp_" + UUID.randomUUID().toString() + ".jpg";
    }

    /**
     * Renames a processed temporary photo to its upload name (IMEI, time, ".jpg"), which the
     * service sends to S3, and returns that name.
     */
    public static String reameTempFile(File file) throws IOException {
        // The milliseconds keep two photos taken in the same second apart; this name uses the
        // device's default zone, unlike create1CDate.
        String name = PHONE_IMEI + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".jpg";
        // renameTo reports failure with false rather than throwing, so it is turned into an
        // IOException here.
        if (!file.renameTo(new File(file.getParentFile(), name)))
            throw new IOException("Не вдалося перейменувати " + file.getName());
        return name;
    }

    //******************************** 1C helpers ********************************

    private static results query(String function, String where) throws Exception {
        // Every query goes through check, so a nonzero error code becomes an Exception with the
        // server's error name.
        return check(api1C.Api_1C_Query(function, "0", where, ""));
    }

    private static results execute(String function, String items) throws Exception {
        // A fresh UUID goes with each document call, and the result is checked like a query.
        return check(api1C.Api_1C_Execute(function, items, UUID.randomUUID().toString(), "1"));
    }

    private static results check(results r) throws Exception {
        if (r.getErrorCODE() != 0)
            throw new Exception(r.getErrorNAME());
        return r;
    }

    private static SummaForPay summaForPay(String function, String params) throws Exception {
        api1c_2 api = api1c_2.getInstance();
        // There is no error-code check here; the PUT reply is parsed straight into SummaForPay.
        return api.createmyGson().fromJson(api.execPUT(function, params), SummaForPay.class);
    }

    /** Key='value' AND Key2='value2' (a quote inside a value is doubled). */
    private static String where(String... kv) {
        StringBuilder s = new StringBuilder();
        // Pairs are read two at a time, so kv must have an even length, and a null value becomes
        // empty. Example: ("CourierIdRef", "A'B", "Level", "CANCEL") gives CourierIdRef='A''B' AND
        // Level='CANCEL'.
        for (int i = 0; i < kv.length; i += 2)
            s.append(i == 0 ? "" : " AND ").append(kv[i]).append("='").append(kv[i + 1] == null ? "" : kv[i + 1].replace("'", "''")).append("'");
        return s.toString();
    }

    private static String items(String... kv) {
        StringBuilder s = new StringBuilder("<items>");
        // Same pairing as where; each pair becomes one element from Utils.StringToXml inside the
        // items element.
        for (int i = 0; i < kv.length; i += 2)
            s.append(Utils.StringToXml(kv[i], kv[i + 1] == null ? "" : kv[i + 1]));
        return s.append("</items>").toString();
    }

    private static String json(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.addProperty(kv[i], kv[i + 1]);
        return o.toString();
    }

    /** Every String field of a data object, then the given extra pairs, as one items element. */
    private static String itemsOf(Object o, String... kv) {
        // Starts from the pairs' items with the closing tag cut off, then appends each declared
        // String field under its field name. Inherited fields and non-String fields are not sent.
        StringBuilder s = new StringBuilder(items(kv).replace("</items>", ""));
        try {
            for (Field f : o.getClass().getDeclaredFields())
                if (f.getType() == String.class) {
                    f.setAccessible(true);
                    Object v = f.get(o);
                    s.append(Utils.StringToXml(f.getName(), v == null ? "" : (String) v));
                }
        } catch (IllegalAccessException e) {
            // An access failure is rethrown unchecked.
            throw new RuntimeException(e);
        }
        return s.append("</items>").toString();
    }

    private static String joinIdRef(results r) {
        // Joins the IdRef values of all rows with commas, e.g. rows A and B give "A,B"; the result
        // is empty when there are none.
        StringBuilder s = new StringBuilder();
        for (rows rw : r.getResult_table())
            for (row f : rw.getRow())
                if (f.getFiled().equalsIgnoreCase("IdRef"))
                    s.append(s.length() == 0 ? "" : ",").append(f.getValue());
        return s.toString();
    }

    private static <T> ArrayList<T> rowsTo(results r, Class<T> cls) throws Exception {
        ArrayList<T> list = new ArrayList<T>();
        // Each row becomes a new instance through the no-argument constructor, so a class without
        // one throws. Its fields are then set one by one through setField.
        for (rows rw : r.getResult_table()) {
            T o = cls.newInstance();
            for (row f : rw.getRow())
                setField(o, f.getFiled(), f.getValue());
            list.add(o);
        }
        return list;
    }

    /** String fields through sgfields; the few numeric and boolean fields are converted here. */
    private static void setField(Object o, String name, String value) throws Exception {
        // Only the first declared field whose name matches, ignoring case, and whose type is not
        // String is converted here. Ints and doubles are parsed, so bad text throws; for booleans
        // only "1" or "true" mean true, e.g. "0" gives false. A String field or no match goes to
        // utils.sgfields.
        for (Field f : o.getClass().getDeclaredFields()) {
            Class<?> t = f.getType();
            if (!f.getName().equalsIgnoreCase(name) || t == String.class)
                continue;
            f.setAccessible(true);
            if (t == int.class || t == Integer.class)
                f.set(o, Integer.valueOf(value));
            else if (t == double.class || t == Double.class)
                f.set(o, Double.valueOf(value));
            else if (t == boolean.class || t == Boolean.class)
                f.set(o, "1".equals(value) || "true".equalsIgnoreCase(value));
            else
                throw new Exception(String.format("Field %s in class %s is not a value", name, o.getClass().getName()));
            return;
        }
        utils.sgfields(o, name, value);
    }
}
