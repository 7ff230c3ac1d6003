// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens the dialer with the number. */
public class DialAction extends Action {
	protected String phone;

	public DialAction(Context context, String actionName, String phone) {
		super(actionName);
		this.context = context;
		this.phone = phone;
	}

	@Override
	public boolean execute(Context context) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
		return true;
	}
}
