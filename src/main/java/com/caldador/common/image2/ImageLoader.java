/*
 * Loads bitmaps from a URL, an asset or a file on a five-thread pool and shows them in ImageViews,
 * with a soft-reference memory cache keyed by the source string. displayImage records the latest
 * source for each view and shows a cache hit at once. On a miss it sets a placeholder and queues a
 * BitmapLoader. The loader decodes, caches and hands the result to a BitmapDisplayer on the UI
 * thread. Each stage calls isImageViewReused, so a view that was rebound to another source during
 * the load keeps its newer image.
 */
package com.caldador.common.image2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.caldador.common.image.BitmapDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	 /**
	  * Shared instance made by the first getInstance call; later calls keep its context and
	  * executor.
	  */
	 private static ImageLoader instance = null;
     MemoryCache memoryCache = new MemoryCache();
     /**
      * Latest source requested for each view. Weak keys let discarded views drop out, and the
      * synchronized wrapper lets pool threads read it while the UI thread writes.
      */
     private Map<ImageView, String> imageViews=Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
     ExecutorService executor;
     Context context;
     /**
      * Target decode size for ASSET and FILE sources; URL downloads ignore it.
      */
     private int reqWidth=-1;
     private int reqHeight=-1;
     ;
     public static enum ImageSource{
    	 URL,ASSET,FILE
     };
     
     /**
      * Overwrites the requested size on every call, even when the instance already exists. Loaders
      * read these fields when they run, so the last caller's size applies to every task still
      * queued.
      */
     public static ImageLoader getInstance(Context context, int reqWidth, int reqHeight){
    	 if (instance==null){
    		 instance = new ImageLoader(context, reqWidth, reqHeight);    		 
    	 }
    	 instance.reqHeight = reqHeight;
    	 instance.reqWidth = reqWidth;
    	 return instance;
     }
     
     /**
      * Stores the application context, which lives as long as the process, instead of the given
      * one.
      */
     public ImageLoader(Context context, int reqWidth, int reqHeight){
             executor= Executors.newFixedThreadPool(5);
             this.context = context.getApplicationContext();
             this.reqWidth = reqWidth;
             this.reqHeight = reqHeight;
     }
     /**
      * The view is mapped to its new source before the cache lookup, so an earlier task still
      * running for this view sees the change and drops its result.
      */
     public void displayImage(String url, ImageView imageView, ImageSource sourceType, int placeholderImage)
     {
             imageViews.put(imageView, url);
             Bitmap bitmap=memoryCache.get(url);
             if(bitmap!=null){
                     imageView.setImageBitmap(bitmap);                       
             } else
             {
                     submitRequest(url, imageView, sourceType, placeholderImage);  
                     imageView.setImageResource(placeholderImage);
             }
     }
     
     /**
      * Same as the other overload, but the decode uses the given Bitmap.Config instead of RGB_565.
      */
     public void displayImage(String url, ImageView imageView, ImageSource sourceType, int placeholderImage, Bitmap.Config config)
     {
    	 imageViews.put(imageView, url);
         Bitmap bitmap = memoryCache.get(url);
         if(bitmap!=null){
                 imageView.setImageBitmap(bitmap);                       
         } else
         {
                 submitRequest(url, imageView, sourceType, placeholderImage, config);  
                 imageView.setImageResource(placeholderImage);
         }
 }
     
     

     
     private void submitRequest(String url, ImageView imageView, ImageSource sourceType, int placeholderImage, Bitmap.Config config){
    	 LoadRequest request = new LoadRequest(url, imageView, sourceType, placeholderImage, config);
         executor.submit(new BitmapLoader(request));
     }
     
     private void submitRequest(String url, ImageView imageView, ImageSource sourceType, int placeholderImage){
    	 LoadRequest request = new LoadRequest(url, imageView, sourceType, placeholderImage);
         executor.submit(new BitmapLoader(request));
     }


     //Method for downloading from the url and decoding to a bitmap
     public static Bitmap downloadBitmap(String url) 
     {
             Bitmap bitmap = null;
             try {
                     URL aURL = new URL(url);
                     InputStream is = null;
                     
                             HttpURLConnection httpConn = (HttpURLConnection)aURL.openConnection();
                             httpConn.setDoInput(true);
                             httpConn.connect();
                             is = httpConn.getInputStream();
  
                     bitmap  = BitmapFactory.decodeStream(is);
                     is.close();
                     httpConn.disconnect();
             } catch (IOException e) {
                     e.printStackTrace();
             }
             return bitmap;
     }

     //Task for the queue
     private class LoadRequest{
             
             public String url;
             public ImageView imageView;
             public ImageSource sourceType = ImageSource.URL;
             public int placeholderId;
             public Bitmap.Config config = Bitmap.Config.RGB_565;
             /**
              * Requests made without a config decode with RGB_565.
              */
             public LoadRequest(String url, ImageView imageView, ImageSource sourceType, int placeholderId){
                     this.url = url;
                     this.imageView = imageView;
                     this.sourceType = sourceType;
                     this.placeholderId = placeholderId;
                     this.config = Bitmap.Config.RGB_565;
             }
             
             public LoadRequest(String url, ImageView imageView, ImageSource sourceType, int placeholderId, Bitmap.Config config){
                 this.url = url;
                 this.imageView = imageView;
                 this.sourceType = sourceType;
                 this.placeholderId = placeholderId;
                 this.config = config;
         }
     }
     
     /**
      * True when the view now maps to a different source or is no longer in the map, meaning this
      * request is stale.
      */
     boolean isImageViewReused(LoadRequest request)
     {
             String tag=imageViews.get(request.imageView);
             if(tag == null || !tag.equals(request.url))
                     return true;
             return false;
     }
     
     class BitmapLoader implements Runnable {
         LoadRequest request;
         BitmapLoader(LoadRequest request){
                 this.request = request;
         }
         
         @Override
         public void run() {
                 // Skips the load entirely if the view was rebound while the task waited in the
                 // queue.
                 if(isImageViewReused(request))
                         return;
                 Bitmap bmp= null;
                 if (request.sourceType == ImageSource.URL){
                	 bmp = downloadBitmap(request.url);
                 } else
                 if (request.sourceType == ImageSource.ASSET){
                	 try {
						bmp = BitmapDecoder.decodeAssetWithConfig(context, request.url, reqWidth, reqHeight, request.config);
					} catch (Exception e) {
						e.printStackTrace();
					}
                 } else
                 if (request.sourceType == ImageSource.FILE){
                	 try {
						bmp = BitmapDecoder.decodeFileWithConfig(request.url, reqWidth, reqHeight, request.config);
					} catch (Exception e) {
						e.printStackTrace();
					}
                 }
                 
                 // A failed decode stores a reference to null, which MemoryCache.get reports as a
                 // miss, so the next display tries the load again.
                 memoryCache.put(request.url, bmp);
                 // Checked again because decoding can take long enough for the view to be rebound.
                 if(isImageViewReused(request))
                         return;
                 BitmapDisplayer bd = new BitmapDisplayer(bmp, request);
                 
                 // The view must belong to an Activity context, because the result is posted
                 // through runOnUiThread.
                 Activity activity=(Activity)request.imageView.getContext();
                 activity.runOnUiThread(bd);
         }
     }

     //Used to display bitmap in the UI thread
     class BitmapDisplayer implements Runnable
     {
             Bitmap bitmap;
             LoadRequest request;
             public BitmapDisplayer(Bitmap b, LoadRequest request){bitmap=b;this.request = request;}
             @Override
             public void run()
             {
                     // Rechecked on the UI thread because displayImage can rebind the view after
                     // this runnable is posted.
                     if(isImageViewReused(request))
                             return;
                     if(bitmap!=null){
                    	 request.imageView.setImageBitmap(bitmap);
                     }  else {
                    	 // When the load fails, the view is reset to the request's placeholder.
                    	 request.imageView.setImageResource(request.placeholderId);
                     }
             }
     }

     /**
      * Does not cancel queued loads; they refill the cache as they finish.
      */
     public void clearCache() {
             memoryCache.clear();
     }
     
     public void removeFromCache(String imageUrl){
    	 memoryCache.remove(imageUrl);
     }

}
