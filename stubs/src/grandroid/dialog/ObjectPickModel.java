// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/** A titled single-choice list with up to three command buttons (Face.pickObject shows it). */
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
		for (int i = 0; i < commands.length && i < 3; i++) {
			final int k = i;
			DialogInterface.OnClickListener l = (d, which) -> onCommand(k);
			if (i == 0)
				b.setNegativeButton(commands[i], l);
			else if (i == 1)
				b.setPositiveButton(commands[i], l);
			else
				b.setNeutralButton(commands[i], l);
		}
		b.show();
	}
}
