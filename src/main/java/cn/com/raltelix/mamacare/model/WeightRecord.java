package cn.com.raltelix.mamacare.model;

import cn.com.raltelix.mamacare.util.Plotable;

import grandroid.database.Identifiable;

/**
 * One weight entry. Field names are the server's JSON keys (week, date, weight). As a Plotable, x
 * is the pregnancy week and y the weight.
 */
public class WeightRecord implements Identifiable, Plotable {
	protected Integer _id;
	protected Integer week;
	protected Double weight;// kg
	protected String date;// yyyy-MM-dd
	protected Integer uploaded;// 1 upload 0 nothing

	public WeightRecord() {

	}

	/**
	 * New records start as not uploaded.
	 */
	public WeightRecord(Integer week, Double weight, String date) {
		this.week = week;
		this.weight = weight;
		this.date = date;
		this.uploaded = 0;
	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public Integer getWeek() {
		return week;
	}

	public void setWeek(Integer week) {
		this.week = week;
	}

	public Double getWeight() {
		return weight;
	}

	public String getDate() {
		return date;
	}

	public void setUpload(Integer upload) {
		this.uploaded = upload;
	}

	public double getX() {
		return week;
	}

	public double getY() {
		return weight;
	}
}
