/*
 * A pin with a model position, a number set by GameInfo.InitModle, a hit flag and fall animation
 * state; reset() clears them for another roll.
 */
package Com.Selsarix.AhZk.Bowling2;

import android.graphics.Bitmap;

public class Bottle {
	int r;
	int x,y;
	int number;
	int index;
	
	int pos;
	int hitStatus;
	boolean isHit;
	boolean isDraw;
	static Bitmap bmpDownBL1,bmpDownBL2,bmpDownBR1,bmpDownBR2;
	public Bottle(int ix, int iy, int n){
		 
		x= ix;
		 y = iy;
		 r = 15;
		 number  = n;
		 index = 0;
		 isHit = false;
		 isDraw = true;
	}
	public void reset() {
		index=0;
		isHit = false;
		isDraw = true;
		hitStatus = 0;
	}
}
