// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Shows an alert whose buttons are labelled with the actions' names and run them. */
public class AlertAction extends Action {
	protected String title;
	protected String message;
	protected Action positive;
	protected Action negative;

	public AlertAction(Context context) {
		this.context = context;
	}

	/** title may be null: then there is no title. */
	public AlertAction setData(String title, String message, Action positive, Action negative) {
		this.title = title;
		this.message = message;
		this.positive = positive;
		this.negative = negative;
		return this;
	}

	@Override
	public boolean execute(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
		if (title != null)
			builder.setTitle(title);
		if (positive != null)
			builder.setPositiveButton(positive.getActionName(), run(positive));
		if (negative != null)
			builder.setNegativeButton(negative.getActionName(), run(negative));
		builder.show();
		return true;
	}

	private static DialogInterface.OnClickListener run(final Action action) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				action.execute();
			}
		};
	}
}
