/*
 * Scales sizes designed for a 1920x1080 screen to the real display: Init stores the display's
 * pixel size, and W, H, Wf and Hf multiply a value by the actual-to-base ratio. Before Init, width
 * and height equal the base sizes, so values come back unchanged.
 */
package Com.Selsarix.AhZk.Commom;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

/**
 * 应用程序辅助类
 */
public class AppHelper {
	
	public static int width = 1920;
	public static int height = 1080;
	static float scaleddensity;
	static int baseWidth = 1920;
	static int baseHeight = 1080;

	public static void Init(WindowManager wm)
	{
		DisplayMetrics dm = new DisplayMetrics(); 
		wm.getDefaultDisplay().getMetrics(dm); 
		width = dm.widthPixels;
		height = dm.heightPixels;
		scaleddensity = dm.scaledDensity;
		Log.d("AppHelper.Init", "width=" + width + ",height=" + height);
	}
	
	/**
	 * Multiplies before dividing so the integer result is truncated only once, e.g. width 1280
	 * gives W(960) = 1280*960/1920 = 640.
	 */
	public static int W(int value)
	{
		return (width * value / baseWidth);
	}
	
	public static int H(int value)
	{
		return (height * value / baseHeight);
	}

    public static float Wf(float value)
    {
        return (width * value / baseWidth);
    }

    public static float Hf(float value)
    {
        return (height * value / baseHeight);
    }
}
