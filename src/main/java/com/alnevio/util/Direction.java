/*
 * Maps an offset (x, y) to one of the direction codes. m is a margin that decides between a
 * straight direction and a diagonal. Positive y counts as south and negative y as north.
 */
package com.alnevio.util;

/**
 * 方向类
 */
public class Direction {
	
	// 北
	public static final int NORTH = 1;
	
	// 西
	public static final int WEST = 2;

	// 南
	public static final int SOUTH = 3;

	// 东
	public static final int EAST = 4;
	
	// 东南
	public static final int SOUTH_EAST = 6;

	// 西南
	public static final int SOUTH_WEST = 9;
	
	// 东北
	public static final int NORTH_EAST = 5;

	// 西北
	public static final int NORTH_WEST = 8;

	// 中心
	public static final int CENTER = 0;

	/**
	 * 获取方向
	 * 
	 * @param m 临界点 
	 */
	public static int getDirection(float x, float y, float m) {
		// Each quadrant test includes zero and together they cover every real pair, so CENTER is
		// returned only when a coordinate is NaN.
		int result = CENTER;
		// A negative margin acts like its positive value.
		m = Math.abs(m);
		if(x>=0 && y>=0){
			// Example: x=10, y=2, m=3 gives r=8 > 3, so EAST. With x=2, y=3, r=-1 lies within ±3,
			// so SOUTH_EAST.
			float r = x - y;
			if(r > m){
				result = EAST;
			}else if(r < -m){
				result = SOUTH;
			}else{
				result = SOUTH_EAST;
			}
		}else if(x>=0 && y<=0){
			float r = x + y;
			if(r > m){
				result = EAST;
			}else if(r < -m){
				result = NORTH;
			}else{
				result = NORTH_EAST;
			}
		}else if(x<=0 && y>=0){
			float r = x + y;
			if(r > m ){
				result = SOUTH;
			}else if(r < -m ){
				result = WEST;
			}else{
				result = SOUTH_WEST;
			}
		}else if(x<=0 && y<=0){
			float r = y - x;
			if(r > m ){
				result = WEST;
			}else if(r < -m ){
				result = NORTH;
			}else{
				result = NORTH_WEST;
			}
		}

		return result;
	}
}
