/*
 * Scrolls text sprites from right to left across rom lanes of a transparent view, each sprite with
 * a half-transparent rounded backing and a bitmap. init stores the source list, converts dp sizes
 * to pixels and starts a FlyViewLogic thread. That thread measures the view, calls setRom to place
 * the lanes, then repeatedly calls logic and posts to handler so that onDraw runs on the handler's
 * thread. setRom, logic and onDraw synchronize on the view because the thread rewrites list_fly
 * while onDraw reads it, and onDraw needs init to have run first.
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

public class FlyView extends View {
	private Paint paint,paint_item_bg;
	private int max_text_size, min_text_size,spacing,bitmap_size,bitmap_height,text_left;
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
	private ArrayList<TextSprite> list;
	/**
	 * One list per lane of the sprites on screen, in spawn order; they are copies, so the entries
	 * in list are never moved.
	 */
	private ArrayList<ArrayList<TextSprite>> list_fly;
	private int which_text=0;
	boolean is_pause=false;
	private Bitmap def_bitmap;
	private void init(){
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

	public FlyView(Context context, AttributeSet attrs) {
		super(context, attrs);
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
		bitmap_size=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,35,  context.getResources().getDisplayMetrics());
		  bitmap_height=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,30,  context.getResources().getDisplayMetrics());
		  text_left=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50,  context.getResources().getDisplayMetrics());
		
		list_fly=new ArrayList<ArrayList<TextSprite>>();
		def_bitmap=Bitmap.createBitmap(bitmap_size, bitmap_size, Bitmap.Config.ARGB_8888);
		paint=new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		spacing=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
		paint_item_bg=new Paint();
		// Color.TRANSPARENT is 0, so 0 - 0x80000000 wraps to 0x80000000 in int arithmetic: black
		// at alpha 0x80, about half opaque.
		paint_item_bg.setColor(Color.TRANSPARENT-0x80000000);
		paint_item_bg.setAntiAlias(true);
		end = true;
		// The thread reads rom and end right away, so both are set above before it starts.
		new FlyViewLogic(this).start();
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
		// Milliseconds the logic thread sleeps per tick, e.g. 25 frames gives 40 ms; frames of 0
		// throws ArithmeticException.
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
		// The lane pitch is height/rom, and each baseline sits 0.7 pitch into its lane: height 300
		// and rom 3 give pitch 100 and baselines 70, 170 and 270. Until the thread has measured
		// the view, height is 0, so every baseline is 0.
		int i_y=(int)((float)height/rom);
		for (int i = 0; i < rom_y.length; i++) {
			rom_y[i]=(int)(i_y*i+i_y*0.7);

			float s= (float) ((Math.random()*(max_speed-min_speed))+min_speed);
			 speed[i]=s;
			
			is_add[i]=true;
		}
	}

	public void stop(){
		// The logic thread leaves its loop after its current sleep; once def_bitmap is recycled,
		// onDraw skips sprites that would need it.
		end = false;
		def_bitmap.recycle();
	}
	
	@Override
	protected synchronized void onDraw( Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		for (int i = 0; i < list_fly.size(); i++) {
			ArrayList<TextSprite> temp=list_fly.get(i);
			for (int j = 0; j < temp.size(); j++) {
				TextSprite item=temp.get(j);
				if (item!=null) {
					try {
						Bitmap bm;
						if(item.getBitmap()!=null&&!item.getBitmap().isRecycled())
							bm=item.getBitmap();
						else
							bm=def_bitmap;
						if(bm.isRecycled())
							continue;
						// Integer division, e.g. 35 px gives radius 17. The backing runs from x to
						// x+length-bitmap_size/2, and from bitmap_height above y to bitmap_size
						// below that.
						float round=bitmap_size/2;
						canvas.drawRoundRect(new RectF(item.getX(),item.getY()-bitmap_height, item.getX()+item.getLength()-bitmap_size/2, item.getY()-bitmap_height+bitmap_size), round, round, paint_item_bg);
						canvas.drawBitmap(bm, item.getX()-1, item.getY()-bitmap_height-1, paint);
						paint.setTextSize(item.getText_size());
						paint.setColor(item.getText_color());
						
						canvas.drawText(item.getText(), item.getX()+text_left, item.getY()-bitmap_height/4, paint);
					} catch (NullPointerException e) {

					}

				}

			}

		}
		canvas.restore();
	}

	/**
	 * Drawable转换成Bitmap
	 * @param drawable
	 * @return
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {

		// Renders at the intrinsic size; a drawable with no intrinsic size reports -1, which
		// createBitmap rejects.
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
	 * Runs on the logic thread each tick: each flagged lane gets a copy of the next source sprite
	 * at the right edge, then every sprite moves left by its lane speed, sprites past the left
	 * edge are dropped and lanes whose last sprite has fully entered are flagged.
	 */
	final synchronized void  logic()
	{
		TextSprite item;
		for (int i=0;i<is_add .length;i++) {
			if(this.list.size()<=0)
				break;
			
			if(is_add[i])
			{
				
				item = list.get(which_text);
				TextSprite added_item=new TextSprite(item.getImg_url(), item.getText());
				added_item.setBitmap(item.getBitmap());
				
				
				 which_text++;
				try {
					if (which_text >= list.size()) {
						which_text = 0;
					}
					
					
					added_item.setX(width);
					added_item.setY(rom_y[i]);
					added_item.setSpeed_x(speed[i]);
					// Random in [min_text_size, max_text_size); init sets both to 18 dp, so the
					// size stays fixed unless the setters widen the range.
					int s = (int)(min_text_size+(Math.random()*(max_text_size-min_text_size)));
					
					added_item.setText_size(s);
					
					
					int text_color_which = (int)(Math.random()*text_color.length);
					if(text_color_which==text_color.length)
						text_color_which--;
					added_item.setText_color(text_color[text_color_which]);
					Paint paint=new Paint();
					paint.setTextSize(s);
					// The spacing added here becomes the gap before the lane's next sprite, which
					// is spawned once this length has crossed the right edge.
					int length=(int) paint.measureText(added_item.getText())+spacing;
					// Skipping leaves is_add set, so the lane retries on the next tick.
					if(length==0)
						continue;
					added_item.setLength(length);					
					added_item.setWhich_rom(i);
					ArrayList<TextSprite> temp;
					if(i >= list_fly.size())
					{
						
						temp =new ArrayList<TextSprite>();
						list_fly.add(temp);
						
					}
					else
						temp = list_fly.get(i);
					
					temp.add(added_item);
					
				} catch (NullPointerException e) {
					continue;
				}
				
				is_add[i]=false;
			}
			
		}
		for (int i = 0; i < list_fly.size(); i++) {
			
			ArrayList<TextSprite> temp=list_fly.get(i);
			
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
					// Only the head needs this check: a lane's sprites share one speed and are
					// appended in spawn order. j-- revisits the index that the removal shifted
					// down.
					if(j==0&&(item.getX()+item.getLength()) <=0)
					{
					
						temp.remove(j);
						 j--;
					}
					else
					{
						// The last sprite flags its lane on the tick its right end crosses the
						// right edge. E.g. width 1080, length 300, speed 2 and x 781 take the
						// right end from 1081 to 1079, and the next sprite spawns at 1080.
						if (j == temp.size() - 1
								&& (item.getX() + item.getLength()) >= width
								&& (item.getX() + item.getLength())
										- item.getSpeed_x() < width)
							is_add[i] = true;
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
		list.add(which_text+1,message);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the view, so
	 * invalidate runs there and not on the logic thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			invalidate();
		};
	};
}
