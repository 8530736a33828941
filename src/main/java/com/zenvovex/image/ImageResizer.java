package com.zenvovex.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes an image from an input stream, resizes it to the configured width and height, and
 * compresses it to an output stream as JPEG or PNG. A zero dimension is derived from the other to
 * keep the aspect ratio, and both zero keeps the original size. processImage() writes the derived
 * sizes back into the fields, so a reused instance keeps them for the next image.
 */
public class ImageResizer { 

    private InputStream inputStream;
    private int width;
    private int height;
    
    public ImageResizer() {
    }
    
    public ImageResizer(InputStream inputStream) {
        this.inputStream = inputStream;
    }
    
    public InputStream getInputStream() {
        return inputStream;
    }
    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }
    public int getWidth() {
        return width;
    }
    public void setWidth(int width) {
        this.width = width;
    }
    public int getHeight() {
        return height;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    
    private Bitmap processImage() throws IOException {  
        Bitmap image = BitmapFactory.decodeStream(this.inputStream);
        if(image == null){
            throw new IOException("the input cannot be decoded as an image");
        }

        int oldWidth = image.getWidth();  
        int oldHeight = image.getHeight();
        boolean isScale = false;
        
        // Example: a 400x200 image with width 0 and height 100 gets width (400/200)*100 = 200 and
        // is scaled to 200x100. A negative value matches no branch and leaves the image unscaled.
        if(this.width != oldWidth || this.height != oldHeight){
            if(this.width == 0 && this.height == 0){
                this.width = oldWidth;
                this.height = oldHeight;
            }else if(this.width == 0 && this.height >0){
                isScale = true;
                // intValue() truncates: 301x200 at height 100 gives 150.5, so the width becomes
                // 150.
                this.width = Float.valueOf((oldWidth/Float.valueOf(oldHeight))*this.height).intValue();
            }else if(this.width > 0 && this.height == 0){
                isScale = true;
                this.height = Float.valueOf((oldHeight/Float.valueOf(oldWidth))*width).intValue();
            }else if(this.width > 0 && this.height > 0){
                isScale = true;
            }
        }

        if(isScale){
            image = Bitmap.createScaledBitmap(image, this.width, this.height, false);
        }
        
        return image;  
    }  
    
    @SuppressLint("DefaultLocale")
	public void write(OutputStream output, String formatName) throws IOException {  
        Bitmap image = processImage();
        // Any name other than JPG in any letter case, JPEG included, produces PNG; the quality of
        // 100 only affects JPEG.
        if(formatName.toUpperCase().equals("JPG")){
            image.compress(Bitmap.CompressFormat.JPEG, 100, output);  
        }else{
            image.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
    }  
}
