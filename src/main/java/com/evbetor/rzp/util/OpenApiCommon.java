/*
 * Constants for request parameters: four plain levels, two cache lifetimes in milliseconds,
 * parameter names, and two lists that group those names.
 */
package com.evbetor.rzp.util;

import java.util.ArrayList;
import java.util.List;

public class OpenApiCommon {
 	
	public static final int L0 = 0;
	public static final int L1 = 1;
	public static final int L2 = 2;
	public static final int L3 = 3;
	
	/**
	 * The l suffix makes the last multiply long. For the nonce, 10*60*1000 is 600,000 ms, or 10
	 * minutes. For the token, 30*24*60*60 is 2,592,000 as an int, and multiplying by 1000l gives
	 * 2,592,000,000 ms, or 30 days, which is larger than an int can hold.
	 */
	public static final Long CACHE_NONCE_TIME = 10*60*1000l;
	public static final Long CACHE_TOKEN_TIME = 30*24*60*60*1000l;
	
	public static final String STRING_METHOD 				= "method";
	public static final String STRING_VER 					= "ver";
    public static final String STRING_APPKEY 				= "appKey";
    public static final String STRING_SIGN 					= "sign";
    public static final String STRING_FORMAT 				= "format";
    public static final String STRING_TIMESTAMP 			= "timestamp";
    public static final String STRING_NONCE 				= "nonce";
    public static final String STRING_SESSIONKEY            = "sessionKey";
    
	public static final String FORMAT_JSON                  = "json";

    /**
     * The system list includes sign but not appKey or format; the sign list is the reverse, with
     * appKey and format but without sign itself.
     */
    public static final String[] SYSTEM_PARAM_ARRAY = { STRING_METHOD, STRING_VER, STRING_TIMESTAMP, STRING_NONCE, STRING_SIGN };
	public static final List<String> SIGN_PARAM_ARRAY = new ArrayList<String>();
	static {
		SIGN_PARAM_ARRAY.add(STRING_APPKEY);
		SIGN_PARAM_ARRAY.add(STRING_FORMAT);
		SIGN_PARAM_ARRAY.add(STRING_METHOD);
		SIGN_PARAM_ARRAY.add(STRING_VER);
		SIGN_PARAM_ARRAY.add(STRING_TIMESTAMP);
		SIGN_PARAM_ARRAY.add(STRING_NONCE);
	}
}
