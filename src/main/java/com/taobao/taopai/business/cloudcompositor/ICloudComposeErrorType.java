/*
 * String tags that name the stage where cloud composing failed, from input handling through to
 * task timeout.
 */
package com.taobao.taopai.business.cloudcompositor;

/**
 * 错误类型：
 *  输入：加工的输入输出相关错误
 *  检测：处理加工请求时检测文件失败
 *  下载：文件下载失败
 *  上传：文件上传失败
 *  请求：提交任务时报错
 *  超时：任务超时
 */
public @interface ICloudComposeErrorType {
    /**
     * 异常类型定义
     */
    String TYPE_INPUT = "input";

    String TYPE_CHECK = "check";

    String TYPE_DOWNLOAD = "download";

    String TYPE_UPLOAD = "upload";

    String TYPE_REQUEST = "request";

    String TYPE_TIMEOUT = "timeout";
}
