package com.zenvoza.usdk.api;

/**
 * 游戏的退出监听；由渠道处理退出时不回调
 */
public interface IExitGameListener {
}
