/*
 * Holds one logged food entry: the food's id and name, its quantity and unit, the meal, a date
 * string, the food type and an upload flag, with _id as the database key. The seven-argument
 * constructor fixes unitType at 2 and uploaded at 0. Some accessor names differ from the fields:
 * getQuantity reads amount and getDateTime reads date.
 */
package cn.com.raltelix.mamacare.model;

import grandroid.database.Identifiable;

@SuppressWarnings("all")
public class FoodDaily implements Identifiable {

	protected Integer id;
	protected String name;
	protected Double amount;
	protected String unit;
	protected Integer unitType;// 1 g, 2 unit
	protected Integer meal;
	protected String date;
	protected Boolean first;
	protected Integer food_type;	
	protected Integer uploaded;
	protected Integer _id;

	public FoodDaily() {
	}

	public FoodDaily(Integer food_type, Integer id, String name, Double quantity, String unit,
			Integer meal, String date) {
		this();
		this.food_type=food_type;
		this.id = id;
		this.name = name;
		this.amount = quantity;
		this.unit = unit;
		// 2 marks the amount as a count of units rather than grams, per the field comment.
		this.unitType = 2;
		this.meal = meal;
		this.date = date;
		this.uploaded=0;
	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getQuantity() {
		return amount;
	}

	public void setQuantity(Double quantity) {
		this.amount = quantity;
	}
	
	/**
	 * Formats to one decimal, then drops a trailing ".0". For example, 2.0 becomes "2.0" and then
	 * "2", 10.0 becomes "10", and 2.5 stays "2.5".
	 */
	public String getQuantilyString(){
		String res=String.format("%.1f",amount);
		if(res.endsWith("0"))
			res=res.substring(0, res.length()-2);
		return res;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Integer getUnitType() {
		return unitType;
	}

	public void setUnitType(Integer unitType) {
		this.unitType = unitType;
	}

	public Integer getMeal() {
		return meal;
	}

	public void setMeal(Integer meal) {
		this.meal = meal;
	}

	public String getDateTime() {
		return date;
	}

	public void setDateTime(String date) {
		this.date = date;
	}

	/**
	 * A null flag is reported as false.
	 */
	public Boolean isFirst() {
		return first == null ? false : first;
	}

	public void setFirst(Boolean first) {
		this.first = first;
	}

	public Integer getFood_type() {
		return food_type;
	}

	public void setFood_type(Integer food_type) {
		this.food_type = food_type;
	}

	public Integer getUploaded() {
		return uploaded;
	}

	public void setUploaded(Integer uploaded) {
		this.uploaded = uploaded;
	}

}
