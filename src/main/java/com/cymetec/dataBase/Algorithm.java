/*
 * Derives fixed-length uppercase hex codes from an input string by chaining MD5 hashes. getMD5Str
 * produces a lowercase hex digest, MD5_32 uppercases it, and MD5_16 keeps its middle 16
 * characters. The other methods nest these with substring cuts and appended literals, so each
 * output depends only on the input string. Changing any index, literal or nesting order changes
 * every code derived from it.
 */
package com.cymetec.dataBase;

import android.annotation.SuppressLint;

import java.security.MessageDigest;

@SuppressLint("DefaultLocale")
public class Algorithm {
	
    /**
     * If MD5 or UTF-8 is unavailable this returns "", and the substring calls in MD5_16 and the
     * methods below then throw StringIndexOutOfBoundsException.
     */
    private static String getMD5Str(String str)
    {
        MessageDigest messageDigest = null;
        String md5StrBuff ="";
        try
        {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        }
        catch (Exception e)
        {
            return "";
        }
        byte[] byteArray = messageDigest.digest();
        md5StrBuff = "";
        for (int i = 0; i < byteArray.length; i++)
        {            
            // Each byte is masked to 0..255 and padded to two hex digits, so 0x0A becomes "0a"
            // rather than "a" and a 16-byte digest always gives 32 characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff= md5StrBuff + "0" + Integer.toHexString(0xFF & byteArray[i]);
            else
                md5StrBuff=md5StrBuff+ Integer.toHexString(0xFF & byteArray[i]);
        }
            return md5StrBuff;
    }
	private static String MD5_32(String str){
		return getMD5Str(str).toUpperCase();
	}
	/**
	 * Keeps characters 8 through 23 of the 32-character digest, 16 in all.
	 */
	private static String MD5_16(String str){
		return getMD5Str(str).substring(8, 24).toUpperCase();	
	}
	
	protected static String getMd5(String str){
		// Each of these four steps drops the first three characters before hashing again.
		str=MD5_16(str);
		str=MD5_32(str.substring(3));
		str=MD5_16(str.substring(3));
		str=MD5_32(str.substring(3));
		// Keeps the 20 characters at indices 2 through 21 of the final 32-character hash.
		str=str.substring(2, 22);
		String result = "";
		int i = 0;
	    for (int j = 0; j < str.length(); j++) {
	      i++;
	      // i is always j+1, so a dash follows every fourth character except the last: 20
	      // characters become five groups of four, AAAA-BBBB-CCCC-DDDD-EEEE, 24 characters long.
	      if ((i % 4 == 0) && (i != str.length()))
	        result = result + str.substring(j, j + 1) + "-";
	      else
	        result = result + str.substring(j, j + 1);
	    }		
		return result;		
	}
	public static String probation(String code){
		// Joins 12 characters (7..18) and 18 characters (5..22) for 30 in all; tryOut uses the
		// same two inner chains with different final cuts.
		return MD5_32(MD5_32(MD5_32(MD5_16(code).substring(8)).substring(7)).substring(1)).substring(7, 19)+
			   MD5_32(MD5_16(MD5_16(MD5_32(code).substring(1)).substring(1)).substring(6)).substring(5, 23);
	}
	public static String check(String code){
		// Joins 7 characters (5..11) and 8 characters (4..11), 15 in all, mixing fixed literals
		// into the hashed text.
		return MD5_32(MD5_16(MD5_32(MD5_16(code+"1006").substring(1)).substring(1)+"0612").substring(1)+"*").substring(5, 12)+
			   MD5_32(MD5_16(MD5_16(MD5_16(code).substring(2)+"[").substring(1)).substring(6)+"}").substring(4, 12);
	}
	public static String tryOut(String code){
		// Joins 13 characters (4..16) and 8 characters (13..20), 21 in all.
		return MD5_32(MD5_32(MD5_32(MD5_16(code).substring(8)).substring(7)).substring(1)).substring(4, 17)+
		   	   MD5_32(MD5_16(MD5_16(MD5_32(code).substring(1)).substring(1)).substring(6)).substring(13, 21);
	}	
	public static String info(String code){
		
		// Joins the 16-character MD5_16 result and 4 characters (2..5) of an MD5_32 result, 20 in
		// all.
		return MD5_16(MD5_32(MD5_16(MD5_32(MD5_16(code+"gps").substring(3)+"871006").substring(3)+"sqs").substring(3)).substring(2, 15)+"pk")+
			   MD5_32(MD5_32(MD5_16(MD5_32(MD5_32(code+"gps").substring(3)+"880612").substring(3)+"zzj").substring(3)).substring(2, 15)+"zj").substring(2, 6);
	}

}
