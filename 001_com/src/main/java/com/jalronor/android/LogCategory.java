package com.jalronor.android;

/**
 * The category name appears after the timestamp in each line.
 */
public enum LogCategory 
{
	common,			//普通
	data,			//数据
	parser,			//解析
	play,			//播放
	qos,			//qos
	parserinfo		//内核
}
