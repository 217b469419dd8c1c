/*
 * String keys for an action parameter and two event names, plus integer indexes 0 to 2 for three
 * quick menu entries.
 */
package com.lorbelix.comm.ec;

/**
 * ECKR Constants
 * 
 */
public final class ECKRConstants {
	public final static String ECACTION = "ecaction";
	
	public final static String EXCHANGEMEMBER = "exchange_member";
	public final static String USERUPDATE = "user_update";
	
	public final static class QUICKMENU_NUM {
		public final static int ONLINE = 0;	
		public final static int OSD = 1;
		public final static int COMMUNICATION = 2;
	}
}
