/*
 * Holds the board as nine ints, row by row, with one button per cell. A click calls move and
 * redraws only when the move was legal. onCreate builds the buttons, shuffles the board through
 * random legal moves, then shows it. show rewrites every label and the status line from tiles, so
 * tiles is the only game state.
 */
package talking.toy.funny.monkey.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.Random;

import talking.toy.funny.monkey.R;

/**
 * A 3 x 3 sliding puzzle: eight numbered tiles and a gap. A tap on a tile beside the gap moves it
 * into the gap; the puzzle is solved when the tiles read 1 to 8.
 */
public class GameActivity extends Activity {
	/** The number on each cell, row by row; 0 is the gap. */
	int[] tiles = { 1, 2, 3, 4, 5, 6, 7, 8, 0 };
	private Button[] cells = new Button[9];
	private TextView status;
	private Random random = new Random();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		status = findViewById(R.id.status);
		GridLayout board = findViewById(R.id.board);
		for (int i = 0; i < 9; i++) {
			// A final copy lets each listener capture its own cell index.
			final int cell = i;
			cells[i] = new Button(this);
			cells[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (move(cell)) {
						show();
					}
				}
			});
			board.addView(cells[i]);
		}
		// Shuffled by legal moves only, so the puzzle can always be solved.
		for (int n = 0; n < 200 || isSolved(); n++) {
			// move rejects cells that are not beside the gap, so only some of the tries change the
			// board. The loop also keeps going past 200 while the board reads solved.
			move(random.nextInt(9));
		}
		show();
	}

	/** Moves the tile on cell into the gap when the two share a side; false otherwise. */
	boolean move(int cell) {
		// Scans for the gap; this assumes the array holds exactly one 0.
		int gap = 0;
		while (tiles[gap] != 0) {
			gap++;
		}
		// A distance of 1 means the cells share a side. With gap 4 (row 1, column 1), cell 1 gives
		// 1+0 = 1 and moves. Cell 0 gives 1+1 = 2 and is refused. The gap itself gives 0 and is
		// refused.
		if (Math.abs(cell / 3 - gap / 3) + Math.abs(cell % 3 - gap % 3) != 1) {
			return false;
		}
		tiles[gap] = tiles[cell];
		tiles[cell] = 0;
		return true;
	}

	boolean isSolved() {
		// Only the first eight cells are checked: on a board holding 0 to 8 once each, the last
		// one must then be 0.
		for (int i = 0; i < 8; i++) {
			if (tiles[i] != i + 1) {
				return false;
			}
		}
		return true;
	}

	private void show() {
		for (int i = 0; i < 9; i++) {
			cells[i].setText(tiles[i] == 0 ? "" : String.valueOf(tiles[i]));
		}
		status.setText(isSolved() ? R.string.solved : R.string.puzzle_hint);
	}
}
