package cn.com.raltelix.mamacare.model;

import grandroid.database.Identifiable;

/**
 * A recommended product. FrameMain seeds the three rows; id is the product's own number (1 milk
 * powder, 2 DHA capsules, 3 multivitamin tablets) that the screens query by, _id the row id.
 */
public class Product implements Identifiable {
	protected Integer _id;
	protected Integer id;
	protected String imageName;// drawable name
	protected String name;// may hold HTML
	protected String size;// shown in lists
	protected String size2;// shown on the detail page unless ""
	protected String locale;

	public Product() {

	}

	public Product(Integer id, String imageName, String name, String size, String size2, String locale) {
		this.id = id;
		this.imageName = imageName;
		this.name = name;
		this.size = size;
		this.size2 = size2;
		this.locale = locale;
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

	public String getImageName() {
		return imageName;
	}

	public String getName() {
		return name;
	}

	public String getSize() {
		return size;
	}

	public String getSize2() {
		return size2;
	}

	public String getLocale() {
		return locale;
	}
}
