// Stands in for the 1C functions behind the HTTP publication: each is a handler registered by its name.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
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
	/** CourierActionId of a plan (Constant.F1C_ACTION_PLANED): the hours agreed with the client. */
	static final String PLAN_ACTION = "9";
	/** Status codes that mean "delivered" (menulist.codeDelivery, codeDeliveryPostBox). */
	static final List<String> DELIVERED = List.of("000000027", "000000020");

	/** Delivered: a DELIVERED status, 000000020 only without an advanced code (000000067/68 are UiDeliverySetBranch's transfer reasons). */
	static boolean isDelivered(Map<String, String> sh) {
		return DELIVERED.contains(sh.getOrDefault("Status", "")) && (!sh.get("Status").equals("000000020") || sh.getOrDefault("AdvncedStatus", "").isEmpty());
	}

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
	 * records (CourierActionId 2-4) keep the shipment's status; office and program events (5-8) name no shipment; a plan (9)
	 * gives the shipment its window TimeDeliveryFrom-To, marked "0x05" as the app reads a planned one.
	 */
	static List<Map<String, String>> shipmentsDelivery(Store s, Call c) throws Fault {
		String action = c.item("CourierActionId");
		if (!COURIER_EVENTS.contains(action)) {
			Map<String, String> sh = shipment(s, c.item("DocumentId"), c.item("ShipmentsId"));
			if (action.equals(PLAN_ACTION))
				s.update(sh, "PlanedTimeFtomIdRef", "0x05", "PlanedTimeFtom2", c.item("TimeDeliveryFrom"), "PlanedTimeTo2", c.item("TimeDeliveryTo"));
			else if (!PHOTO_ACTIONS.contains(action)) s.update(sh, "Status", c.item("StatusId"), "AdvncedStatus", c.item("AdvncedStatusId"));
		} else if (s.first("couriers", "IMEI", c.item("PhoneNumber")) == null) throw new Fault(2, "Невідомий пристрій: " + c.item("PhoneNumber"));
		Map<String, String> st = s.add("statuses");
		for (String f : new String[] {"DocumentId", "ShipmentsId", "CourierActionId", "StatusId", "AdvncedStatusId", "Latitude", "Longitude",
				"FileName", "TimeDeliveryFrom", "TimeDeliveryTo", "TerminalDateTime", "PhoneNumber", "Ret", "HanglerNumber", "BattaryLevel"})
			st.put(f, c.item(f));
		return List.of();
	}

	/** A transit (mini stack) barcode stuck on a shipment; each barcode once only. */
	static List<Map<String, String>> miniStackBarcode(Store s, Call c) throws Fault {
		if (s.first("atpplan", "IdRef", c.idRefDocument) == null) shipment(s, "", c.idRefDocument);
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

	/** What the recipient owes for a shipment, in kopecks: COD plus the delivery charge (Summa, without the COD). */
	static List<Map<String, String>> shipmentsDebt(Store s, Call c) throws Fault {
		Map<String, String> sh = shipment(s, c.json().get("DocumentId").getAsString(), "");
		BigDecimal cod = kop(sh.get("SummaCOD")), total = kop(sh.get("Summa")).add(cod);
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

	/** One tracking point of a known device. */
	static List<Map<String, String>> shipmentsTracking(Store s, Call c) throws Fault {
		if (s.first("couriers", "IMEI", c.item("PhoneNumber")) == null) throw new Fault(2, "Невідомий пристрій: " + c.item("PhoneNumber"));
		Map<String, String> t = s.add("tracking");
		for (String f : new String[] {"PhoneNumber", "TerminalDateTime", "Latitude", "Longitude", "Height", "Direction", "Distance", "Speed", "BattaryLevel"})
			t.put(f, c.item(f));
		return List.of();
	}

	/** Undoes the shipment's last recorded status: the status record goes, the shipment takes the one before (or none). */
	static List<Map<String, String>> cancelOperation(Store s, Call c) throws Fault {
		Map<String, String> sh = shipment(s, c.item("DocumentId"), c.item("ShipmentsId"));
		if (sh.getOrDefault("Status", "").isEmpty()) throw new Fault(5, "Відправлення " + sh.get("BarCode") + " не має статусу");
		List<Map<String, String>> st = s.find("statuses", "ShipmentsId", sh.get("ShipmentsId"), "CourierActionId", "1");
		if (!st.isEmpty()) s.table("statuses").remove(st.get(st.size() - 1));
		Map<String, String> prev = st.size() > 1 ? st.get(st.size() - 2) : Store.row("StatusId", "", "AdvncedStatusId", "");
		s.update(sh, "Status", prev.get("StatusId"), "AdvncedStatus", prev.get("AdvncedStatusId"));
		return List.of();
	}

	/** A pickup request of this courier moves from one level to the next (a cancel keeps the reason, a photo its file). */
	static Handler pickup(String from, String to) {
		return (s, c) -> {
			Map<String, String> p = s.first("pickups", "DocumentId", c.item("DocumentId"), "CourierIdRef", c.item("CourierIdRef"));
			if (p == null) throw new Fault(2, "Заявку " + c.item("DocumentId") + " не знайдено");
			if (!p.get("Level").equals(from)) throw new Fault(4, "Заявка " + c.item("DocumentId") + " у стані " + p.get("Level"));
			s.update(p, "Level", to);
			if (to.equals("CANCEL")) s.update(p, "Reason", c.function);
			if (!c.item("FileName").isEmpty()) s.update(p, "FileName", c.item("FileName"));
			return List.of();
		};
	}

	/** New delivery times the clients asked for, each handed to the courier once; the shipment takes the new time. */
	static List<Map<String, String>> pickupNewTime(Store s, Call c) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> t : s.find("newtimes", "CourierIdRef", where(c).get("CourierIdRef"), "Sent", "0")) {
			s.update(t, "Sent", "1");
			for (Map<String, String> sh : s.find("shipments", "ShipmentsId", t.get("IdRef"))) s.update(sh, "PlanedTimeFtom", t.get("From"), "PlanedTimeTo", t.get("To"));
			out.add(pick(t, "IdRef", "BarCode", "From", "To"));
		}
		return out;
	}

	/**
	 * The day's balance from the courier's shipments and their recorded statuses: delivered (isDelivered), to return
	 * (another status), still to deliver (none); money is the COD of delivered ones, cash or non-cash by PayType ("2").
	 * FINISH_CREATE_REPORT also closes the day, which needs a status on every shipment.
	 */
	static List<Map<String, String>> report(Store s, Call c) throws Fault {
		String courier = c.kind.equals("query") ? where(c).get("CourierIdRef") : c.item("CourierIdRef");
		int all = 0, delivered = 0, toReturn = 0, open = 0;
		BigDecimal cash = BigDecimal.ZERO, nonCash = BigDecimal.ZERO;
		for (Map<String, String> sh : s.find("shipments", "CourierIdRef", courier)) {
			all++;
			String st = sh.getOrDefault("Status", "");
			if (st.isEmpty()) open++;
			else if (!isDelivered(sh)) toReturn++;
			else {
				delivered++;
				BigDecimal cod = money(sh.get("SummaCOD"));
				if ("2".equals(sh.get("PayType"))) nonCash = nonCash.add(cod); else cash = cash.add(cod);
			}
		}
		if (c.function.equals("FINISH_CREATE_REPORT")) {
			if (open > 0) throw new Fault(6, "Не всі відправлення мають статус: " + open);
			s.add("reports", "CourierIdRef", courier, "Delivered", String.valueOf(delivered), "BalanceParcelesReturn", String.valueOf(toReturn),
					"BalanceMoneyCash", cash.toPlainString(), "BalanceMoneyNonCash", nonCash.toPlainString());
		}
		return List.of(Store.row("TotalBalanceMoney", cash.add(nonCash).toPlainString(), "Delivered", String.valueOf(delivered),
				"TotalBalanceParceles", String.valueOf(all), "BalanceParcelesDelivery", String.valueOf(open),
				"BalanceParcelesReturn", String.valueOf(toReturn), "Error", "1", "BalanceMoneyNonCash", nonCash.toPlainString(),
				"BalanceMoneyCash", cash.toPlainString(), "Args", c.function, "ErrorsDetail", ""));
	}

	/** Bonuses of the period summed per day (Date yyyy-MM-dd without the 1C year offset). */
	static List<Map<String, String>> bonusGroup(Store s, Call c) {
		Map<String, BigDecimal> days = new java.util.TreeMap<>();
		for (Map<String, String> b : period(s.find("bonuses", "CourierIdRef", where(c).get("CourierIdRef")), "Date", where(c))) {
			String d = b.get("Date");
			String day = (Integer.parseInt(d.substring(0, 4)) - 2000) + d.substring(4, 10);
			days.merge(day, money(b.get("Summa")), BigDecimal::add);
		}
		List<Map<String, String>> out = new ArrayList<>();
		days.forEach((d, sum) -> out.add(Store.row("Date", d, "Summa", sum.toPlainString())));
		return out;
	}

	/**
	 * The shipment with this barcode as the weighing screen sees it, with totals over its parcels; ModeWrite 0 (one parcel:
	 * weight and sizes) or 2 (several: weight and volume of each).
	 */
	static List<Map<String, String>> shipmentsByBarcode(Store s, Call c) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> sh : s.find("shipments", "BarCode", where(c).get("BarCode"))) {
			int counts = 0;
			BigDecimal weight = BigDecimal.ZERO, volume = BigDecimal.ZERO;
			for (Map<String, String> p : s.find("parcels", "ShipmentsId", sh.get("ShipmentsId"))) {
				counts += Integer.parseInt(p.get("Count"));
				weight = weight.add(money(p.get("Weight")));
				volume = volume.add(money(p.get("Volume")));
			}
			out.add(Store.row("IdRef", sh.get("ShipmentsId"), "ModeWrite", counts > 1 ? "2" : "0", "NumberShipments", sh.get("BarCode"),
					"AddressRecipient", sh.get("Sity") + ", " + sh.get("Street") + " " + sh.get("House") + (sh.get("Flat").isEmpty() ? "" : ", кв. " + sh.get("Flat")),
					"FIORecipient", sh.get("Fio"), "PhoneRecipient", sh.get("Phones"), "SummaCOD", money(sh.get("SummaCOD")).toPlainString(),
					"Counts", String.valueOf(counts), "Weight", weight.toPlainString(), "Volume", volume.toPlainString()));
		}
		return out;
	}

	/** A photo of a known shipment. */
	static List<Map<String, String>> shipmentsFoto(Store s, Call c) throws Fault {
		shipment(s, "", c.item("ShipmentIdRef"));
		s.add("photos", "Type", c.item("Type"), "ShipmentsId", c.item("ShipmentIdRef"), "FileName", c.item("FileName"),
				"CourierIdRef", c.item("CourierIdRef"), "Comment", c.item("Comment"));
		return List.of();
	}

	/** New weights (and the sizes of a single parcel) measured by the courier replace the parcels' values. */
	static List<Map<String, String>> newWeight(Store s, Call c) throws Fault {
		JsonObject j = c.json();
		String id = j.get("ShipmentIdRef").getAsString();
		shipment(s, "", id);
		List<Map<String, String>> parcels = s.find("parcels", "ShipmentsId", id);
		if (parcels.isEmpty()) throw new Fault(2, "Відправлення не має місць: " + id);
		for (int i = 0; i < parcels.size(); i++) {
			Map<String, String> p = parcels.get(i);
			for (String[] f : new String[][] {{"WEIGHT_", "Weight"}, {"VOLUME_", "Volume"}, {"WIDTH_", "Width"}, {"HEIGHT_", "Height"}, {"LENGTH_", "Length"}})
				if (j.has(f[0] + i)) s.update(p, f[1], j.get(f[0] + i).getAsString().replace(',', '.'));
		}
		return List.of(Store.row("ShipmentIdRef", id, "Count", String.valueOf(parcels.size())));
	}

	/** The photo documents the client requires; one is done when a photo of it (CourierActionId 4) was recorded. */
	static List<Map<String, String>> fotoDocs(Store s, Call c) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> d : s.find("photodocs", "ClientId", where(c).get("ClientId"))) {
			boolean done = s.first("statuses", "ShipmentsId", where(c).get("ShipmentsId"), "CourierActionId", "4", "AdvncedStatusId", d.get("IdRef")) != null;
			Map<String, String> r = pick(d, "IdRef", "Name", "Required", "Coments");
			r.put("Compleated", String.valueOf(done));
			out.add(r);
		}
		return out;
	}

	/** A lower COD from chosen goods or certificates of the shipment (each must belong to it). */
	static List<Map<String, String>> changeCod(Store s, Call c) throws Fault {
		Map<String, String> sh = shipment(s, "", c.item("ShipmentdRef"));
		for (String g : Call.tags(c.request, "GoodsItem"))
			if (s.first("goods", "ShipmentsId", sh.get("ShipmentsId"), "GoodsIdRef", Call.tags(g, "GoodsIdRef").get(0)) == null)
				throw new Fault(2, "Товар не належить відправленню: " + Call.tags(g, "GoodsIdRef").get(0));
		for (String g : Call.tags(c.request, "CertificateItem"))
			if (s.first("certificates", "ShipmentsId", sh.get("ShipmentsId"), "Certificate", Call.tags(g, "Certificate").get(0)) == null)
				throw new Fault(2, "Сертифікат не належить відправленню: " + Call.tags(g, "Certificate").get(0));
		String cod = money(c.item("COD")).toPlainString();
		s.add("codchanges", "ShipmentsId", sh.get("ShipmentsId"), "From", sh.get("SummaCOD"), "To", cod);
		s.update(sh, "SummaCOD", cod);
		return List.of();
	}

	/** Redirects the shipment to the client's alternative address. */
	static List<Map<String, String>> userAlternativeAddress(Store s, Call c) throws Fault {
		Map<String, String> sh = shipment(s, "", c.item("ShipmentsId"));
		Map<String, String> a = s.first("altaddresses", "ShipmentsId", sh.get("ShipmentsId"));
		if (a == null) return List.of(Store.row("Error", "1", "ErrorsDetail", "Альтернативної адреси немає"));
		s.update(sh, "Street", a.get("StreetName"), "House", a.get("House"), "Flat", "", "Fio", a.get("FIO"), "Phones", a.get("Phone"));
		s.add("redirects", "IdRef", a.get("IdRef"), "ShipmentsId", sh.get("ShipmentsId"), "CourierIdRef", c.item("CourierIdRef"));
		return List.of(Store.row("IdRef", a.get("IdRef"), "Number", "RD-" + s.table("redirects").size(), "Error", "0", "ErrorsDetail", ""));
	}

	/** The price of a return: the delivery charge of the shipment (Summa), in hryvnias (the app shows it undivided). */
	static List<Map<String, String>> returnPrice(Store s, Call c) throws Fault {
		Map<String, String> sh = shipment(s, "", c.json().get("ShipmentIdRef").getAsString());
		BigDecimal d = money(sh.get("Summa"));
		return List.of(Store.row("ShipmentUUID", sh.get("ShipmentsId"), "TotalAmount", d.toPlainString(), "Delivery", d.toPlainString(), "Error", "0", "ErrorsDetail", ""));
	}

	/** A return shipment, once per shipment and only where its Visualization asks for one (bit 23, index 22). */
	static List<Map<String, String>> returnCreate(Store s, Call c) throws Fault {
		JsonObject j = c.json();
		Map<String, String> sh = shipment(s, "", j.get("ShipmentIdRef").getAsString());
		String v = sh.getOrDefault("Visualization", "");
		if (v.length() <= 22 || v.charAt(22) != '1') throw new Fault(7, "Повернення для відправлення " + sh.get("BarCode") + " не дозволене");
		if (s.first("returns", "ShipmentsId", sh.get("ShipmentsId")) != null) throw new Fault(3, "Повернення вже створене");
		String number = "RET-" + (s.table("returns").size() + 1);
		s.add("returns", "Number", number, "ShipmentsId", sh.get("ShipmentsId"), "Summa", j.get("Summa").getAsString(), "Box", j.get("Box").getAsString(),
				"CourierIdRef", j.get("CourierIdRef").getAsString());
		return List.of(Store.row("ShipmentUUID", sh.get("ShipmentsId"), "Number", number, "TotalAmount", kop(j.get("Summa").getAsString()).toPlainString(),
				"Error", "0", "ErrorsDetail", ""));
	}

	/** Non-cash (PayType "2") COD of the courier's delivered shipments, in kopecks. */
	static List<Map<String, String>> privateBank(Store s, Call c) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Map<String, String> sh : s.find("shipments", "CourierIdRef", c.json().get("CourierIdRef").getAsString(), "PayType", "2"))
			if (isDelivered(sh)) sum = sum.add(kop(sh.get("SummaCOD")));
		return List.of(Store.row("TotalAmount", sum.toPlainString(), "Error", "0", "ErrorsDetail", ""));
	}

	/** Branches where the courier has parcels to hand over (OUT) or to take (IN). */
	static List<Map<String, String>> transferBranch(Store s, Call c) {
		Map<String, int[]> count = new LinkedHashMap<>();
		for (Map<String, String> r : s.find("branchreturns", "CourierIdRef", where(c).get("CourierIdRef")))
			count.computeIfAbsent(r.get("BranchIdRef"), k -> new int[2])[r.get("Direction").equals("IN") ? 0 : 1] += Integer.parseInt(r.get("Counts"));
		List<Map<String, String>> out = new ArrayList<>();
		for (Map.Entry<String, int[]> e : count.entrySet()) {
			Map<String, String> b = s.first("branches", "IdRef", e.getKey());
			out.add(Store.row("Name", b == null ? e.getKey() : b.get("Name"), "CountIn", String.valueOf(e.getValue()[0]),
					"CountOut", String.valueOf(e.getValue()[1]), "IdRef", e.getKey(), "AoIdRef", b == null ? "" : b.get("AoIdRef")));
		}
		return out;
	}

	/** Post stations near the point (IdRef "0x00"), or the branch or station whose QR code (or IdRef) is given. */
	static List<Map<String, String>> branchDelivery(Store s, Call c) {
		Map<String, String> w = where(c);
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> b : s.table("branches")) {
			double d = distance(w, b);
			if (w.get("IdRef").equals("0x00") ? b.get("TypeATP").equals("1") && d <= NEAR_ATP
					: w.get("IdRef").equalsIgnoreCase(b.get("QRCode")) || w.get("IdRef").equalsIgnoreCase(b.get("IdRef")))
				out.add(branch(b, d));
		}
		return out;
	}

	/** Branches and stations near the point, except the given ones. */
	static List<Map<String, String>> branchDeliveryLocation(Store s, Call c) {
		Map<String, String> w = where(c);
		List<String> skip = ids(w.get("IdRef"));
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> b : s.table("branches")) {
			double d = distance(w, b);
			if (d <= NEAR_BRANCH && !skip.contains(b.get("IdRef"))) out.add(branch(b, d));
		}
		return out;
	}

	/** The branches on the shipment's route (only the given ones, when ids is not null), as IdRef rows. */
	static List<Map<String, String>> route(Store s, String shipmentsId, List<String> ids) throws Fault {
		shipment(s, "", shipmentsId);
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : s.find("routes", "ShipmentsId", shipmentsId))
			if (ids == null || ids.contains(r.get("BranchIdRef"))) out.add(Store.row("IdRef", r.get("BranchIdRef")));
		return out;
	}

	/** The given branches and the post stations that belong to them. */
	static List<Map<String, String>> postStationsOfBranches(Store s, Call c) {
		List<String> ids = ids(where(c).get("IdRef"));
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> b : s.table("branches"))
			if (ids.contains(b.get("IdRef")) || ids.contains(b.getOrDefault("AoIdRef", ""))) out.add(branch(b, 0));
		return out;
	}

	/** A transfer of the shipment to a branch: the courier then has it to hand over there. */
	static List<Map<String, String>> transferToBranch(Store s, Call c) throws Fault {
		JsonObject j = c.json();
		Map<String, String> sh = shipment(s, j.get("DocumentIdRef").getAsString(), j.get("ShipmentIdRef").getAsString());
		String branch = j.get("BranchIdRef").getAsString();
		if (s.first("branches", "IdRef", branch) == null) throw new Fault(2, "Відділення не знайдено: " + branch);
		String number = "TR-" + (s.table("transfers").size() + 1);
		s.add("transfers", "Number", number, "ShipmentsId", sh.get("ShipmentsId"), "BranchIdRef", branch, "ReasonCode", j.get("ReasonCode").getAsString());
		s.add("branchreturns", "CourierIdRef", j.get("CourierIdRef").getAsString(), "BranchIdRef", branch, "Direction", "OUT", "IdRef", sh.get("ShipmentsId"),
				"Counts", "1", "Mini", "", "NumberShipmentsSender", "", "NumberShipments", sh.get("BarCode"));
		return List.of(Store.row("ShipmentUUID", sh.get("ShipmentsId"), "Number", number, "Error", "0", "ErrorsDetail", ""));
	}

	/** Parcels to load into the station (IO 1: not in a cell yet) or to take out of it (IO 0: still in a cell). */
	static List<Map<String, String>> atpPlan(Store s, Call c, String io) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> p : s.find("atpplan", "BranchIdRef", where(c).get("BranchIdRef"), "CourierIdRef", where(c).get("CourierIdRef"), "IO", io)) {
			boolean inCell = s.first("cells", "BranchIDRef", p.get("BranchIdRef"), "ShipmentIDRref", p.get("IdRef")) != null;
			if (inCell != io.equals("1")) out.add(Store.without(List.of(p), "BranchIdRef", "CourierIdRef").get(0));
		}
		return out;
	}

	static final double NEAR_ATP = 1000, NEAR_BRANCH = 3000;
	private static final Pattern PAIR = Pattern.compile("(\\w+)\\s*=\\s*'((?:[^']|'')*)'");
	private static final Pattern TS = Pattern.compile("'(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2})'");

	/** The where clause as the app writes it (Field='value' AND …, a quote inside a value doubled). */
	static Map<String, String> where(Call c) {
		Map<String, String> m = new LinkedHashMap<>();
		Matcher x = PAIR.matcher(c.where);
		while (x.find()) m.put(x.group(1), x.group(2).replace("''", "'"));
		return m;
	}

	/** Rows whose date field (1C form, year + 2000) lies in the where's Period "{ts 'from'},{ts 'to'}". */
	static List<Map<String, String>> period(List<Map<String, String>> rows, String field, Map<String, String> w) {
		Matcher x = TS.matcher(w.getOrDefault("Period", ""));
		String from = x.find() ? x.group(1) : "", to = x.find() ? x.group(1) : "9999";
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : rows)
			if (r.get(field).compareTo(from) >= 0 && r.get(field).compareTo(to) < 0) out.add(r);
		return out;
	}

	static List<String> ids(String csv) {
		List<String> out = new ArrayList<>();
		for (String id : (csv == null ? "" : csv).split(",")) if (!id.trim().isEmpty()) out.add(id.trim());
		return out;
	}

	static Map<String, String> pick(Map<String, String> row, String... fields) {
		Map<String, String> r = new LinkedHashMap<>();
		for (String f : fields) r.put(f, row.getOrDefault(f, ""));
		return r;
	}

	static List<Map<String, String>> pick(List<Map<String, String>> rows, String... fields) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : rows) out.add(pick(r, fields));
		return out;
	}

	private static Map<String, String> branch(Map<String, String> b, double distance) {
		Map<String, String> r = pick(b, BRANCH_FIELDS);
		r.put("Distance", String.format(Locale.ROOT, "%.0f", distance));
		return r;
	}

	/** Metres between the where's Latitude/Longitude and the branch (haversine). */
	private static double distance(Map<String, String> w, Map<String, String> b) {
		double la1 = Math.toRadians(Double.parseDouble(w.get("Latitude"))), la2 = Math.toRadians(Double.parseDouble(b.get("Latitude")));
		double dla = la2 - la1, dlo = Math.toRadians(Double.parseDouble(b.get("Longitude")) - Double.parseDouble(w.get("Longitude")));
		double a = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static BigDecimal money(String uah) {
		return new BigDecimal(uah == null || uah.isEmpty() ? "0" : uah.replace(',', '.'));
	}

	private static BigDecimal kop(String uah) {
		return new BigDecimal(uah == null || uah.isEmpty() ? "0" : uah.replace(',', '.')).movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP);
	}
}
