// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import grandroid.view.fragment.Component;

/**
 * Goes to an Activity, or swaps a Component into the view with the container id of an activity.
 * Bundle objects become intent extras, or the Component's arguments.
 */
public class GoAction extends Action {
	protected Class<?> target;
	protected int containerId;
	protected boolean toComponent;
	protected Bundle bundle = new Bundle();
	protected int flags;
	protected boolean subTask;

	public GoAction(Context context, Class<?> target) {
		this.context = context;
		this.target = target;
	}

	public GoAction(Activity activity, Class<?> target, int containerId) {
		this(activity, target);
		this.containerId = containerId;
		toComponent = true;
	}

	public GoAction(Activity activity, String actionName, Class<?> target, int containerId) {
		this(activity, target, containerId);
		setActionName(actionName);
	}

	public GoAction addBundleObject(String key, int value) {
		bundle.putInt(key, value);
		return this;
	}

	public GoAction addBundleObject(String key, String value) {
		bundle.putString(key, value);
		return this;
	}

	public GoAction setFlag(int flags) {
		this.flags = flags;
		return this;
	}

	/** Starts the activity for a result (request code 0). */
	public GoAction setSubTask() {
		subTask = true;
		return this;
	}

	@Override
	public boolean execute(Context context) {
		try {
			if (toComponent) {
				Component component = (Component) target.getConstructor().newInstance();
				if (!bundle.isEmpty())
					component.setArguments(bundle);
				((Activity) context).getFragmentManager().beginTransaction().replace(containerId, component).commit();
			} else {
				// no bundle objects: no extras (FrameSideProduct lists all products then)
				Intent intent = new Intent(context, target).addFlags(flags);
				if (!bundle.isEmpty())
					intent.putExtras(bundle);
				if (subTask)
					((Activity) context).startActivityForResult(intent, 0);
				else
					context.startActivity(intent);
			}
			return true;
		} catch (Exception e) {
			Log.e("GoAction", String.valueOf(target), e);
			return false;
		}
	}
}
