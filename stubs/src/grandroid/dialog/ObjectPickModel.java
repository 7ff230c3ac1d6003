// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.dialog;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

/** A titled single-choice list with a command button (Face.pickObject shows it). */
public abstract class ObjectPickModel<T> {
	private final String title;
	private final List<T> items;
	private final String[] commands;

	public ObjectPickModel(String title, List<T> items, String... commands) {
		this.title = title;
		this.items = items;
		this.commands = commands;
	}

	protected abstract String getDisplayString(T item);

	/** A row was chosen; the dialog closes. */
	public abstract void onPicked(int index, T item);

	/** A command button was pressed; the dialog closes. */
	public void onCommand(int cmdIndex) {
	}

	public void show(Context context) {
		String[] labels = new String[items.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = getDisplayString(items.get(i));
		AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title)
				.setItems(labels, (d, which) -> onPicked(which, items.get(which)));
		b.setNegativeButton(commands[0], (d, which) -> onCommand(0)).show();
	}
}
