package com.garnolia.utils.addpic;

import java.util.List;

/**
 * 媒体库6个标准Bucket ID (也称 directory)
 * MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME、
 * MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME、
 * MediaStore.Images.ImageColumns.BUCKET_ID、MediaStore.Video.VideoColumns.BUCKET_ID、
 * MediaStore.Images.ImageColumns.DATA（以上为路径）、 abc.jpg
 * MediaStore.Video.VideoColumns.DATA（以上为路径）、 abc.mp4
 * MediaStore.Images.ImageColumns.DISPLAY_NAME （以上为文件命名）、abc.jpg
 * MediaStore.Video.VideoColumns.DISPLAY_NAME （以上为文件命名）、abc.mp4
 * 获得缩略图：$MediaStore.Images.ImageColumns.Thumbnails.DATA "_data"
 * 获得原图：MediaStore.Images.ImageColumns.DATA
 * 相册：图片数量、相册名称、文件列表
 */
public class ImageBucket {
    /**
     * count is a separate field, and nothing here keeps it equal to imageList.size(), so whoever
     * fills the bucket must set both.
     */
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
