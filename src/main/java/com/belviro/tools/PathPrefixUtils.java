package com.belviro.tools;

/**
 * 服务器文件访问路径前缀
 */
public class PathPrefixUtils {

	/** 地图截图的访问前缀 */
	public static final String MAP_VISIT_MARK = "/map/";
}
