/*
 * Maps the Food table to a record holding a food's name, nutrient amounts, two unit names with
 * weights, meal, eaten weight and type. getType and setType read and write type2. getCheck and
 * getFirst turn a null flag into false. getNutrient picks one nutrient value by key.
 */
package cn.com.raltelix.mamacare.model;

import grandroid.database.Identifiable;
import grandroid.database.Table;

@Table("Food")
public class Food implements Identifiable {
	protected String name;
	/**
	 * A separate value from _id, which get_id returns as the Identifiable key.
	 */
	protected Integer id;
	protected Double calory;
	protected Double protein;
	protected Double folacin;
	protected Double calcium;
	protected Double iron;
	protected Double dha;
	protected String type1;
	protected String type2;
	protected String unit_name1;
	protected String unit_name2;
	protected Integer unit_weight1;
	protected Integer unit_weight2;
	protected Integer meal;
	protected Integer eat_weight;
	protected String main_material_name;
	protected String main_material_id;
	protected Integer food_type;	
	protected Boolean checked;
	protected Boolean first;
	protected Integer _id;

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Double getCalory() {
		return calory;
	}

	public void setCalory(Double calory) {
		this.calory = calory;
	}

	public Double getProtein() {
		return protein;
	}

	public void setProtein(Double protein) {
		this.protein = protein;
	}

	public Double getFolacin() {
		return folacin;
	}

	public void setFolacin(Double folacin) {
		this.folacin = folacin;
	}

	public Double getCalcium() {
		return calcium;
	}

	public void setCalcium(Double calcium) {
		this.calcium = calcium;
	}

	public Double getIron() {
		return iron;
	}

	public void setIron(Double iron) {
		this.iron = iron;
	}

	public Double getDha() {
		return dha;
	}

	public void setDha(Double dha) {
		this.dha = dha;
	}

	public String getType() {
		return type2;
	}

	public void setType(String type) {
		this.type2 = type;
	}

	public String getUnit_name1() {
		return unit_name1;
	}

	public void setUnit_name1(String unit_name1) {
		this.unit_name1 = unit_name1;
	}

	public Integer getUnit_weight1() {
		return unit_weight1;
	}

	public void setUnit_weight1(Integer unit_weight1) {
		this.unit_weight1 = unit_weight1;
	}

	public String getUnit_name2() {
		return unit_name2;
	}

	public void setUnit_name2(String unit_name2) {
		this.unit_name2 = unit_name2;
	}

	public Integer getUnit_weight2() {
		return unit_weight2;
	}

	public void setUnit_weight2(Integer unit_weight2) {
		this.unit_weight2 = unit_weight2;
	}

	public Integer getMeal() {
		return meal;
	}

	public void setMeal(Integer meal) {
		this.meal = meal;
	}

	/**
	 * Returning false for null lets callers unbox the result without a NullPointerException.
	 */
	public Boolean getCheck() {
		return checked == null ? false : checked;
	}

	public void setCheck(Boolean checked) {
		this.checked = checked;
	}

	public Boolean getFirst() {
		return first == null ? false : first;
	}
	
	public void setFirst(Boolean first){
		this.first=first;
	}

	public Integer getEat_weight() {
		return eat_weight;
	}

	public void setEat_weight(Integer eat_weight) {
		this.eat_weight = eat_weight;
	}

	public Integer getFood_type() {
		return food_type;
	}

	public void setFood_type(Integer food_type) {
		this.food_type = food_type;
	}
	
	/**
	 * Keys are "dha", "calory", "protein", "folacin", "calcium" and "iron". Any other key returns
	 * 0.0, so getNutrient("fat") gives 0.0, and a null key throws NullPointerException. Every
	 * branch is a Double, including Double.valueOf(0.0), so the conditional never unboxes: an
	 * unset nutrient is returned as null instead of throwing.
	 */
	public Double getNutrient(String word){
		
		return word.equals("dha")?getDha():
			word.equals("calory")?getCalory():
				word.equals("protein")?getProtein():
					word.equals("folacin")?getFolacin():
						word.equals("calcium")?getCalcium():
							word.equals("iron")?getIron():Double.valueOf(0.0);
	}
	
}
