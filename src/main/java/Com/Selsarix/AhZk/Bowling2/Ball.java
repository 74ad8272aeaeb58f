/*
 * Models a bowling ball in two coordinate spaces: a screen position, radius and perspective scale
 * drawn through detaMatrix, and a small model space (cx, cy) where pins are hit-tested. A throw
 * calls one setSpeed overload, then realRun each frame until IsOut sets isOut; after that,
 * RightOut or LeftOut carries the ball on. initModle and modleRun move the model ball, and Hit
 * tests it against one Bottle. LeftGo and RightGo slide the ball sideways. The frame counter used
 * for slowing down lives in GameInfo and is shared.
 */
package Com.Selsarix.AhZk.Bowling2;

import Com.Selsarix.AhZk.Commom.AppHelper;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.Random;

public class Ball {
	/**
	 * The matrix holds scale as its last entry, so Android's projective divide draws the bitmap at
	 * 1/scale size, and the translation realX*scale lands at realX.
	 */
	public Matrix detaMatrix;// ball matrix

	
	float speedX=0,speedY=0;
	/**
	 * 0 while on the lane, 1 or 2 once IsOut has picked a side.
	 */
	int isOut;
	float realR,realX,realY;
	
	float realCx,realCy;
	float scale,detaScale;
	
	float speed;

	//modle
	float cx,cy,dcx,dcy;

	boolean isRight;
	
	Bitmap p1,p2;
	
	boolean isDraw;
	boolean change; // 当前是否小球变换状态
	
	public Ball(int x,int y,int r){
		realX = AppHelper.W(x);
		realY = AppHelper.H(y);
		realR = AppHelper.W(r);
		realCx = realX+realR;
		realCy = realY+realR;
		detaMatrix = new Matrix();
		scale =1;
		isOut = 0;
		isRight = true;
		isDraw = true;
	}
	public void reset(){
		realX = AppHelper.W(520);
		realY = AppHelper.H(880);
		realR = AppHelper.W(120);
		realCx = realX+realR;
		realCy = realY+realR;
		detaMatrix.reset();
		scale =1;
		isOut = 0;
		isRight = true;
		isDraw = true;
		GameInfo.frameCount = 0;
	}
	Random rand  = new Random();
	public void modleRun(){
		// The model ball moves only while cy is under 140 and cx is strictly between 0 and 300, so
		// it stops at the far end or at either side.
		if(cy<140){
			if (cx > 0 && cx < 300) {
				cy+=dcy;
				cx+=dcx;
			}
		}
	}
	// 设定滚动滚距离 根据速度
	public void setSpeed(float sp,float vx){
		speed = sp;
		float vv;
		// The angle vx, in degrees, moves 5 toward zero: vx=20 gives vv=15, then speedX=sp*sin and
		// speedY=sp*cos. The model step has length 12, with the angle scaled by 1.15.
		if(vx<0){
			vv = vx+5;
		}else {
			vv = vx -5;
		}
		
		dcx =(float) (Math.sin(vv*3.141593*1.15/180)*12); 
		dcy =(float) (Math.cos(vv*3.141593*1.15/180)*12);
		
		 speedX = (float) (sp*Math.sin(vv*3.141593/180)); 
		 speedY = (float) (sp*Math.cos(vv*3.141593/180));
		 detaScale = 0.293f;
		 System.out.println("detaScale"+detaScale);
		 realCy =realY+realR;
		 realCx = realX+realR;
		 // Sideways drift that depends on the start position, so realCx and realCy are refreshed
		 // from realX and realY first.
		 detaVx = (AppHelper.Wf(777.296f)-0.7799f*realCx)*sp/AppHelper.Wf(600); 
	}
	float detaVx=0;
	public void setSpeed(int sp){
		speed = sp;
		speedY = sp;
		// Straight throw with no sideways speed; scale grows by sp/100 per frame, so sp=20 gives
		// 0.2.
		detaScale = speedY/100;
		 realCy =realY+realR;
		 realCx = realX+realR;
		 detaVx = (AppHelper.Wf(777.296f)-0.7799f*realCx)*sp/AppHelper.Wf(600); 
	}
	
	// 向左移动的话detaVx是负的，向右移动时，detaVx是正的
	public void realRun(){
		IsOut();
		
		// frameCount runs 0 to 12, so every 13th frame both speeds fall to 0.707 of themselves and
		// the scale growth falls to 0.293 of itself; reset() zeroes it.
		if(GameInfo.frameCount==12){
			speedY*=0.707f;
			speedX*=0.707f;
			detaScale*=0.293f;
			GameInfo.frameCount = 0;
		}else {
			GameInfo.frameCount++;
		}
		scale+=detaScale;
		// The radius shrinks as scale grows, matching the 1/scale drawing size.
		realR = p1.getWidth()/2/scale;
	
		realCy-=speedY;
		realCx+=detaVx+speedX;
		
		realX = realCx-realR;
		realY = realCy-realR;
		float matrix[] = { 1, 0, realX * scale, 0, 1, realY * scale, 0, 0,
				scale };
		detaMatrix.setValues(matrix);
	
	}
	
	public void LeftGo(int speed) {
		realX -=speed;
		// A step past the bound is undone and isRight flips.
		if (realX<GameInfo.LeftGo) {
			realX+=speed;
			 
			isRight = true;
		}
		float matrix[] = { 1, 0, realX * scale, 0, 1, realY * scale, 0, 0,
				scale };
		detaMatrix.setValues(matrix);

	}

	public void RightGo(int speed) {
		realX +=speed;
		if (realX>GameInfo.RightGo) {
			realX-=speed;
			isRight = false;
			 
		}
		float matrix[] = { 1, 0, realX * scale, 0, 1, realY * scale, 0, 0,
				scale };
		detaMatrix.setValues(matrix);
	}

	public void Hit(Bottle b){
		if (!b.isHit) {
			float x = b.x - cx;
			float y = b.y - cy;
			// A hit means a model distance under 40: dx=30 and dy=20 give 1300, which is under
			// 1600. Only unhit pins are tested, so RandomAnimation runs at most once per pin.
			b.isHit = (1600 > (x * x + y * y));
			if (b.isHit) {
			GameInfo.RandomAnimation(b);
		}
		}
	}
	public void IsOut(){
		// Two line tests on the centre choose the exit side, and speed is split into fixed x and y
		// parts for RightOut or LeftOut.
		if(AppHelper.Wf(1225.860f)>realCy+0.929*realCx){ // 右出界
			
			detaX = speed*0.7771f;
			detaY = speed*0.6293f;
			
			isOut = 1;
			
			
		}else if (0.961*realCx-realCy >AppHelper.Hf(669.880f)) {  // 左出界
			
			detaX = speed*0.7193f;
			detaY = speed*0.6947f;
		
		
			isOut = 2;
		}
	}
	float detaX;
	float detaY;
	
	public void RightOut(){
		// Scale keeps growing until it reaches 5.2, then holds.
		if(scale<5.2) scale+=detaScale;
		realR = (int)(p1.getWidth()/2/scale);
		realCx-=detaX;
		realCy-=detaY;
		
		
		realX = realCx-realR;
		realY = realCy-realR;
		
		float m[] = new float[] { 1, 0, realX*scale, 0, 1, realY*scale, 0, 0, scale  };
		detaMatrix.setValues(m);


	}
	public void LeftOut(){
		if(scale<5.2) scale+=detaScale;
		realR = (int)(p1.getWidth()/2/scale);
		realCx+=detaX;
		realCy-=detaY;
		
		
		realX = realCx-realR;
		realY = realCy-realR;
		
		float m[] = new float[] { 1, 0, realX*scale, 0, 1, realY*scale, 0, 0, scale  };
		detaMatrix.setValues(m);


	}
	int times;
	public void initModle(){
		// realCx at W(800) maps to 0, and Wf(380) further right maps to 300; times is speedY*2/dcy
		// rounded down, plus one.
		cx =(int)((realCx-AppHelper.W(800))/AppHelper.Wf(380)*300);
		times = (int)(speedY*2/dcy)+1;
		cy =0;
	}
}
