/*
 * Holds one daily tip record: its text, the pregnancy day it belongs to, a read count and two
 * state fields, keyed by _id for the database. The two-argument constructor starts readed and get
 * at 0 and show at false. getRead and setRead read and write the readed field.
 */
package cn.com.raltelix.mamacare.model;

import grandroid.database.Identifiable;

@SuppressWarnings("all")
public class DailyTip implements Identifiable {
	protected Integer _id;

	protected String word;// 内容
	protected Integer day;// 孕期天数
	protected Integer readed;// 已读次数
	protected Boolean show;
	protected Integer get;

	public DailyTip() {
	}

	public DailyTip(int day, String word) {
		this();
		this.day = day;
		this.word = word;
		this.readed = 0;
		this.show = false;
		this.get = 0;
	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public Integer getDay() {
		return day;
	}

	public void setDay(Integer day) {
		this.day = day;
	}

	public Integer getRead() {
		return readed;
	}

	public void setRead(Integer read) {
		this.readed = read;
	}

	public Boolean getShow() {
		return show;
	}

	public void setShow(Boolean show) {
		this.show = show;
	}

	public Integer getGet() {
		return get;
	}

	public void setGet(Integer get) {
		this.get = get;
	}
}
