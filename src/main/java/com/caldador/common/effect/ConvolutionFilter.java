/*
 * Convolves a bitmap with a 3x3 kernel and writes each clamped result to the centre of its window
 * in a new bitmap of the same size and config. The one-pixel border is never written, and an image
 * under 3 pixels wide or high gets no pixel written at all. Callers set kernel, divisor and offset
 * before calling apply.
 */
package com.caldador.common.effect;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ConvolutionFilter {
	public static final int SIZE = 3;
	
	public double[][] kernel;
	public double divisor = 1;
	public double offset = 1;
	
	public ConvolutionFilter() {
		kernel = new double[SIZE][SIZE];
	}
	
	public void fillKernel(double value) {
		for (int i=0; i<SIZE; i++) {
			for (int j=0; j<SIZE; j++) {
				kernel[i][j] = value;
			}
		}
	}
	
	public void setKernel(double[][] kernel) {
		this.kernel = kernel;
	}

	public Bitmap apply(Bitmap src) {
	    int width = src.getWidth();
	    int height = src.getHeight();
	    Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());
	    int A, R, G, B;
	    // colorPixel[i][j] is the pixel at (x+i, y+j), so the kernel's first index runs along x
	    // and the second along y.
	    int[][] colorPixel = new int[SIZE][SIZE];

	    for(int y = 0; y < height - 2; y++)
	    {
	        for(int x = 0; x < width - 2; x++)
	        {
	            for(int i = 0; i < SIZE; i++)
	            {
	                for(int j = 0; j < SIZE; j++)
	                    colorPixel[i][j] = src.getPixel(x + i, y + j);
	            }

	            // Alpha is copied unfiltered from the window's centre pixel.
	            A = Color.alpha(colorPixel[1][1]);
	            R = G = B = 0;
	            for(int i = 0; i < SIZE; i++)
	            {
	                for(int j = 0; j < SIZE; j++)
	                {
	                    // Compound assignment to an int truncates the running sum after each term,
	                    // so fractional weights lose precision at every step.
	                    R += Color.red(colorPixel[i][j]) * kernel[i][j];
	                    G += Color.green(colorPixel[i][j]) * kernel[i][j];
	                    B += Color.blue(colorPixel[i][j]) * kernel[i][j];    
	                }
	            }

	            // Example: fillKernel(1), divisor 9 and offset 1 on nine reds of 90 give 810/9+1 =
	            // 91.
	            R = (int)(R / divisor + offset);
	            if(R < 0)
	                R = 0;
	            else if(R > 255)
	                R = 255;

	            G = (int)(G / divisor + offset);
	            if(G < 0)
	                G = 0;
	            else if(G > 255)
	                G = 255;

	            B = (int)(B / divisor + offset);
	            if(B < 0)
	                B = 0;
	            else if(B > 255)
	                B = 255;

	            result.setPixel(x + 1, y + 1, Color.argb(A, R, G, B));
	        }
	    }
	    return result;
	}
}
