/*
 * Shows the rows of a database Cursor as list items, choosing one of three layouts from each row's
 * "shape" column. getItemViewType and getView both move the one shared cursor to the requested
 * position, so every column read depends on the cursor having just been positioned. Point rows
 * show coordinates, longitude and latitude, remark, time, the "zbx" column and a distance from the
 * reference point passed to the constructor. Polyline and polygon rows get their layout inflated
 * and a holder tagged on it, but no values are written into them here.
 */
package com.cymetec.dataBase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymetec.gps.utils.GeoCalculate;
import com.cymetec.projectgps.R;

@SuppressLint("InflateParams")
public class ListViewCursorAdapter extends BaseAdapter {
	
	/**
	 * Shared by all calls; whichever method last called moveToPosition decides which row the
	 * column reads see.
	 */
	private Cursor cursor;
	/**
	 * Reference point from which each point row's distance is measured.
	 */
	private PointF pointF;
	private Context context;
	/**
	 * View type values must run from 0 to getViewTypeCount()-1, which is why they are 0, 1 and 2
	 * with a count of 3.
	 */
	final int POINT=0;
	final int POLYLINE=1;
	final int POLYGON=2;
    LayoutInflater inflater;//得到一个LayoutInfalter对象用来导入布局
	public ListViewCursorAdapter(Context context,Cursor cursor,PointF pointF) {
		this.cursor = cursor;
		this.pointF=pointF;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	@Override
	public int getCount() {
		return cursor.getCount();
	}
	@Override
	public Object getItem(int position) {
		// Returns the cursor itself rather than a row; its position is wherever the last call left
		// it.
		return cursor;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		int type;
		// the type must be read from the row at this position
		cursor.moveToPosition(position);
		// "Point" gives POINT, "PolylineLayer" gives POLYLINE, and any other value, "Polygon"
		// included, gives POLYGON; a null shape throws NullPointerException on equals.
		if (cursor.getString(cursor.getColumnIndex("shape")).equals("Point")) {
			type=POINT;
		}else if (cursor.getString(cursor.getColumnIndex("shape")).equals("PolylineLayer")){
			type=POLYLINE;
		}else{
			type=POLYGON;
		}
		return type;
	}	
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PointItemView pointTemp = null;
		PolylineItemView polylineTemp = null;
		PolygonItemView polygonTemp = null;
		// getItemViewType moves to the same position again, so the cursor stays on this row for
		// the reads below.
		cursor.moveToPosition(position);
		int type =getItemViewType(position);
		
		// A new row is inflated for its type and tagged with a holder; a recycled view arrives
		// only for a row of the same view type, so the tag cast in the else branch matches.
		if (convertView == null) {
			switch (type){
			case POINT:
				convertView = inflater.inflate(R.layout.points_items, null);
				pointTemp = new PointItemView();
				pointTemp.dis=(TextView) convertView.findViewById(R.id.dis);
				pointTemp.idLabel = (TextView) convertView.findViewById(R.id.idLabel);
				pointTemp.point_e = (TextView) convertView.findViewById(R.id.point_e);
				pointTemp.point_n = (TextView) convertView.findViewById(R.id.point_n);
				pointTemp.point_x = (TextView) convertView.findViewById(R.id.point_x);
				pointTemp.point_y = (TextView) convertView.findViewById(R.id.point_y);				
				pointTemp.rk=(TextView) convertView.findViewById(R.id.rk);
				pointTemp.sj=(TextView) convertView.findViewById(R.id.sj);
				pointTemp.zbx=(TextView) convertView.findViewById(R.id.zbx);
				convertView.setTag(pointTemp);
				break;
			case POLYLINE:
				convertView = inflater.inflate(R.layout.polylines_items, null);//导入一个布局文件并返回其View类对象
				polylineTemp = new PolylineItemView();
				polylineTemp.idLabel = (TextView) convertView.findViewById(R.id.idLabel);
				polylineTemp.length = (TextView) convertView.findViewById(R.id.length);
				polylineTemp.node = (TextView) convertView.findViewById(R.id.node);
				polylineTemp.rk=(TextView) convertView.findViewById(R.id.rk);
				polylineTemp.sj=(TextView) convertView.findViewById(R.id.sj);
				polylineTemp.zbx=(TextView) convertView.findViewById(R.id.zbx);
				convertView.setTag(polylineTemp);
				break;
			case POLYGON:
				convertView = inflater.inflate(R.layout.polygons_items, null);
				polygonTemp = new PolygonItemView();
				polygonTemp.idLabel= (TextView) convertView.findViewById(R.id.idLabel);
				// In this adapter the polygon perimeter holder is bound to the view with id
				// length.
				polygonTemp.perimeter = (TextView) convertView.findViewById(R.id.length);
				polygonTemp.area = (TextView) convertView.findViewById(R.id.area);
				polygonTemp.node = (TextView) convertView.findViewById(R.id.node);
				polygonTemp.rk=(TextView) convertView.findViewById(R.id.rk);
				polygonTemp.sj=(TextView) convertView.findViewById(R.id.sj);
				polygonTemp.zbx=(TextView) convertView.findViewById(R.id.zbx);
				convertView.setTag(polygonTemp);
				break;
			}
		} else {
			switch (type){
			case POINT:
				pointTemp = (PointItemView) convertView.getTag();
				break;
			case POLYLINE:
				polylineTemp = (PolylineItemView) convertView.getTag();
				break;
			case POLYGON:
				polygonTemp = (PolygonItemView) convertView.getTag();
				break;
			}
		}	
		
		switch (type) {
		case POINT:
			double temp_x=cursor.getDouble(cursor.getColumnIndex("x"));
			double temp_y=cursor.getDouble(cursor.getColumnIndex("y"));
			// Coordinates are narrowed from double to float before display and the distance, so
			// values beyond about seven significant digits are rounded.
			float part_x=(float) temp_x;
			float part_y=(float) temp_y;
			PointF pointS = new PointF(part_x, part_y);
			// Distance from the constructor's point to this row's point, turned into text by
			// appending "".
			pointTemp.dis.setText(GeoCalculate.Distance(pointF, pointS)+"");
			pointTemp.idLabel.setText(cursor.getInt(cursor.getColumnIndex("id"))+"");
			pointTemp.point_x.setText(part_x+"");
			pointTemp.point_y.setText(part_y+"");						
			pointTemp.point_e.setText(cursor.getDouble(cursor.getColumnIndex("longitude"))+"");
			pointTemp.point_n.setText(cursor.getDouble(cursor.getColumnIndex("latitude"))+"");		
			pointTemp.rk.setText(cursor.getString(cursor.getColumnIndex("remark")));
			pointTemp.sj.setText(cursor.getString(cursor.getColumnIndex("locationtime")));
			pointTemp.zbx.setText(cursor.getString(cursor.getColumnIndex("zbx")));						
			break;
		case POLYLINE:
			break;
		case POLYGON:
			break;
		}
		
		return convertView;
	}
	
	/**
	 * Holder types cache a row's child views in its tag, so findViewById runs only when the row is
	 * inflated.
	 */
	static class PointItemView {
		 TextView dis;
		 TextView idLabel;
		 TextView point_x;
		 TextView point_y;
		 TextView point_e;
		 TextView point_n;		 
		 TextView rk;
		 TextView sj;
		 TextView zbx;
	}
    static class PolylineItemView {
    	 TextView idLabel;
    	 TextView length;  	 
    	 TextView node;
    	 TextView rk;
		 TextView sj;
		 TextView zbx;
    }
    static class PolygonItemView {
    	 TextView idLabel;
    	 TextView perimeter;
    	 TextView area;  	 
    	 TextView node;
    	 TextView rk;
		 TextView sj;
		 TextView zbx;
    }
	
}
