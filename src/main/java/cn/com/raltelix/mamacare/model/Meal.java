/*
 * Holds one food entry of a meal plan: the period, set id, meal number, food id and name, with _id
 * as the database key. Three flags (first, checked, firstCheck) are reported as false when null.
 * The meal number is stored one lower than the value the accessors accept and return.
 */
package cn.com.raltelix.mamacare.model;

import grandroid.database.Identifiable;

@SuppressWarnings("all")
public class Meal implements Identifiable {
	
	protected Integer period;
	protected Integer meal;
	protected Boolean first;
	protected Integer setID;
	protected Integer foodID;
	protected String foodName;
	protected Boolean checked;
	protected Boolean firstCheck;
	protected Integer _id;
	
	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public Integer getPeriod() {
		return period;
	}
	
	public void setPeriod(Integer period){
		this.period=period;
	}
	
	public Integer getSetID(){
		return setID;
	}
	
	public void setSetID(Integer setID){
		this.setID=setID;
	}

	public Integer getMeal(){
		// Adds back the 1 that setMeal removed: a stored 2 is returned as 3. A null meal throws
		// NullPointerException when unboxed.
		return meal+1;
	}
	
	public void setMeal(Integer meal){
		// Stores the value minus one, so setMeal(3) stores 2 and getMeal() returns 3 again. A null
		// argument throws NullPointerException.
		this.meal=meal-1;
	}
	
	public String getFoodName(){
		return foodName;
	}
	
	public void setFoodName(String foodName){
		this.foodName=foodName;
	}
	
	public Integer getFoodID(){
		return foodID;
	}
	
	public void setFoodID(Integer foodID){
		this.foodID=foodID;
	}

	public Boolean getFirst() {
		return first==null?false:first;
	}
	
	public void setFirst(Boolean first){
		this.first=first;
	}

	public Boolean getCheck() {
		return checked==null?false:checked;
	}
	
	public void setCheck(Boolean check){
		this.checked=check;
	}
	
	/**
	 * A null flag is reported as false, like getFirst and getCheck.
	 */
	public Boolean isFirstCheck(){
		return firstCheck==null?false:firstCheck;
	}
	
	public void setFirstCheck(Boolean firstCheck){
		this.firstCheck=firstCheck;
	}
}
