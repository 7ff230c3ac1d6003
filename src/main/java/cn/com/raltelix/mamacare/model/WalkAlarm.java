/*
 * Holds one walking alarm with an Identifiable _id, a clock id, a title, an opened flag, a
 * distance and a time text. Setting the time also parses it into hour and minute, so getHour and
 * getMinute always follow the last setTime call. The four-argument constructor starts the alarm
 * opened with value 1.
 */
package cn.com.raltelix.mamacare.model;

import grandroid.database.Identifiable;

public class WalkAlarm implements Identifiable {
Integer _id;
Integer clockId;
String title;
Integer opened;
String time;
Integer hour, minute;
Integer distence;

public WalkAlarm() {

}

public WalkAlarm( Integer clockId, String title, String time,Integer distence) {
this();
this.clockId = clockId;
this.title = title;
opened = 1;
this.setTime(time);
this.distence = distence;
}

public Integer get_id() {
	return _id;
}

public void set_id(Integer id) {
	this._id = id;
}



public String getTitle() {
	return title;
}



public void setTitle(String title) {
	this.title = title;
}



/**
 * getOn and setOn read and write the opened field; alarms built with the four-argument constructor
 * report 1 here.
 */
public Integer getOn() {
	return opened;
}



public void setOn(Integer on) {
	this.opened = on;
}



public String getTime() {
	return time;
}



/**
 * Expects "H:M" text: "07:30" gives hour 7 and minute 30; a text with no colon or non-numeric
 * parts throws, and null throws NullPointerException.
 */
public void setTime(String time) {
	this.time = time;
	hour=Integer.valueOf(time.split(":")[0]);
	minute=Integer.valueOf(time.split(":")[1]);
}

public Integer getHour(){
	return  hour;
}

public Integer getMinute() {
	return  minute;
}



public Integer getDistence() {
	return distence;
}



public void setDistence(Integer distence) {
	this.distence = distence;
}



public Integer getClockId() {
	return clockId;
}



public void setClockId(Integer clockId) {
	this.clockId = clockId;
}

}
