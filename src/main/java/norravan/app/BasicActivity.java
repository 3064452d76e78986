/*
 * Base activity holding what its subclasses share: one private preferences file with a single
 * editor, an online/offline work mode stored in it, the options menu, toasts, and the info and
 * update dialogs. After the user is sent to system settings, onResume polls connectivity once a
 * second for up to twelve seconds and writes the outcome back to preferences. It broadcasts a
 * reset action whenever PreferencesActivity is on top of a task. startUpdate runs the updater on a
 * worker thread and hands the combined count to showUpdateFinishDialog on the UI thread, which
 * subclasses may override. A pending city dialog is shown once the connection question is settled.
 */
package norravan.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import norravan.app.offer_list.OffersListActivity;
import norravan.app.updater.Updater;
import norravan.app.widget.BigWidget;
import norravan.app.widget.SmallWidget;

import java.util.List;

import logic.Constants;

public class BasicActivity extends Activity {

	protected SharedPreferences pref;
	protected SharedPreferences.Editor editor;
	/**
	 * Remaining poll attempts, shared by onResume and its polling runnable; starting at 12 with
	 * one check a second, it allows at most twelve checks.
	 */
	private int counter;
	/**
	 * Created on the first resume and reused afterwards, so later polls post to the same queue on
	 * the main thread.
	 */
	protected Handler handler;
	/**
	 * While true, onPrepareOptionsMenu leaves the menu empty.
	 */
	boolean workModeWindowActive = false;
	/**
	 * Requests the ASK_ABOUT_CITY dialog once the connection question is settled; every place that
	 * shows the dialog also clears this flag.
	 */
	protected boolean showDialog = false;
	/**
	 * Set when the user picks settings in the internet prompt; the next onResume reads it to
	 * decide whether to poll.
	 */
	protected boolean checkingInernet = false;
	protected String INCOMING_ACTION = "android.intent.action.PREF_RESET";
	/**
	 * Lets the anonymous listeners below reach the outer activity.
	 */
	Activity activity = this;
	/**
	 * Kept as a field so the info dialog's Close button can dismiss the dialog it belongs to.
	 */
	AlertDialog alertDialog;
	protected Typeface tf;

	protected ProgressDialog dialogProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tf = Typeface.createFromAsset(getAssets(), "fonts/PaytoneOne.ttf");

		// All activities share this one private file and one editor.
		pref = getSharedPreferences(getString(R.string.preferencesxml), MODE_PRIVATE);
		editor = pref.edit();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (handler == null) {
			handler = new Handler();
		}

		// Polling starts only if the device is offline after a trip to settings; if it is online,
		// or the flag is unset, no polling starts.
		if (!checkInternetConnection() && checkingInernet) {
			// Staged here and committed with the commit further down, together with online mode
			// switched off.
			editor.putBoolean(getString(R.string.pref_online_cb_enabled), false);
			counter = 12;
			// Poll the connection once a second until it comes up or the counter runs out
			handler.postDelayed(new Runnable() {

				public void run() {
					if (checkInternetConnection()) {
						editor.putBoolean(getString(R.string.workModeOnlineMode), true);
						editor.putBoolean(getString(R.string.pref_online_cb_enabled), true);
						editor.commit();
						showToast(getString(R.string.workModeOnlineToast));
						// Zero makes the decrement below reach -1 and stops polling; the timeout
						// branch then skips its block because online mode is now stored as true.
						counter = 0;
						doPrefReloadIfNeed();
					}
					counter--;
					if (counter <= 0) {
						// This reads true unless false is stored, so the failure path runs only if
						// nothing switched online meanwhile; it re-enables the checkbox and keeps
						// offline mode.
						if (pref.getBoolean(getString(R.string.workModeOnlineMode), true) == false) {
							editor.putBoolean(getString(R.string.workModeOnlineMode), false);
							editor.putBoolean(getString(R.string.pref_online_cb_enabled), true);
							editor.commit();
							doPrefReloadIfNeed();
							showToast(getString(R.string.propetiesConnectionFailed));
						}
					} else {
						// Counter trace: 12 becomes 11 after the first second and 0 after the
						// twelfth, when no further poll is posted.
						handler.postDelayed(this, 1000);
					}

				}
			}, 1000);

			// This runs at once, a second before the first poll, so the runnable finds offline
			// mode already stored.
			editor.putBoolean(getString(R.string.workModeOnlineMode), false);
			editor.commit();
			showToast(getString(R.string.propetiesWaitingForConnection));
			checkingInernet = false;
			// A pending city dialog is shown at most once, then the flag is cleared.
			if (showDialog) {
				showDialog(Constants.ASK_ABOUT_CITY_DIALOG_CODE);
				showDialog = false;
			}

		}
		// Reached only when the device is online and the settings flag is set, because the offline
		// path above has cleared the flag; the flag is left set here.
		if (showDialog && checkingInernet) {
			showDialog(Constants.ASK_ABOUT_CITY_DIALOG_CODE);
			showDialog = false;
		}
	}

	public void showToast(String toastText) {

		Context context = getApplicationContext();
		CharSequence text = toastText;
		int duration = Toast.LENGTH_SHORT;

		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();

	}

	/**
	 * Same as the one-argument version, except the caller picks the duration, such as
	 * Toast.LENGTH_LONG.
	 */
	public void showToast(String toastText, int lengthLong) {

		Context context = getApplicationContext();
		CharSequence text = toastText;
		int duration = lengthLong;

		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();

	}

	/**
	 * The short-circuit order avoids calling methods on a null network info; the info is fetched
	 * again for each test.
	 */
	public boolean checkInternetConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected();
	}

	/**
	 * A positive status is an update count appended to the message, a negative one an error, and
	 * zero means the data is already current; OK and cancel both open the offers list and finish
	 * this activity.
	 */
	public void showUpdateFinishDialog(int updateStatus) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		if (updateStatus > 0) {
			alert.setMessage(getString(R.string.updated) + updateStatus);
		} else if (updateStatus < 0) {
			alert.setMessage(getString(R.string.update_error));
		} else {
			alert.setMessage(getString(R.string.update_db_actual));
		}
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				activity.startActivity(new Intent(activity, OffersListActivity.class));
				activity.finish();
			}
		});
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				activity.startActivity(new Intent(activity, OffersListActivity.class));
				activity.finish();
			}
		});
		alert.show();
	}

	/**
	 * Sends the reset broadcast at most once, and only when some running task has
	 * PreferencesActivity on top; otherwise it does nothing.
	 */
	public void doPrefReloadIfNeed() {
		ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> alltasks = am.getRunningTasks(99999);
		String name = PreferencesActivity.class.getName();
		for (ActivityManager.RunningTaskInfo aTask : alltasks) {
			ComponentName topActivity = aTask.topActivity;
			if (name.contentEquals(topActivity.getClassName())) {
				Intent i = new Intent();
				i.setAction(INCOMING_ACTION);
				getApplication().sendBroadcast(i);
				break;
			}
		}
	}

	/**
	 * Choosing settings sets checkingInernet so the next onResume starts polling; Cancel stores
	 * offline mode and shows any pending city dialog.
	 */
	public void showInernetPrompt(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(message);
		alert.setPositiveButton(getString(R.string.promptInternetGotoSettings),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
						checkingInernet = true;
					}
				});
		alert.setNegativeButton(getString(R.string.promptInternetCancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				editor.putBoolean(getString(R.string.workModeOnlineMode), false);
				editor.commit();
				showToast(getString(R.string.workModeOfflineToast));
				if (showDialog) {
					showDialog(Constants.ASK_ABOUT_CITY_DIALOG_CODE);
					showDialog = false;
				}
			}
		});
		alert.show();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and rebuilt on each preparation, so the on/off item's title follows
		// the stored mode, which defaults to offline.
		menu.clear();
		if (!workModeWindowActive) {
			onCreateOptionsMenu(menu);
			if (pref.getBoolean(getString(R.string.workModeOnlineMode), false)) {
				MenuItem item = menu.findItem(R.id.menu_on_off_line);
				item.setIcon(R.drawable.ic_menu_globe);
				item.setTitle("Online");
			} else {
				MenuItem item = menu.findItem(R.id.menu_on_off_line);
				item.setIcon(R.drawable.ic_menu_globe);
				item.setTitle("Offline");
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.bottom_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		Intent i;
		switch (item.getItemId()) {
		case R.id.menu_on_off_line: {
			// Going offline needs no check; going online needs a live connection, and without one
			// the user is prompted instead.
			if (pref.getBoolean(getString(R.string.workModeOnlineMode), false)) {
				editor.putBoolean(getString(R.string.workModeOnlineMode), false);
				editor.commit();
				item.setIcon(R.drawable.ic_menu_globe);
				item.setTitle("Offline");
			} else if (checkInternetConnection()) {
				editor.putBoolean(getString(R.string.workModeOnlineMode), true);
				editor.commit();
				item.setIcon(R.drawable.ic_menu_globe);
				item.setTitle("Online");
			} else {
				showInernetPrompt(getString(R.string.promptInternetInfo));
			}
			break;
		}
		case R.id.update: {
			// An update needs both the stored online mode and a live connection; otherwise only a
			// toast appears.
			if (pref.getBoolean(getString(R.string.workModeOnlineMode), false)
					&& checkInternetConnection()) {
				Intent intent = new Intent(this, NotificationActivity.class);
				startActivity(intent);
			} else
				showToast(getString(R.string.gallery_toast));
			break;
		}
		case R.id.bottom_menu_preferences: {

			i = new Intent(getApplicationContext(), PreferencesActivity.class);
			startActivity(i);
			break;
		}
		case R.id.menu_info: {
			showInfoDialog();
			break;
		}
		default: {
			result = super.onOptionsItemSelected(item);
		}
		}
		return result;
	}

	/**
	 * Builds the info dialog from a layout holding link buttons, a site link, an email chooser and
	 * the custom font.
	 */
	protected void showInfoDialog() {

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.info_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setInverseBackgroundForced(true);

		builder.setNeutralButton(getString(R.string.close),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						alertDialog.dismiss();
					}
				});

		ImageButton buttonFB = (ImageButton) layout.findViewById(R.id.info_dialog_button_fb);
		buttonFB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse("http://social.example/pages/sample-app");
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			}
		});

		ImageButton btnTwitter = (ImageButton) layout.findViewById(R.id.info_dialog_button_tw);
		btnTwitter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse("http://microblog.example/sample_app");
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			}
		});

		ImageButton btnIcon = (ImageButton) layout.findViewById(R.id.info_dialog_button_www);
		btnIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse("http://" + getString(R.string.www));
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			}
		});

		TextView www = (TextView) layout.findViewById(R.id.info_dialog_www);
		tf = Typeface.createFromAsset(getAssets(), "fonts/PaytoneOne.ttf");
		www.setTypeface(tf);
		www.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse("http://" + getString(R.string.www));
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			}
		});

		TextView email = (TextView) layout.findViewById(R.id.info_dialog_email);
		email.setTypeface(tf);
		email.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { getString(R.string.email) });
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			}
		});
		TextView textView = (TextView) layout.findViewById(R.id.info_dialog_title);
		textView.setTypeface(tf);

		builder.setView(layout);
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Shows a progress dialog that can't be cancelled, then runs the bars, offers and images steps
	 * in that order on a new thread.
	 */
	public void startUpdate() {
		dialogProgress = ProgressDialog.show(this, "",
				getString(R.string.updating), false, false);

		new Thread() {
			@Override
			public void run() {
				Updater u = new Updater(getBaseContext());
				int n = u.updateBars_and_BarDetails();
				int o = u.updateOffers();
				// A negative bars or offers result is the outcome whatever the images step returns.
				// Example: bars 3, offers 2, images 4 gives 9.
				if (n > -1) {
					n = o > -1 ? n + o : o;
				}
				
				// Images are downloaded even after a failed step; a negative images result leaves
				// n unchanged, so bars 3, offers 2, images -1 gives 5.
				int i = u.downloadImages();

				if (n > -1 && i > -1) {
					n += i;
				}
				dialogProgress.dismiss();
				// The dialog is shown on the UI thread, which then serves its buttons.
				final int result = n;
				runOnUiThread(new Runnable() {
					public void run() {
						showUpdateFinishDialog(result);
					}
				});
			}
		}.start();
	}

	/**
	 * Sends the same CITY_CHANGED action explicitly to both widget classes, so each widget
	 * receives it.
	 */
	public static void sendUpdateIntent(Context context) {
		Intent intent2;
		intent2 = new Intent(context, BigWidget.class);
		intent2.setAction(SmallWidget.CITY_CHANGED);
		context.sendBroadcast(intent2);

		intent2 = new Intent(context, SmallWidget.class);
		intent2.setAction(SmallWidget.CITY_CHANGED);
		context.sendBroadcast(intent2);
	}
	
	/**
	 * Prefers the last GPS fix, falls back to the network provider, and returns null when neither
	 * has one.
	 */
	protected Location findLastBestLocation() {
		Location currentLocation = ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (currentLocation == null) {
			currentLocation = ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		
		return currentLocation;
	}

}
