/*
 * Parses a Picture list with Gson, then drops every picture whose width or height is under 500.
 */
package com.oblania.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oblania.bean.Picture;

import java.util.ArrayList;
import java.util.List;

public class PictureResponse {
    public List<Picture> data;

    public static PictureResponse parse(String json) {
        Gson gson = new GsonBuilder().create();
        PictureResponse rs = gson.fromJson(json, PictureResponse.class);
        // Filtering runs right after parsing, so callers only see pictures that are at least 500
        // on both sides.
        rs.resetData();
        return rs;
    }
    
    // 去掉宽或高小于500的图片
    private void resetData() {
    	// Matches are collected first and removed afterwards, because removing inside the for-each
    	// loop would throw ConcurrentModificationException.
    	List<Picture> temp = new ArrayList<Picture>();
    	if (data != null) {
    		for (Picture picture : data) {
        		if (picture.getWidth() < 500 || picture.getHeight() < 500) {
        			temp.add(picture);
        		}
        	}
    		data.removeAll(temp);
		}
    }
}
