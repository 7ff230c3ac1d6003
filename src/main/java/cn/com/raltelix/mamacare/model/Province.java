package cn.com.raltelix.mamacare.model;

import grandroid.database.Identifiable;

/**
 * A province of the prebuilt "province" database. Column province holds the name that
 * City.province matches.
 */
public class Province implements Identifiable {
	protected Integer _id;
	protected String province;

	public Province() {

	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getName() {
		return province;
	}
}
