// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.net;

import org.json.JSONObject;

/** A request to the server. */
public abstract class Mon {
	public abstract String getOrderedParameters();

	public abstract JSONObject sendAndWrap() throws Exception;
}
