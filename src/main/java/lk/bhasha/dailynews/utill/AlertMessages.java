/*
 * Shows two modal notices built on the same custom layout: one for failed data loading and one for
 * a missing internet connection. Each call inflates the layout and passes its fixed text through
 * the rendering engine into the alert text view. It then shows a cancelable dialog whose OK button
 * only dismisses it.
 */
package lk.bhasha.dailynews.utill;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import lk.bhasha.dailynews.R;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class AlertMessages {

	/**
	 * Both methods share this field and replace it with a new engine on every call, so no state
	 * carries over between calls.
	 */
	static SettRenderingEngine settRenderingEngine;
	
	public static void showNoDataSI(Context context) {
		settRenderingEngine = new SettRenderingEngine(context);
		View view = View.inflate(context, R.layout.component_network_status_alert,null);
		TextViewPlus message = (TextViewPlus)view.findViewById(R.id.tvAlert);
		message.setText(settRenderingEngine.getSettString("දත්ත ලබාගැනීමේ අපහසුතාවයක් පවතී. කරුණාකර මඳ වේලාවකට පසු නැවත උත්සාහ කරන්න."));
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setView(view);
		builder.setPositiveButton("OK",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
				
			}).show();
	}
	
	public static void showNoInternetSI(Context context) {
		settRenderingEngine = new SettRenderingEngine(context);
		View view = View.inflate(context, R.layout.component_network_status_alert,null);
		TextViewPlus message = (TextViewPlus)view.findViewById(R.id.tvAlert);
		message.setText(settRenderingEngine.getSettString("No internet connection."));
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setView(view);
		builder.setPositiveButton("OK",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}).show();
	}
	
}
