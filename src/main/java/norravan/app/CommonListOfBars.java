/*
 * Holds one process-wide refresh flag, starting false, which is set and read through static
 * accessors.
 */
package norravan.app;

import android.app.Activity;

public abstract class CommonListOfBars extends Activity {

	private static boolean needRefresh = false;
	
	public static void setNeedRefresh(boolean needRefresh) {
		CommonListOfBars.needRefresh = needRefresh;
	}
	
	public static boolean isNeedRefresh() {
		return needRefresh;
	}
}
