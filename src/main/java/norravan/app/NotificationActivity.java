/*
 * Activity that cancels notification 1 and starts the inherited update as soon as it is created,
 * then reports the outcome in its own dialog.
 */
package norravan.app;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class NotificationActivity extends BasicActivity {

	NotificationManager mNotificationManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mNotificationManager = (NotificationManager)
				getSystemService(Context.NOTIFICATION_SERVICE);
		setContentView(R.layout.update);
		
		mNotificationManager.cancel(1);
		startUpdate();
	}
	
	@Override
	public void showUpdateFinishDialog(int updateStatus) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		if (updateStatus > 0) {
			alert.setMessage(getString(R.string.updated) + " "
					+ updateStatus);
		} else if (updateStatus < 0) {
			alert.setMessage(getString(R.string.update_error));
		} else {
			alert.setMessage(getString(R.string.update_db_actual));
		}
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});
		alert.setCancelable(false);
		alert.show();
	}
}
