// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.action;

import android.content.Context;

/** Opens the SMS app with the number and the text. */
public class ShowSMSAction extends SendSMSAction {
	public ShowSMSAction(Context context, String phone, String body) {
		super(context, "", phone, body);
	}
}
