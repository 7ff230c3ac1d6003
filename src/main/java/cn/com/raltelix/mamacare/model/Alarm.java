/*
 * Holds one notification alarm as a database record: a time of day, notification texts, icons, an
 * on/off flag, a repeat flag with its interval, a date value and a type. The eight-argument
 * constructor creates a one-time alarm that is switched on. The three-argument constructor builds
 * on it to make a daily repeating alarm of type 1 with fixed title texts. The no-argument
 * constructor leaves every field null except the two icon defaults.
 */
package cn.com.raltelix.mamacare.model;

import cn.com.raltelix.mamacare.R;

import grandroid.database.Identifiable;

@SuppressWarnings("all")
public class Alarm implements Identifiable {
	protected Integer _id;

	protected Integer hour;
	protected Integer minute;
	protected String ticker;// The text that will be shown in the status bar when
							// the notification is sent.
	protected String contentInfo;
	protected String contentTitle;// 通知面板
	protected String contentText;// 通知面版
	protected String largeIcon = "ic_launcher";
	/**
	 * Defaults to the launcher drawable, which goes with the "ic_launcher" name in largeIcon.
	 */
	protected Integer icon = R.drawable.ic_launcher;
	protected Integer turnOn;// 0:off, other number: on
	protected Boolean repeat;
	protected Integer distence;
	protected Long dateInMinn;
	protected Integer type;

	public Alarm() {
	}

	/**
	 * Sets repeat to false and turnOn to 1, so the alarm starts switched on and fires once.
	 */
	public Alarm(Integer type, Long dateInMinn, Integer hour, Integer minute,
			String ticker, String contentInfo,
			String contentTitle, String contentText) {
		this();
		this.type = type;
		this.dateInMinn = dateInMinn;
		this.hour = hour;
		this.minute = minute;
		this.ticker = ticker;
		this.contentInfo = contentInfo;
		this.contentTitle = contentTitle;
		this.contentText = contentText;

		this.repeat = false;
		this.turnOn = 1;
	}

	public Alarm(Integer hour, Integer minute, String text) {
		// Chains with type 1, a null dateInMinn, an empty contentInfo, and the same text as both
		// ticker and title; only the body text comes from the caller.
		this(1, null, hour, minute, "好孕开走", "", "好孕开走", text);

		this.repeat = true;
		// 24 * 60 * 60 * 1000 = 86,400,000, one day in milliseconds, which fits in an Integer.
		this.distence = 24 * 60 * 60 * 1000;
		this.turnOn = 1;
	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public Integer getHour() {
		return hour;
	}

	public void setHour(Integer hour) {
		this.hour = hour;
	}

	public Integer getMinute() {
		return minute;
	}

	public void setMinute(Integer minute) {
		this.minute = minute;
	}

	/**
	 * Exposes the turnOn field, where 0 means off and any other number means on.
	 */
	public Integer getOn() {
		return turnOn;
	}

	public void setOn(Integer on) {
		this.turnOn = on;
	}

	public Integer getIcon() {
		return icon;
	}

	public void setIcon(Integer icon) {
		this.icon = icon;
	}

	public Integer getDistence() {
		return distence;
	}

	public void setDistence(Integer distence) {
		this.distence = distence;
	}

	public String getLargeIcon() {
		return largeIcon;
	}

	public void setLargeIcon(String largeIcon) {
		this.largeIcon = largeIcon;
	}

	public String getTicker() {
		return ticker;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}

	public String getContentInfo() {
		return contentInfo;
	}

	public void setContentInfo(String contentInfo) {
		this.contentInfo = contentInfo;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public String getContentText() {
		return contentText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public Boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(Boolean repeat) {
		this.repeat = repeat;
	}

	public Long getDateInMinn() {
		return dateInMinn;
	}

	public void setDateInMinn(Long dateInMinn) {
		this.dateInMinn = dateInMinn;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
