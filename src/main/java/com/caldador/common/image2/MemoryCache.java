package com.caldador.common.image2;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Synchronized map from source string to a soft reference, so the garbage collector may free
 * cached bitmaps under memory pressure. get returns null both for absent keys and for entries
 * whose bitmap was reclaimed.
 */
public class MemoryCache {

	private Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public Bitmap get(String id) {
		if (!cache.containsKey(id))
			return null;
		SoftReference<Bitmap> ref = cache.get(id);
		return ref.get();
	}

	public void put(String id, Bitmap bitmap) {
			cache.put(id, new SoftReference<Bitmap>(bitmap));
		
	}

	public void clear() {
		cache.clear();
	}
	
	public void remove(String key){
		cache.remove(key);
	}
}
