/*
 * Holds a multi-part line as one flat point array, with partIndex giving the first point of each
 * part, plus its bounding box and a label. getPoints copies out the run of points for one part.
 * contains tests whether a point lies within a radius of any segment between consecutive points of
 * the whole array. The label methods place text at the centre of the box.
 */
package com.cymetec.geometry;

public class PolyLine implements IFeature, ILabel {

	Box box = null;
	Point pts[] = null;
	private String labelText = "";                        //标注文字

	
	int numParts;
	int numPoints;
	int partIndex[];
	public PolyLine(Box box, int numParts, int numPoints,int partIndex[], Point pts[]) {
		this.box = box;
		this.numParts = numParts;
		this.numPoints = numPoints;
		this.partIndex = partIndex;
		this.pts = pts;
	}
	public Box getBox() {		
		return this.box;
	}
		
	public int getNumParts() {
		return this.numParts;
	}
	public int getNumPoints() {
		return this.numPoints;
	}
	public int[] getPartIndex() {
		return this.partIndex;				
	}	
	
	/**
	 * A part ends where the next part starts, or at numPoints for the last part; with partIndex
	 * {0, 3} and numPoints 5, part 1 gives the two points at 3 and 4.
	 */
	public Point[] getPoints(int index) {
		int nextPartPointIndex;
		if (index == partIndex.length-1) 
			nextPartPointIndex = this.numPoints;
		else
			nextPartPointIndex = partIndex[index+1];
		
		int count = nextPartPointIndex - partIndex[index];
		Point[] points = new Point[count];
		int i = partIndex[index];
		int j = 0;
		while (i < nextPartPointIndex)
			points[j++] = pts[i++];
		return points;
	}
	public Point[] getPts() {
		return this.pts;
	}	
	@Override
	public GeometryType getGeometryType() {
		return GeometryType.Polyline;
	}
	
	private double lineSpace(double x1, double y1, double x2, double y2) {
		return Math.sqrt((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2));
	}
	
	public Boolean contains(double x, double y, Double radius) {
		return contains(new Point(x, y), radius);		
	}
	
	/**
	 * Returns true at the first segment whose ends or perpendicular foot lie within radius; fewer
	 * than two points give false.
	 */
	public Boolean contains(Point point, Double radius) {		
		for (int i = 1; i < pts.length; i++) { // 循环边 A、B
			Point coordinate1 = pts[i - 1];
			Point coordinate2 = pts[i];
			double startDist = lineSpace(coordinate1.x, coordinate1.y, point.x, point.y);
			if (startDist <= radius) return true; // 离起点的距离
			double endDist = lineSpace(coordinate2.x, coordinate2.y, point.x, point.y);
			if (endDist <= radius)  return true;  // 离终点的距离			
			double segment = lineSpace(coordinate1.x, coordinate1.y, coordinate2.x, coordinate2.y);
			// The height counts only where the foot falls on the segment: no obtuse angle at an end.
			if (startDist * startDist < segment * segment + endDist * endDist && endDist * endDist < segment * segment + startDist * startDist){
				double halfPerimeter = (segment + startDist + endDist) / 2; // 半周长			
				double triangleArea = Math.sqrt(halfPerimeter * (halfPerimeter - segment) *
						(halfPerimeter - startDist) * (halfPerimeter - endDist));
			// For segment (0,0)-(4,0) and point (2,1), both end distances are √5, p is about
			// 4.236, the area is 2 and the height is 2·2/4 = 1.
			double height = 2 * triangleArea / segment; // 海伦公式求面积，S=√[p(p-a)(p-b)(p-c)]			
				if (height <= radius) return true;  // 垂线						
			}
		}		
		return false; 
	}
        
	/*标注功能*/
	@Override
	public String labelText() {
		return labelText;
	}	
	@Override
	public Point labelPoint() {
		return new Point((box.getMinx()+ box.getMaxx())/2, (box.getMiny()+ box.getMaxy())/2);	
	}
	@Override
	public MarkPoint labelMarkPoint() {
		return new MarkPoint((float)(box.getMinx()+ box.getMaxx())/2,
				(float)(box.getMiny()+ box.getMaxy())/2);	
	}
	@Override
	public void setLabelText(String labelText) {	
		this.labelText = labelText;	
	} 
}
