/*
 * Holds one user food record: the food id, name and type, plus upload, favorite and type counters,
 * with _id as the database key. The three-argument constructor starts uploaded, favorite and type
 * at 0, while the no-argument constructor leaves them null. getLiked and setLiked read and write
 * the favorite field.
 */
package cn.com.raltelix.mamacare.model;

import grandroid.database.Identifiable;

@SuppressWarnings("all")
public class FoodMine implements Identifiable{
	
	protected Integer id;
	protected String name;
	protected Integer food_type;
	protected Integer uploaded;
	protected Integer favorite;
	protected Integer type;
	protected Integer _id;
	
	/**
	 * Only food_type, id and name come from the caller; the three counters all start at 0.
	 */
	public FoodMine(Integer food_type, Integer id, String name) {
		this();
		this.food_type=food_type;
		this.id=id;
		this.name=name;
		this.uploaded=0;
		this.favorite=0;
		this.type=0;
	}

	public FoodMine(){
		
	}
	
	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}
	
	public Integer getId(){
		return id;
	}
	
	public void setId(Integer id){
		this.id=id;
	}
	
	public String getName(){
		return name;
	}
	
	public void setName(String name){
		this.name=name;
	}
	
	public Integer getFood_type(){
		return food_type;
	}
	
	public void setFood_type(Integer food_type){
		this.food_type=food_type;
	}

	public Integer getUploaded(){
		return uploaded;
	}
	
	public void setUploaded(Integer uploaded){
		this.uploaded=uploaded;
	}
	
	public Integer getLiked(){
		return favorite;
	}
	
	public void setLiked(Integer liked){
		this.favorite=liked;
	}

	public Integer getType(){
		return type;
	}
	
	public void setType(Integer type){
		this.type=type;
	}
	
}
