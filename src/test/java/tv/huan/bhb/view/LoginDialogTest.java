/*
 * Drives LoginDialog, which opens when buy is pressed on the details of goods 103 while logged
 * out. The test types a phone, requests a code and submits it. A right code stores the uid and
 * phone in App and in the bhb preferences, closes the dialog, finishes the details screen, places
 * the order and moves on to MyOrderActivity. A phone of the wrong length or a wrong code ends in a
 * toast, and the user stays logged out.
 */
package tv.huan.bhb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.huan.bhb.App;
import tv.huan.bhb.R;
import tv.huan.bhb.ShopTestBase;
import tv.huan.bhb.activity.GoodsInfoActivity;
import tv.huan.bhb.activity.MyOrderActivity;
import tv.huan.bhb.json.impl.DataManagerImpl;

public class LoginDialogTest extends ShopTestBase {
	private static String text(Dialog dialog, int id) {
		return ((EditText) dialog.findViewById(id)).getText().toString();
	}

	/** Buy from the details of goods 103, logged out: the login dialog opens. */
	private GoodsInfoActivity buyLoggedOut() {
		GoodsInfoActivity activity = details("103");
		activity.findViewById(R.id.buy).performClick();
		return activity;
	}

	private static Dialog requestCode(String phone) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LoginDialog);
		type(dialog, phone);
		dialog.findViewById(R.id.getcode).performClick();
		// The countdown holds the button from the click on, so a second press starts no other.
		assertFalse(dialog.findViewById(R.id.getcode).isClickable());
		return dialog;
	}

	@Test
	public void keypadLoginStoresTheUserAndTheOrderGoesOut() throws Exception {
		String phone = "13912345678";
		GoodsInfoActivity activity = buyLoggedOut();
		Dialog dialog = requestCode(phone);
		assertEquals(phone, text(dialog, R.id.phone));
		// Entering a full-length phone turns the status icon to icon_check.
		assertEquals(R.drawable.icon_check, shadowOf(((ImageView) dialog.findViewById(
				R.id.phone_status)).getDrawable()).getCreatedFromResId());
		// The test waits for both the code held by server.code and the toast, because the request
		// completes after the click returns.
		waitFor(() -> server.code(phone) != null && ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.verifycode_send), ShadowToast.getTextOfLatestToast());
		type(dialog, server.code(phone));
		assertEquals(server.code(phone), text(dialog, R.id.code));
		dialog.findViewById(R.id.submit).performClick();

		waitFor(() -> activity.isFinishing());
		assertFalse(dialog.isShowing());
		String uid = App.getInstance().getUid();
		assertFalse(uid.equals("0"));
		assertEquals(phone, App.getInstance().getPhone());
		SharedPreferences preferences = activity.getSharedPreferences("bhb", 0);
		assertEquals(uid, preferences.getString("uid", null));
		assertEquals(phone, preferences.getString("phone", null));
		next(activity, MyOrderActivity.class);
		// The order placed once login succeeds is for goods 103, and its goods name is what this
		// checks.
		assertEquals("有机纯牛奶",
				DataManagerImpl.getInstance().getOrdersByUid(uid).get(0).getGoods_name());
	}

	@Test
	public void phoneOfTheWrongLengthEndsInAToast() {
		buyLoggedOut();
		// A seven-digit phone is too short, so the expected toast carries the invalid-phone
		// message.
		requestCode("1391234");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("手机号不合法，请再次确认", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedCodeRequestAfterTwoSentCodesEndsInAToast() {
		buyLoggedOut();
		Dialog dialog = requestCode("13912345670");
		// Each request ends in exactly one toast, so the count separates the requests: two codes
		// sent, then a third request.
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		dialog.findViewById(R.id.getcode).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		// Back to the phone field, one digit less.
		dialog.findViewById(R.id.phone).dispatchKeyEvent(
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Deleting one digit leaves ten, so the third request is refused as an invalid phone.
		dialog.findViewById(R.id.del).performClick();
		dialog.findViewById(R.id.getcode).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("手机号不合法，请再次确认", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongCodeEndsInAToastAndNoLogin() {
		String phone = "13912345679";
		buyLoggedOut();
		Dialog dialog = requestCode(phone);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The wrong code is chosen so that it always differs from the code actually sent.
		String wrong = server.code(phone).equals("0000") ? "1111" : "0000";
		type(dialog, wrong);
		dialog.findViewById(R.id.submit).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// After a wrong code the dialog stays open and the uid stays "0", the logged-out value.
		assertTrue(dialog.isShowing());
		assertEquals("0", App.getInstance().getUid());
	}
}
