/*
 * Opens ShowAll the way a user does, through the main screen's Show History button. It checks the
 * table built from CallHistory rows that the test inserts directly, and that building it leaves no
 * Cursor unclosed. Each test starts with no database, through Start.install.
 */
package meb.mpt.etop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class ShowAllTest {

	@Before
	public void install() {
		Start.install();
	}

	@Test
	public void historyListsNewestFirstOrNoRecords() {
		TableLayout table = openHistory();
		// An empty CallHistory gives a single row whose one cell reads "No Records", in opaque
		// ARGB 0xFF1A237E.
		assertEquals(1, table.getChildCount());
		assertEquals("No Records", cell(table, 0, 0));
		assertEquals(0xFF1A237E, textColour(table, 0, 0));

		// Writes through DBManager.database, so it needs the launch in the earlier openHistory
		// call to have opened it.
		record("09111111", "1000", "1/1/26 9:00 AM");
		record("09222222", "500", "1/2/26 9:00 AM");
		table = openHistory();
		// Two records give three rows: a header, then the 1/2 row above the 1/1 row, newest first.
		assertEquals(3, table.getChildCount());
		assertEquals("Phone No.|Amount|Date And Time", row(table, 0));
		assertEquals("09222222|500|1/2/26 9:00 AM", row(table, 1));
		assertEquals("09111111|1000|1/1/26 9:00 AM", row(table, 2));
		assertEquals(0xFF1A237E, textColour(table, 1, 0));
	}

	@Test
	public void historyLeavesNoCursorOpen() {
		openHistory();
		// ShadowCloseGuard collects reports of resources left open. Any report that mentions
		// Cursor fails, with its message shown.
		for (Throwable open : ShadowCloseGuard.getErrors()) {
			assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
		}
	}

	/** Presses Show History on the main screen and opens the screen it starts. */
	private TableLayout openHistory() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.btnShowHistory).performClick();
		// The ShowAll screen is built from the intent that the button click started, so that path
		// is tested too.
		ShowAll history = Robolectric
				.buildActivity(ShowAll.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		return history.findViewById(R.id.maintable);
	}

	private void record(String phone, String amount, String date) {
		ContentValues values = new ContentValues();
		values.put("phone", phone);
		values.put("amount", amount);
		values.put("date", date);
		DBManager.database.insert("CallHistory", null, values);
	}

	private String row(TableLayout table, int row) {
		// Joins the three cells with "|", so the assertions above compare one string per row.
		return cell(table, row, 0) + "|" + cell(table, row, 1) + "|" + cell(table, row, 2);
	}

	private String cell(TableLayout table, int row, int column) {
		return cellView(table, row, column).getText().toString();
	}

	private int textColour(TableLayout table, int row, int column) {
		return cellView(table, row, column).getCurrentTextColor();
	}

	private TextView cellView(TableLayout table, int row, int column) {
		// The No Records row has a single cell, so only column 0 is read for it. Any other column
		// there would be null.
		return (TextView) ((TableRow) table.getChildAt(row)).getChildAt(column);
	}
}
