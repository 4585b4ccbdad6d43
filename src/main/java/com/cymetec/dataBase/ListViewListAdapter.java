/*
 * Shows a list of maps as list items, each map describing one Point, Polyline or Polygon record
 * through its "shape" entry. getItemViewType turns the shape into one of three view types; getView
 * inflates or recycles the matching layout, caches its child views in a holder of that type stored
 * as the tag, then writes the map's values into them as text. Each map must hold every key its
 * shape reads, because most values are converted with toString and a missing key throws
 * NullPointerException.
 */
package com.cymetec.dataBase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymetec.gps.utils.MathHelp;
import com.cymetec.projectgps.R;

import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class ListViewListAdapter extends BaseAdapter {
	
	/**
	 * Each map holds one record's values by key; only the list reference is stored.
	 */
	private List<Map<String, Object>> lists;
	private Context context;
	final int POINT=0;
	final int POLYLINE=1;
	final int POLYGON=2;
    LayoutInflater inflater;//得到一个LayoutInfalter对象用来导入布局
	public ListViewListAdapter(Context context,List<Map<String, Object>> lists) {
		this.lists = lists;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	@Override
	public int getCount() {
		return lists.size();
	}
	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		int type;
		// "Point", "Polyline" and "Polygon" select their own types; any other shape falls back to
		// POINT, so such a map must still carry every point key. A missing "shape" throws
		// NullPointerException.
		if (lists.get(position).get("shape").toString().equals("Point")) {
			type=POINT;
		}else if (lists.get(position).get("shape").toString().equals("Polyline")){
			type=POLYLINE;
		}else if (lists.get(position).get("shape").toString().equals("Polygon")){
			type=POLYGON;
		}else{
			type=POINT;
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
		
		Map<String, Object> map=lists.get(position);		
		// The type is known before convertView is examined; ListView passes back only views of the
		// same type, so the tag casts below match.
		int type =getItemViewType(position);
		
		// A new row is inflated and its child views are looked up once and kept in a holder stored
		// as the tag.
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
				polylineTemp.x0=(TextView) convertView.findViewById(R.id.x0);
				polylineTemp.y0=(TextView) convertView.findViewById(R.id.y0);
				polylineTemp.xp=(TextView) convertView.findViewById(R.id.xp);
				polylineTemp.yp=(TextView) convertView.findViewById(R.id.yp);
				polylineTemp.distance=(TextView) convertView.findViewById(R.id.distance);
				convertView.setTag(polylineTemp);
				break;
			case POLYGON:
				convertView = inflater.inflate(R.layout.polygons_items, null);
				polygonTemp = new PolygonItemView();
				polygonTemp.idLabel= (TextView) convertView.findViewById(R.id.idLabel);
				polygonTemp.perimeter = (TextView) convertView.findViewById(R.id.perimeter);
				polygonTemp.area = (TextView) convertView.findViewById(R.id.area);
				polygonTemp.node = (TextView) convertView.findViewById(R.id.node);
				polygonTemp.rk=(TextView) convertView.findViewById(R.id.rk);
				polygonTemp.sj=(TextView) convertView.findViewById(R.id.sj);
				polygonTemp.zbx=(TextView) convertView.findViewById(R.id.zbx);
				polygonTemp.x0=(TextView) convertView.findViewById(R.id.x0);
				polygonTemp.y0=(TextView) convertView.findViewById(R.id.y0);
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

			// x1 and y1 are joined with "" instead of calling toString, so a missing value shows
			// as "null" rather than throwing.
			Object part_x=map.get("x1");
			Object part_y=map.get("y1");			
			pointTemp.dis.setText(map.get("dis").toString());
			pointTemp.idLabel.setText(map.get("id").toString());
			pointTemp.point_x.setText(part_x+"");
			pointTemp.point_y.setText(part_y+"");						
			// Longitude and latitude are parsed by MathHelp.ToFloat and its result is shown as
			// text.
			pointTemp.point_e.setText(MathHelp.ToFloat(map.get("longitude").toString())+"");
			pointTemp.point_n.setText(MathHelp.ToFloat(map.get("latitude").toString())+"");		
			pointTemp.rk.setText(map.get("remark").toString());
			pointTemp.sj.setText(map.get("locationtime").toString());
			// The map's "prj" value fills the view named zbx.
			pointTemp.zbx.setText(map.get("prj").toString());						
			break;
		case POLYLINE:
			// Polyline rows read id, remark, locationtime, prj, length, node, x0, y0, xp, yp and
			// distance; every one must be present.
			polylineTemp.idLabel.setText(map.get("id").toString());
			polylineTemp.rk.setText(map.get("remark").toString());
			polylineTemp.sj.setText(map.get("locationtime").toString());
			polylineTemp.zbx.setText(map.get("prj").toString());	
			polylineTemp.length.setText(map.get("length").toString()+"");
			polylineTemp.node.setText(map.get("node").toString()+"");
			polylineTemp.x0.setText(map.get("x0").toString());
			polylineTemp.y0.setText(map.get("y0").toString());
			polylineTemp.xp.setText(map.get("xp").toString());
			polylineTemp.yp.setText(map.get("yp").toString()+"");	
			polylineTemp.distance.setText(map.get("distance").toString()+"");	
			break;
		case POLYGON:
			// Polygon rows read id, remark, locationtime, prj, perimeter, area, node, x0 and y0,
			// each through toString.
			polygonTemp.idLabel.setText(map.get("id").toString());
			polygonTemp.rk.setText(map.get("remark").toString());
			polygonTemp.sj.setText(map.get("locationtime").toString());
			polygonTemp.zbx.setText(map.get("prj").toString());
			polygonTemp.perimeter.setText(map.get("perimeter").toString());
			polygonTemp.area.setText(map.get("area").toString());
			polygonTemp.node.setText(map.get("node").toString());
			polygonTemp.x0.setText(map.get("x0").toString());
			polygonTemp.y0.setText(map.get("y0").toString());	
			break;
		}
		
		return convertView;
	}
	
	/**
	 * Holder types cache each row's child views so a recycled row is rebound without new lookups;
	 * the polyline and polygon holders also carry the x0, y0, xp, yp and distance views.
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
    	 TextView x0;
    	 TextView y0;
    	 TextView xp;
    	 TextView yp;    	 
    	 TextView distance;
    	 TextView node;
    	 TextView rk;
		 TextView sj;
		 TextView zbx;
    }
    static class PolygonItemView {
    	 TextView idLabel;
    	 TextView perimeter;
    	 TextView area;
    	 TextView x0;
    	 TextView y0;
    	 TextView node;
    	 TextView rk;
		 TextView sj;
		 TextView zbx;
    }
	
}
