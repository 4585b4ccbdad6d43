/*
 * Feeds a ListView with one row per ILayer, each row built from the content_items layout with a
 * visibility check box and the layer name. Rows are recycled through a LayerView holder stored in
 * the row's tag, so findViewById runs only when a row view is first inflated.
 */
package com.cymetec.dataBase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cymetec.map.ILayer;
import com.cymetec.projectgps.R;

import java.util.List;

@SuppressLint("InflateParams")
public class LayerListAdapter extends BaseAdapter{
	
	/**
	 * Only the reference is stored, so later changes to the list appear once the adapter is told
	 * the data changed.
	 */
	private List<ILayer> layers;
	private Context context;
    LayoutInflater inflater;//得到一个LayoutInfalter对象用来导入布局
	public LayerListAdapter(Context context,List<ILayer> layers) {
		this.layers = layers;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	@Override
	public int getCount() {
		return layers.size();
	}
	@Override
	public Object getItem(int position) {
		return layers.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder created here is replaced by the one in the tag when a recycled view is passed
		// in.
		LayerView temp = new LayerView();
		
		ILayer layer = layers.get(position);       
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.content_items, null);
			temp.checkBox = (CheckBox) convertView.findViewById(R.id.visible);
			temp.name=(TextView) convertView.findViewById(R.id.name);
			convertView.setTag(temp);
		} else {
			temp = (LayerView) convertView.getTag();
		}
		// Both fields are set on every call because a recycled row still shows the previous
		// layer's check state and name.
		temp.checkBox.setChecked(layer.getVisible());		
		temp.name.setText(layer.getName());
        return convertView;
	}
    
    /**
     * Caches a row's check box and name view so they are found once per inflated row.
     */
    public class LayerView {
    	 public CheckBox checkBox;//是否可见		 
		 public TextView name;//图层名
	}
	
}
