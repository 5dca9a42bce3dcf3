/*
 * Checks that the manifest's launcher is GoodsShowActivity running under the App application, and
 * that its first showcase item loads from the ShopServer data.
 */
package tv.huan.bhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import tv.huan.bhb.activity.GoodsShowActivity;

/**
 * The start: the app from its manifest's launcher against the replacement server. Run alone
 * (mvn -B test -Dtest=StartTest) it prints what the showcase shows.
 */
public class StartTest extends ShopTestBase {

	@Test
	public void launcherShowsTheShowcase() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		Activity activity = launch();
		assertTrue(activity instanceof GoodsShowActivity);
		TextView name = activity.findViewById(R.id.name);
		// The name stays empty until the showcase data arrives, so waiting for it waits for the
		// load; the spec and price are read only after that.
		waitFor(() -> name.length() > 0);
		String spec = ((TextView) activity.findViewById(R.id.spec)).getText().toString();
		String price = ((TextView) activity.findViewById(R.id.price)).getText().toString();
		System.out.println("Showcase: " + name.getText() + " | " + spec + " | " + price);
		assertEquals("东北五常大米", name.getText().toString());
	}
}
