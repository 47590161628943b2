package com.alibaba.ability.inject

/**
 * 日志接口，用于输出 MegaLog 日志
 * */
interface ILogging {

    /**
     * 输出 MegaLog 日志
     * @param level 日志等级
     * @param tag 日志 TAG
     * @param message 日志内容
     * @param logId 设备唯一 ID，用于日志检索和排序
     * @param sessionId 唯一会话 Id，用于日志检索和排序
     * @param dimensions 用于日志检索的维度
     * */
    fun rvLog(level: Int, tag: String, message: String, logId: String?, sessionId: String?, dimensions: Map<String, Any>?)


    /**
     * 输出 Megability 错误日志
     * @param tag 日志 TAG
     * @param message 日志内容
     * */
    fun tLogE(tag: String, message: String)

    /**
     * 输出 Megability 普通日志
     * @param tag 日志 TAG
     * @param message 日志内容
     * */
    fun tLogI(tag: String, message: String)

}
