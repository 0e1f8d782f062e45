/*
 * Decodes a reply whose "rspBody" array pairs each "userId" with a Base64 image string, passes
 * both to PhotoUtils.cachePhoto keyed by the id's text, and stores any resulting bitmap in
 * PicCache.
 */
package com.dornemex.ecp.android.message;

import android.graphics.Bitmap;

import com.dornemex.ecp.android.net.Response;
import com.dornemex.ecp.android.utils.PhotoUtils;
import com.dornemex.ecp.android.utils.PicCache;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserImgResponse extends Response {
	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONArray rspBody = bodyJSON.getJSONArray("rspBody");
		for (int i = 0; i < rspBody.length(); i++) {
			JSONObject jobj = rspBody.getJSONObject(i);
			Integer userId = jobj.getInt("userId");
			String base64Img = jobj.getString("base64Encode");
			Bitmap photo = PhotoUtils.cachePhoto(base64Img, userId.toString());
			// A null bitmap is not put in PicCache, and the loop goes on to the next entry.
			if (photo != null) {
				PicCache.putCachePic(userId.toString(), photo);
			}
		}
	}
}
