/*
 * Holds static helpers that shrink, rotate and Base64-encode Android bitmaps. The two compress
 * methods scale the longer side down to 500 or 300 pixels and keep the aspect ratio.
 * getPictureDegree turns a file's EXIF orientation into 0, 90, 180 or 270, and roateBitmap applies
 * that angle. bitmapToBase64 writes JPEG bytes as Base64 text, and base64ToBitmap reverses it. No
 * state is shared between calls.
 */
package com.symera.balance.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Bitmap 图片压缩、大小修改、base64编码转换等
 */

public class BitmapUtil {
    /**
     * 大图压缩，最长边缩放到500
     *
     * @param oldBitmap 源图片
     * @return 压缩后的图片，无需缩放时返回源图片
     */
    public static Bitmap compressionBigBitmap(Bitmap oldBitmap, boolean isScale) {
        // 即为原始图片
        Bitmap bitmap = null;
        // Only a strictly wider image scales by width, so a square image falls to the height
        // branch.
        if (oldBitmap.getWidth() > oldBitmap.getHeight()) { //以宽来进行缩放，高自适应
            if (oldBitmap.getWidth() <= 500) { //宽不大于500时，不进行缩放
                return oldBitmap;
            }
            // The ratio makes the longer side exactly 500, e.g. 2000x1000 gives 500/2000 = 0.25
            // and a 500x250 result.
            float ratio = 500 * 1.0f / oldBitmap.getWidth(); // 按照固定大小对图片进行缩放
            System.out.println("缩放比例---->" + ratio);
            Matrix matrix = new Matrix();
            // With isScale false the matrix stays identity and the result keeps the source size,
            // though the 500-pixel early return still applies.
            if (isScale){
                matrix.postScale(ratio, ratio);
            }
            // The last argument turns on filtering, which smooths the pixels when the matrix
            // scales.
            bitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Log.i("BitmapUtil", "压缩后的宽高---->" + " width: " + h + " height:" + w);
        } else { //以高来进行缩放，宽自适应
            // Square and taller images come here, e.g. 800x1200 gives 500/1200 ≈ 0.417 and about
            // 333x500.
            if (oldBitmap.getHeight() <= 500) { //高不大于500时，不进行缩放
                return oldBitmap;
            }
            float ratio = 500 * 1.0f / oldBitmap.getHeight(); // 按照固定大小对图片进行缩放
            System.out.println("缩放比例---->" + ratio);
            Matrix matrix = new Matrix();
            if (isScale){
                matrix.postScale(ratio, ratio);
            }
            bitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Log.i("BitmapUtil", "压缩后的宽高---->" + " width: " + h + " height:" + w);
        }
        return bitmap;
    }

    /**
     * 图片压缩，最长边缩放到300
     *
     * @param oldBitmap 源图片
     * @return 压缩后的图片，无需缩放时返回源图片
     */
    public static Bitmap compressBitmap(Bitmap oldBitmap, boolean isScale) {
        // 即为原始图片
        Bitmap bitmap = null;
        // Same steps as compressionBigBitmap with 300 as the limit, e.g. 1200x600 gives ratio 0.25
        // and 300x150.
        if (oldBitmap.getWidth() > oldBitmap.getHeight()) { //以宽来进行缩放，高自适应
            if (oldBitmap.getWidth() <= 300) { //宽不大于300时，不进行缩放
                return oldBitmap;
            }
            float ratio = 300 * 1.0f / oldBitmap.getWidth(); // 按照固定大小对图片进行缩放
            System.out.println("缩放比例---->" + ratio);
            Matrix matrix = new Matrix();
            if (isScale){
                matrix.postScale(ratio, ratio);
            }
            bitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Log.i("BitmapUtil", "压缩后的宽高---->" + " width: " + h + " height:" + w);
        } else { //以高来进行缩放，宽自适应
            if (oldBitmap.getHeight() <= 300) { //高不大于300时，不进行缩放
                return oldBitmap;
            }
            float ratio = 300 * 1.0f / oldBitmap.getHeight(); // 按照固定大小对图片进行缩放
            System.out.println("缩放比例---->" + ratio);
            Matrix matrix = new Matrix();
            if (isScale){
                matrix.postScale(ratio, ratio);
            }
            bitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Log.i("BitmapUtil", "压缩后的宽高---->" + " width: " + h + " height:" + w);
        }
        return bitmap;
    }

    /**
     * 图片转成base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            // A null bitmap skips encoding, and the method returns null.
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 100 keeps the most detail the format allows but drops any alpha
                // channel.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
                // every written byte after close.
                byte[] bitmapBytes = baos.toByteArray();
                // DEFAULT flags insert line breaks in the text, which base64ToBitmap accepts
                // because it decodes with the same flags.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * base64转为bitmap
     */
    public static Bitmap base64ToBitmap(String base64) {
        // Malformed Base64 makes decode throw IllegalArgumentException, while bytes that are not
        // an image make decodeByteArray return null.
        byte[] decode = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    /**
     * 读取图片属性：旋转的角度 不同的手机，可能会导致图片展示是正向的还是旋转90度后的
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    public static int getPictureDegree(String path) {
        // The result stays 0 when the tag is missing, for mirrored or other orientations, and when
        // the file can't be read.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    // 图片旋转
    public static Bitmap roateBitmap(Bitmap bitmap, int degree) {
        // Degree 0 returns the same object, while any other angle builds a new bitmap, and 90 or
        // 270 swaps width and height.
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return bitmap;
    }
}
