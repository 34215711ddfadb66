package meb.mpt.etop;

import android.app.ActionBar.LayoutParams;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists every CallHistory row as a table with the newest row first, or a single "No Records" row
 * when the table is empty.
 */
public class ShowAll extends ActionBarActivity {
	TextView phoneValue, amountValue, dateValue;
	Typeface face;
	String[] str;
	private String type;
	ArrayList<String> before_phone = new ArrayList<String>();
	ArrayList<String> before_amount = new ArrayList<String>();
	ArrayList<String> before_date = new ArrayList<String>();
	ArrayList<String> phone = new ArrayList<String>();
	ArrayList<String> amount = new ArrayList<String>();
	ArrayList<String> date = new ArrayList<String>();
	/**
	 * count is not read or changed in this class.
	 */
	int count = 0;

	TableLayout tl;
	TableRow tr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showall);
		Toolbar toolbar = findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		tl = findViewById(R.id.maintable);

		face = Typeface.createFromAsset(getAssets(), "fonts/COMICBD.TTF");

		// Opens the database and creates CallHistory if it is missing, so the query below has a
		// table to read.
		DBManager.openDatabase();

		DBManager.database.beginTransaction();

		Cursor c1 = null;
		try {

			String sql = "select * from CallHistory";

			c1 = DBManager.database.rawQuery(sql, null);

			// The columns are found by name, so their order in "select *" does not matter.
			int phone_index = c1.getColumnIndex("phone");
			int amount_index = c1.getColumnIndex("amount");
			int date_index = c1.getColumnIndex("date");

			// Rows are read in the order the query returns them. The loop below reverses the lists
			// to put the newest rows first.
			while (c1.moveToNext()) {
				
				// All three lists grow together, so one index refers to the same record in each.
				before_amount.add(c1.getString(amount_index));
				before_phone.add(c1.getString(phone_index));
				before_date.add(c1.getString(date_index));
			}

		} catch (SQLException e) {

			System.out.println(e.getMessage());
		} finally {
			// close the cursor and end transaction
			if (c1 != null) {
				c1.close();
			}

			DBManager.database.endTransaction();
		}
		
		// newest records first
		for (int i = before_amount.size() - 1; i >= 0; i--) {
			phone.add(before_phone.get(i).toString());
			amount.add(before_amount.get(i).toString());
			date.add(before_date.get(i).toString());
		}

		// Headers are added only when at least one record exists.
		if (!phone.isEmpty()) {
			addHeaders();

			addData();
		} else {

			tr = new TableRow(this);
			tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));

			/* Creating a TextView to add to the row */
			TextView noRecords = new TextView(this);
			noRecords.setText("No Records");

			noRecords.setBackgroundResource(R.drawable.cell_shape);
			noRecords.setTextColor(getResources().getColor(R.color.bgGround));
			noRecords.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			noRecords.setPadding(10, 10, 10, 10);

			tr.addView(noRecords); // Adding textView to tablerow.

			// Add the TableRow to the TableLayout
			tl.addView(
					tr,
					new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));
		}

	}

	private void addData() {
		// Each iteration builds one row with phone, amount and date in that order. This matches
		// the header order in addHeaders().
		for (int i = 0; i < phone.size(); i++) {
			tr = new TableRow(this);
			tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));

			/* Creating a TextView to add to the row */
			phoneValue = new TextView(this);
			phoneValue.setText(phone.get(i).toString());

			phoneValue.setBackgroundResource(R.drawable.cell_shape);
			phoneValue.setTextColor(getResources().getColor(R.color.bgGround));
			// The custom font set on the next line replaces this bold default typeface.
			phoneValue.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			phoneValue.setTypeface(face);
			phoneValue.setPadding(10, 10, 10, 10);

			tr.addView(phoneValue); // Adding textView to tablerow.

			// amount column
			tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));

			/* Creating a TextView to add to the row */
			amountValue = new TextView(this);
			amountValue.setText(amount.get(i).toString());

			amountValue.setBackgroundResource(R.drawable.cell_shape);
			amountValue.setTextColor(getResources().getColor(R.color.bgGround));
			amountValue.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			amountValue.setTypeface(face);
			amountValue.setPadding(10, 10, 10, 10);

			tr.addView(amountValue); // Adding textView to tablerow.

			// date column
			tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));

			/* Creating a TextView to add to the row */
			dateValue = new TextView(this);
			dateValue.setText(date.get(i).toString());

			dateValue.setBackgroundResource(R.drawable.cell_shape);
			dateValue.setTextColor(getResources().getColor(R.color.bgGround));
			dateValue.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			dateValue.setTypeface(face);
			dateValue.setPadding(10, 10, 10, 10);

			tr.addView(dateValue); // Adding textView to tablerow.

			// Add the TableRow to the TableLayout
			tl.addView(
					tr,
					new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Builds the header row. Its three cells must stay in the same order as the data cells added
	 * in addData().
	 */
	private void addHeaders() {
		tr = new TableRow(this);
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		/* Creating a TextView to add to the row */
		TextView phone = new TextView(this);
		phone.setText("Phone No.");

		phone.setBackgroundResource(R.drawable.cell_shape);
		phone.setTextColor(Color.DKGRAY);
		phone.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		phone.setPadding(10, 10, 10, 10);

		tr.addView(phone); // Adding textView to tablerow.

		// amount column
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		/* Creating a TextView to add to the row */
		TextView amount = new TextView(this);
		amount.setText("Amount");

		amount.setBackgroundResource(R.drawable.cell_shape);
		amount.setTextColor(Color.DKGRAY);
		amount.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		amount.setPadding(10, 10, 10, 10);
		
		tr.addView(amount); // Adding textView to tablerow.

		// date column

		/* Creating a TextView to add to the row */
		TextView date = new TextView(this);
		date.setText("Date And Time");

		date.setBackgroundResource(R.drawable.cell_shape);
		date.setTextColor(Color.DKGRAY);
		date.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		date.setPadding(10, 10, 10, 10);

		tr.addView(date); // Adding textView to tablerow.

		// Add the TableRow to the TableLayout
		tl.addView(
				tr,
				new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
	}
}
