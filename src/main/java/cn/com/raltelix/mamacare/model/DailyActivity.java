package cn.com.raltelix.mamacare.model;

import grandroid.database.Identifiable;

/**
 * An event from the server's /Daily/GetEventList. Field names are its JSON keys.
 */
public class DailyActivity implements Identifiable {
	protected Integer _id;
	protected Integer eventID;
	protected String image;// picture URL
	protected String url;// page opened on tap
	protected String startDate;

	public DailyActivity() {

	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public String getStartDateString() {
		return startDate;
	}
}
