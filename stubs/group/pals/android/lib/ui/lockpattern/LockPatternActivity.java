/*
 * A small working stand-in for the outside lock-pattern library, which no
 * package registry serves; written for this project from how the app calls it.
 * A pattern-lock screen: the user taps cells of a 3x3 grid to create a pattern
 * (drawn twice) or to compare against a given one. Views are built in code.
 */
package group.pals.android.lib.ui.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Builds a 3x3 grid of buttons numbered '1' to '9' and records the tapped cells in order. In
 * compare mode it finishes with RESULT_OK when the result equals EXTRA_PATTERN. In create mode it
 * asks twice for the same pattern of at least four cells and returns it in EXTRA_PATTERN. Unlike
 * the library, where the pattern is drawn by one swipe across dots, here each cell is a separate
 * tap.
 */
public class LockPatternActivity extends Activity {

	public static final String ACTION_CREATE_PATTERN = "group.pals.android.lib.ui.lockpattern.create_pattern";
	public static final String ACTION_COMPARE_PATTERN = "group.pals.android.lib.ui.lockpattern.compare_pattern";
	public static final String EXTRA_PATTERN = "group.pals.android.lib.ui.lockpattern.pattern";

	private static final int MIN_CELLS = 4;
	private static final int COLOR_BACKGROUND = 0xFF202020;
	private static final int COLOR_TEXT = 0xFFEEEEEE;
	private static final int COLOR_CELL = 0xFF454545;
	private static final int COLOR_CELL_SELECTED = 0xFF2E7D32;

	private final StringBuilder current = new StringBuilder();
	private final Button[] cells = new Button[9];
	private boolean compareMode;
	private char[] expected;
	private char[] firstPattern;
	private TextView message;
	private Button confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		compareMode = ACTION_COMPARE_PATTERN.equals(intent.getAction());
		expected = intent.getCharArrayExtra(EXTRA_PATTERN);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(COLOR_BACKGROUND);
		root.setPadding(24, 24, 24, 24);

		message = new TextView(this);
		message.setTextColor(COLOR_TEXT);
		message.setTextSize(18);
		message.setGravity(Gravity.CENTER);
		message.setPadding(0, 16, 0, 32);
		root.addView(message, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		for (int row = 0; row < 3; row++) {
			LinearLayout line = new LinearLayout(this);
			line.setOrientation(LinearLayout.HORIZONTAL);
			for (int col = 0; col < 3; col++) {
				final char cell = (char) ('1' + row * 3 + col);
				Button button = newButton(String.valueOf(cell), "cell" + cell);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addCell(cell);
					}
				});
				cells[cell - '1'] = button;
				line.addView(button, weighted());
			}
			root.addView(line, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		}

		LinearLayout actions = new LinearLayout(this);
		actions.setOrientation(LinearLayout.HORIZONTAL);
		Button clear = newButton("Clear", "clear");
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearPattern();
			}
		});
		confirm = newButton("", "confirm");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		actions.addView(clear, weighted());
		actions.addView(confirm, weighted());
		root.addView(actions, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		startOver(compareMode ? "Draw pattern to unlock" : "Draw an unlock pattern");
	}

	private Button newButton(String text, String tag) {
		Button button = new Button(this);
		button.setText(text);
		button.setTag(tag);
		button.setTextColor(COLOR_TEXT);
		button.setBackgroundColor(COLOR_CELL);
		return button;
	}

	private static LinearLayout.LayoutParams weighted() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
		lp.setMargins(8, 8, 8, 8);
		return lp;
	}

	private void addCell(char cell) {
		if (current.indexOf(String.valueOf(cell)) >= 0) {
			return;
		}
		current.append(cell);
		Button button = cells[cell - '1'];
		button.setSelected(true);
		button.setBackgroundColor(COLOR_CELL_SELECTED);
	}

	private void clearPattern() {
		current.setLength(0);
		for (Button button : cells) {
			button.setSelected(false);
			button.setBackgroundColor(COLOR_CELL);
		}
	}

	private void startOver(String text) {
		firstPattern = null;
		message.setText(text);
		confirm.setText(compareMode ? "Confirm" : "Continue");
		clearPattern();
	}

	private void submit() {
		char[] pattern = current.toString().toCharArray();
		if (compareMode) {
			if (expected != null && Arrays.equals(pattern, expected)) {
				setResult(RESULT_OK);
				finish();
			} else {
				message.setText("Wrong pattern, try again");
				clearPattern();
			}
			return;
		}
		if (pattern.length < MIN_CELLS) {
			message.setText("Connect at least 4 dots");
			clearPattern();
		} else if (firstPattern == null) {
			firstPattern = pattern;
			message.setText("Draw pattern again to confirm");
			confirm.setText("Confirm");
			clearPattern();
		} else if (Arrays.equals(pattern, firstPattern)) {
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATTERN, pattern));
			finish();
		} else {
			startOver("The patterns do not match, start over");
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
