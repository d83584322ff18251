/*
 * Describes one pop-up or static message as it arrives in JSON, with every field mapped to its key
 * through @SerializedName. The pop-up part has a header (text, text color, background color), an
 * HTML body and a button (label, text color, background color); the static part has its own HTML
 * and background color. The type and disable flag go with these. Being Serializable, an instance
 * can be passed through Java serialization, for example between Android components.
 */
package com.elvaria.ds;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PopUpMessageItem implements Serializable {

	@SerializedName("Id")
	private String id;

	@SerializedName("type")
	private int type;

	/**
	 * Boxed, so it stays null when the JSON has no "disable" key.
	 */
	@SerializedName("disable")
	private  Boolean  disable;

	@SerializedName("popHeadTx")
	private String  popHeadTx;
	
	@SerializedName("popHeadColorTx")
	private String  popHeadColorTx;
	
	@SerializedName("popHeadColorBG")
	private String  popHeadColorBG;
	
	@SerializedName("popBodyHtml")
	private String  popBodyHtml;
	
	@SerializedName("popBtnTx")
	private String  popBtnTx;
	
	@SerializedName("popBtnColorTx")
	private String  popBtnColorTx;
	
	@SerializedName("popBtnColorBG")
	private String  popBtnColorBG;
	
	@SerializedName("staticMsgHtml")
	private String  staticMsgHtml;

	@SerializedName("staticBGColor")
	private String  staticBGColor;
	
	/**
	 * Returns the boxed value as it is; callers that unbox it to boolean get a
	 * NullPointerException when it is null.
	 */
	public Boolean getDisable() {
		
		
		return disable ;
	}

	public String getId() {
		return id;
	}

	public String getPopBodyHtml() {
		return popBodyHtml;
	}

	public String getPopBtnColorBG() {
		return popBtnColorBG;
	}

	public String getPopBtnColorTx() {
		return popBtnColorTx;
	}

	public String getPopBtnTx() {
		return popBtnTx;
	}

	public String getPopHeadColorBG() {
		return popHeadColorBG;
	}

	public String getPopHeadColorTx() {
		return popHeadColorTx;
	}

	public String getPopHeadTx() {
		return popHeadTx;
	}

	public String getStaticBGColor() {
		return staticBGColor;
	}

	public String getStaticMsgHtml() {
		return staticMsgHtml;
	}

	public int getType() {
		return type;
	}

	public void setDisable(Boolean disable) {
		this.disable = disable;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPopBodyHtml(String popBodyHtml) {
		this.popBodyHtml = popBodyHtml;
	}

	public void setPopBtnColorBG(String popBtnColorBG) {
		this.popBtnColorBG = popBtnColorBG;
	}

	public void setPopBtnColorTx(String popBtnColorTx) {
		this.popBtnColorTx = popBtnColorTx;
	}

	public void setPopBtnTx(String popBtnTx) {
		this.popBtnTx = popBtnTx;
	}

	public void setPopHeadColorBG(String popHeadColorBG) {
		this.popHeadColorBG = popHeadColorBG;
	}

	public void setPopHeadColorTx(String popHeadColorTx) {
		this.popHeadColorTx = popHeadColorTx;
	}

	public void setPopHeadTx(String popHeadTx) {
		this.popHeadTx = popHeadTx;
	}

	public void setStaticBGColor(String staticBGColor) {
		this.staticBGColor = staticBGColor;
	}

	public void setStaticMsgHtml(String staticMsgHtml) {
		this.staticMsgHtml = staticMsgHtml;
	}

	public void setType(int type) {
		this.type = type;
	}
}
