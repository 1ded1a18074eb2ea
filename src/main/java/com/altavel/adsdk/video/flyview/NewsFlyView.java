/*
 * Scrolls the source sprites themselves from right to left across rom lanes in the upper part of a
 * transparent view, drawing their text without a bitmap. The flow matches FlyView: init starts a
 * NewsFlyViewLogic thread that measures the view, calls setRom, then alternates logic with a
 * redraw request through handler. Sprites are not copied; isAdd marks a sprite as on screen, so
 * each one flies at most once at a time and is freed when it leaves the left edge. logic spawns at
 * most one sprite per tick, into a randomly chosen free lane.
 */
package com.altavel.adsdk.video.flyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

public class NewsFlyView extends View {
	private Paint paint,paint_item_bg;
	private int max_text_size, min_text_size,spacing,bitmap_height,text_left;
	private float max_speed,min_speed;
	private int[] text_color={Color.WHITE};
	boolean end;
	int width,height;
	private int frames;
	int rom;
	int update_time;
	private float[] speed;
	private int[] rom_y;
	private boolean[] is_add;
	/**
	 * Source sprites; each one's isAdd tells whether it is currently in a lane.
	 */
	private ArrayList<TextSprite> list=new ArrayList<TextSprite>();
	private ArrayList<ArrayList<TextSprite>> list_fly=new ArrayList<ArrayList<TextSprite>>();
	private int which_text=0;
	boolean is_pause=false;
	private void init(){
		// sprites taken off the rows are free to fly again
		for (ArrayList<TextSprite> row : list_fly)
			for (TextSprite sprite : row)
				if (sprite != null)
					sprite.setIsAdd(false);
		if(list_fly!=null)
		while (0 < list_fly.size()) {
			list_fly.remove(0);
		}
	}
	public int getSpacing() {
		return spacing;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public NewsFlyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsFlyView(Context context, AttributeSet attrs, int firstRectStyle) {
		super(context, attrs, firstRectStyle);
	}

	public NewsFlyView(Context context) {
		super(context);
	}

	public void init(Context context,ArrayList<TextSprite> list,int frames ,int rom) {
		setBackgroundColor(0);
		this.list=list;
		this.frames=frames;
		setFrames(frames);
		this.rom = rom;
		min_speed=1.3f;
		max_speed=2.5f;
		max_text_size=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,18, context.getResources().getDisplayMetrics());
		min_text_size=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,18,  context.getResources().getDisplayMetrics());
		  bitmap_height=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,30,  context.getResources().getDisplayMetrics());
		  text_left=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50,  context.getResources().getDisplayMetrics());
		
		list_fly=new ArrayList<ArrayList<TextSprite>>();
		paint=new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		spacing=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
		paint_item_bg=new Paint();
		paint_item_bg.setColor(Color.TRANSPARENT-0x80000000);
		paint_item_bg.setAntiAlias(true);
		end = true;
		new NewsFlyViewLogic(this).start();
	}

	public int[] getText_color() {
		return text_color;
	}

	public void setText_color(int[] text_color) {
		this.text_color = text_color;
	}


	public float getMax_text_size() {
		return max_text_size;
	}

	public void setMax_text_size(int max_text_size) {
		this.max_text_size = max_text_size;
	}

	public float getMin_text_size() {
		return min_text_size;
	}

	public void setMin_text_size(int min_text_size) {
		this.min_text_size = min_text_size;
	}

	public float getMax_speed() {
		return max_speed;
	}

	public void setMax_speed(float max_speed) {
		this.max_speed = max_speed;
		setRom(rom);
	}

	public float getMin_speed() {
		return min_speed;
	}

	public void setMin_speed(float min_speed) {
		this.min_speed = min_speed;
		setRom(rom);

	}

	public int getFrames() {
		return frames;
	}

	public void setFrames(int frames) {
		this.frames = frames;
		update_time=1000/frames;
	}
	public int getRom() {
		return rom;
	}

	public synchronized void setRom(int rom) {
		
		init();
		this.rom = rom;
		rom_y=new int[rom];
		speed=new float[rom];
		is_add=new boolean[rom];
		// One empty list per lane is created up front, so logic can index list_fly by lane
		// directly.
		list_fly.clear();
		for (int i = 0; i < rom; i++) {
			list_fly.add(new ArrayList<TextSprite>());
		}
		// height/4 is integer division before the split by rom, and baselines start 2.6 pitches
		// down: height 400 and rom 2 give pitch 50 and baselines 130 and 180.
		int i_y=(int)((float)(height/4)/rom);
		for (int i = 0; i < rom_y.length; i++) {
			rom_y[i]=(int)(i_y*(i+2)+i_y*0.6);

			float s= (float) ((Math.random()*(max_speed-min_speed))+min_speed);
			 speed[i]=s;
			
			is_add[i]=true;
		}
	}

	public void stop(){
		end = false;
	}
	
	@Override
	protected synchronized void onDraw( Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < list_fly.size(); i++) {
			ArrayList<TextSprite> temp=list_fly.get(i);
			for (int j = 0; j < temp.size(); j++) {
				TextSprite item=temp.get(j);
				if (item!=null) {
					try {
						canvas.drawRoundRect(new RectF(item.getX(),item.getY()-bitmap_height, item.getX()+item.getLength(), item.getY()-bitmap_height), 0, 0, paint_item_bg);
						paint.setTextSize(item.getText_size());
						paint.setColor(item.getText_color());
						// The text begins text_left pixels right of x, with its baseline a quarter
						// of bitmap_height above y.
						canvas.drawText(item.getText(), item.getX()+text_left, item.getY()-bitmap_height/4, paint);
					} catch (NullPointerException e) {

					}

				}

			}

		}
		canvas.save();
		canvas.restore();
	}

	/**
	 * Drawable转换成Bitmap
	 * @param drawable
	 * @return
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {

		if(drawable==null)
			return null;
		int width = drawable.getIntrinsicWidth();   //取drawable的长宽
		int height = drawable.getIntrinsicHeight();
		
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565; //取drawable的颜色格式
		
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);   //建建对应bitmap
		
		Canvas canvas = new Canvas(bitmap);   //建建对应bitmap的画布
		
		drawable.setBounds(0, 0, width, height); 
		
		drawable.draw(canvas);   //把drawable内容画到画布中
		
		return bitmap; 

		}
	
	/**
	 * True when at least one source sprite is off screen; an empty list gives false, and then
	 * logic skips spawning.
	 */
	private boolean checkAdd(){
		for (int i = 0; i < list.size(); i++) {
			if(!list.get(i).isAdd())
			{
				return true;
			}
		}
		return false;
	}
	final synchronized void  logic()
	{
		
		TextSprite item;
		if(checkAdd()){
		if(this.list.size()>0){
			int i;
			Random random=new Random();
			// The scan starts at a random lane and wraps at the end, stopping at the first free
			// lane. After a full lap with no free lane, i is back at its start, whose flag is
			// false, so nothing spawns.
			i=random.nextInt(is_add.length);
			// look for a free row, starting from a random one
			for (int ii = 0; ii < is_add.length; ii++) {
				if(is_add[i])
					break;
				i++;
				if(i==is_add.length)
					i=0;
			}
			if(is_add[i])
			{
	
			 // which_text wraps just before use, so it can equal list.size() between ticks.
			 if (which_text >= list.size()) {
					which_text = 0;
				}
			
			item = list.get(which_text);

			 which_text++;
			// A sprite already on screen is skipped this tick, but which_text has moved on, so the
			// next tick tries the following sprite.
			if (item!=null&&!item.isAdd()) {
				try {

					// The source object is positioned and moved in place.
					item.setX(width);
					item.setY(rom_y[i]);
					item.setSpeed_x(speed[i]);
					int s = (int)(min_text_size+(Math.random()*(max_text_size-min_text_size)));

					item.setText_size(s);

					Math.random();

					Paint paint=new Paint();
					
					paint.setTextSize(s);
					int length=(int) paint.measureText(item.getText())+spacing;
					if(length!=0)
					{
						item.setLength(length);					
						item.setWhich_rom(i);
						ArrayList<TextSprite> temp;
						temp = list_fly.get(i);
						// Marking it before it joins the lane keeps later ticks from picking it
						// again.
						item.setIsAdd(true);  
						temp.add(item);
						is_add[i]=false;
					}

				} catch (NullPointerException e) {
				}
			}

				
			}
			}
			
		}
		
		for (int i = 0; i < list_fly.size(); i++) {
			
			ArrayList<TextSprite> temp=list_fly.get(i);
			
			// An empty lane is free again.
			if(temp.size()==0)
				is_add [i]= true;
			for (int j = 0; j < temp.size(); j++) {
				item=temp.get(j);
				if(item==null){
					temp.remove(j);
					 j--;
					continue;
				}
				
				try {
					if(j==0&&(item.getX()+item.getLength()) <=0)
					{
						
						// Freed so it can be chosen again; only the head is checked, since a
						// lane's sprites share one speed.
						item.setIsAdd(false);
						
						temp.remove(j);
						 j--;
					}
					else
					{
						// Frees the lane on the tick the last sprite's right end crosses the right
						// edge, so the next one starts right behind it.
						if (j == temp.size() - 1
								&& (item.getX() + item.getLength()) >= width
								&& (item.getX() + item.getLength())
										- item.getSpeed_x() < width)
							is_add [i]= true;
						item.setX(item.getX() - item.getSpeed_x());
						
						}
				} catch (NullPointerException e) {
					
				}
			}			
		}
	}
	public void setPause(boolean pause) {
		is_pause = pause;
	}
	public synchronized void addData(TextSprite message) {
		// Clamped to the list size: with 3 sprites and which_text 3 the index is 3 and the message
		// is appended; otherwise it goes right after the sprite due next.
		list.add(Math.min(which_text+1, list.size()),message);
	}

	/**
	 * The no-argument Handler binds to the creating thread's looper, so invalidate runs there, not
	 * on the logic thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			invalidate();
		};
	};
}
