/*
 * Holds one status description as a mutable bean whose eight String fields stay null until their
 * setters are called, because no constructor sets them. Values such as FotoWidth and FotoHeight
 * are stored as text and never parsed.
 */
package com.quararex.db;

public class Status {
	private String StatusId;
	private String AdvncedStatusId;
	private String MessageBeforeAction;
	private String SignatureUse;
	private String FotoUse;
	private String FotoWidth;
	private String FotoHeight;
	private String StatusDocumentId;
	
	/**
	 * Maps the literal text "anyType{}" to "" and returns any other value unchanged; a null
	 * argument throws NullPointerException because equals is called on it.
	 */
	private String anyType(String name)
    {
        if (name.equals("anyType{}"))
            return "";
        else
            return name;

    }

	
	public String getStatusDocumentId() {
		return StatusDocumentId;
	}

	public void setStatusDocumentId(String statusDocumentId) {
		StatusDocumentId = statusDocumentId;
	}

	public String getStatusId() {
		return StatusId;
	}

	public void setStatusId(String statusId) {
		StatusId = statusId;
	}

	public String getAdvncedStatusId() {
		return AdvncedStatusId;
	}

	public void setAdvncedStatusId(String advncedStatusId) {
		AdvncedStatusId = advncedStatusId;
	}

	public String getMessageBeforeAction() {
		return MessageBeforeAction;
	}

	public void setMessageBeforeAction(String messageBeforeAction) {
		MessageBeforeAction = messageBeforeAction;
	}

	public String getSignatureUse() {
		return SignatureUse;
	}

	public void setSignatureUse(String signatureUse) {
		SignatureUse = signatureUse;
	}

	public String getFotoUse() {
		return FotoUse;
	}

	public void setFotoUse(String fotoUse) {
		FotoUse = fotoUse;
	}

	public String getFotoWidth() {
		return FotoWidth;
	}

	public void setFotoWidth(String fotoWidth) {
		FotoWidth = fotoWidth;
	}

	public String getFotoHeight() {
		return FotoHeight;
	}

	public void setFotoHeight(String fotoHeight) {
		FotoHeight = fotoHeight;
	}
}
