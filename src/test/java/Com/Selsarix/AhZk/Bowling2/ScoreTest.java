package Com.Selsarix.AhZk.Bowling2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Ten frames scored by the rules of ten-pin bowling, ball by ball as UpdateScore feeds them. */
public class ScoreTest {

	private static Score play(int... balls) {
		Score score = new Score();
		for (int pins : balls) {
			score.setScore(pins);
		}
		return score;
	}

	private static int[] frameTotals(Score score) {
		int[] totals = new int[10];
		for (int i = 0; i < 10; i++) {
			totals[i] = score.lvScores[i].scoreAll;
		}
		return totals;
	}

	/** Frame 9 a strike and the tenth 2, 8, 6: the tenth frame's second ball is frame 9's bonus once. */
	@Test
	public void aGameWithStrikesSparesAndATenthFrameSpareScoresByTheRules() {
		Score score = play(1, 4, 4, 5, 6, 4, 5, 5, 10, 0, 1, 7, 3, 6, 4, 10, 2, 8, 6);
		assertArrayEquals(new int[] {5, 14, 29, 49, 60, 61, 77, 97, 117, 133}, frameTotals(score));
		assertEquals(133, score.totalScore);
		assertTrue(score.isGameOver);
	}

	@Test
	public void strikesAndSparesThroughTheTenthFrameEarnTheirBonuses() {
		assertEquals(300, play(10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10).totalScore);
		assertEquals(150, play(5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5).totalScore);
		// Frame 9 open, the tenth a strike and two balls that make no spare: 9 + 19.
		assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0, 0, 0, 9, 28},
				frameTotals(play(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9, 0, 10, 7, 2)));
	}

	@Test
	public void aSpareInFrameNineTakesOnlyTheTenthFramesFirstBall() {
		Score score = play(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9, 1, 10, 8, 0);
		assertEquals(20, score.lvScores[8].scoreAll);
		assertEquals(38, score.lvScores[9].scoreAll);
	}

	@Test
	public void anOpenTenthFrameEndsTheGameAndLaterBallsAreIgnored() {
		Score score = play(9, 0, 9, 0, 9, 0, 9, 0, 9, 0, 9, 0, 9, 0, 9, 0, 9, 0, 9, 0, 10);
		assertTrue(score.isGameOver);
		assertEquals(90, score.totalScore);
	}
}
