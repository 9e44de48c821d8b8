/*
 * Implemented by the screen; UploadImageAdapter calls takePhone and deletePhoto(position).
 */
package com.velrerel.interfaces;

/**
 * 添加/删除图片
 */
public interface PicListener {

	void takePhone();

	void deletePhoto(int position);
}
