/*
 * Stores and checks impression tags in the impressionInfo table of the DBUtils database, one row
 * per giver, receiver and tag text.
 */
package com.oblania.utils;

import android.database.Cursor;

public class ImpressionInfoUtils
{


	public static void saveImpressionTag(int fromUserId, int toUserId, String impression)
	{

		// Values are bound as arguments, so tag text containing quotes needs no escaping.
		DBUtils.getInstance().getDb().execSQL("insert into impressionInfo(fromUserId,toUserId,impression) values (?,?,?)", new Object[]{fromUserId, toUserId, impression});

	}
	
	public static boolean impressionTagIsExists(int fromUserId, int toUserId, String impression) {
        
		 String[] str = new String[]{String.valueOf(fromUserId),String.valueOf(toUserId),impression};
		 
		 // All three columns must match; the result is true when at least one row is found.
		 Cursor cursor = DBUtils.getInstance().getDb().query("impressionInfo", null, "fromUserId=? and toUserId=? and "
		                              + "impression=?",str, null, null, null);
		 try {
			 if(cursor.moveToFirst())
			 {
				 for (int i=0;i<cursor.getCount();i++)
				 {
					 cursor.move(i);
					 return true;
				 }
			 }
			 return false;
		 } finally {
			 cursor.close();
		 }
	}

}
