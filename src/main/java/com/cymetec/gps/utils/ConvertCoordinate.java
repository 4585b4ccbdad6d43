/*
 * Converts geodetic longitude, latitude and height to Gauss plane coordinates and back, and
 * derives a point's map-sheet numbers in a ten-character new scheme and a hyphenated old scheme.
 * The forward constructor fixes the zone and central meridian, then runs NewMapsheetCalculate,
 * OldMapsheetCalculate and ToGaussPrjCalculate, filling the fields the getters read. The inverse
 * constructor sets the meridian from the zone number and runs only GaussPrjInvCalculate, which
 * writes longitude and latitude. SheetNoConvert turns a stored new sheet number into the old form,
 * and reads the stored coordinates for the F scale, so it relies on the forward constructor having
 * run.
 */
package com.cymetec.gps.utils;

public class ConvertCoordinate{
	
	/**
	 * Datum codes for Spheroid; both projection methods pick the ellipsoid axis and flattening
	 * from these, and treat any other code like XiAn_80.
	 */
	public static final int WGS_84 = 0;
	public static final int XiAn_80 = 1;   	//1980西安坐标系
	public static final int BeiJing_54 = 2;	//北京54坐标系
	public static final int CGCS2000 = 3;	//2000国家大地坐标系
	
	private int zoneWide = 3;		//高斯正算输入参数 带宽 3:3度带  6:6度带
	/**
	 * X is the easting (500000 plus the offset from the central meridian plus dx) and Y the
	 * northing; the forward pass writes them and the inverse pass reads them.
	 */
	private double X = 0;			//高斯正算 x
	private double Y = 0;			//高斯正算 y
	private double H = 0;			//高斯正算 h
	private double longitude = 0;	//经度
	private double latitude = 0;	//纬度
	private double altitude = 0;	//高程
	/**
	 * dx, dy and dz are added unchanged to X, Y and H by the forward pass; the inverse pass does
	 * not use them.
	 */
	private double dx = 0;
	private double dy = 0;
	private double dz = 0;
	/**
	 * Zone number; the central meridian is ProjNo*3 degrees in 3-degree zones and ProjNo*6-3 in
	 * 6-degree zones.
	 */
	private int ProjNo = 0;			//高斯正算计算得出参数
	private int meridian = 117;		//中央子午线
	private int Spheroid = XiAn_80;	//输入参数 基准编号
	private String oldMapsheet = "";		//老图号
	private String newMapsheet = "";	//新图号
	private String liangwanwuNewMapsheet = "";
	private String wuwanNewMapsheet = "";
	private String shiwanNewMapsheet = "";
	/**
	 * Scratch row and column indices, rewritten for each scale inside NewMapsheetCalculate;
	 * afterwards they hold the G-scale values.
	 */
	private int c = 0;
	private int d = 0;
	/**
	 * Row letters, indexed by 4-degree latitude bands. Latitude must satisfy -4 < latitude < 104,
	 * or the lookups into rowLetters throw ArrayIndexOutOfBoundsException.
	 */
	private String[] rowLetters = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	
	//高斯正算
	public ConvertCoordinate(int meridian,int zoneWide,double longitude,double latitude,double altitude,double dx,double dy,double dz,int Spheroid)
	{
		this.zoneWide  = zoneWide;
		this.longitude = longitude;
		this.latitude = latitude;
		this.altitude = altitude;
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
		this.Spheroid = Spheroid;
		// A meridian of -1 derives the zone whose meridian is nearest the longitude. Example,
		// 116.4 in a 6-degree zone: 116.4/6 truncates to 19, zone 20, meridian 20*6-3 = 117. In a
		// 3-degree zone (116.4+1.5)/3 truncates to 39, meridian 39*3 = 117.
		if (meridian != -1){
			this.meridian = meridian;
			// A given meridian fixes the zone: 117 gives 117/3 = 39 in 3-degree zones and
			// (117+3)/6 = 20 in 6-degree zones.
			if (zoneWide==3)
			{
				this.ProjNo = meridian / zoneWide;
				
			}
			else
			{
				this.ProjNo = (meridian + 3) / zoneWide;
			}			
		}
		else
		{			
			this.ProjNo = zoneWide == 6 ? (int)(longitude / 6) + 1 : (int)((longitude + (zoneWide / 2.0)) / zoneWide);
			if (zoneWide == 3)
			{
				this.meridian = this.ProjNo * zoneWide;
			}
			else
			{
				this.meridian = this.ProjNo * zoneWide - 3;
			}
		}
		// The three calculations read only the fields set above and none uses another's results,
		// so every getter has its value once the constructor returns.
		NewMapsheetCalculate();	
		OldMapsheetCalculate();
		ToGaussPrjCalculate();
	}
	//高斯反算
	public ConvertCoordinate(int ProjNo,int zoneWide,double X,double Y,double H,int Spheroid)
	{
		this.X = X;
		this.Y = Y;
		this.H = H;
		this.Spheroid = Spheroid;
		this.zoneWide = zoneWide;		
		this.ProjNo = ProjNo;
		// GaussPrjInvCalculate adds this meridian to the offset it computes, so a wrong zone
		// number shifts the longitude by whole zones.
		if (zoneWide == 3)
		{
			this.meridian = this.ProjNo * zoneWide;
		}
		else
		{
			this.meridian = this.ProjNo * zoneWide - 3;
		}
		
		GaussPrjInvCalculate();
	}
	
	/**
	 * Builds four new-style numbers: row letter, 6-degree column, scale letter D, E, F or G, then
	 * a three-digit row counted from the north edge of the 4-by-6-degree block and a three-digit
	 * column from its west edge. Cells are 20' by 30' for D, 10' by 15' for E, 5' by 7.5' for F
	 * and 2.5' by 3.75' for G.
	 */
	private void NewMapsheetCalculate()
	{
		int a100 = (int)(latitude / 4) + 1;	
		// Example: latitude 39.5 and longitude 116.5 give row 10 (letter J) and column 19+31 = 50.
		int b100 = (int)(longitude / 6) + 31;	
		// Continuing the example for D: getC(1/3) = 12 - (int)(3.5*3) = 2 and getD(1/2) =
		// (int)(2.5*2)+1 = 6, so shiwanNewMapsheet is J50D002006.
		c = getC(3/(double)9);
		d = getD(3/(double)6);
		this.shiwanNewMapsheet = rowLetters[a100-1] + b100 +"D"+padToThreeDigits(c+"")+padToThreeDigits(d+"");
		c = getC(3/(double)18);
		d = getD(3/(double)12);
		this.wuwanNewMapsheet = rowLetters[a100-1] + b100 + "E"+padToThreeDigits(c+"")+padToThreeDigits(d+"");
		c = getC(3/(double)36);
		d = getD(3/(double)24);
		this.liangwanwuNewMapsheet = rowLetters[a100-1]+b100+"F"+padToThreeDigits(c+"")+padToThreeDigits(d+"");
		c = getC(3/(double)72);
		d = getD(3/(double)48);
		this.newMapsheet = rowLetters[a100-1]+b100+"G"+padToThreeDigits(c+"")+padToThreeDigits(d+"");
	}
	//判断数字是否存在百位和十位
	private String padToThreeDigits(String digits){
		// Left-pads a one- or two-character string with zeros to three characters, so "2" becomes
		// "002"; longer strings pass through unchanged.
		if(digits.length()==1)
			digits = "00"+digits;
		else if(digits.length()==2)
			digits = "0"+digits;
		return digits;		
	}
	/**
	 * Builds letter-column-sheet-(subsheet): sheet counts 20' by 30' cells of the 4-by-6-degree
	 * block, 12 per row from the northwest corner, and the bracketed number counts 150" by 225"
	 * cells inside that sheet, 8 per row.
	 */
	private void OldMapsheetCalculate()
	{
		int wei = (int)(latitude / 4);	
		String a100 = rowLetters[wei];
		String b100 =  String.valueOf((int)(longitude / 6) + 31);
		
		// Ld, Lm, Ls are the truncated degrees, minutes and seconds of latitude; Bd, Bm, Bs are
		// those of longitude.
		int Ld = (int)latitude;
		int Lm = (int)((latitude - (int)latitude) * 60);
		int Ls = (int)(((latitude - Ld) * 60 - Lm) * 60);
        
		int Bd = (int)longitude;
		int Bm = (int)((longitude - (int)longitude) * 60);
		int Bs = (int)(((longitude - Bd) * 60 - Bm) * 60);
        
		// Example for latitude 39.5, longitude 116.5: (12 - 210/20 - 1)*12 + 150/30 + 1 = 18 and
		// (8 - (600/150 + 1))*8 + (0/225 + 1) = 25, giving J-50-18-(25), the same sheet 18 that
		// SheetNoConvert derives from J50D002006.
		this.oldMapsheet = a100 + "-" + b100 + "-" + ((12 - (Ld % 4 * 60 + Lm) / 20 - 1) * 12 
        + (Bd % 6 * 60 + Bm)/30 + 1) + "-(" + ((8 - (((Ld * 60 + Lm) % 20 * 60 + Ls) / 150 + 1)) * 8
        + (((Bd * 60 + Bm) % 30 * 60 + Bs) / 225 + 1)) + ")";
	}
	/**
	 * 4/y is the number of rows in the 4-degree band; the whole rows below the point are
	 * subtracted, so the northernmost row is 1.
	 */
	private int getC(double y)
	{
		return (int)(4/y - (int)((latitude % 4 / y)));
	}
	/**
	 * Column within the 6-degree block, counted from its west edge starting at 1.
	 */
	private int getD(double x)
	{		
		return (int)(longitude % 6 / x) + 1;
	}
	public double getX()
	{
		return this.X;
	}
	public double getY()
	{
		return this.Y;
	}
	public double getH()
	{
		return this.H;
	}
	public double getLongitude()
	{
		return this.longitude;
	}
	public double getLatitude()
	{
		return this.latitude;
	}
	public int getProjNo()
	{
		return this.ProjNo;
	}
	public int getMeridian()
	{
		return this.meridian;
	}
	public String getOldMapsheet()
	{
		return this.oldMapsheet;
	}
	public String getNewMapsheet()
	{
		return this.newMapsheet;
	}
	public String getLiangwanwuNewMapsheet()
	{
		return this.liangwanwuNewMapsheet;
	}
	public String getWuwanNewMapsheet()
	{
		return this.wuwanNewMapsheet;
	}
	public String getShiwanNewMapsheet()
	{
		return this.shiwanNewMapsheet;
	}
	/**
	 * The old-style D, E and F numbers are derived from the stored new numbers on every call.
	 */
	public String getLiangwanwuOldMapsheet()
	{
		return SheetNoConvert(this.liangwanwuNewMapsheet);
	}
	public String getWuwanOldMapsheet()
	{
		return SheetNoConvert(this.wuwanNewMapsheet);
	}
	public String getShiwanOldMapsheet()
	{
		return SheetNoConvert(this.shiwanNewMapsheet);
	}
	private void ToGaussPrjCalculate()
	 {
	     double _a;
	     double _f;
	     if (Spheroid == 0)
	     {
	         _a = 6378137.0;
	         _f = 0.0033528106647474805;
	     }
	     else if (Spheroid == 1)
	     {
	         _a = 6378140.0;		//a=6378140
	         _f = 0.0033528131778969143;		//f=1/298.257
	     }
	     else if (Spheroid == 2)
	     {
	         _a = 6378245.0;
	         _f = 0.003352329869259135;
	     }else if (Spheroid == 3)
	     {
	         _a = 6378137.0;
	         _f = 0.003352810681182319;
	     }
	     else
	     {
	         _a = 6378140.0;
	         _f = 0.0033528131778969143;
	     }
	     double Zo,Xo,Yo,l0;
	     // Multiplies degrees into radians.
	     double iPI = 0.017453292519943295;
	     // l0 is the central meridian in radians; any zoneWide other than 3 or 6 is handled as
	     // 3-degree.
	     if (zoneWide == 3)
	     {
	         l0 = ProjNo * 3 * iPI;			// 3度带
	     }
	     else if (zoneWide == 6)
	     {               
	         l0 = (ProjNo * 6 - 3) * iPI;		// 6度带
	     }
	     else
	     {
	         l0 = ProjNo * 3 * iPI;			// 3度带
	     }
	     // Xo is the false easting added to every easting; Yo and Zo add nothing.
	     Xo = 500000.0;
	     Yo = 0.0;
	     Zo = 0.0;
	     double longitude1,latitude1, altitude1;   //latitude1, longitude1 为弧度
	     double e2,f,ee,NN,T,C,A,M,xval,yval,zval;
	     longitude1 = longitude * iPI;			// 经度
	     latitude1 = latitude * iPI;			// 纬度
	     altitude1 = altitude;					// 高程
	     //****************** 计算投影参数******************** 
	     f = _f;
	     // e2 and ee are the first and second eccentricity squared from the flattening; NN, T, C,
	     // A and the meridian arc M feed the transverse Mercator series, A being the longitude
	     // offset from l0 scaled by cos latitude.
	     e2 = 2.0 * f - f * f;
	     ee = e2 / (1.0 - e2);
	     NN = _a / MathHelp.Sqrt((1.0 - e2 * Math.sin(latitude1) * Math.sin(latitude1)), 2.0);
	     T = Math.tan(latitude1) * Math.tan(latitude1);
	     C = ee * Math.cos(latitude1) * Math.cos(latitude1);
	     A = (longitude1 - l0) * Math.cos(latitude1);
	     M = _a * ((1.0 - e2 / 4.0 - 3.0 * e2 * e2 / 64.0 - 5.0 * e2 * e2 * e2
	             / 256) * latitude1 - (3.0 * e2 / 8.0 + 3.0 * e2 * e2 / 32.0 + 45.0
	             * e2 * e2 * e2 / 1024.0) * Math.sin(2.0 * latitude1) + (15.0 * e2
	             * e2 / 256.0 + 45.0 * e2 * e2 * e2 / 1024.0) * Math.sin(4.0 * latitude1) - (35.0 * e2 * e2 * e2 / 3072.0) * Math.sin(6.0 * latitude1));
	     // xval, the distance east of the central meridian, becomes X and yval, the northing,
	     // becomes Y; on the central meridian A is 0, so X = 500000 + dx.
	     xval = NN * (A + (1.0 - T + C) * A * A * A / 6.0 + (5.0 - 18.0 * T + T * T + 72.0 * C - 58.0 * ee) * A*A*A*A*A / 120.0);
	     yval = M + Math.tan(latitude1) * NN * (A * A / 2.0 + (5.0 - T + 9.0 * C + 4.0 * C * C) * A * A * A * A / 24.0 + (61.0 - 58.0 * T + T * T + 600.0 * C - 330.0 * ee) * A*A*A*A*A*A / 720.0);
	     zval = altitude1;
	     X = Xo + xval + dx;
	     Y = Yo + yval + dy;
	     H = Zo + zval + dz;
	 } 
	
	 /**
	  * Inverts the projection from X and Y: the latitude fai at which the meridian arc equals the
	  * northing comes from a series in e1, then D = xval/NN gives the longitude offset l1 and the
	  * latitude B1 in radians.
	  */
	 public void GaussPrjInvCalculate()
	 {
		 double _a;
		 double _f;
		 if (Spheroid == 0)
		 {
			_a = 6378137.0;
			_f = 0.0033528106647474805;
		 }
		 else if (Spheroid == 1)
		 {
		     _a = 6378140.0;				//a=6378140
		     _f = 0.0033528131778969143;				//f=1/298.257
		 }
		 else if (Spheroid == 2)
		 {
			 _a = 6378245.0;
		     _f = 0.003352329869259135;
		 }
		 else if (Spheroid == 3)
		 {
		     _a = 6378137.0;
		     _f = 0.003352810681182319;
		 }
		 else
		 {
		     _a = 6378140.0;
		     _f = 0.0033528131778969143;
		 }
		 double l0;
		 double iPI = 0.017453292519943295;
		 // This local ProjNo, taken from the millions of X, hides the field. Example: X = 39500000
		 // gives zone 39 and an easting offset xval of 0. The meridian comes from the constructor's
		 // zone and is added at the end, so l0 stays 0 with or without the prefix.
		 int ProjNo = (int)(X / 1000000.0);			// 高斯投影带号
		 l0 = 0;
	     System.out.println(l0);
		 l0 = l0 * iPI;
		 double xval, yval;
		 // X0 removes the zone prefix and the 500000 false easting, leaving xval as the signed
		 // distance from the central meridian.
		 double X0 = 1000000L * ProjNo + 500000L;
		 double Y0 = 0;
		 xval = X - X0;			// x分量
		 yval = Y - Y0;			// y分量
		 double e1,e2,f,a,ee,NN,T,C,M,R,u,fai;
		 //****************** 计算底点纬度********************
		 f = _f;
		 e2 = 2.0 * f - f * f;
		 e1 = (1.0 - Math.sqrt(1 - e2)) / (1.0 + Math.sqrt(1 - e2));
		 ee = e2 / (1.0 - e2);
		 a = _a;
		 M	= yval;
		 u	= M  / (a * (1.0 - e2 / 4.0 - 3.0 * e2 * e2 / 64.0 - 5.0 * e2 * e2 * e2 / 256.0));
		 fai = u + (3.0 * e1 / 2.0 - 27.0 * e1 * e1 * e1 / 32.0) * Math.sin(2.0 * u) 
				 + (21.0 * e1 * e1 / 16.0 - 55.0 * e1 * e1 * e1 * e1 / 32.0) * Math.sin(4.0 * u) 
				 +(151.0 * e1 * e1 * e1 / 96.0) * Math.sin(6.0 * u) 
				 +(1097.0 * e1 * e1 * e1 * e1 / 512.0) * Math.sin(8.0 * u);
		 //****************** 计算底点纬度下的一些投影参数********************
		 C = ee * Math.cos(fai) * Math.cos(fai);
		 T = Math.tan(fai) * Math.tan(fai);
		 NN = a / Math.sqrt(1.0 - Math.sin(fai) * e2 * Math.sin(fai));
		 R = a * (1.0 - e2) / Math.sqrt((1.0 - Math.sin(fai) * e2 * Math.sin(fai)) 
		        * (1.0 - Math.sin(fai) * e2 * Math.sin(fai))*(1.0 - Math.sin(fai) * e2 * Math.sin(fai)));
		 double D;
		 double l1,B1;
		 D	= xval / NN;
		 l1	= (l0 + (D - (1.0 + 2.0 * T + C) * D * D * D / 6.0 + (5.0 - 2.0 * C + 28.0 * T 
	              - 3.0 * C * C + 8.0 * ee + 24.0 * T * T) * D * D * D * D * D / 120.0) / Math.cos(fai));
		 B1 = fai - (Math.tan(fai) * NN / R)  * (D * D / 2.0 - (5.0 + 3.0 * T + 10.0 * C - 4.0 * C * C 
	            - 9.0 * ee) * D * D * D * D / 24.0 + (61.0 + 90.0 * T + 298.0 * C + 45.0 * T * T - 256.0 * ee 
	            - 3.0 * C * C) * D * D * D * D * D * D / 720.0);
		 // l1 is an offset from the central meridian, so it is converted to degrees before the
		 // meridian is added.
		 longitude = l1 / iPI + this.meridian;
		 latitude = B1 / iPI;
	}
	
	/**
	 * Expects a ten-character new number such as J50E001010: row letter, two-digit column, scale
	 * letter, then three-digit row R and column C.
	 */
	private String SheetNoConvert( String newNo){
			String bigRowNo = newNo.substring(0, 1);
		    String bigColNo = newNo.substring(1, 3);
		    int R = MathHelp.ToInt(newNo.substring(4, 7));
		    int C = MathHelp.ToInt(newNo.substring(7, 10)) ;
		    int sheetNo = 0;
		    String code="";
		    String s="";
		    if (newNo.substring(3, 4).equals("D"))
		    {
		        // Example: R 2 and C 6 give (2-1)*12 + 5 + 1 = 18.
		        sheetNo = (R - 1) * 12 + (C - 1) + 1;
		        s=bigRowNo + "-" + bigColNo + "-" +sheetNo;
		    }
		    else if (newNo.substring(3, 4).equals("E"))
		    {
		        // Each D sheet holds 2 by 2 E cells; H10 and L10 are the parent D row and column,
		        // and p numbers the quadrant 1 to 4 left to right, top to bottom. Example
		        // J50E001010: H10 1, L10 5, sheet 5, p = 0*2 + 1 + 1 = 2, giving J-50-5-B.
		        int H10 = (R - 1) / 2 + 1;
		        int L10 = (C - 1) / 2 + 1;
		        sheetNo = (H10 - 1) * 12 + (L10 - 1) + 1;
		        code = sheetNo+"";	         
		        int p=(R - H10 * 2 + 1) * 2 + (C - L10 * 2 + 1) + 1;
		        switch (p){
		        	case 1:code += "-A";break;
		        	case 2:code += "-B";break;
		        	case 3:code += "-C";break;
		        	case 4:code += "-D";break;
		        }
		       s=bigRowNo + "-" + bigColNo + "-" +code;
		    }
		    else if (newNo.substring(3, 4).equals("F"))
		    {       
		        // F ignores R and C and uses the stored coordinates: within its 10' by 15' E cell
		        // the north half gives 1 or 2 and the south half 3 or 4, west before east,
		        // appended to the E number. Any other scale letter leaves s empty.
		        if ((latitude % (18 / 108.0)) > (9 / 108.0))
	            {
	                if ((longitude % (12 / 48.0)) < (1 / 8.0))
	                {
	                    //G-50-145-1
	                	s=SheetNoConvert(this.getWuwanNewMapsheet())+"-"+(1);
	                }
	                else
	                {
	                	s=SheetNoConvert(this.getWuwanNewMapsheet())+"-"+2;
	                }
	            }
	            else
	            {
	                if ((longitude % (12 / 48.0)) < (1 / 8.0))
	                {
	                	s=SheetNoConvert(this.getWuwanNewMapsheet())+"-"+3;
	                }
	                else
	                {
	                	s=SheetNoConvert(this.getWuwanNewMapsheet())+"-"+4;
	                }
	            }
		    }
		    return s;
		}
}
