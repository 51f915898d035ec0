// Stands in for the 1C functions behind the HTTP publication: each is a handler registered by its name.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppFunctions {

	/** One 1C function: the rows of its answer, or a Fault for an error answer. */
	public interface Handler {
		List<Map<String, String>> call(Store store, Call call) throws Fault;
	}

	/** Shipment fields the app does not map (bookkeeping of the stand-in). */
	static final String[] SHIPMENT_BOOKKEEPING = {"CourierIdRef"};
	static final String[] PICKUP_BOOKKEEPING = {"CourierIdRef", "Level", "Reason", "FileName"};
	static final String[] PARCEL_FIELDS = {"Order", "FormatIdRef", "FormatName", "Count", "Weight", "Volume", "ShipmentsNumber", "Height", "Width", "Length"};
	static final String[] BRANCH_FIELDS = {"Name", "IdRef", "Latitude", "Longitude", "TimeWork", "PBpostman", "TypeATP"};
	/** CourierActionId of the app (Constant.F1C_ACTION_*): photos, and the courier's office and program events. */
	static final List<String> PHOTO_ACTIONS = List.of("2", "3", "4"), COURIER_EVENTS = List.of("5", "6", "7", "8");
	/** Status codes that mean "delivered" (menulist.codeDelivery, codeDeliveryPostBox). */
	static final List<String> DELIVERED = List.of("000000027", "000000020");

	public static void register(Map<String, Handler> m) {
		m.put("COURIER_BY_IMEI", (s, c) -> Store.without(s.find("couriers", c.whereMap()), "IMEI"));
		m.put("VERSION_APPLICATION", (s, c) -> s.find("versions", c.whereMap()));
		m.put("SHIPMENTS_BY_COURIER", (s, c) -> Store.without(s.find("shipments", c.whereMap()), SHIPMENT_BOOKKEEPING));
		m.put("SHIPMENTS_DELIVERY", AppFunctions::shipmentsDelivery);
		m.put("SHIPMENTS_MINI_STACK_BARCODE", AppFunctions::miniStackBarcode);
		m.put("PARCELS_TRANSFER", AppFunctions::parcelsTransfer);
		m.put("SHIPMENTS_DEBT", AppFunctions::shipmentsDebt);
		m.put("SHIPMENTS_TRACKING", AppFunctions::shipmentsTracking);
		m.put("SHIPMENTS_CANCEL_OPERATION", AppFunctions::cancelOperation);
		m.put("PICKUP_BY_COURIER", (s, c) -> Store.without(s.find("pickups", where(c)), PICKUP_BOOKKEEPING));
		m.put("PICKUP_ACKNOWLEDGE_RECIPIENT", pickup("SEND_PHONE_WAIT", "TAKEN_ON_PHONE_WAITING_CONFIRMATION"));
		m.put("PICKUP_PERFON", pickup("TAKEN_ON_PHONE_WAITING_CONFIRMATION", "PERFORMED"));
		m.put("PICKUP_CANCEL_ROUTE", pickup("TAKEN_ON_PHONE_WAITING_CONFIRMATION", "CANCEL"));
		m.put("PICKUP_CANCEL_ROUTE_1", pickup("TAKEN_ON_PHONE_WAITING_CONFIRMATION", "CANCEL"));
		m.put("PICKUP_MADE", pickup("PERFORMED", "MADE"));
		m.put("PICKUP_CANCEL_USER", pickup("PERFORMED", "CANCEL"));
		m.put("PICKUP_CANCEL_CLIENT", pickup("PERFORMED", "CANCEL"));
		m.put("PICKUP_CANCEL_CARGO_NOT_REDY", pickup("PERFORMED", "CANCEL"));
		m.put("PICKUP_CANCEL_CARGO_NOT_DECLARE", pickup("PERFORMED", "CANCEL"));
		m.put("PICKUP_FOTO_TTN", pickup("PERFORMED", "PERFORMED"));
		m.put("PICKUP_NEW_TIME", AppFunctions::pickupNewTime);
		m.put("SHIPMENTS_LIST_PHONE", (s, c) -> pick(s.find("phones", where(c)), "Phone"));
		m.put("FINISH_SHOW_REPORT", AppFunctions::report);
		m.put("FINISH_CREATE_REPORT", AppFunctions::report);
		m.put("COURIER_BONUS_GROUP", AppFunctions::bonusGroup);
		m.put("COURIER_BONUS", (s, c) -> pick(period(s.find("bonuses", "CourierIdRef", where(c).get("CourierIdRef")), "Date", where(c)),
				"Date", "Operation", "Count", "CountStop", "Price", "SummaPrice", "SummaExtra", "SummaFixed", "Summa"));
		m.put("COURIER_PENALTY", (s, c) -> pick(period(s.find("penalties", "CourierIdRef", where(c).get("CourierIdRef")), "Date1C", where(c)),
				"DateTime", "Summa", "Name"));
		m.put("SHIPMENTS_BY_BARCODE", AppFunctions::shipmentsByBarcode);
		m.put("SHIPMENTS_PARCELS", (s, c) -> pick(s.find("parcels", "ShipmentsId", where(c).get("IdRef")), PARCEL_FIELDS));
		m.put("SHIPMENTS_FOTO", AppFunctions::shipmentsFoto);
		m.put("SHIPMENTS_NEW_WEIGHT", AppFunctions::newWeight);
		m.put("SHIPMENTS_BRANCH_RETURN", (s, c) -> pick(s.find("branchreturns", where(c)), "IdRef", "Counts", "Mini", "NumberShipmentsSender", "NumberShipments"));
		m.put("SHIPMENTS_FOTO_DOCS", AppFunctions::fotoDocs);
		m.put("SHIPMENTS_CERTIFICATE", (s, c) -> pick(s.find("certificates", where(c)), "Certificate", "Summ", "Oreder"));
		m.put("SHIPMENTS_GOODS", (s, c) -> pick(s.find("goods", where(c)), "GoodsIdRef", "GoodsName", "SerialIdRef", "SerialNumber", "Count", "Price", "Summ", "Weight"));
		m.put("CHANGE_COD_CERTIFICATE_GOODS", AppFunctions::changeCod);
		m.put("SHIPMENTS_ALTERNATIVE_ADDRESS", (s, c) -> Store.without(s.find("altaddresses", where(c)), "ShipmentsId"));
		m.put("USER_ALTERNATIVE_ADDRESS", AppFunctions::userAlternativeAddress);
		m.put("STATUS_BY_CLIENT", (s, c) -> Store.without(s.find("clientstatuses", where(c)), "ClientId"));
		m.put("RETURN_SHIPMENTS_PRICE", AppFunctions::returnPrice);
		m.put("RETURN_SHIPMENTS_CREATE", AppFunctions::returnCreate);
		m.put("PRIVATE_BANK_ANALIZ", AppFunctions::privateBank);
		m.put("TRANSFER_BRANCH", AppFunctions::transferBranch);
		m.put("TRANSFER_BRANCH_DELIVERY", AppFunctions::branchDelivery);
		m.put("TRANSFER_BRANCH_DELIVERY_LOCATION", AppFunctions::branchDeliveryLocation);
		m.put("LOGISTICA_BRANCH_BY_ROUTE", (s, c) -> route(s, where(c).get("ShipmentsId"), null));
		m.put("BRANCH_CHECK", (s, c) -> route(s, where(c).get("ShipmentsId"), ids(where(c).get("IdRef"))));
		m.put("LOGISTICA_LIST_POSTSTATION_BRANCH_BY_ROUTE", AppFunctions::postStationsOfBranches);
		m.put("TRANSFER_TO_BRANCH", AppFunctions::transferToBranch);
		m.put("ATP_PLAN_IN", (s, c) -> atpPlan(s, c, "1"));
		m.put("ATP_PLAN_OUT", (s, c) -> atpPlan(s, c, "0"));
		m.put("ATP_PLAN_GETID_IN", (s, c) -> pick(s.find("atpplan", "IdRef", where(c).get("IdRef"), "IO", "1"), "TOKEN_ID"));
		m.put("ATP_PLAN_GETID_OUT", (s, c) -> pick(s.find("atpplan", "IdRef", where(c).get("IdRef"), "IO", "0"), "TOKEN_ID"));
	}

	/**
	 * A status recorded by the courier: the shipment takes it, and the statuses table keeps the whole record. Photo
	 * records (CourierActionId 2-4) keep the shipment's status; office and program events (5-8) name no shipment.
	 */
	static List<Map<String, String>> shipmentsDelivery(Store s, Call c) throws Fault {
		String action = c.item("CourierActionId");
		if (!COURIER_EVENTS.contains(action)) {
			Map<String, String> sh = shipment(s, c.item("DocumentId"), c.item("ShipmentsId"));
			if (!PHOTO_ACTIONS.contains(action)) s.update(sh, "Status", c.item("StatusId"), "AdvncedStatus", c.item("AdvncedStatusId"));
		} else if (s.first("couriers", "IMEI", c.item("PhoneNumber")) == null) throw new Fault(2, "Невідомий пристрій: " + c.item("PhoneNumber"));
		Map<String, String> st = s.add("statuses");
		for (String f : new String[] {"DocumentId", "ShipmentsId", "CourierActionId", "StatusId", "AdvncedStatusId", "Latitude", "Longitude",
				"FileName", "TimeDeliveryFrom", "TimeDeliveryTo", "TerminalDateTime", "PhoneNumber", "Ret", "HanglerNumber", "BattaryLevel"})
			st.put(f, c.item(f));
		return List.of();
	}

	/** A transit (mini stack) barcode stuck on a shipment; each barcode once only. */
	static List<Map<String, String>> miniStackBarcode(Store s, Call c) throws Fault {
		shipment(s, "", c.idRefDocument);
		if (s.first("barcodes", "BarCode", c.barCode) != null) throw new Fault(3, "Штрихкод " + c.barCode + " вже зареєстровано");
		s.add("barcodes", "BarCode", c.barCode, "ShipmentsId", c.idRefDocument, "CourierIdRef", c.idRefEmploeey, "DevisionIdRef", c.idRefDevision);
		return List.of();
	}

	/** Moves shipments from one courier to another; all or none. */
	static List<Map<String, String>> parcelsTransfer(Store s, Call c) {
		JsonObject j = c.json();
		String from = j.get("CourierFromIdRef").getAsString(), to = j.get("CourierToIdRef").getAsString();
		List<Map<String, String>> moved = new ArrayList<>();
		for (JsonElement e : j.getAsJsonArray("Items")) {
			JsonObject it = e.getAsJsonObject();
			Map<String, String> sh = s.first("shipments", "ShipmentsId", it.get("ShipmentIdRef").getAsString(),
					"DocumentId", it.get("DocumentIdRef").getAsString(), "CourierIdRef", from);
			if (sh == null) return List.of(Store.row("Error", "1", "ErrorsDetail", "Відправлення " + it.get("DocumentIdRef").getAsString()
					+ " не закріплене за кур'єром, від якого передається", "Number", "0"));
			moved.add(sh);
		}
		for (Map<String, String> sh : moved) s.update(sh, "CourierIdRef", to);
		return List.of(Store.row("Error", "0", "ErrorsDetail", "", "Number", String.valueOf(moved.size())));
	}

	/** What the recipient owes for a shipment, in kopecks: COD plus the delivery cost (Summa - SummaCOD). */
	static List<Map<String, String>> shipmentsDebt(Store s, Call c) throws Fault {
		Map<String, String> sh = shipment(s, c.json().get("DocumentId").getAsString(), "");
		BigDecimal total = kop(sh.get("Summa")), cod = kop(sh.get("SummaCOD"));
		return List.of(Store.row("ShipmentUUID", sh.get("ShipmentsId"), "Number", sh.get("BarCode"), "TotalAmount", total.toPlainString(),
				"COD", cod.toPlainString(), "Delivery", total.subtract(cod).toPlainString(), "Commission", "0", "Error", "0", "ErrorsDetail", ""));
	}

	/** The shipment with this DocumentId and/or ShipmentsId (an empty one is not compared). */
	static Map<String, String> shipment(Store s, String documentId, String shipmentsId) throws Fault {
		Map<String, String> sh = documentId.isEmpty() ? s.first("shipments", "ShipmentsId", shipmentsId)
				: shipmentsId.isEmpty() ? s.first("shipments", "DocumentId", documentId)
				: s.first("shipments", "DocumentId", documentId, "ShipmentsId", shipmentsId);
		if (sh == null) throw new Fault(2, "Відправлення не знайдено: " + documentId + " " + shipmentsId);
		return sh;
	}

	private static BigDecimal kop(String uah) {
		return new BigDecimal(uah == null || uah.isEmpty() ? "0" : uah.replace(',', '.')).movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP);
	}
}
