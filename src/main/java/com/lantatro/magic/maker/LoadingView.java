/*
 * Draws a white full-screen splash with a centred bitmap and a red progress bar that grows 2
 * pixels per frame. It keeps redrawing itself through postInvalidate until the count passes 200,
 * then posts message code 1 to the activity's handler.
 */
package com.lantatro.magic.maker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView extends View {
	SuperHeroMagicMakerActivity midlet;
	int count = 0;
	Bitmap loading;
	long start;
			/**
			 * Static, so each constructor replaces the one Paint shared by every instance.
			 */
			public static Paint paint = null;
			public LoadingView(Context context) {
				super(context);
			midlet = (SuperHeroMagicMakerActivity) context;
			paint = new Paint();
			paint.setAntiAlias(true);
			loading=BitmapFactory.decodeResource(context.getResources(), R.drawable.loading);
			}
			public LoadingView(Context context, AttributeSet attrs) {
				super(context, attrs);
					midlet = (SuperHeroMagicMakerActivity) context;
					paint = new Paint();
					paint.setAntiAlias(true);
					loading=BitmapFactory.decodeResource(context.getResources(), R.drawable.loading);
			}
			@Override
			protected void onDraw(Canvas g) {
				super.onDraw(g);
				if (paint != null && g != null) {
					paint.setColor(0xffffffff);
					paint.setStyle(Paint.Style.FILL);
			
					g.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);
					g.drawBitmap(loading, this.getWidth()/2-loading.getWidth()/2, this.getHeight()/2-loading.getHeight()/2, paint);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(0xffff0000);
				
					if (count<200)
					{
						paint.setStyle(Paint.Style.FILL);
						// The bar starts 100 px left of centre and 100 px above the bottom edge,
						// is 20 px tall and count px wide, so it reaches at most 198 px.
						g.drawRect(this.getWidth()/2-100, this.getHeight()-100, this.getWidth()/2-100+count,this.getHeight()-100+20,paint);
					}
					count=count+2;
				}
				// Count rises by 2 per draw, so it first exceeds 200 on the 101st draw, moving
				// from 200 to 202; that draw shows no bar and sends the message.
				if (count>200)
				{// loading finished, notify the activity
					Message message = midlet.handler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("msg",1);
					message.setData(b);
					midlet.handler.sendMessage(message);
				}else {
					postInvalidate();
				}
				
			}
			
}
