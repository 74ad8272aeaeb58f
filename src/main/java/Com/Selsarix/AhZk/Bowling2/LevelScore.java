/*
 * Holds three scores for one level, their total and a state; reset zeroes all five.
 */
package Com.Selsarix.AhZk.Bowling2;

public class LevelScore {
	int score1 = 0 ;
	int score2 = 0;
	int score3 = 0;
	int scoreAll= 0;
	int state = 0;
	public void reset() {
		score1 = 0 ;
		score2 = 0;
		score3 = 0;
		scoreAll= 0;
		state = 0;
	}


}
