/* Part of the stand-in for the camera library and the device's camera, which are not rebuilt here. */
package com.valdazo.altimeter.s.cameraview.size;

/** A width to height ratio in lowest terms, such as 4:3. */
public class AspectRatio {

    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(Size size) {
        int a = size.getWidth();
        int b = size.getHeight();
        while (b != 0) {
            int rest = a % b;
            a = b;
            b = rest;
        }
        return new AspectRatio(size.getWidth() / a, size.getHeight() / a);
    }
}
