/*
 * Builds a QR code bitmap from a base string with the customer id, module, share code and current
 * time appended as parameters. The content is encoded by ZXing, then trimmed to the tight
 * rectangle of dark modules and painted pixel by pixel into an opaque black-and-white ARGB bitmap.
 * When a logo is given, it is scaled to one fifth of the code width and drawn over the centre. Any
 * exception during building is printed and turned into a null result, the same result an empty
 * base string gives.
 */
package com.oblelin.parking.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import com.oblelin.parking.account.LoginPrefs;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {
    /**
     * Returns null for a null or empty qrCodeType, or when any step throws. The bitmap's final
     * size can be smaller than the requested width and height because of trimming.
     */
    public static Bitmap createQrCode(Context context, String qrCodeType, String optModule, String shareBusiCode,
                                      int qrcodeWidth, int qrcodeHeight, Bitmap logo) {
        try {
            if (qrCodeType == null || "".equals(qrCodeType)) {
                return null;
            } else {
                // Parameters are added one after another through UrlParams.addParam, each call
                // taking the previous result. The customer id comes from LoginPrefs for this
                // context.
                String qrContent = UrlParams.addParam(qrCodeType, "userCode", LoginPrefs.getInstance(context).getCustId());

                qrContent = UrlParams.addParam(qrContent, "optModule", optModule);
                qrContent = UrlParams.addParam(qrContent, "shareBusiCode", shareBusiCode);
                // The millisecond timestamp makes the encoded content differ on every call, even
                // for identical arguments.
                qrContent = UrlParams.addParam(qrContent, "shareTime", "" + System.currentTimeMillis());

                Map<EncodeHintType, Object> hst = new HashMap<>();
                hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
                // Level H lets the code still be read when part of it is hidden, which the centred
                // logo relies on.
                hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                hst.put(EncodeHintType.MARGIN, 0);
                QRCodeWriter qrw = new QRCodeWriter();
                BitMatrix matrix = qrw.encode(qrContent, BarcodeFormat.QR_CODE, qrcodeWidth, qrcodeHeight, hst);
                // ZXing fits whole modules into the requested size and pads the rest. For example,
                // 29 modules in 300 pixels gives 10 pixels per module, 290 used and 5 padding on
                // each side. Trimming cuts the padding, leaving 290 by 290.
                matrix = trimMatrix(matrix);
                int qrcodeWidthActual = matrix.getWidth();
                int qrcodeHeightActual = matrix.getHeight();
                int[] pixels = new int[qrcodeWidthActual * qrcodeHeightActual];
                for (int y = 0; y < qrcodeHeightActual; y++) {
                    for (int x = 0; x < qrcodeWidthActual; x++) {
                        if (matrix.get(x, y)) {
                            // The pixel array is row-major, so index y * width + x. Set bits
                            // become opaque black and clear bits opaque white.
                            pixels[y * qrcodeWidthActual + x] = 0xff000000;
                        } else {
                            pixels[y * qrcodeWidthActual + x] = 0xffffffff;
                        }
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(qrcodeWidthActual, qrcodeHeightActual, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, qrcodeWidthActual, 0, 0, qrcodeWidthActual, qrcodeHeightActual);
                return ((logo == null) ? bitmap : overlayCenterImage(bitmap, logo));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 裁掉二维码四周的空白
    private static BitMatrix trimMatrix(BitMatrix matrix) {
        // The rectangle is [left, top, width, height] of the area holding set bits. If the matrix
        // has no set bit, the lookup yields no array, and the exception reaches the caller's
        // catch.
        int[] rectangle = matrix.getEnclosingRectangle();
        int matrixWidth = rectangle[2];
        int matrixHeight = rectangle[3];
        BitMatrix newMatrix = new BitMatrix(matrixWidth, matrixHeight);
        newMatrix.clear();
        for (int x = 0; x < matrixWidth; x++) {
            for (int y = 0; y < matrixHeight; y++) {
                // Each bit is copied shifted by the rectangle's top-left corner, so the copy
                // starts at (0, 0).
                if (matrix.get(rectangle[0] + x, rectangle[1] + y)) {
                    newMatrix.set(x, y);
                }
            }
        }
        return newMatrix;
    }

    /**
     * Returns a new bitmap, or the input unchanged when the logo is null or empty. Returns null
     * when the QR bitmap is null or empty, or when drawing throws.
     */
    private static Bitmap overlayCenterImage(Bitmap qrcodeBitmap, Bitmap logo) {
        if (qrcodeBitmap == null) {
            return null;
        }
        if (logo == null) {
            return qrcodeBitmap;
        }
        // 获取图片大小
        int qrcodeWidth = qrcodeBitmap.getWidth();
        int qrcodeHeight = qrcodeBitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // 若二维码为空则返回空
        if (0 == qrcodeWidth || 0 == qrcodeHeight) {
            return null;
        }
        // 若logo为空，直接返回二维码
        if (0 == logoWidth || 0 == logoHeight) {
            return qrcodeBitmap;
        }
        // logo宽度缩放为二维码宽度的1/5
        float scale = (qrcodeWidth * 1.0f / 5) / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(qrcodeWidth, qrcodeHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrcodeBitmap, 0, 0, null);
            // Scaling about the centre keeps the centre fixed. The logo is then drawn centred in
            // unscaled coordinates, and it stays centred after the scale. In the example it spans
            // 150 to 350 before scaling, and 200 to 300 on screen, 100 pixels wide.
            canvas.scale(scale, scale, qrcodeWidth / 2, qrcodeHeight / 2);
            // 在缩放之后的画布上添加图片
            canvas.drawBitmap(logo, (qrcodeWidth - logoWidth) / 2, (qrcodeHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }
}
