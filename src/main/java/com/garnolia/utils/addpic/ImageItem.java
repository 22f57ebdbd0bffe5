/*
 * One media-store image, identified for equality and hashing by its file path alone.
 */
package com.garnolia.utils.addpic;

/**
 * 一张图片：媒体库 id 和文件路径
 */
public class ImageItem {
	public String imageId;
	public String imagePath;

	public ImageItem(String imageId, String imagePath) {
		this.imageId = imageId;
		this.imagePath = imagePath;
	}

	/** 重新读媒体库后得到新对象，已选判断按路径比较 */
	@Override
	public boolean equals(Object o) {
		// imagePath must be non-null here and in hashCode. Two items with the same path but
		// different ids compare equal.
		return o instanceof ImageItem && imagePath.equals(((ImageItem) o).imagePath);
	}

	@Override
	public int hashCode() {
		return imagePath.hashCode();
	}
}
