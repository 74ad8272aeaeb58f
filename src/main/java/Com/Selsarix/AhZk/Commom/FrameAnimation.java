/*
 * Plays a list of drawable resources as a frame-by-frame animation. The constructor loads each
 * resource id into one AnimationDrawable with the same duration in milliseconds, and bandAnimation
 * installs it as another view's background. start and stop act only when the running state
 * differs.
 */
package Com.Selsarix.AhZk.Commom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 不采用Animation类，
 * 而是让图片连续循环切换显示来
 * 制造动画效果
 */
public class FrameAnimation extends View {
	private AnimationDrawable frameAnimation = null;
	Drawable mBitAnimation=null;
	public FrameAnimation(Context context, int[]imgs,int time,boolean loop){
		super(context);
		int i;
		frameAnimation=new AnimationDrawable();
		for(i=0;i<imgs.length;i++){
		 mBitAnimation = getResources().getDrawable(
					imgs[i]);
		frameAnimation.addFrame(mBitAnimation, time);
		}
		// setOneShot takes the opposite sense of loop: loop=false plays the frames once and stays
		// on the last one.
		frameAnimation.setOneShot(!loop);
		
	}
	public void bandAnimation(View v){
		v.setBackgroundDrawable(frameAnimation);
	}

	public void start(){
		if(frameAnimation!=null&&!frameAnimation.isRunning())
		{System.out.println("start!");frameAnimation.start();}
	}
	public void stop(){
		if(frameAnimation!=null&&frameAnimation.isRunning())
		{System.out.println("stop!");frameAnimation.stop();}
	}
	public boolean isRun(){
		boolean ret=false;
		if(frameAnimation!=null){
			System.out.println("Running?"+frameAnimation.isRunning());
			ret=frameAnimation.isRunning();
		}
		return ret;
	}
}
