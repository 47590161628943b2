/*
 * Plain data holder that fastjson serializes under the given JSON names, carrying the file id,
 * top-level biz code, cover URL and title for a video submit request.
 */
package com.taobao.taopai.business.request.share;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class SubmitVideoParams {

	/**
	 * 文件id
	 */
	@JSONField(name = "fileId")
	@NonNull
	public String fileId;

	/**
	 * 一级bizCode
	 */
	@JSONField(name = "bizCode")
	@NonNull
	public String bizCode;

	/**
	 * 封面url
	 */
	@JSONField(name = "snapshotUrl")
	@NonNull
	public String snapshotUrl;

	/**
	 * 标题
	 */
	@JSONField(name = "title")
	@NonNull
	public String title;

}
