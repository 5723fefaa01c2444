/*
 * Plays games against the on-device AI through GameActivity's real views and dialogs under
 * Robolectric. Setup starts the game from the main screen's play button, parses database.xml into
 * a separate handler for lookups, picks the first character and waits for the player-turn message.
 * Helpers ask questions, make guesses and answer the AI by clicking whichever button is animated,
 * and every wait goes through waitUntil, which runs main-looper work between polls. aiCharacter
 * reads the AI's secret character by reflection so tests can predict answers. Board positions are
 * counted from 0, the database's character list is read at position plus one, and ResourceIds maps
 * a position to ids numbered from 1.
 */
package com.pelralix.obnora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.RequestListener;
import com.pelralix.obnora.database.GWDatabaseHandler;
import com.pelralix.obnora.dialogs.CharacterDialog;
import com.pelralix.obnora.dialogs.ChooseCharacterDialog;
import com.pelralix.obnora.dialogs.MessageDialog;
import com.pelralix.obnora.dialogs.MyAttemptDialog;
import com.pelralix.obnora.dialogs.OpponentAttemptDialog;
import com.pelralix.obnora.dialogs.OpponentQuestionDialog;
import com.pelralix.obnora.dialogs.QuestionDialog;
import com.pelralix.obnora.vo.GWCharacterVO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

/**
 * Games against the device's AI, driven through the real views and dialogs. The AI thinks one
 * second a move, on the AsyncTask's own thread.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	private GameActivity game;
	private GWDatabaseHandler database;
	/**
	 * Question views askNextQuestion has already used, so each turn asks a different one.
	 */
	private final List<View> askedQuestions = new ArrayList<View>();

	@Before
	public void startFromTheMainScreen() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.play_button).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The intent comes from the play button, so the game opens in the same mode as a real
		// start.
		game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		database = new GWDatabaseHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(RuntimeEnvironment.getApplication().getAssets().open("database.xml"), database);

		ChooseCharacterDialog choose = showing(ChooseCharacterDialog.class);
		((ViewGroup) choose.findViewById(R.id.response_layout)).getChildAt(0).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both the message and the end of waiting are needed, because the turn message can
				// show before the wait view hides.
				return showing(MessageDialog.class) != null && !isWaiting();
			}
		});
		assertEquals(game.getString(R.string.player_turn_label), text(showing(MessageDialog.class), R.id.message_text_view));
	}

	@Test
	public void theAiGuessesAnHonestPlayerAndTheResultButtonClosesTheGame() throws Exception {
		OpponentAttemptDialog attempt = playUntilTheAiGuesses();
		// ok admits the AI's guess was right, which ends in a loss.
		attempt.findViewById(R.id.ok_button).performClick();

		Dialog result = waitForResult();
		assertEquals(game.getString(R.string.lose_label), text(result, R.id.dialog_title));
		result.findViewById(R.id.ok_button).performClick();
		// The result dialog's ok button closes the game.
		assertTrue(game.isFinishing());
	}

	@Test
	public void denyingTheAisRightGuessIsALie() throws Exception {
		OpponentAttemptDialog attempt = playUntilTheAiGuesses();
		// revert denies the guess, and since playUntilTheAiGuesses stops at the AI's first guess,
		// it is read here as a denied right guess.
		attempt.findViewById(R.id.revert_button).performClick();

		Dialog result = waitForResult();
		assertEquals(game.getString(R.string.lie_label), text(result, R.id.dialog_title));
		// The lie result relabels its button with the admit text.
		assertEquals(game.getString(R.string.i_admit_label), text(result, R.id.ok_button));
	}

	@Test
	public void theRightGuessWinsAndAWrongOneIsCrossedOnTheBoard() throws Exception {
		int ai = boardIndexOf(aiCharacter().getName());
		// Any other card works as a wrong guess; with ai 0 the wrong card is 1, otherwise it is 0.
		int wrong = ai == 0 ? 1 : 0;

		guess(wrong);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !isWaiting();
			}
		});
		// A wrong guess crosses that card only; the AI's card stays uncrossed.
		assertEquals(View.VISIBLE, game.findViewById(deleteId(wrong)).getVisibility());
		assertEquals(View.GONE, game.findViewById(deleteId(ai)).getVisibility());
		// The message after a wrong guess ends with the guessed name.
		assertTrue(text(showing(MessageDialog.class), R.id.message_text_view).endsWith(name(wrong)));

		game.findViewById(R.id.change_turn_button).performClick();
		// The turn must come back before guessing again, so the AI's questions are answered first.
		answerAiQuestionsUntilMyTurn();
		guess(ai);
		assertEquals(game.getString(R.string.winner_label), text(waitForResult(), R.id.dialog_title));
	}

	@Test
	public void anAnswerColoursTheAskedCategoryAndCrossesTheCardsItRulesOut() throws Exception {
		String key = "hair_color_black";
		ask(key);
		// The AI's own property gives the true answer, so the expected colours and crosses can be
		// worked out here.
		boolean answer = aiCharacter().getProperty(key);
		String category = database.getPropertiesDefinition().get(key);

		List<String> keys = new ArrayList<String>(database.getPropertiesDefinition().keySet());
		ViewGroup questions = (ViewGroup) game.findViewById(R.id.question_layout);
		for (int i = 0; i < keys.size(); i++) {
			View q = questions.getChildAt(i);
			if (category.equals(database.getPropertiesDefinition().get(keys.get(i)))) {
				assertFalse(q.isEnabled());
				// Green when this key's truth equals the answer: the asked key is green on yes and
				// red on no, while its siblings in the same category are red on yes and green on
				// no.
				boolean green = keys.get(i).equals(key) == answer;
				int colour = game.getResources().getColor(green ? R.color.green_color : R.color.badge_red);
				assertEquals(keys.get(i), colour, ((ColorDrawable) q.getBackground()).getColor());
			} else {
				assertTrue(q.isEnabled());
			}
		}
		// Each of the 24 board cards sits at database index i+1; a card is crossed exactly when
		// its value differs from the answer.
		for (int i = 0; i < 24; i++) {
			boolean ruledOut = database.getCharacters().get(i + 1).getProperty(key) != answer;
			assertEquals(name(i), ruledOut ? View.VISIBLE : View.GONE, game.findViewById(deleteId(i)).getVisibility());
		}
	}

	@Test
	public void aCardFlipsDownAndUpKeepingItsCross() throws Exception {
		String key = "sex_female";
		ask(key);
		boolean answer = aiCharacter().getProperty(key);
		int crossed = 0;
		// Stops at the first card whose value differs from the answer, so the chosen card is
		// crossed; if no card differs, the list lookup throws once it runs past the end.
		while (database.getCharacters().get(crossed + 1).getProperty(key) == answer)
			crossed++;
		View card = game.findViewById(ResourceIds.item(crossed));
		View image = game.findViewById(ResourceIds.image(crossed));
		View cross = game.findViewById(deleteId(crossed));

		// Face down hides the image and the cross and shows the cover background.
		flip(card);
		assertEquals(View.INVISIBLE, image.getVisibility());
		assertEquals(View.GONE, cross.getVisibility());
		assertEquals(R.drawable.cover_item_background, shadowOf(card.getBackground()).getCreatedFromResId());

		// Flipping back restores the image, the frame background and the cross that was there
		// before.
		flip(card);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(View.VISIBLE, cross.getVisibility());
		assertEquals(R.drawable.frame, shadowOf(card.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aLongPressedCardAndTheOwnCharacterShowInTheCharacterDialog() {
		// A board card shows the character dialog with its title hidden.
		game.findViewById(ResourceIds.item(3)).performLongClick();
		CharacterDialog card = showing(CharacterDialog.class);
		assertEquals(View.INVISIBLE, card.findViewById(R.id.dialog_title).getVisibility());
		card.findViewById(R.id.ok_button).performClick();

		// The own character image opens the same dialog with its title shown.
		game.findViewById(R.id.image_character).performClick();
		assertEquals(View.VISIBLE, showing(CharacterDialog.class).findViewById(R.id.dialog_title).getVisibility());
	}

	@Test
	public void backAsksBeforeLeavingTheGame() {
		// Back only shows the confirm dialog; the game keeps running until ok is clicked.
		game.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(game.getString(R.string.close_message_label), text(ask, R.id.message_text_view));
		assertFalse(game.isFinishing());

		ask.findViewById(R.id.ok_button).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void theAttemptDialogClosedWithBackListsEachCharacterOnceWhenReopened() {
		game.findViewById(R.id.response_button).performClick();
		showing(MyAttemptDialog.class).onBackPressed();
		// Idling lets the dismissal finish before the dialog is opened again.
		shadowOf(Looper.getMainLooper()).idle();

		game.findViewById(R.id.response_button).performClick();
		// Exactly 24 rows after reopening means the first opening's rows were not added a second
		// time.
		assertEquals(24, ((ViewGroup) showing(MyAttemptDialog.class).findViewById(R.id.response_layout)).getChildCount());
	}

	@Test
	public void aQuestionDialogClosedWithBackHasOneBannerWhenReopened() {
		game.findViewById(R.id.question_button).performClick();
		View question = ((ViewGroup) game.findViewById(R.id.question_layout)).getChildAt(0);
		question.performClick();
		showing(QuestionDialog.class).onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();

		question.performClick();
		// Reopening after back must not add a second banner to the dialog's layout.
		assertEquals(1, count(showing(QuestionDialog.class), AdView.class));
	}

	@Test
	@Config(shadows = SlowBanner.class, instrumentedPackages = "com.millennialmedia.android")
	public void anOpponentQuestionAnsweredAndAskedAgainBeforeItsBannerArrivesShowsOneBanner() {
		OpponentQuestionDialog dialog = new OpponentQuestionDialog(game, new Handler());
		SlowBanner.requests.clear();
		dialog.showDialog(name(0), "hat", true);
		dialog.findViewById(R.id.ok_button).performClick();
		// Showing twice before any ad has arrived leaves two pending requests for the same dialog.
		dialog.showDialog(name(0), "hat", false);

		// Every stored request is completed at once, as if both ads arrived late.
		for (RequestListener request : SlowBanner.requests)
			request.requestCompleted(null);
		assertEquals(1, count(dialog, MMAdView.class));
	}

	/** Counts the views of a type among the children of the dialog's own layout. */
	private static int count(Dialog dialog, Class<? extends View> type) {
		// The title's parent is the dialog's own layout, so only its direct children are counted.
		ViewGroup layout = (ViewGroup) dialog.findViewById(R.id.dialog_title).getParent();
		int found = 0;
		for (int i = 0; i < layout.getChildCount(); i++)
			if (type.isInstance(layout.getChildAt(i)))
				found++;
		return found;
	}

	/** Clicks the card and runs its shrink animation to its end, as the frames would; the flip happens there. */
	private void flip(View card) {
		card.performClick();
		// The click starts the shrink animation; without frames it only moves when
		// getTransformation is called.
		Animation shrink = card.getAnimation();
		long now = AnimationUtils.currentAnimationTimeMillis();
		shrink.getTransformation(now, new Transformation());
		// A second call 1000 ms later passes the animation's end, provided it lasts at most a
		// second, so its end handler runs the flip.
		shrink.getTransformation(now + 1000, new Transformation());
		// Idling runs any work the end handler posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private OpponentAttemptDialog playUntilTheAiGuesses() throws Exception {
		// Each turn asks one new question and hands the move to the AI; after 30 turns without a
		// guess the test fails.
		for (int turn = 0; turn < 30; turn++) {
			askNextQuestion();
			game.findViewById(R.id.change_turn_button).performClick();
			OpponentAttemptDialog attempt = answerAiQuestionsUntilMyTurn();
			if (attempt != null)
				return attempt;
		}
		fail("the AI never guessed");
		return null;
	}

	/** Answers the AI's question with the blinking (right) answer; returns its guess instead, if it makes one. */
	private OpponentAttemptDialog answerAiQuestionsUntilMyTurn() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return showing(OpponentQuestionDialog.class) != null || showing(OpponentAttemptDialog.class) != null;
			}
		});
		// A guess ends the loop and goes to the caller to answer, in place of a question.
		if (showing(OpponentAttemptDialog.class) != null)
			return showing(OpponentAttemptDialog.class);
		OpponentQuestionDialog question = showing(OpponentQuestionDialog.class);
		Button yes = (Button) question.findViewById(R.id.ok_button);
		Button no = (Button) question.findViewById(R.id.revert_button);
		// Exactly one of the two buttons must be animated; that one is the right answer, and it is
		// clicked next.
		assertTrue(yes.getAnimation() != null ^ no.getAnimation() != null);
		(yes.getAnimation() != null ? yes : no).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !isWaiting();
			}
		});
		return null;
	}

	private void askNextQuestion() throws Exception {
		ViewGroup questions = (ViewGroup) game.findViewById(R.id.question_layout);
		for (int i = 0; i < questions.getChildCount(); i++) {
			View q = questions.getChildAt(i);
			// Answered questions are disabled and earlier picks are kept in askedQuestions, so the
			// first enabled, unused view is new.
			if (q.isEnabled() && !askedQuestions.contains(q)) {
				askedQuestions.add(q);
				askAndWait(q);
				return;
			}
		}
		fail("no question left");
	}

	private void ask(String key) throws Exception {
		List<String> keys = new ArrayList<String>(database.getPropertiesDefinition().keySet());
		// Question views follow the order of the definition map's keys.
		askAndWait(((ViewGroup) game.findViewById(R.id.question_layout)).getChildAt(keys.indexOf(key)));
	}

	private void askAndWait(View question) throws Exception {
		game.findViewById(R.id.question_button).performClick();
		question.performClick();
		// The question only goes to the AI after the confirm dialog's ok is clicked.
		showing(QuestionDialog.class).findViewById(R.id.ok_button).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !isWaiting();
			}
		});
	}

	/**
	 * Clicking a row sends the guess at once; no confirm step follows.
	 */
	private void guess(int boardIndex) {
		game.findViewById(R.id.response_button).performClick();
		MyAttemptDialog attempt = showing(MyAttemptDialog.class);
		((ViewGroup) attempt.findViewById(R.id.response_layout)).getChildAt(boardIndex).performClick();
	}

	private Dialog waitForResult() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Only a showing plain Dialog with both an image and a title counts as the result
				// dialog.
				return d != null && d.isShowing() && d.findViewById(R.id.image) != null && d.findViewById(R.id.dialog_title) != null
						&& d.getClass() == Dialog.class;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	private GWCharacterVO aiCharacter() throws Exception {
		// Reads private fields by the names opponentLogic and aiCharacter; if either is renamed,
		// this throws NoSuchFieldException.
		Field logic = GameActivity.class.getDeclaredField("opponentLogic");
		logic.setAccessible(true);
		Object ai = logic.get(game);
		Field character = ai.getClass().getDeclaredField("aiCharacter");
		character.setAccessible(true);
		return (GWCharacterVO) character.get(ai);
	}

	private int boardIndexOf(String name) {
		for (int i = 0; i < 24; i++)
			if (name(i).equals(name))
				return i;
		// A name not on the 24-card board fails the test.
		throw new AssertionError(name);
	}

	private String name(int boardIndex) {
		// Board positions start at 0 while the database list is read at position plus one.
		return database.getCharacters().get(boardIndex + 1).getName();
	}

	private int deleteId(int boardIndex) {
		return ResourceIds.delete(boardIndex);
	}

	private boolean isWaiting() {
		return game.findViewById(R.id.wait_text_view).getVisibility() == View.VISIBLE;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Dialog> T showing(Class<T> type) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (type.isInstance(shown.get(i)) && shown.get(i).isShowing())
				return (T) shown.get(i);
		return null;
	}

	/**
	 * Allows 15 seconds, idles once before the first check, then sleeps 20 ms and idles again
	 * between checks.
	 */
	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The Millennial banner: keeps each request's listener, so the test says when the ad arrives. */
	@Implements(MMAdView.class)
	public static class SlowBanner extends ShadowView {
		/**
		 * Static and shared across tests, so the test clears it before use.
		 */
		static final List<RequestListener> requests = new ArrayList<RequestListener>();

		@Implementation
		protected void getAd(RequestListener listener) {
			// Stores the listener without calling it, so no ad arrives until the test completes
			// the request.
			requests.add(listener);
		}
	}

	/** The board's ids by 0-based index, as GameActivity finds them by name. */
	private static class ResourceIds {
		/**
		 * Board ids are named from 1, so position 0 maps to item_1.
		 */
		static int item(int i) {
			return id("item_" + (i + 1));
		}

		static int image(int i) {
			return id("item_image_" + (i + 1));
		}

		static int delete(int i) {
			return id("item_delete_" + (i + 1));
		}

		private static int id(String name) {
			// Looks the id up by name at run time.
			return com.obnora.util.ResourceUtility.getID(RuntimeEnvironment.getApplication(), name);
		}
	}
}
