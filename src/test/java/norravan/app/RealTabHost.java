package norravan.app;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the host run Android's own TabHost (robolectric.properties): Robolectric's shadow of it keeps
 * the tabs in a list and makes no tab indicators, which the bar details style one by one.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
