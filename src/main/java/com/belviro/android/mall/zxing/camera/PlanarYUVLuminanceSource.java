/*
 * Presents a rectangle of a planar YUV frame as ZXing luminance data by reading the Y plane
 * directly. That plane is the first dataWidth x dataHeight bytes, one byte per pixel, row by row.
 * Rows and the full matrix are copied out of it at the crop offset.
 */
package com.belviro.android.mall.zxing.camera;

import com.google.zxing.LuminanceSource;

/**
 * 从相机 YUV 预览数据中截取扫描框区域的亮度数据，供 ZXing 解码。
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {
    private final byte[] yuvData;
    private final int dataWidth;
    private final int dataHeight;
    private final int left;
    private final int top;

    public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
                                    int width, int height) {
        super(width, height);
        // Rejects crops that would run past the right or bottom edge of the frame.
        if (left + width > dataWidth || top + height > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // Reuses the caller's buffer when it is large enough.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // With dataWidth 720, top 276 and left 134, row 0 starts at 276 * 720 + 134 = 198854.
        int offset = (y + top) * dataWidth + left;
        System.arraycopy(yuvData, offset, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        int width = getWidth();
        int height = getHeight();
        if (width == dataWidth && height == dataHeight) {
            // An uncropped frame returns the backing array itself, which also holds any bytes
            // beyond the Y plane.
            return yuvData;
        }
        byte[] matrix = new byte[width * height];
        // inputOffset advances one full frame row per output row, while each copy takes only the
        // crop width.
        int inputOffset = top * dataWidth + left;
        for (int y = 0; y < height; y++) {
            System.arraycopy(yuvData, inputOffset, matrix, y * width, width);
            inputOffset += dataWidth;
        }
        return matrix;
    }

    @Override
    public boolean isCropSupported() {
        return true;
    }
}
