/*
 * Converts bytes to lowercase two-digit hex strings, with the high nibble first.
 */
package net.velvilia.util;

public class Hex {
    //Characters.
    private static final String HEX_CHARS = "0123456789abcdef";
    
    public static String byteToHex(byte b) {
    	char[] chars = new char[] {
    		HEX_CHARS.charAt((b >> 4) & 0x0F), 
    		HEX_CHARS.charAt(b & 0x0F)
    	};
    	return new String(chars);
    }
    
    public static String bytesToHex(byte[] bytes) {
    	// A null array returns null rather than an empty string.
    	String rs = null;
    	if (bytes != null) {
    		StringBuilder sb = new StringBuilder(bytes.length * 2);
	    	for (int i = 0; i < bytes.length; i++) {
	    		sb.append(HEX_CHARS.charAt((bytes[i] >> 4) & 0x0F));
	    		sb.append(HEX_CHARS.charAt(bytes[i] & 0x0F));
	    	}
	    	rs = sb.toString();
    	}
    	return rs;
    }
}
