/*
 * Robolectric tests drive the lock screens from the launcher. Most tests seed default shared
 * preferences with a finished setup, or leave them empty for the first run, then launch through
 * Host. They tap keypad buttons by id and check toasts, saved preference values and the activity
 * started next. Host.next takes the activity the last action started, and a null from it is
 * asserted where a refused entry must start nothing. The private helpers wrap repeated gestures:
 * key sequences, dialog item choice, pattern drawing by view tag, and reading which drawable a
 * view shows.
 */
package com.solnomex.gallery.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renribex.slidemenudemo.activitygroup.SlideMenuWithActivityGroup;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * From the launcher, as a user goes: the first run, the three locks, the security question, the lock
 * type and lock screen image settings, help, and the restore of the previous version's images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreensTest {

	/**
	 * Default shared preferences of the app; tests seed lock settings here and read back what the
	 * screens saved.
	 */
	SharedPreferences prefs;

	@Before
	public void setUp() {
		// Runs before each test: the first-run test needs no saved lock, and the restore test
		// needs a card holding only the files it writes.
		Host.prepare();
		Host.clearSdCard();
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Seeds a finished first run with numeric password 1234, text password "ad" and answer Rome.
	 * Type "1" keeps the numeric keypad on the launcher and "0" opens TextPassword, as the tests
	 * show. commit writes synchronously, so the next launch already sees these values.
	 */
	private void savedLock(String type) {
		prefs.edit().putBoolean("com.allyzone.firstRun", true).putString("type", type).putString("password", "1234")
				.putString("passwordText", "ad").putString("question", "In which city were you born?")
				.putString("answer", "Rome").commit();
	}

	/**
	 * Taps each button id in order, so a sequence reads like the user's key presses.
	 */
	private static void keys(Activity activity, int... ids) {
		for (int id : ids) {
			Host.click(activity, id);
		}
	}

	private static void enter1234(Activity keypad) {
		keys(keypad, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btngo);
	}

	/**
	 * Text of the most recent toast, or null when none was shown since the last reset.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Resource id the view's background drawable was created from, read through its Robolectric
	 * shadow, so it can be compared with R.drawable ids.
	 */
	private static int background(Activity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * Clicks position which in the latest dialog's list (0 text, 1 numeric, 2 pattern, as used
	 * below), then Host.idle runs pending work before Host.next is read.
	 */
	private static void chooseLockType(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		list.performItemClick(null, which, which);
		Host.idle();
	}

	/**
	 * Taps the view tagged cell plus each character, so "1236" taps cell1, cell2, cell3, cell6,
	 * then the view tagged confirm.
	 */
	private static void drawPattern(Activity patternScreen, String cells) {
		for (char cell : cells.toCharArray()) {
			Host.click(patternScreen.getWindow().getDecorView().findViewWithTag("cell" + cell));
		}
		Host.click(patternScreen.getWindow().getDecorView().findViewWithTag("confirm"));
	}

	@Test
	public void firstRunSetsPasswordThenQuestionThenOpensMainScreen() {
		// With empty preferences the launcher finishes at once and SetPassword follows.
		Activity setPassword = Host.launch();
		assertTrue(setPassword.isFinishing());
		setPassword = Host.next();
		assertEquals(SetPassword.class, setPassword.getClass());

		// Go on an empty entry only toasts; 1234 followed by 1235 as confirmation mismatches and
		// starts nothing.
		Host.click(setPassword, R.id.btngo);
		assertEquals("Enter Password", toast());
		enter1234(setPassword);
		keys(setPassword, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn5, R.id.btngo);
		assertEquals("Password do not match", toast());
		assertNull(Host.next());
		// One delete press, then a matching 1234 saves the password and type "1".
		Host.click(setPassword, R.id.btndel);
		enter1234(setPassword);
		assertEquals("1234", prefs.getString("password", null));
		assertEquals("1", prefs.getString("type", null));

		Activity security = Host.next();
		assertEquals(Security.class, security.getClass());
		// An empty answer is refused; a typed one is saved and the main screen follows.
		Host.click(security, R.id.submit);
		assertEquals("Enter Answer", toast());
		((EditText) security.findViewById(R.id.answer)).setText("Rome");
		Host.click(security, R.id.submit);
		assertEquals("Rome", prefs.getString("answer", null));
		assertEquals(SlideMenuWithActivityGroup.class, Host.next().getClass());
	}

	@Test
	public void numericLockLetsOnlyTheSavedPasswordIn() {
		savedLock("1");
		Activity starter = Host.launch();
		// A numeric lock stays on the launcher and shows its enter_pass image.
		assertFalse(starter.isFinishing());
		assertEquals(R.drawable.enter_pass, background(starter, R.id.text));
		Host.click(starter, R.id.btngo);
		assertEquals("Enter Password", toast());
		keys(starter, R.id.btn4, R.id.btn3, R.id.btn2, R.id.btn1, R.id.btngo);
		assertEquals("Wrong Password", toast());
		assertNull(Host.next());
		enter1234(starter);
		assertEquals(SlideMenuWithActivityGroup.class, Host.next().getClass());
	}

	@Test
	public void textLockLetsOnlyTheSavedTextIn() {
		savedLock("0");
		// A text lock finishes the launcher and opens TextPassword instead.
		assertTrue(Host.launch().isFinishing());
		Activity text = Host.next();
		assertEquals(TextPassword.class, text.getClass());
		keys(text, R.id.btn2, R.id.btngo);
		assertEquals("Wrong Password", toast());
		assertNull(Host.next());
		// After the refused try the field must be empty again: key 2 types a, key 0's character is
		// deleted, key 3 types d, giving "ad".
		keys(text, R.id.btn2, R.id.btn0, R.id.btndel, R.id.btn3);
		assertEquals("ad", ((EditText) text.findViewById(R.id.password)).getText().toString());
		Host.click(text, R.id.btngo);
		assertEquals(SlideMenuWithActivityGroup.class, Host.next().getClass());
	}

	@Test
	public void fiveWrongPasswordsAskTheSecurityQuestion() {
		savedLock("1");
		Activity starter = Host.launch();
		// Four wrong tries start nothing; the fifth opens AskQuestion showing the saved question.
		for (int i = 0; i < 4; i++) {
			keys(starter, R.id.btn9, R.id.btngo);
			assertNull(Host.next());
		}
		keys(starter, R.id.btn9, R.id.btngo);
		Activity ask = Host.next();
		assertEquals(AskQuestion.class, ask.getClass());
		assertEquals("In which city were you born?", ((TextView) ask.findViewById(R.id.Question)).getText().toString());

		Host.click(ask, R.id.submit_answer);
		assertEquals("Enter Answer", toast());
		((EditText) ask.findViewById(R.id.secret_answer)).setText("Paris");
		Host.click(ask, R.id.submit_answer);
		assertEquals("Wrong Answer", toast());
		assertNull(Host.next());
		((EditText) ask.findViewById(R.id.secret_answer)).setText("Rome");
		Host.click(ask, R.id.submit_answer);
		assertEquals(SlideMenuWithActivityGroup.class, Host.next().getClass());

		// The text lock has the same five-try limit, and its AskQuestion gets the textfail extra
		// set to true.
		prefs.edit().putString("type", "0").commit();
		Host.launch();
		Activity text = Host.next();
		for (int i = 0; i < 5; i++) {
			keys(text, R.id.btn5, R.id.btngo);
		}
		Activity askAfterText = Host.next();
		assertEquals(AskQuestion.class, askAfterText.getClass());
		assertTrue(askAfterText.getIntent().getBooleanExtra("textfail", false));
	}

	@Test
	public void patternChosenAsLockTypeIsAskedAtTheNextStart() {
		savedLock("1");
		Activity group = Host.unlockToMainScreen();
		Host.setting(group, "Lock Type");
		chooseLockType(2);
		Activity create = Host.next();
		assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, create.getIntent().getAction());
		drawPattern(create, "1236");
		drawPattern(create, "1236");
		// Returning the create screen's result to the group saves "1236" as patternlock and "2" as
		// the type.
		Host.returnResult(group, create);
		assertEquals("1236", prefs.getString("patternlock", null));
		assertEquals("2", prefs.getString("type", null));

		Activity starter = Host.launch();
		Activity compare = Host.next();
		assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, compare.getIntent().getAction());
		// A wrong pattern leaves the compare screen open; the right one returns to the launcher,
		// which opens the main screen.
		drawPattern(compare, "1239");
		assertFalse(compare.isFinishing());
		drawPattern(compare, "1236");
		Host.returnResult(starter, compare);
		assertEquals(SlideMenuWithActivityGroup.class, Host.next().getClass());
	}

	@Test
	public void textPasswordChosenAsLockTypeIsAskedAtTheNextStart() {
		savedLock("1");
		Activity group = Host.unlockToMainScreen();
		Host.setting(group, "Lock Type");
		chooseLockType(0);
		Activity setText = Host.next();
		assertEquals(SetTextPassword.class, setText.getClass());
		// Key 6 types m, key 0's character is deleted, go. Key 7's p then mismatches; deleting it
		// and typing m saves "m" and type "0".
		keys(setText, R.id.btn6, R.id.btn0, R.id.btndel, R.id.btngo);
		keys(setText, R.id.btn7, R.id.btngo);
		assertEquals("Password do not match", toast());
		keys(setText, R.id.btndel, R.id.btn6, R.id.btngo);
		assertEquals("m", prefs.getString("passwordText", null));
		assertEquals("0", prefs.getString("type", null));

		Host.launch();
		Activity text = Host.next();
		assertEquals(TextPassword.class, text.getClass());
		keys(text, R.id.btn6, R.id.btngo);
		assertEquals(SlideMenuWithActivityGroup.class, Host.next().getClass());
	}

	/** Ten letters at most, the tenth one cycled on its key, are set and then let in without a warning. */
	@Test
	public void tenLettersAreTheTextLocksLimitAndLetIn() {
		savedLock("1");
		Activity group = Host.unlockToMainScreen();
		Host.setting(group, "Lock Type");
		chooseLockType(0);
		Activity setText = Host.next();
		// For entry and confirmation: ten letters, an eleventh press refused with a toast and the
		// field unchanged, then go.
		for (int round = 0; round < 2; round++) {
			tenLetters(setText);
			keys(setText, R.id.btn4);
			assertEquals("Not more than 10 characters allowed", toast());
			assertEquals("adadadadae", ((EditText) setText.findViewById(R.id.password)).getText().toString());
			keys(setText, R.id.btngo);
		}
		assertEquals("adadadadae", prefs.getString("passwordText", null));

		Host.launch();
		Activity text = Host.next();
		tenLetters(text);
		// Reset so the null check below shows go raised no toast, not even the earlier limit
		// warning.
		ShadowToast.reset();
		keys(text, R.id.btngo);
		assertNull(toast());
		assertEquals(SlideMenuWithActivityGroup.class, Host.next().getClass());
	}

	/** Types "adadadadae": keys 2 and 3 in turn, then key 3 twice at once to cycle its d to e. */
	private static void tenLetters(Activity keypad) {
		for (int i = 0; i < 9; i++) {
			keys(keypad, i % 2 == 0 ? R.id.btn2 : R.id.btn3);
		}
		keypad.findViewById(R.id.btn3).performClick();
		keypad.findViewById(R.id.btn3).performClick();
	}

	@Test
	public void chosenImageBecomesTheLockScreensBackground() {
		savedLock("1");
		Activity group = Host.unlockToMainScreen();
		Host.setting(group, "Lock Srceen Image");
		Activity select = Host.next();
		GridView grid = (GridView) select.findViewById(R.id.ImageGrid);
		// Grid position 3 is stored as background 4, and both lock layouts then show bg4.
		grid.performItemClick(null, 3, 3);
		assertTrue(select.isFinishing());
		assertEquals(4, prefs.getInt("background", 0));

		assertEquals(R.drawable.bg4, background(Host.launch(), R.id.numPasswordlay));
		prefs.edit().putString("type", "0").commit();
		Host.launch();
		assertEquals(R.drawable.bg4, background(Host.next(), R.id.TextPassword));
	}

	@Test
	public void helpShowsTwoPagesThenCloses() {
		savedLock("1");
		Host.setting(Host.unlockToMainScreen(), "Help");
		Activity help = Host.next();
		// Each tap advances: help1, help2, and a tap on the last page finishes the screen.
		assertEquals(R.drawable.help1, background(help, R.id.image));
		Host.click(help, R.id.image);
		assertEquals(R.drawable.help2, background(help, R.id.image));
		assertFalse(help.isFinishing());
		Host.click(help, R.id.image);
		assertTrue(help.isFinishing());
	}

	@Test
	public void imagesOfThePreviousVersionAreRestoredOnYes() throws Exception {
		// Three Base64 files go in the old folder: a whole 3 by 2 PNG, bytes that are no image,
		// and only the first 9 characters of the PNG's encoding.
		File previous = new File(Host.SDCARD, "Android/data/gallerylock");
		previous.mkdirs();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		File encoded = new File(previous, "old.png");
		try (FileOutputStream out = new FileOutputStream(encoded)) {
			out.write(Base64.encode(png.toByteArray(), Base64.NO_WRAP));
		}
		File notImage = new File(previous, "text.jpg"), cut = new File(previous, "cut.jpg");
		try (FileOutputStream out = new FileOutputStream(notImage)) {
			out.write(Base64.encode("no image".getBytes("UTF-8"), Base64.NO_WRAP));
		}
		try (FileOutputStream out = new FileOutputStream(cut)) {
			out.write(Base64.encode(png.toByteArray(), Base64.NO_WRAP), 0, 9);
		}
		savedLock("1");
		Host.unlockToMainScreen();
		// Reaching the main screen with that folder shows a prompt; its positive button starts the
		// restore.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();

		// Only the whole image comes back, as a .png decoding to width 3, and its source is
		// removed; the two files that don't decode stay.
		File[] restored = new File(Host.SDCARD, "GalleryLockRestore").listFiles();
		assertEquals(1, restored.length);
		assertTrue(restored[0].getName().endsWith(".png"));
		assertTrue(notImage.exists() && cut.exists());
		byte[] bytes = java.nio.file.Files.readAllBytes(restored[0].toPath());
		Bitmap image = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertEquals(3, image.getWidth());
		assertFalse(encoded.exists());
		assertEquals("Images successfully restored", toast());
	}
}
