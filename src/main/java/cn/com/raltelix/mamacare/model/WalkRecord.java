/*
 * Holds one finished walk with an Identifiable _id: step count (exposed through the vibration
 * accessors), elapsed seconds with a derived clock text, distance, date text, an upload flag and
 * first-month and first-year markers. setSecond keeps sec and time consistent, and getDateString
 * reformats the stored date for display. Records made by the four-argument constructor start with
 * uploaded set to 0.
 */
package cn.com.raltelix.mamacare.model;

import grandroid.database.Identifiable;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class WalkRecord implements Identifiable {
Integer _id;
Integer sec;
String time;
Integer stepCount;
Double km;
String date;
Integer uploaded;//1 upload 0 nothing
Boolean firstMonth;
Boolean firstYear;


public WalkRecord() {

}

/**
 * Goes through setSecond so the time text is filled in as well; a null second throws on unboxing.
 */
public WalkRecord (Integer vibration, Integer second, String date, Double distent) {
this();
this.stepCount = vibration;
this.setSecond(second);
this.date = date;
this.km = distent;
this.uploaded = 0;
}

public Integer get_id() {
	return _id;
}

public void set_id(Integer id) {
	this._id = id;
}

public Integer getVibration() {
	return stepCount;
}

public void setVibration(Integer vibration) {
	this.stepCount = vibration;
}

public Integer getSecond() {
	return sec;
}

public void setSecond(Integer second) {
	this.sec = second;
	NumberFormat nf = new DecimalFormat("#00");
	// Example: 3725 seconds gives 3725/3600=1, 3725/60%60=2, 3725%60=5, so "01:02:05"; hours are
	// not capped, so 100 or more hours prints three digits.
	time=nf.format(second/3600)+":"+nf.format(second/60%60)+":"+nf.format(second%60);
}

public String getTime() {
	return time;
}


/**
 * Sets the text only, leaving sec unchanged, so the two can then disagree.
 */
public void setTime(String time) {
	this.time = time;
}

public Double getDistent() {
	return km;
}

public void setDistent(Double distent) {
	this.km = distent;
}

public String getDate() {
	return date;
}

public void setDate(String date) {
	this.date = date;
}

/**
 * Copies date character by character, turning each '-' into '/'; an empty date gives an empty
 * string, and a null date throws.
 */
public String getDateString() {
	String dateString = "";
	for (int i = 0; i < date.length(); i++) {
		char c = date.charAt(i);
		if (c == '-')
			dateString = dateString + "/";
		else
			dateString = dateString + c;
	}
	return dateString;
}

public Boolean getFirstMonth() {
	return firstMonth;
}

public void setFirstMonth(Boolean firstMonth) {
	this.firstMonth = firstMonth;
}

public Boolean getFirstYear() {
	return firstYear;
}

public void setFirstYear(Boolean firstYear) {
	this.firstYear = firstYear;
}

public Integer getUpload() {
	return uploaded;
}

public void setUpload(Integer upload) {
	this.uploaded = upload;
}

}
