/*
 * Serializable record of a shipment awaiting payment: identifiers, sender and receiver contacts,
 * payer, and money amounts kept as strings in hundredths. The money getters parse these strings
 * and divide by 100 for display, so setters must receive numeric text, or Double.valueOf and
 * Float.valueOf throw NumberFormatException. A busy flag and error fields travel with the record.
 */
package com.belretra.meestexpress.payterminal.pub.db;

import java.io.Serializable;

public class SummaForPay  implements Serializable{
	private String ShipmentUUID = "";
	private String ClientsShipmentRef = "";
    private String Number = "";	
	private String SenderFIO = "";
	private String SenderTel = "";
	private String ReceiverFIO = "";
	private String ReceiverTel = "";
	private String ReceiverTelPayment = "";
	private String Payer = "";
	private String TotalAmount = "0"; /* Сумма к оплате по заказу */
	private String Commission = "0"; /* Комиссия вычеsлена от сумы заказа, если Комиссия =1 - то сумма к оплате будет с учетом комиссии 0.5% от стоимости заказа плюс 500. Если Комиссия = 0 - комиссия не взмиается ....*/
	private String COD = "0";        /* Сумма к оплате наложеный платеж. */
	private String Delivery = "0"; /* Стоимость расшифровака в Мин Едеництя */
	private String PaymentType = "";
	private String RET = "0";
	private String EPS = "";
	/**
	 * Error and ErrorsDetail start as null, unlike the other strings, which start empty.
	 */
	private String Error;
	private String ErrorsDetail;
	
	public String getEPS() {
		return EPS;
	}

	public void setEPS(String ePS) {
		EPS = ePS;
	}
	private boolean busy = false;
	
    public String getShipmentUUID() {
		return ShipmentUUID;
	}

	public void setShipmentUUID(String shipmentUUID) {
		ShipmentUUID = shipmentUUID;
	}

	public String getClientsShipmentRef() {
		return ClientsShipmentRef;
	}

	public void setClientsShipmentRef(String clientsShipmentRef) {
		ClientsShipmentRef = clientsShipmentRef;
	}
	public String getSenderFIO() {
		return SenderFIO;
	}

	public void setSenderFIO(String senderFIO) {
		SenderFIO = senderFIO;
	}

	public String getSenderTel() {
		return SenderTel;
	}

	public void setSenderTel(String senderTel) {
		SenderTel = senderTel;
	}

	public String getReceiverFIO() {
		return ReceiverFIO;
	}

	public void setReceiverFIO(String receiverFIO) {
		ReceiverFIO = receiverFIO;
	}

	public String getReceiverTel() {
		return ReceiverTel;
	}

	public void setReceiverTel(String receiverTel) {
		ReceiverTel = receiverTel;
	}

	public String getPayer() {
		return Payer;
	}

	public void setPayer(String payer) {
		Payer = payer;
	}

	public String getTotalAmount() {
		// String.format uses the default locale, so the separator may be a comma; e.g. "12345"
		// gives 123.45.
		return String.format("%.2f", Double.valueOf(TotalAmount) / 100);
	}
	public String getTotalAmountNoDev() {
		// Formats the stored figure without dividing, e.g. "12345" gives 12345.00.
		return String.format("%.2f", Double.valueOf(TotalAmount));
	}
	public int getGMTotalAmount() {
		// Returns the raw figure; text with a decimal point such as "100.5" throws
		// NumberFormatException.
		return Integer.valueOf(TotalAmount);
	}
	// With commission: amount + 0.5% + 500 minor units, converted to major units
	public float getTotalAmountCash() {
		// With Commission "1" and TotalAmount "10000": 10000*0.005 = 50, plus 500 plus 10000 =
		// 10550, divided by 100 gives 105.5; otherwise the result is 100.0.
		Float summ = Float.valueOf(TotalAmount);
	
		// Only the exact string "1" enables the surcharge, so "1.0" or " 1" does not.
		if(this.Commission.equals("1"))
			return (float) ((summ.floatValue() * 0.005 + 500  + summ.floatValue()) / 100);		
		else
			return (summ 	/ 100);
	}

	public void setTotalAmount(String totalAmount) {
		TotalAmount = totalAmount;
	}

	public String getCommission() {
		// Commission holds the flag read by getTotalAmountCash; dividing it by 100 shows "1" as
		// 0.01.
		return String.format("%.2f", Double.valueOf(Commission) / 100);
	}

	public void setCommission(String commission) {
		Commission = commission;
	}

	public String getCOD() {
		return String.format("%.2f", Double.valueOf(COD) / 100);
	}
	
	public Double getCOD2() {		
		// Unformatted numeric form of getCOD, e.g. "250" gives 2.5.
		return Double.valueOf(COD) / 100;
	}

	public void setCOD(String cOD) {
		COD = cOD;
	}

	public String getDelivery() {
		return String.format("%.2f", Double.valueOf(Delivery) / 100);
	}	

	public void setDelivery(String delivery) {
		Delivery = delivery;
	}

	public String getPaymentType() {
		return PaymentType;
	}

	public void setPaymentType(String paymentType) {
		PaymentType = paymentType;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public String getReceiverTelPayment() {
		return ReceiverTelPayment;
	}

	public void setReceiverTelPayment(String receiverTelPayment) {
		ReceiverTelPayment = receiverTelPayment;
	}

	public String getRET() {
		return RET;
	}

	public void setRET(String rET) {
		RET = rET;
	}
	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

    public String getErrorsDetail() {
        return ErrorsDetail;
    }

    public void setErrorsDetail(String errorsDetail) {
        ErrorsDetail = errorsDetail;
    }

    public String getError() {
        return Error;
    }

    public void setError(String error) {
        Error = error;
    }

	/**
	 * Deserialization checks stored objects against this value, so changing it makes previously
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = -412406123789896524L;		
		
}
