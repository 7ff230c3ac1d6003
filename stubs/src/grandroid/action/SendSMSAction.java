// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens the SMS app with the number (may be empty) and the text. */
public class SendSMSAction extends Action {
	protected String phone;
	protected String body;

	public SendSMSAction(Context context, String actionName, String phone, String body) {
		super(actionName);
		this.context = context;
		this.phone = phone;
		this.body = body;
	}

	@Override
	public boolean execute(Context context) {
		context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)).putExtra("sms_body", body));
		return true;
	}
}
