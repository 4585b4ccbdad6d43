/*
 * Plane geometry helpers for point lists in either Android PointF or the project's Point type:
 * shoelace area, polyline length, closed perimeter, vertex mean, and text formatting of areas,
 * lengths and degree-minute-second angles. Every method is static and keeps no state, and each
 * PointF method has a Point twin doing the same arithmetic.
 */
package com.cymetec.gps.utils;

import android.graphics.PointF;

import com.cymetec.geometry.Point;

import java.util.List;

public class GeoCalculate {
	
	

	/** 根据多边形各顶点的坐标计算面积，返回面积的绝对值
	 * @param points
	 * @return
	 */
	public static double getArea(List<PointF> points)
	{
		double area=0;
		// Shoelace sum over every edge, including the closing edge back to point 0: the unit
		// square (0,0),(1,0),(1,1),(0,1) sums 0+1+1+0 = 2, area 1. The absolute value makes vertex
		// order irrelevant; fewer than three points give 0.
		if(points.size()>2){
			for(int i=0;i<points.size();i++){
				if(i<points.size()-1){
					PointF pt1=points.get(i);
					PointF pt2=points.get(i+1);
					area+=pt1.x*pt2.y-pt2.x*pt1.y;
				}else{
					PointF ptn=points.get(i);
					PointF pt0=points.get(0);
					area+=ptn.x*pt0.y-pt0.x*ptn.y;
				}
			}		
			area=area/2;
		}else{
			area=0;
		}
		return Math.abs(area);
	}
	
	/** 根据多边形各顶点的坐标计算面积，返回面积的绝对值
	 * @param points
	 * @return
	 */
	public static double getPointArea(List<Point> points)
	{
		double area=0;
		// Same shoelace computation as getArea, over Point vertices.
		if(points.size()>2){
			for(int i=0;i<points.size();i++){
				if(i<points.size()-1){
					Point pt1=points.get(i);
					Point pt2=points.get(i+1);
					area+=pt1.x*pt2.y-pt2.x*pt1.y;
				}else{
					Point ptn=points.get(i);
					Point pt0=points.get(0);
					area+=ptn.x*pt0.y-pt0.x*ptn.y;
				}
			}		
			area=area/2;
		}else{
			area=0;
		}
		return Math.abs(area);
	}
	
	
	/** 获取线的长度
	 * @param pointFs
	 * @return
	 */
	public static double getLength(List<PointF> pointFs) {
		double length = 0;
		// Sums open polyline segments with no closing edge; an empty or one-point list gives 0.
		for(int i=0;i<pointFs.size()-1;i++){
			double _x=Math.abs(pointFs.get(i).x-pointFs.get(i+1).x);
			double _y=Math.abs(pointFs.get(i).y-pointFs.get(i+1).y);
			length+=Math.sqrt(_x*_x+_y*_y);
		}
		return length;
	}
	
	/** 获取线的长度
	 * @param coordinates
	 * @return
	 */
	public static double getCoordinateLength(List<Point> coordinates) {
		double length = 0;
		for(int i=0;i<coordinates.size()-1;i++){
			double _x=Math.abs(coordinates.get(i).x-coordinates.get(i+1).x);
			double _y=Math.abs(coordinates.get(i).y-coordinates.get(i+1).y);
			length+=Math.sqrt(_x*_x+_y*_y);
		}
		return length;
	}
	
	/**
	 * 获取周长
	 * @param pointFs
	 * @return
	 */
	public static double getPerimeter(List<PointF> pointFs) {
		// Adds the closing edge from the last point back to the first; with fewer than three
		// points it returns 0, even though two points would have a length.
		if(pointFs.size()>2){
			double length = 0;
			for(int i=0;i<pointFs.size()-1;i++){
				double _x=Math.abs(pointFs.get(i).x-pointFs.get(i+1).x);
				double _y=Math.abs(pointFs.get(i).y-pointFs.get(i+1).y);
				length+=Math.sqrt(_x*_x+_y*_y);
			}		
			return length+Distance(pointFs.get(0),pointFs.get(pointFs.size()-1));
		}
		else{
			return 0;
		}
	}
	
	/**
	 * 获取周长
	 * @param coordinates
	 * @return
	 */
	public static double getPointPerimeter(List<Point> coordinates) {
		if(coordinates.size()>2){
			double length = 0;
			for(int i=0;i<coordinates.size()-1;i++){
				double _x=coordinates.get(i).x-coordinates.get(i+1).x;
				double _y=coordinates.get(i).y-coordinates.get(i+1).y;
				length+=Math.sqrt(_x*_x+_y*_y);
			}		
			return length+Distance(coordinates.get(0),coordinates.get(coordinates.size()-1));
		}
		else{
			return 0;
		}
	}
	
	/** 获取两点间的距离
	 * @param p1
	 * @param p2
	 * @return
	 */
	public static double Distance(PointF p1,PointF p2){
		return Math.sqrt((p1.x-p2.x)*(p1.x-p2.x)+(p1.y-p2.y)*(p1.y-p2.y));
	}
	
	/** 获取两点间的距离
	 * @param p1
	 * @param p2
	 * @return
	 */
	public static double Distance(Point p1,Point p2){
		
		return Math.sqrt((p1.x-p2.x)*(p1.x-p2.x)+(p1.y-p2.y)*(p1.y-p2.y));
	}
	
	/**
	 * 获取中心点
	 * @param pointFs
	 * @return
	 */
	public static PointF getCenter(List<PointF> pointFs){
		PointF pointF=new PointF();
		float x=0,y=0;
		// Averages the vertices, which is not the area centroid; an empty list divides 0 by 0 and
		// yields NaN for both coordinates.
		for(int i=0;i<pointFs.size();i++){
			x+=pointFs.get(i).x;
			y+=pointFs.get(i).y;
		}
		pointF.x=x/pointFs.size();
		pointF.y=y/pointFs.size();
		return pointF;
	}
	
	/** 格式化面积，返回带面积单位的数字字符串
	 * @param area
	 * @return
	 */
	public static String formatArea(double area){
		// Below 666 m² the area stays in square metres, up to 10000 it is given in mu at 15 mu per
		// 10000 m² (5000 m² is 7.5 mu), and from 10000 on in hectares (25000 m² is 2.5 ha).
		if (area < 666) {
			return MathHelp.Round(area, 2) + " ㎡";
		} else if (area < 10000) {
			return MathHelp.Round(area / 10000 * 15, 2) + " mu";
		} else {
			return MathHelp.Round(area / 10000, 2) + " ha";
		}
		
	}
	/**
	 * 格式化长度
	 * @param len
	 * @return
	 */
	public static String formatLength(double len){
		// Lengths of 1000 m and over are shown in kilometres.
		if (len >= 1000) {
			return MathHelp.Round(len / 1000, 2) + " km";
		} else {
			return  MathHelp.Round(len, 2) + " m" ;
		}
	}
	/**
	 * 把度数转换为度分秒,例如119.4552
	 * @param geo
	 * @return 119°27′18″
	 */
	public static String ConvertDigitalToDegrees(double geo) 
	{
		// Each part is truncated, not rounded: 119.4552 gives 27.312 minutes, so 27, then 0.312*60
		// = 18.72 seconds, so 18. Negative input truncates toward zero, putting a minus sign on
		// every part.
		int degree=(int)geo;
		double tmp=(geo-degree)*60;
		int minute=(int)tmp;
		int second=(int)((tmp-minute)*60);
		return degree+"°"+minute+"′"+second+"″";
	}
	/**
	 * 把度分秒转换为度数,例如119°27′18″
	 * @param degrees
	 * @return 度数
	 */
	public static double ConvertDegreesToDigital(String degrees) 
	{
		double digitalDegree=0;
		// A part is added only if its marker character is found: no degree marker returns 0, no
		// minute marker keeps only the degrees, no second marker drops the seconds. Double.valueOf
		// throws NumberFormatException on a part that is not a number.
		int d=degrees.indexOf((char)176);
		if(d>=0)
		{
			String degree=degrees.substring(0,d);
			digitalDegree+=Double.valueOf(degree);
			int m=degrees.indexOf(8242);
			if(m>=0)
			{
				String minute=degrees.substring(d+1,m);
				digitalDegree+=Double.valueOf(minute)/60;
				int s=degrees.indexOf(8243);
				if(s>=0)
				{
					String second=degrees.substring(m+1,s);
					digitalDegree+=Double.valueOf(second)/3600;
				}
			}
		}
		return digitalDegree;
	}
}
