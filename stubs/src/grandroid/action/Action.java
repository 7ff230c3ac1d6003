// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.action;

import android.content.Context;

/**
 * A unit of work. execute() runs execute(context) and then any concatenated action; subclasses
 * override one or the other. The default execute(Context) does nothing.
 */
public class Action {
	protected Context context;
	protected String actionName;
	protected Action next;

	public Action() {
	}

	public Action(String actionName) {
		this.actionName = actionName;
	}

	public boolean execute() {
		boolean done = execute(context);
		if (next != null)
			next.execute();
		return done;
	}

	public boolean execute(Context context) {
		return true;
	}

	public Action setActionName(String name) {
		actionName = name;
		return this;
	}

	public String getActionName() {
		return actionName;
	}

	/** next runs after this action. */
	public Action concat(Action next) {
		this.next = next;
		return this;
	}
}
