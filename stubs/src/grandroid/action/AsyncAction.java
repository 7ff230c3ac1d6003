// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.action;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import grandroid.dialog.DialogMask;
import grandroid.dialog.GDialog;

/**
 * execute() shows a loading box (unless silenced), runs execute(Context) on a worker thread, then
 * on the UI thread closes the box and calls afterExecution with the last setResult value (null if
 * none), whatever execute(Context) returned.
 */
public abstract class AsyncAction<T> extends Action {
	protected T result;
	protected boolean silent;
	protected boolean customized;
	protected String message = "请稍候...";

	public AsyncAction(Context context) {
		this.context = context;
	}

	public abstract void afterExecution(T result);

	public void setResult(T result) {
		this.result = result;
	}

	public AsyncAction<T> silence() {
		silent = true;
		return this;
	}

	/** The box comes from createLoadingDialog instead of the default progress box. */
	public AsyncAction<T> customizeLoadingBox() {
		customized = true;
		return this;
	}

	/** Text of the default box. */
	public AsyncAction<T> message(String msg) {
		message = msg;
		return this;
	}

	/** The mask shown by customizeLoadingBox(); null means no box. */
	public DialogMask createLoadingDialog(String message) {
		return null;
	}

	@Override
	public boolean execute() {
		final Object box = silent ? null : showBox();
		final Handler ui = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					execute(context);
				} catch (Exception e) {
					Log.e("AsyncAction", "execute", e);
				}
				ui.post(new Runnable() {
					@Override
					public void run() {
						closeBox(box);
						afterExecution(result);
					}
				});
			}
		}).start();
		return true;
	}

	private Object showBox() {
		try {
			if (customized) {
				DialogMask mask = createLoadingDialog(message);
				if (mask != null)
					mask.show(GDialog.DialogStyle.Custom);
				return mask;
			}
			if (context instanceof Activity)
				return ProgressDialog.show(context, null, message, true);
		} catch (Exception e) {
			Log.e("AsyncAction", "loading box", e);
		}
		return null;
	}

	private static void closeBox(Object box) {
		try {
			if (box instanceof DialogMask)
				((DialogMask) box).dismiss();
			else if (box instanceof Dialog)
				((Dialog) box).dismiss();
		} catch (Exception e) {
			Log.e("AsyncAction", "loading box", e);
		}
	}
}
