/*
 * Draws a red rectangle outline centred on the screen. Its size comes from the display metrics
 * read once in the constructor, not from the view's own bounds. The box is three quarters of the
 * screen width wide and one sixth of that width tall.
 */
package com.sina.vin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class ScanRedBoxView extends View {
	private int screenWidth=0;
	private int screenHeight=0;
	public ScanRedBoxView(Context context,AttributeSet attrs) {
		super(context,attrs);
         DisplayMetrics display = this.getResources().getDisplayMetrics(); 
		 screenWidth=display.widthPixels;
         screenHeight=display.heightPixels;
	}
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas); 
        // For a 720x1280 screen, the box is 540 wide, left = (720 - 540) / 2 = 90, height = 540 /
        // 6 = 90, and top = (1280 - 90) / 2 = 595.
        int clientLeft=(screenWidth-screenWidth*3/4)/2;
        int clientTop=(screenHeight-screenWidth*3/4/6)/2;
        // The -1 makes right and bottom the last pixel inside the span: 540 + 90 - 1 = 629 and 90
        // + 595 - 1 = 684.
        int clientRight=screenWidth*3/4+clientLeft-1;
        int clientBottom=screenWidth*3/4/6+clientTop-1;
        Paint paint=new Paint();
        paint.setColor(Color.RED);
        canvas.drawLine(clientLeft,clientTop,clientRight,clientTop,paint);
        canvas.drawLine(clientRight,clientTop,clientRight,clientBottom,paint);
        canvas.drawLine(clientRight,clientBottom,clientLeft,clientBottom,paint);
        canvas.drawLine(clientLeft,clientBottom,clientLeft,clientTop,paint);
    }
}
