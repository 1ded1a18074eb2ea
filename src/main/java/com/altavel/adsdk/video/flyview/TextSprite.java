package com.altavel.adsdk.video.flyview;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * One flying text over a video: its text, picture and colour, and where it is on its row.
 */
public class TextSprite {
	private final String img_url;
	private final String text;
	private Bitmap bitmap;
	private float x;
	private float y;
	private float speed_x;
	private int text_size;
	/**
	 * White unless a colour is given.
	 */
	private int text_color = Color.WHITE;
	private int length;
	private int which_rom;
	private boolean isAdd;

	public TextSprite(String img_url, String text) {
		this.img_url = img_url;
		this.text = text;
	}

	public TextSprite(String img_url, String text, int text_color) {
		this(img_url, text);
		this.text_color = text_color;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getText() {
		return text;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getSpeed_x() {
		return speed_x;
	}

	public void setSpeed_x(float speed_x) {
		this.speed_x = speed_x;
	}

	public int getText_size() {
		return text_size;
	}

	public void setText_size(int text_size) {
		this.text_size = text_size;
	}

	public int getText_color() {
		return text_color;
	}

	public void setText_color(int text_color) {
		this.text_color = text_color;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setWhich_rom(int which_rom) {
		this.which_rom = which_rom;
	}

	public boolean isAdd() {
		return isAdd;
	}

	public void setIsAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}
}
