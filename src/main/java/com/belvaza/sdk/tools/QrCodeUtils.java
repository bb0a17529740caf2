/*
 * Turns text into a QR code bitmap with ZXing, using UTF-8, the highest error-correction level H
 * and a one-module margin. Set modules are painted in the "black" colour and all others in the
 * "white" colour. The logo variant then draws a scaled logo over the centre through overlayLogo.
 * Empty text, a negative size or an encoding failure gives null.
 */
package com.belvaza.sdk.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeUtils {

    /**
     * 生成一张二维码
     */
    public static Bitmap createQrCode(String text, int width, int height, int black, int white) {
        if (TextUtils.isEmpty(text)) return null;
        // Only negative sizes are rejected; zero passes through to the encoder.
        if (width < 0 || height < 0) return null;
        try {
            /** 1.设置二维码相关配置 */
            //字符转码格式设置
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            //容错率设置
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H.toString());
            //空白边距设置
            hints.put(EncodeHintType.MARGIN, "1");

            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);

            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    //bitMatrix.get(x,y)方法返回true是黑色色块，false是白色色块
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = black;//黑色色块像素设置
                    } else {
                        pixels[y * width + x] = white;// 白色色块像素设置
                    }
                }
            }

            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象 */
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A stride of width matches the row-major layout of the pixel array.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 生成二维码的方法 带有Logo的
     * @param text       二维码中包含的文本信息 ，扫描时可得到
     * @param width      图片的宽度
     * @param height     图片的高度
     * @param colorBlack 黑块
     * @param colorWhite 白块
     */
    public static Bitmap createQrCodeWithLogo(String text, int width, int height, int colorBlack, int colorWhite, Bitmap logo, float scale) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        if (width < 0 || height < 0) {
            return null;
        }
        try {
            Hashtable<EncodeHintType,String> hints = new Hashtable<>();
            // 设置字符编码
            hints.put(EncodeHintType.CHARACTER_SET,"UTF-8");
            //二维码容错率
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H.toString());
            //空白边距
            hints.put(EncodeHintType.MARGIN, "1");
            //生成二维码
            BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            //位矩阵转换为像素数组
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if(bitMatrix.get(x, y)){
                        pixels[y * width + x] = colorBlack;
                    }else{
                        pixels[y * width + x] = colorWhite;
                    }
                }
            }
            //像素数组转换为bitmap
            Bitmap ewBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            ewBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            //判断是否存在logo,存在添加到二维码中间
            if (logo != null) {
                // A null logo skips overlayLogo and returns the plain code.
                ewBitmap = overlayLogo(ewBitmap, logo, scale);
            }
            return ewBitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap overlayLogo(Bitmap ewBitmap, Bitmap logo,float scale) {
        if (ewBitmap == null) {
            return null;
        }
        if (logo == null) {
            return ewBitmap;
        }
        //获取图片的宽高
        int ewWidth = ewBitmap.getWidth();
        int ewHeight = ewBitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // A scale outside [0, 1] falls back to 0.2, so the logo covers one fifth of each side.
        if (scale < 0 || scale > 1.0f) {
            scale = 0.2f;
        }
        // Draws onto a new bitmap, leaving the passed QR bitmap unchanged.
        Bitmap blankBitmap = Bitmap.createBitmap(ewWidth, ewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blankBitmap);
        canvas.drawBitmap(ewBitmap, 0, 0, null);
        // Scales about the centre so the logo ends up scale times the QR size. For a 400×400 code,
        // a 100×100 logo and scale 0.2, the factor is 0.8. The logo drawn at 150..250 lands at
        // 160..240, an 80-pixel square in the middle.
        canvas.scale((ewWidth*scale)/logoWidth, (ewHeight*scale)/logoHeight, ewWidth/2, ewHeight/2);
        canvas.drawBitmap(logo, ewWidth/2-logoWidth/2, ewHeight/2-logoHeight/2, null);
        return blankBitmap;
    }
}
