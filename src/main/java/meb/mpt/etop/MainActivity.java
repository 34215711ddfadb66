/*
 * Main top-up screen: it validates phone, amount and PIN fields, asks for confirmation, dials a
 * USSD code through ACTION_CALL and logs each confirmed top-up to CallHistory via DBManager. A
 * second button sends a balance-check SMS, and a third opens the history screen. The PIN can
 * persist in SharedPreferences under "pin": it is restored in onCreate and saved or blanked,
 * depending on the checkbox, when the call activity returns or the user exits. The top-up click
 * handler fills amount and phNo before building the dialog that reads them.
 */
package meb.mpt.etop;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends ActionBarActivity {
	/**
	 * Name of the private preference file that holds the saved PIN.
	 */
	String MYPREF = "MyPreferences_note";
	String pin_code, phone_edit;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor myEditor;
	Button btnTopUp, btnCheck, btnHistory;
	Typeface face;
	TextView txtAmt, txtPh, txtPin, txtDialog, txtDefault;
	EditText editAmt, editPh, editPin;
	CheckBox chkPin;
	ImageView image;

	/**
	 * amount and phNo are set in the top-up click handler before the confirmation dialog is built,
	 * because its message reads them.
	 */
	String amount, phNo, pinNo, currentDateTimeString, strToast;
	/**
	 * Request code for the dial intent, matched in onActivityResult to clear the form afterwards.
	 */
	private static final int REQUEST_CALL = 101;
	/**
	 * Menu ids also serve as each item's order in onCreateOptionsMenu.
	 */
	private static final int CLEAR_MENU_ITEM = 0;
	private static final int ABOUT_MENU_ITEM = 1;
	private static final int EXIT_MENU_ITEM = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		face = Typeface.createFromAsset(getAssets(), "fonts/COMICBD.TTF");

		txtAmt = findViewById(R.id.textAmt);
		txtPh = findViewById(R.id.textPhone);
		txtPin = findViewById(R.id.textPin);
		editAmt = findViewById(R.id.editAmount);
		editPh = findViewById(R.id.editPhNo);
		editPin = findViewById(R.id.editPin);
		chkPin = findViewById(R.id.chkPin);
		btnTopUp = findViewById(R.id.btnTopUp);
		btnCheck = findViewById(R.id.btnCheck);
		btnHistory = findViewById(R.id.btnShowHistory);

		// get saved data
		mySharedPreferences = getSharedPreferences(MYPREF, Context.MODE_PRIVATE);
		myEditor = mySharedPreferences.edit();
		if (mySharedPreferences != null) {
			// A PIN is restored only when the key exists, so a first launch leaves the field
			// empty.
			if (mySharedPreferences.contains("pin")) {
				pin_code = getSavedPin();
				editPin.setText(pin_code);
			}
		}

		// The checkbox starts checked exactly when a PIN was restored, so a kept PIN stays kept
		// unless the user unticks it.
		if (editPin.getText().toString().equals("")) {
			chkPin.setChecked(false);
		} else {
			chkPin.setChecked(true);
		}

		btnHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, ShowAll.class);
				startActivity(intent);
			}
		});

		btnCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog diaBox = createCheckDialog();
				diaBox.show();
			}

			private AlertDialog createCheckDialog() {
				return new AlertDialog.Builder(
						MainActivity.this)
						.setTitle("Confirmation")
						.setMessage(
								"This will send sms \"CHECK\" to 1331. Do you want to do this?")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// ---sends the balance request SMS---
										try {

											// Sends the text "CHECK" to 1331 with no delivery
											// callbacks; any exception shows the failure toast
											// instead.
											SmsManager
													.getDefault()
													.sendTextMessage(
															"1331",
															null,
															"CHECK",
															null,
															null);
											Toast.makeText(
													getApplicationContext(),
													"Balance Request Sent.\nPlease wait for message reply!",
													Toast.LENGTH_LONG).show();
										} catch (Exception e) {
											Toast.makeText(
													getApplicationContext(),
													"SMS faild, please try again later!",
													Toast.LENGTH_LONG).show();
											e.printStackTrace();
										}
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create();
			}
		});

		btnTopUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				strToast = "";
				// Each empty field adds its name to the message; for example, an empty phone and
				// PIN give "Phone Number PIN shouldn't be empty."
				if (editPh.getText().toString().equals("")
						|| editAmt.getText().toString().equals("")
						|| editPin.getText().toString().equals("")) {
					if (editPh.getText().toString().equals("")) {
						strToast += "Phone Number ";
					}
					if (editAmt.getText().toString().equals("")) {
						strToast += "Amount ";
					}
					if (editPin.getText().toString().equals("")) {
						strToast += "PIN ";
					}
					Toast toast = Toast.makeText(MainActivity.this, strToast
							+ "shouldn't be empty.", Toast.LENGTH_SHORT);

					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

				} else {
					// Numbers without the leading 09 get it prepended, so "912345678" becomes
					// "09912345678" for the message and the log.
					if (editPh.getText().toString().startsWith("09")) {
						phNo = editPh.getText().toString();
					} else
						phNo = "09" + editPh.getText().toString();

					amount = editAmt.getText().toString();
					pinNo = editPin.getText().toString();
					AlertDialog diaBox = createDialogBox();
					diaBox.show();
				}
			}

			private AlertDialog createDialogBox() {
				return new AlertDialog.Builder(
						MainActivity.this)
						.setTitle("Confirmation")
						.setMessage(
								"Do you want to top up "
										+ amount
										+ " Kyats to this phone number "
										+ phNo + "?")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										String currentDateTimeString = getFormattedDate();

										String phNo_ussd_code;

										// The USSD string is rebuilt from the raw fields. For
										// amount 1000, phone 912345678 and PIN 1234 it becomes
										// "tel:*125*1000*09912345678*1234%23"; "#" is encoded
										// because a bare "#" would start the URI fragment and be
										// dropped from the dialled number.
										if (editPh.getText().toString()
												.startsWith("09")) {
											phNo_ussd_code = "tel:*125*"
													+ editAmt.getText()
													+ "*"
													+ editPh.getText()
													+ "*"
													+ editPin.getText()
													+ Uri.encode("#");
											phone_edit = editPh.getText()
													.toString();
										} else {
											phNo_ussd_code = "tel:*125*"
													+ editAmt.getText()
													+ "*09"
													+ editPh.getText()
													+ "*" + editPin.getText()
													+ Uri.encode("#");
											phone_edit = "09"
													+ editPh.getText()
															.toString();
										}

										Intent callIntent = new Intent(
												Intent.ACTION_CALL,
												Uri.parse(phNo_ussd_code));

										// Started for a result so that onActivityResult clears the
										// form once the call screen returns.
										startActivityForResult(callIntent,
												REQUEST_CALL);

										// The row is logged right after the call intent starts,
										// whatever the call's outcome; openDatabase replaces the
										// shared handle each time.
										DBManager.openDatabase();

										DBManager.database
												.beginTransaction();

										try {

											// create ContentValues to add key
											// "column name"/value pairs

											ContentValues initialValues = new ContentValues();

											// add rowinfo details

											initialValues.put("phone",
													phone_edit);
											// amount comes from the field captured at click time,
											// while the phone uses phone_edit, which always
											// carries the 09 prefix.
											initialValues.put("amount", amount);
											initialValues.put("date",
													currentDateTimeString);

											// insert the row into the
											// database.

											DBManager.database.insert(
													"CallHistory", null,
													initialValues);

											// Marks the insert for commit; if it is skipped,
											// endTransaction rolls the row back.
											DBManager.database
													.setTransactionSuccessful();
										} catch (SQLiteException e) {

										} finally {
											DBManager.database
													.endTransaction();
										}
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create();
			}
		});
	}

	/**
	 * Uses SimpleDateFormat's default locale pattern, so the stored date text depends on the
	 * device locale. It is kept as text, and the history screen orders rows by insertion, not by
	 * this value.
	 */
	public static String getFormattedDate() {
		// get the java.util.Calendar object.
		Calendar c = Calendar.getInstance();
		// SimpleDateFormat with the default pattern for the locale
		SimpleDateFormat df = new SimpleDateFormat();
		// format the current time
		String formattedDate = df.format(c.getTime());
		return formattedDate;
	}

	/**
	 * The fallback is the field's current text, but callers only reach here after contains("pin")
	 * is true.
	 */
	private String getSavedPin() {

		// Get saved data from SharedPreferences object
		String pin_no = mySharedPreferences.getString("pin", editPin.getText()
				.toString());

		return pin_no;
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation through the same dialog as the EXIT menu item, which also
		// saves or clears the PIN before finishing.
		AlertDialog diaBox = createExitDialogBox();
		diaBox.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the dial request is handled. resultCode is ignored, so the form clears whether or
		// not the call went through.
		switch (requestCode) {
		case REQUEST_CALL:
			editAmt.setText("");
			editPh.setText("");
			// A checked box saves the current PIN. Otherwise the field is blanked first, so an
			// empty string is saved.
			if (chkPin.isChecked()) {
				changePin(editPin.getText().toString());
			} else {
				editPin.setText("");
				changePin(editPin.getText().toString());
			}
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, CLEAR_MENU_ITEM, CLEAR_MENU_ITEM, "CLEAR ALL HISTORY");
		menu.add(Menu.NONE, ABOUT_MENU_ITEM, ABOUT_MENU_ITEM, "ABOUT");
		menu.add(Menu.NONE, EXIT_MENU_ITEM, EXIT_MENU_ITEM, "EXIT");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case CLEAR_MENU_ITEM:
			clearAll();
			break;
		case ABOUT_MENU_ITEM:
			Intent intent = new Intent(this, About.class);
			startActivity(intent);
			break;
		case EXIT_MENU_ITEM:
			AlertDialog diaBox = createExitDialogBox();
			diaBox.show();
			break;
		default:
			// Unknown ids return false so the framework can handle them.
			return false;
		}
		return true;
	}

	private void clearAll() {
		AlertDialog diaBox = createClearAllDialogBox();
		diaBox.show();
	}

	private AlertDialog createClearAllDialogBox() {
		return new AlertDialog.Builder(this)
				.setTitle("Confirmation")
				.setMessage("Are you sure you want to clear all?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Deletes every CallHistory row in one transaction after reopening
								// the shared handle; SQLite errors are printed and the transaction
								// ends uncommitted.
								try {
									DBManager.openDatabase();
									DBManager.database.beginTransaction();

									DBManager.database.delete("CallHistory",
											null, null);

									DBManager.database
											.setTransactionSuccessful();
								} catch (SQLiteException e) {
									e.printStackTrace();
								} finally {
									DBManager.database.endTransaction();
								}
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
	}

	/**
	 * Clearing the editor wipes every key in the preference file before "pin" is written from the
	 * field; both callers pass that same field text.
	 */
	private void changePin(String pin) {

		// Reset and commit changes
		myEditor.clear();
		myEditor.putString("pin", editPin.getText().toString());
		// commit writes synchronously, so the PIN is stored before finish() runs in the exit path.
		myEditor.commit();
	}

	private AlertDialog createExitDialogBox() {
		return new AlertDialog.Builder(this)
				.setTitle("Confirmation")
				.setMessage("Are you sure you want to exit?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Same save-or-blank PIN rule as onActivityResult, applied before
								// the activity finishes.
								if (chkPin.isChecked()) {
									changePin(editPin.getText().toString());
								} else {
									editPin.setText("");
									changePin(editPin.getText().toString());
								}
								finish();
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
	}
}
