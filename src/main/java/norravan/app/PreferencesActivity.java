/*
 * Settings screen that lets the user switch online work mode and delete the cached map tile
 * directory, keeping both states in one private SharedPreferences file. Turning online mode on
 * needs a live connection; without one it offers the airplane-mode settings and, on return,
 * onResume polls connectivity once a second for up to twelve tries. Map deletion starts a shell
 * remove, keeps a "deletingMaps" flag and polls until the directory is gone. Both flows rebuild
 * the screen by sending INCOMING_ACTION, which the activity's own receiver handles by finishing
 * and restarting itself. That receiver is registered in onCreate or onResume and unregistered in
 * onPause.
 */
package norravan.app;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import logic.FileOperator;

public class PreferencesActivity extends PreferenceActivity {

	Boolean onlineMode;
	Boolean askAboutWorkMode;
	SharedPreferences sharedPref;
	SharedPreferences.Editor editorOfPreferences;
	Preference workModeCheckBoxPreference;
	int counter;
	Handler handler;
	Preference delPref;
	BroadcastReceiver intentReciver;
	int counterDeleter;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref);
        
		workModeCheckBoxPreference = this
				.findPreference(getString(R.string.workModeOnlineMode));
		sharedPref = getSharedPreferences(getString(R.string.preferencesxml),
				MODE_PRIVATE);
		editorOfPreferences = sharedPref.edit();
		onlineMode = sharedPref.getBoolean(
				getString(R.string.workModeOnlineMode), false);
		askAboutWorkMode = sharedPref.getBoolean(
				getString(R.string.ask_for_wok_mode_on_app_start), false);

		delPref = this.findPreference(getString(R.string.pref_tile_size));
		handler = new Handler();
		// A stored "deletingMaps" flag means a removal began before this screen was rebuilt, so
		// the entry stays disabled with the deleting title instead of measuring a directory that
		// is still being removed.
		if(sharedPref.getBoolean("deletingMaps", false) == true){
			Preference delPref = this.findPreference(getString(R.string.pref_tile_size));
			delPref.setEnabled(false);
			delPref.setTitle(getString(R.string.pref_tile_size_title)+getString(R.string.pref_deleting_maps));
		}
		else
			new getMapSizeTask().execute(new Object());

		/********Work Mode ************/

		workModeCheckBoxPreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					public boolean onPreferenceClick(Preference preference) {
						
						// Switching off always succeeds, but switching on is stored only when
						// checkInternetConnection passes; otherwise the dialog from
						// showInernetPrompt takes over.
						if (onlineMode == true) {
							onlineMode = false;
							editorOfPreferences.putBoolean(
									getString(R.string.workModeOnlineMode),
									false);
							editorOfPreferences.commit();
						} else {
							if (checkInternetConnection() == false)
								showInernetPrompt();
							else {
								onlineMode = true;
								editorOfPreferences.putBoolean(
										getString(R.string.workModeOnlineMode),
										true);
								editorOfPreferences.commit();
							}

						}

						return true;
					}
				});
		// The enabled state is persisted because onResume disables the checkbox while it waits for
		// a connection and re-enables it when the wait ends.
		workModeCheckBoxPreference.setEnabled(sharedPref.getBoolean(getString(R.string.pref_online_cb_enabled), true));

		/************Delete Maps *******************/
		final Preference delPref = this
				.findPreference(getString(R.string.pref_tile_size));
		// Adds the counting suffix to the current title; when getMapSizeTask finishes,
		// onPostExecute replaces the whole title with the measured size.
		delPref.setTitle(delPref.getTitle().toString()+" "+getString(R.string.pref_delete_counting));
		delPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				showDelateMapAlert();
				return true;
			}
		});



		// Restarting with the same intent rebuilds every preference view from the stored values
		// after a reset broadcast.
		intentReciver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent i) {
				if (i.getAction().contentEquals(INCOMING_ACTION)) {
					Intent intent = getIntent();
					finish();
					startActivity(intent);
				}
			}

		};
		IntentFilter filter = new IntentFilter(INCOMING_ACTION);
		this.registerReceiver(intentReciver, filter);
		// Marks the receiver as registered so the first onResume skips a second registration and
		// onPause knows to unregister it.
		mReceiversRegistered = true;
	
	}

	/****** work mode *****/
	Boolean checkingInernet = false;

	/**
	 * Measures the tile directory off the main thread; onPostExecute runs on the UI thread, where
	 * it can enable the entry and show the size.
	 */
	private class getMapSizeTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			String fileSize = FileOperator.getOsmdroidFileSize();
			return fileSize;
		}

		protected void onPostExecute(Object result) {
			Preference delPref = findPreference(getString(R.string.pref_tile_size));
			delPref.setEnabled(true);
			delPref.setSelectable(true);
			delPref.setTitle(getString(R.string.pref_tile_size_title) + " "
					+ result);
			super.onPostExecute(result);
		}
	}

	/**
	 * Serves as both the receiver's filter and the action sent by doPrefReloadIfNeed, so the two
	 * must stay identical.
	 */
	private final String INCOMING_ACTION = "android.intent.action.PREF_RESET";

	private boolean mReceiversRegistered = false;

	private void showDelateMapAlert() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setMessage(R.string.pref_delete_map_warning);

		alert.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

						final File osmdroidFile = FileOperator
								.findOsmdroidFile();

						// If the directory is already missing, confirming does nothing: no flag is
						// set and the entry keeps its state.
						if (osmdroidFile.exists()) {
							deleteFiles(osmdroidFile);

							Preference delPref = findPreference(getString(R.string.pref_tile_size));
							delPref.setTitle(getString(R.string.pref_tile_size_title) +getString(R.string.pref_deleting_maps));
							// Persisted before polling so a screen rebuilt mid-delete starts in
							// the disabled deleting state in onCreate.
							editorOfPreferences.putBoolean("deletingMaps", true);
							editorOfPreferences.commit();
							
							Preference deletPref = findPreference(getString(R.string.pref_tile_size));
							deletPref.setEnabled(false);
							
							// poll until the background delete has removed the map directory
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {

									// The first check runs after 1000 ms and later ones every 500
									// ms until the directory disappears; clearing the flag then
									// lets a reload recompute the size.
									if (!osmdroidFile.exists()) {
										editorOfPreferences
												.putBoolean("deletingMaps", false);
										editorOfPreferences.commit();
										Preference delPref = findPreference(getString(R.string.pref_tile_size));
										delPref.setEnabled(true);
										doPrefReloadIfNeed();
									} else
										handler.postDelayed(this, 500);
								}
							}, 1000);
						}
					}
				});

		alert.setCancelable(true);

		alert.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

					}
				});

		alert.show();
	}
	/**
	 * Runtime.exec returns once the process starts, so true means the remove command was launched,
	 * not that the files are gone; this is why the caller polls for the directory. A missing item
	 * also returns true, and only an IOException from exec gives false.
	 */
	public static boolean deleteFiles(File item) {
		if(item.exists())
		{ 
		String str="rm -r "+item.getAbsolutePath(); 
		Runtime runtime = Runtime.getRuntime(); 
		try { 
		runtime.exec(str); 
		} 
		catch (IOException e)
		{ 
			Log.e("IOexc", e.getMessage());
		return false; 
		} 
		} 
		return true; 
		}

	/**
	 * Connected only when an active network exists and reports both available and connected; the
	 * null check must come first, as the later calls dereference the result.
	 */
	public boolean checkInternetConnection() {
		ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return ((conectivtyManager.getActiveNetworkInfo() != null)
				&& conectivtyManager.getActiveNetworkInfo().isAvailable() && conectivtyManager
				.getActiveNetworkInfo().isConnected());

	}

	/**
	 * Opens the same delete confirmation as a click on the tile-size preference.
	 */
	public void myClickHandler(View v) {
		
		showDelateMapAlert();
	}

	private void showInernetPrompt() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setMessage(getString(R.string.promptInternetInfo));

		alert.setPositiveButton(getString(R.string.promptInternetGotoSettings),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						startActivity(new Intent(
								android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS));
						// Set after opening settings so the next onResume knows to wait for a
						// connection.
						checkingInernet = true;
					}
				});

		alert.setNegativeButton(getString(R.string.promptInternetCancel),
				new DialogInterface.OnClickListener() {
					// Cancelling stores offline mode through both editors and restarts the screen
					// so the checkbox shows it unchecked.
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// Canceled.

						editorOfPreferences.putBoolean(
								getString(R.string.workModeOnlineMode), false);

						editorOfPreferences.commit();
						showToast(getString(R.string.workModeOfflineToast));
						onlineMode = false;
						workModeCheckBoxPreference.setDefaultValue("false");
						workModeCheckBoxPreference.getEditor().putBoolean(
								getString(R.string.workModeOnlineMode), false);
						workModeCheckBoxPreference.getEditor().commit();
						Intent intent = getIntent();
						finish();
						startActivity(intent);

					}
				});

		alert.show();
	}

	private void showToast(String toastText) {
		Context context = getApplicationContext();
		CharSequence text = toastText;
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}
	
	
	@Override
	protected void onResume() {
		
		// onCreate has registered the receiver already on the first resume.
		if (!mReceiversRegistered) {
			IntentFilter filter = new IntentFilter(INCOMING_ACTION);
			this.registerReceiver(intentReciver, filter);
			mReceiversRegistered = true;
		}
		// Runs only on return from the settings prompt while still offline; a normal resume skips
		// it.
		if (checkInternetConnection() == false && checkingInernet == true) {
			
			// disable worliModeCheckbox and change preference in shared pref
			Preference cb = findPreference(getString(R.string.workModeOnlineMode));
			cb.setEnabled(false);
			editorOfPreferences.putBoolean(getString(R.string.pref_online_cb_enabled), false);
			
			// Each run decrements the counter, so with no connection the twelfth run, about 12 s
			// in, reaches 0 and stops reposting. When a connection is found the counter is set to
			// 0 and then drops to -1, which also stops the loop.
			counter = 12;
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (checkInternetConnection() == true) {
						
						Preference cb = findPreference(getString(R.string.workModeOnlineMode));
						cb.setEnabled(true);
						
						onlineMode = true;
						editorOfPreferences
								.putBoolean(
										getString(R.string.workModeOnlineMode),
										true);
						
						editorOfPreferences.putBoolean(getString(R.string.pref_online_cb_enabled), true);
						editorOfPreferences.commit();

						showToast(getString(R.string.workModeOnlineToast));

						doPrefReloadIfNeed();

						counter = 0;
					}
					counter--;
					if (counter <= 0) {
						// The default true only matters if the key is absent. After success the
						// stored value is true, so this branch is skipped; on timeout it is still
						// the false written below, so the checkbox is re-enabled and the failure
						// toast shows.
						if (sharedPref.getBoolean(
								getString(R.string.workModeOnlineMode), true) != true) {

							onlineMode = false;

							editorOfPreferences.putBoolean(
									getString(R.string.workModeOnlineMode),
									false);
							
							editorOfPreferences.putBoolean(getString(R.string.pref_online_cb_enabled), true);
							
							editorOfPreferences.commit();
							
							Preference cb = findPreference(getString(R.string.workModeOnlineMode));
							cb.setEnabled(true);
							doPrefReloadIfNeed();
							showToast(getString(R.string.propetiesConnectionFailed));

						}
					} else {
						
						handler.postDelayed(this, 1000);
					}

				}
			}, 1000);
			// Runs before the first poll fires, so a stored false means "not connected yet"; this
			// commit also saves the disabled-checkbox flag set above.
			editorOfPreferences.putBoolean(
					getString(R.string.workModeOnlineMode), false);

			editorOfPreferences.commit();
			showToast(getString(R.string.propetiesWaitingForConnection));

			// Cleared so a later resume does not start a second polling loop.
			checkingInernet = false;
		}

		super.onResume();
	}

	/**
	 * Sends the reset broadcast only when some running task, of at most 99999 listed, has this
	 * activity class on top; the receiver also needs to be registered at that moment to act.
	 */
	public void doPrefReloadIfNeed() {

		ActivityManager mngr = (ActivityManager) getApplication()
				.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = mngr
				.getRunningTasks(99999);

		Iterator<ActivityManager.RunningTaskInfo> itList = list.iterator();
		String myName = PreferencesActivity.class.getName();

		while (itList.hasNext()) {
			ActivityManager.RunningTaskInfo runningTaskInfo = itList.next();
			ComponentName cp = runningTaskInfo.topActivity;

			// Stops after the first match so the restart broadcast is sent at most once.
			if (myName.contentEquals(cp.getClassName())) {
				Intent i = new Intent();
				i.setAction(INCOMING_ACTION);
				getApplication().sendBroadcast(i);
				break;

			}

		}
	}

	/**
	 * Unregisters while paused, so broadcasts sent then are not received; onResume registers again
	 * and resets the flag.
	 */
	@Override
	protected void onPause() {
		if (mReceiversRegistered) {
			unregisterReceiver(intentReciver);
			mReceiversRegistered = false;
		}
		super.onPause();
	}
}
