/*
 * Holds three ints for an image, a text and a type, all set by the constructor.
 */
package com.velvevex.joke.bean;

public class ShareItem {

	public int image;
	public int text;
	public int type;
	
	public ShareItem(int aImage, int aText, int aType) {
		
		this.image = aImage;
		this.text = aText;
		this.type = aType;
	}
}
