/*
 * Builds a georeferenced image layer from a picture and a six-line world file. The constructor
 * first reads the scale, rotation and top-left factors, then loads the bitmap scaled with them,
 * and from its pixel size works out the right and bottom edges. getBitmap(float) rescales the
 * loaded image for a given number of map units per screen pixel, and the other getters hand out
 * the stored factors. Several interface methods return null or 0.
 */
package com.cymetec.geometry;

import android.graphics.Bitmap;

import com.cymetec.gps.utils.LoadImage;
import com.cymetec.gps.utils.MathHelp;
import com.cymetec.map.LayerType;
import com.cymetec.map.RasterType;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class Raster implements IRaster {

	private double rateX;
	private double rotateY;
	private double rotateX;
	private double rateY;
	private double leftX;
	private double topY;
	private double rightX;
	private double bottomY;
	private String remark;
	private int id;
	
	private RasterType rasterType;
	private String name;
	private Bitmap bitmap;
	/**
	 * visible is boxed and starts true; setVisible stores whatever Boolean is passed, null
	 * included.
	 */
	private Boolean visible;
	private int index;
	
	/**
	 * Fields get defaults first, then most are overwritten by the arguments. readFactors must run
	 * before the bitmap load, because the loader is passed rateX and rateY, and a failing read
	 * throws out of the constructor.
	 */
	public Raster(String picPath, String jgw, String name, RasterType rasterType, int index){
		rateX = rotateY = rotateX = rateY = leftX = topY = rightX = bottomY = 0;			    
		this.visible = true;
		this.id = -1;
		this.remark = "-1";
		this.rasterType = RasterType.jpg;
		this.name = "";
		this.index = index;
		this.name = name;
		this.remark = name;
		this.rasterType = rasterType;
		this.readFactors(jgw);        
		this.bitmap = LoadImage.loadBitmapImageOptions(picPath, (float)rateX, (float)rateY);      
		if (bitmap != null) {
			// The far corner lies the image's width and height in pixels from the top-left one.
			rightX = leftX + bitmap.getWidth() * rateX;
			// With topY 3000000, rateY -0.5 and 1000 rows, bottomY is 2999500; if no bitmap loads,
			// rightX and bottomY stay 0.
			bottomY = topY + bitmap.getHeight() * rateY;
		}
	}
	
    public double getArea() {
        return 0; 
    }
    public double getPerimeter() {    	
        return 0; 
    }
    public Track getPolyline() {    	
        return null; 
    }

	@Override
	public double rateX() {
		return rateX;
	}

	@Override
	public double rotateY() {
		return rotateY;
	}

	@Override
	public double rotateX() {
		return rotateX;
	}

	@Override
	public double rateY() {
		return rateY;
	}

	@Override
	public double leftX() {
		return leftX;
	}

	@Override
	public double topY() {
		return topY;
	}

	@Override
	public Bitmap getBitmap(float _rate) {
		// A pixel covers rateX map units, _rate map units per screen pixel. World files usually hold
		// a negative y scale for north-up images, so negating it passes a positive scale.
		return LoadImage.MatrixBitmap(bitmap, (float)(rateX / _rate), (float)(-rateY / _rate));  
	}

    @Override
    public String getName() { 
        return this.name; 
    }
    @Override
    public RasterType getRasterType() {
    	return this.rasterType;
    }
    
	@Override
	public double rightX() {
		return this.rightX;
	}

	@Override
	public double bottomY() {
		return this.bottomY;
	}
	
	/**
	 * The setters take float, so values set here keep only float precision, and rightX and
	 * bottomY, fixed in the constructor, are not recomputed.
	 */
	public void setRateX(float _rateX) { 
		this.rateX = _rateX; 
	}
	public void setRotateY(float _rotateY) { 
		this.rotateY = _rotateY; 
	}
	public void setRotateX(float _rotateX) { 
		this.rotateX = _rotateX; 
	}	
	public void setRateY(float _rateY) { 
		this.rateY = _rateY; 
	}	
	public void setLeftX(float _leftX) { 
		this.leftX = _leftX; 
	}	
	public void setTopY(float _topY) { 
		this.topY = _topY; 
	}	

    public String getRemark() { 
        return this.remark; 
    }	
    public void setRemark(String _remark) { 
    	this.remark = _remark; 
    }
    
	@Override
	public Bitmap getBitmap() {		
		return null;
	}

	public int getId() { 
		return this.id; 
	}
	public void setId(int _id) { 
		this.id = _id; 
	}	

	@Override
	public Box getBox() {		
		return null;
	}

	public Point getCoordinate(int index) {		
		return null;
	}

	public List<Point> getCoordinates() {
		return null;
	}
	
	/**
	 * Reads the factors in file order and ignores any lines after the sixth. If the file is
	 * missing or reading fails, the error is thrown on to the caller, and no raster is made.
	 */
	private void readFactors(String jgwPath)
	{
		try
		{
			InputStream instream = new FileInputStream(jgwPath);      
			if (instream != null)      
			{     
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);    
				String line = "";       
				//分行读取      
				int index = 0;
				// Every line read, blank ones included, advances index, so each factor is taken
				// strictly by its line position.
				while (( line = buffreader.readLine()) != null) {          
					line = line.trim();        
					if (index == 0)  rateX = MathHelp.ToDouble(line);        
					else if (index == 1)  rotateY = MathHelp.ToDouble(line);       
					else if (index == 2)  rotateX = MathHelp.ToDouble(line);       
					else if (index == 3)  rateY = MathHelp.ToDouble(line);       
					else if (index == 4)  leftX = MathHelp.ToDouble(line);       
					else if (index == 5)  topY = MathHelp.ToDouble(line);
					index++;
				}               
				instream.close(); 
			}
			
		 }catch(Exception e){
			 // The caught exception stays attached as the cause.
			 throw new IllegalArgumentException(e.getMessage(), e);
		 }
	}

	@Override
	public String getSpatialReference() {
		return null;
	}

	@Override
	public Boolean getVisible() {
		return this.visible;
	}

	@Override
	public void setVisible(Boolean _visible) {
		this.visible = _visible;
	}

	@Override
	public LayerType getLayerType() {
		return LayerType.RasterLayer;
		
	}

	@Override
	public int getIndex() {
		return this.index;
	}
}
