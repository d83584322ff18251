/*
 * Holds application settings parsed by Gson: publisher ID, default color and opacity for links,
 * two show flags, and a tree of button settings. The nested classes are inner classes, not static,
 * and each mirrors one JSON object. Buttons holds the toggle-button labels and the top-button
 * group, and each top button carries a label, a title and a URL. Archive reuses the TopButtons
 * shape under the same "Top Buttons" key.
 */
package com.elvaria.ds;

import com.google.gson.annotations.SerializedName;

public class Settings {

	

	public String getAppName() {
		return mAppName;
	}

	public Buttons getButtons() {
		return buttons;
	}

	public String getDefaultLinkColor() {
		return mDefaultlinkcolor;
	}

	public double getDefaultLinkOpacity() {
		return defaultlinkopacity;
	}

	public String getPublicationId() {
		return mPublicationId;
	}

	/**
	 * Each show flag is kept as an int and reported true only when it equals exactly 1, so 0, 2 or
	 * a missing key all give false.
	 */
	public Boolean getShowEiocsMobile() {
		return mShoweiocsmobile == 1;
	}

	public Boolean getShowPreviewMobile() {
		return mShowpreviewmobile == 1;
	}

	public void setAppName(String aAppName) {
		this.mAppName = aAppName;
	}

	public void setButtons(Buttons aButtons) {
		this.buttons = aButtons;
	}

	public void setDefaultLinkColor(String aDefaultlinkcolor) {
		this.mDefaultlinkcolor = aDefaultlinkcolor;
	}

	public void setDefaultLinkOpacity(double aDefaultlinkopacity) {
		this.defaultlinkopacity = aDefaultlinkopacity;
	}

	public void setPublicationId(String aPublicationId) {
		this.mPublicationId = aPublicationId;
	}

	@SerializedName("publisherid")
	private String mPublicationId;
	@SerializedName("html5_links_default_color")
	private String mDefaultlinkcolor;
	/**
	 * Stays 0.0 when the JSON has no opacity key.
	 */
	@SerializedName("html5_links_default_opacity")
	private double defaultlinkopacity;
	@SerializedName("showeiocsmobile")
	private int mShoweiocsmobile;
	@SerializedName("showpreviewmobile")
	private int mShowpreviewmobile;

	@SerializedName("Buttons")
	private Buttons buttons;

	public class Buttons {
		@SerializedName("Toggle Buttons")
		private ToggleButtons toggleButtons;

		@SerializedName("Top Buttons")
		private TopButtons topButtons;

		public ToggleButtons getToggleButtons() {
			return toggleButtons;
		}

		public TopButtons getTopButtons() {
			return topButtons;
		}

		public void setToggleButtons(ToggleButtons aToggleButtons) {
			this.toggleButtons = aToggleButtons;
		}

		public void setTopButtons(TopButtons aTopButtons) {
			this.topButtons = aTopButtons;
		}
	}

	public class ToggleButtons {
		@SerializedName("Marketting")
		private String marketting;

		@SerializedName("Preview")
		private String preview;

		public String getMarketting() {
			return marketting;
		}

		public String getPreview() {
			return preview;
		}

		public void setMarketting(String aMarketting) {
			this.marketting = aMarketting;
		}

		public void setPreview(String aPreview) {
			this.preview = aPreview;
		}
	}

	/**
	 * Each of the four slots is filled from its own key, "Button1" to "Button4"; a slot missing
	 * from the JSON stays null.
	 */
	public class TopButtons {
		@SerializedName("Button1")
		private Button button1;
		@SerializedName("Button2")
		private Button button2;
		@SerializedName("Button3")
		private Button button3;
		@SerializedName("Button4")
		private Button button4;

		public Button getButton1() {
			return button1;
		}

		public Button getButton2() {
			return button2;
		}

		public Button getButton3() {
			return button3;
		}

		public Button getButton4() {
			return button4;
		}

		public void setButton1(Button aButton1) {
			this.button1 = aButton1;
		}

		public void setButton2(Button aButton2) {
			this.button2 = aButton2;
		}

		public void setButton3(Button aButton3) {
			this.button3 = aButton3;
		}

		public void setButton4(Button aButton4) {
			this.button4 = aButton4;
		}
	}

	public class Button {
		@SerializedName("label")
		private String label;
		/**
		 * The field name is capitalized to match the JSON key "Title", while label and url use
		 * lowercase keys.
		 */
		@SerializedName("Title")
		private String Title;
		@SerializedName("url")
		private String url;

		public String getLabel() {
			return label;
		}

		public String getTitle() {
			return Title;
		}

		public String getUrl() {
			return url;
		}

		public void setLabel(String aLabel) {
			this.label = aLabel;
		}

		public void setTitle(String aTitle) {
			this.Title = aTitle;
		}

		public void setUrl(String aUrl) {
			this.url = aUrl;
		}
	}

	public class Archive {
		@SerializedName("Top Buttons")
		private TopButtons topButtons;

		public TopButtons getTopButtons() {
			return topButtons;
		}

		public void setTopButtons(TopButtons aTopButtons) {
			this.topButtons = aTopButtons;
		}
	}

	private String mAppName;

}
