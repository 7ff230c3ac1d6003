package cn.com.raltelix.mamacare.model;

import grandroid.database.Identifiable;

/**
 * A city or district of the prebuilt "province" database, under the province it names.
 */
public class City implements Identifiable {
	protected Integer _id;
	protected String name;
	protected String province;

	public City() {

	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}
}
