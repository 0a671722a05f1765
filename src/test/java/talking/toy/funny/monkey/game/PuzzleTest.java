/*
 * Drives GameActivity and DialogActivity through Robolectric. One test sets a board one move from
 * solved and clicks its buttons. Another checks move against the shared-side rule for every pair
 * of gap and cell. The third starts MainActivity through Phone and follows the more-games
 * invitation to a store view intent. Phone.stop runs after every test.
 */
package talking.toy.funny.monkey.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import talking.toy.funny.monkey.R;
import talking.toy.funny.monkey.main.DialogActivity;
import talking.toy.funny.monkey.main.MainActivity;
import talking.toy.funny.monkey.main.Phone;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {
	@After
	public void stop() {
		Phone.stop();
	}

	@Test
	public void tilesMoveIntoTheGapAndASolvedBoardSaysSo() {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The shuffle in onCreate never leaves the board solved.
		assertFalse(game.isSolved());
		// The gap is at cell 7, with tile 8 in cell 8.
		game.tiles = new int[] { 1, 2, 3, 4, 5, 6, 7, 0, 8 };
		ViewGroup board = (ViewGroup) game.findViewById(R.id.board);
		// Cell 0 (row 0, column 0) is 2 + 1 = 3 away from the gap at cell 7, so nothing moves.
		board.getChildAt(0).performClick();
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 7, 0, 8 }, game.tiles);
		// Cell 8 is 1 away, so tile 8 slides into cell 7 and the board reads solved.
		board.getChildAt(8).performClick();
		assertEquals("", ((Button) board.getChildAt(8)).getText().toString());
		assertEquals("8", ((Button) board.getChildAt(7)).getText().toString());
		assertEquals(game.getString(R.string.solved),
				((TextView) game.findViewById(R.id.status)).getText().toString());
	}

	@Test
	public void onlyATileBesideTheGapMoves() {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		for (int gap = 0; gap < 9; gap++) {
			for (int cell = 0; cell < 9; cell++) {
				// move checks positions only, so the values just need to be distinct and nonzero.
				int[] tiles = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
				tiles[gap] = 0;
				// The clone keeps the expected copy apart from what move changes.
				game.tiles = tiles.clone();
				// The same distance rule, computed here independently; it includes cell equal to
				// gap, which must be refused.
				boolean beside = Math.abs(cell / 3 - gap / 3) + Math.abs(cell % 3 - gap % 3) == 1;
				assertEquals(beside, game.move(cell));
				if (beside) {
					tiles[gap] = tiles[cell];
					tiles[cell] = 0;
				}
				assertArrayEquals(tiles, game.tiles);
			}
		}
	}

	@Test
	public void moreButtonInvitesAndOkAsksForTheStoreSearch() throws Exception {
		MainActivity main = Phone.start();
		Phone.run(1700);
		Phone.tapButton(-90, 90);
		// The shadow records the intent that the tap started.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
		dialog.findViewById(R.id.ok).performClick();
		Intent store = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(dialog.getString(R.string.more_games_url), store.getDataString());
		// ok must also close the invitation.
		assertTrue(dialog.isFinishing());
	}
}
