package com.quararex;

/**
 * Names and values shared by the screens, the service and myApplication: Intent keys, settings
 * keys and defaults, 1C function names and 1C values.
 */
public final class Constant {

    // Intent and Bundle keys
    public static final String OBJECTS = "OBJECTS";
    public static final String OBJECTS_MENU = "OBJECTS_MENU";
    public static final String POSITION_LIST = "POSITION_LIST";
    public static final String BRANCH = "BRANCH";
    public static final String BARCODE = "BARCODE";
    public static final String ADDRESS = "ADDRESS";
    public static final String FILTER = "FILTER";
    public static final String TITLE = "TITLE";
    public static final String PHOTO = "PHOTO";
    public static final String COURIER = "COURIER";
    public static final String SUMMA_FOR_PAY = "SUMMA_FOR_PAY";
    public static final String CONTRIOL_CALL_CLIENT = "CONTRIOL_CALL_CLIENT";

    // Settings (myApplication.settings) keys and production defaults
    public static final String SETTINGS = "settings";
    public static final String CONFIG_URL = "CONFIG_URL";
    public static final String NTP_HOST = "NTP_HOST";
    public static final String CONFIG_URL_DEFAULT = "https://config.courier.example/mcourier.cfg";
    public static final String NTP_HOST_DEFAULT = "time.in.ua";
    public static final String LAST_TIME_EXECUTE_Z_REPORT = "LAST_TIME_EXECUTE_Z_REPORT";

    // Keys of the decrypted configuration
    public static final String CFG_URL_1C = "URL_1C";
    public static final String CFG_USER_1C = "USER_1C";
    public static final String CFG_PASSWORD_1C = "PASSWORD_1C";
    public static final String CFG_URL_S3 = "URL_S3";
    public static final String CFG_URL_POSTSTATION = "URL_POSTSTATION";
    public static final String CFG_SLEEP = "SLEEP";
    public static final String CFG_STEP = "STEP";
    public static final String CFG_REFRESHPICKUP = "REFRESHPICKUP";

    // Updates: Google Play page, S3 key prefix and APK name (key = prefix/version/name)
    public static final String URL_MARKET_UPDATE = "market://details?id=com.quararex.meestexpress.mcourier";
    public static final String URL_AMAZON_UPDATE = "update";
    public static final String AMAZON_APKFILE_NAME = "mcourier.apk";

    // 1C values
    public static final String F1C_TYPEPAY_EMPTY = "0x00000000000000000000000000000000";
    public static final String _1CTRUE = "true";

    // 1C courier actions (ShipmentsDelivery.CourierActionId)
    public static final String F1C_ACTION_DELIVERY = "1";
    public static final String F1C_ACTION_FOTO = "2";
    public static final String F1C_ACTION_FOTO_CRASH = "3";
    public static final String F1C_ACTION_FOTO_DOC = "4";
    public static final String F1C_ACTION_START_OFFICE = "5";
    public static final String F1C_ACTION_STOP_OFFICE = "6";
    public static final String F1C_ACTION_START_PROGRAMM = "7";
    public static final String F1C_ACTION_STOP_PROGRAMM = "8";
    public static final String F1C_ACTION_PLANED = "9";

    // 1C functions: start of day and sending
    public static final String F1C_COURIER_BY_IMEI = "COURIER_BY_IMEI";
    public static final String F1C_VERSION_APPLICATION = "VERSION_APPLICATION";
    public static final String F1C_SHIPMENTS_DELIVERY = "SHIPMENTS_DELIVERY";
    public static final String F1C_SHIPMENTS_TRACKING = "SHIPMENTS_TRACKING";
    public static final String F1C_SHIPMENTS_BY_COURIER = "SHIPMENTS_BY_COURIER";
    public static final String F1C_PICKUP_BY_COURIER = "PICKUP_BY_COURIER";
    public static final String F1C_PICKUP_NEW_TIME = "PICKUP_NEW_TIME";
    public static final String F1C_SHIPMENTS_DEBT = "SHIPMENTS_DEBT";
    public static final String F1C_TRANSFER_BRANCH = "TRANSFER_BRANCH";

    // 1C functions: pickups (pushPickUp)
    public static final String F1C_PICKUP_ACKNOWLEDGE_RECIPIENT = "PICKUP_ACKNOWLEDGE_RECIPIENT";
    public static final String F1C_PICKUP_PERFON = "PICKUP_PERFON";
    public static final String F1C_PICKUP_CANCEL_ROUTE = "PICKUP_CANCEL_ROUTE";
    public static final String F1C_PICKUP_CANCEL_ROUTE_1 = "PICKUP_CANCEL_ROUTE_1";
    public static final String F1C_PICKUP_MADE = "PICKUP_MADE";
    public static final String F1C_PICKUP_CANCEL_USER = "PICKUP_CANCEL_USER";
    public static final String F1C_PICKUP_CANCEL_CLIENT = "PICKUP_CANCEL_CLIENT";
    public static final String F1C_PICKUP_CANCEL_CARGO_NOT_REDY = "PICKUP_CANCEL_CARGO_NOT_REDY";
    public static final String F1C_PICKUP_CANCEL_CARGO_NOT_DECLARE = "PICKUP_CANCEL_CARGO_NOT_DECLARE";
    public static final String F1C_PICKUP_FOTO_TTN = "PICKUP_FOTO_TTN";

    // 1C functions: reports and accounts
    public static final String F1C_FINISH_SHOW_REPORT = "FINISH_SHOW_REPORT";
    public static final String F1C_FINISH_CREATE_REPORT = "FINISH_CREATE_REPORT";
    public static final String F1C_COURIER_BONUS_GROUP = "COURIER_BONUS_GROUP";
    public static final String F1C_COURIER_BONUS = "COURIER_BONUS";
    public static final String F1C_COURIER_PENALTY = "COURIER_PENALTY";

    // 1C functions: shipments
    public static final String F1C_SHIPMENTS_BY_BARCODE = "SHIPMENTS_BY_BARCODE";
    public static final String F1C_SHIPMENTS_PARCELS = "SHIPMENTS_PARCELS";
    public static final String F1C_SHIPMENTS_FOTO = "SHIPMENTS_FOTO";
    public static final String F1C_SHIPMENTS_NEW_WEIGHT = "SHIPMENTS_NEW_WEIGHT";
    public static final String F1C_SHIPMENTS_CANCEL_OPERATION = "SHIPMENTS_CANCEL_OPERATION";
    public static final String F1C_SHIPMENTS_BRANCH_RETURN = "SHIPMENTS_BRANCH_RETURN";
    public static final String F1C_SHIPMENTS_FOTO_DOCS = "SHIPMENTS_FOTO_DOCS";
    public static final String F1C_SHIPMENTS_LIST_PHONE = "SHIPMENTS_LIST_PHONE";
    public static final String F1C_SHIPMENTS_CERTIFICATE = "SHIPMENTS_CERTIFICATE";
    public static final String F1C_SHIPMENTS_GOODS = "SHIPMENTS_GOODS";
    public static final String F1C_SHIPMENTS_ALTERNATIVE_ADDRESS = "SHIPMENTS_ALTERNATIVE_ADDRESS";
    public static final String F1C_USER_ALTERNATIVE_ADDRESS = "USER_ALTERNATIVE_ADDRESS";
    public static final String F1C_STATUS_BY_CLIENT = "STATUS_BY_CLIENT";
    public static final String F1C_RETURN_SHIPMENTS_CREATE = "RETURN_SHIPMENTS_CREATE";
    public static final String F1C_RETURN_SHIPMENTS_PRICE = "RETURN_SHIPMENTS_PRICE";
    public static final String F1C_PRIVATE_BANK_ANALIZ = "PRIVATE_BANK_ANALIZ";
    public static final String F1C_PARCELS_TRANSFER = "PARCELS_TRANSFER";

    // 1C functions: branches and post stations
    public static final String F1C_TRANSFER_BRANCH_DELIVERY = "TRANSFER_BRANCH_DELIVERY";
    public static final String F1C_TRANSFER_BRANCH_DELIVERY_LOCATION = "TRANSFER_BRANCH_DELIVERY_LOCATION";
    public static final String F1C_LOGISTICA_BRANCH_BY_ROUTE = "LOGISTICA_BRANCH_BY_ROUTE";
    public static final String F1C_BRANCH_CHECK = "BRANCH_CHECK";
    public static final String F1C_LOGISTICA_LIST_POSTSTATION_BRANCH_BY_ROUTE = "LOGISTICA_LIST_POSTSTATION_BRANCH_BY_ROUTE";
    public static final String F1C_TRANSFER_TO_BRANCH = "TRANSFER_TO_BRANCH";
    public static final String F1C_ATP_PLAN_IN = "ATP_PLAN_IN";
    public static final String F1C_ATP_PLAN_OUT = "ATP_PLAN_OUT";
    public static final String F1C_ATP_PLAN_GETID_IN = "ATP_PLAN_GETID_IN";
    public static final String F1C_ATP_PLAN_GETID_OUT = "ATP_PLAN_GETID_OUT";
    public static final String F1C_SHIPMENTS_MINI_STACK_BARCODE = "SHIPMENTS_MINI_STACK_BARCODE";

    private Constant() {
    }
}
