/*
 * Drives MainActivity under Robolectric the way a user would: it types into the fields, clicks
 * buttons and toolbar menu items, and answers the dialogs that open. It then checks the toasts,
 * the started intents, the sent SMS, the saved PIN preference and the CallHistory rows. Every test
 * begins from a fresh install through @Before. All helpers read the shared activity field, so
 * setupActivity must run before type, field, box, menu or topUp.
 */
package meb.mpt.etop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Each setupActivity call replaces this field, which stands for relaunching the app while
	 * keeping its preferences and database.
	 */
	MainActivity activity;

	@Before
	public void install() {
		Start.install();
	}

	@Test
	public void startShowsTheSavedPinChecked() {
		activity = Robolectric.setupActivity(MainActivity.class);
		// With no "pin" saved, the PIN field starts empty and the keep-PIN box unchecked. Once
		// "4321" is saved in the file prefs() reads, a fresh launch shows it with the box checked.
		assertEquals("", field(R.id.editPin));
		assertFalse(box().isChecked());

		prefs().edit().putString("pin", "4321").commit();
		activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals("4321", field(R.id.editPin));
		assertTrue(box().isChecked());
	}

	@Test
	public void topUpNamesEachEmptyFieldInOneToast() {
		activity = Robolectric.setupActivity(MainActivity.class);
		type(R.id.editAmount, "1000");
		activity.findViewById(R.id.btnTopUp).performClick();
		// Only the amount was typed, so both Phone Number and PIN are named in one toast, and the
		// confirmation dialog never opens.
		assertEquals("Phone Number PIN shouldn't be empty.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void topUpDialsTheCodeAndRecordsIt() {
		activity = Robolectric.setupActivity(MainActivity.class);
		fill("1000", "123456", "4321");
		activity.findViewById(R.id.btnTopUp).performClick();
		// The typed "123456" is shown as 09123456, so the activity adds the leading 09 before
		// asking.
		assertEquals("Do you want to top up 1000 Kyats to this phone number 09123456?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Answering No starts no call and writes no CallHistory row.
		answer(false);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, history());

		IntentForResult call = topUp("1000", "09123456", "4321");
		assertEquals(Intent.ACTION_CALL, call.intent.getAction());
		// %23 is the URL-encoded '#', so the dialled string reads *125*amount*phone*PIN#, here
		// *125*1000*09123456*4321#.
		assertEquals("tel:*125*1000*09123456*4321%23", call.intent.getDataString());
		assertEquals(101, call.requestCode);
		// Yes stores one row with the phone, the amount and a non-null date.
		assertEquals(1, DatabaseUtils.queryNumEntries(DBManager.database, "CallHistory",
				"phone = ? AND amount = ? AND date IS NOT NULL",
				new String[] { "09123456", "1000" }));
	}

	@Test
	public void backFromTheCallClearsTheFieldsAndKeepsThePinByTheBox() {
		activity = Robolectric.setupActivity(MainActivity.class);
		IntentForResult call = topUp("1000", "123456", "4321");
		box().setChecked(true);
		// receiveResult hands RESULT_OK back for the call's intent, as if the dialer returned.
		// With the box checked, the amount and phone clear, the PIN stays, and it survives the
		// relaunch below.
		shadowOf(activity).receiveResult(call.intent, Activity.RESULT_OK, null);
		assertEquals("", field(R.id.editAmount));
		assertEquals("", field(R.id.editPhNo));
		assertEquals("4321", field(R.id.editPin));
		activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals("4321", field(R.id.editPin));

		call = topUp("1000", "123456", "4321");
		box().setChecked(false);
		shadowOf(activity).receiveResult(call.intent, Activity.RESULT_OK, null);
		assertEquals("", field(R.id.editPin));
		// With the box unchecked, the field clears and an empty string is saved under "pin", not a
		// missing key.
		assertEquals("", prefs().getString("pin", null));
	}

	@Test
	public void checkBalanceSendsCheckTo1331() {
		activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.btnCheck).performClick();
		answer(false);
		// No sends nothing, so the shadow holds no last SMS.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		activity.findViewById(R.id.btnCheck).performClick();
		answer(true);
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("1331", sms.getDestinationAddress());
		assertEquals("CHECK", sms.getText());
		// startsWith allows for more text after the first sentence of the toast.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Balance Request Sent."));
	}

	@Test
	public void clearAllHistoryDeletesEveryRow() {
		activity = Robolectric.setupActivity(MainActivity.class);
		topUp("1000", "123456", "4321");
		topUp("500", "654321", "4321");
		// Menu item 0 is the clear-history command. Yes removes both rows that the two top-ups
		// recorded.
		menu(0);
		answer(true);
		assertEquals(0, history());
	}

	@Test
	public void exitAndBackAskFirstThenSaveThePinByTheBox() {
		activity = Robolectric.setupActivity(MainActivity.class);
		type(R.id.editPin, "4321");
		box().setChecked(true);
		// Menu item 2 asks before exiting. No leaves the activity running.
		menu(2);
		answer(false);
		assertFalse(activity.isFinishing());

		// Back needs both its down and up events to reach the activity. Yes then finishes it and
		// saves the PIN, because the box is checked.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		answer(true);
		assertTrue(activity.isFinishing());
		assertEquals("4321", prefs().getString("pin", null));
	}

	@Test
	public void aboutShowsWhatTheAppDoes() {
		activity = Robolectric.setupActivity(MainActivity.class);
		menu(1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// About is built with the very intent that menu item 1 started.
		About about = Robolectric.buildActivity(About.class, intent).setup().get();
		assertEquals(about.getString(R.string.about_text),
				((TextView) about.findViewById(R.id.textAbout)).getText().toString());
	}

	/** Fills the fields, presses Top Up, answers Yes and returns the call it started. */
	private IntentForResult topUp(String amount, String phone, String pin) {
		fill(amount, phone, pin);
		activity.findViewById(R.id.btnTopUp).performClick();
		answer(true);
		// Takes the next started-for-result intent off the shadow's queue, so each top-up's call
		// is read once.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private void fill(String amount, String phone, String pin) {
		type(R.id.editAmount, amount);
		type(R.id.editPhNo, phone);
		type(R.id.editPin, pin);
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private String field(int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	private CheckBox box() {
		return activity.findViewById(R.id.chkPin);
	}

	private void menu(int id) {
		((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
		// Runs queued main-looper work so that any dialog or activity start from the menu exists
		// before the test checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void answer(boolean yes) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails if the latest dialog is not showing, which catches a step that opened no new
		// dialog after an earlier one was dismissed.
		assertTrue(dialog.isShowing());
		dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE)
				.performClick();
		// Lets work posted by the button's handler finish before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SharedPreferences prefs() {
		// This is the preferences file the tests expect the PIN to be saved in.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences_note",
				Context.MODE_PRIVATE);
	}

	private long history() {
		// Reopens DBManager.database first, so the count works even where no earlier step opened
		// it. Reopening keeps rows, as DBManagerTest checks.
		DBManager.openDatabase();
		return DatabaseUtils.queryNumEntries(DBManager.database, "CallHistory");
	}
}
