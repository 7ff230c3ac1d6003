// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.database;

/** A model stored by GenericHelper; _id is the row id. */
public interface Identifiable {
	Integer get_id();

	void set_id(Integer _id);
}
