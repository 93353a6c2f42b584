/*
 * Draws a battery in fixed pixel sizes: an 80×35 green outline with a terminal nub on the right,
 * and a fill whose width follows mPower. setPower stores the level and triggers a redraw.
 */
package net.zenradex.smarthome.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class BatteryIcon extends View {
	private int mPower=100;
	public BatteryIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BatteryIcon(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint=new Paint();
		paint.setColor(Color.GREEN);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		
		Rect r=new Rect(0, 0, 80, 35);
		canvas.drawRect(r, paint);
		
		// Level as a fraction; the fill's right edge is p*77, so a power of 50 gives a right edge
		// of 38.
		float p=mPower/100f;
		Paint paint1=new Paint(paint);
		paint1.setStyle(Paint.Style.FILL);
		// A power of 0 skips the fill and leaves only the outline and the nub.
		if(p!=0){
			Rect cur=new Rect(3, 3, (int)(p*77), 32);
			canvas.drawRect(cur, paint1);
		}
		
		Rect pole=new Rect(80, 14, 86, 20);
		canvas.drawRect(pole, paint1);
		

	}

	public void setPower(int power){
		mPower=power;
		// Negative levels become 0, which draws an empty battery.
		if(mPower<0)
			mPower=0;
		invalidate();
	}
}
