/*
 * Describes one falling coin: create picks a random size, start position, speed and angle, and
 * makes a scaled copy of the source bitmap for drawing.
 */
package com.alnolia.phone.tab.goldcoins.gcfill;

import android.graphics.Bitmap;

import java.util.Random;

/**
 * 一枚下落的金币：位置、下落速度、旋转角度和按随机大小缩放后的图。
 */
class Flake {
    private static final Random RANDOM = new Random();

    float x, y;
    float angle;
    float speed;
    int width, height;
    Bitmap bitmap;

    /** 在 0..xRange 内随机横向位置、从顶部上方落下；大小为原图的 50%~100% */
    static Flake create(int xRange, Bitmap original) {
        Flake flake = new Flake();
        // nextFloat is in [0,1), so scale is in [0.5,1.0); a 40-pixel coin at scale 0.75 becomes
        // 30 pixels.
        float scale = 0.5f + RANDOM.nextFloat() / 2;
        // At least 1 pixel, since createScaledBitmap rejects a zero size.
        flake.width = Math.max(1, (int) (original.getWidth() * scale));
        flake.height = Math.max(1, (int) (original.getHeight() * scale));
        // Keeps the whole coin inside the range; when the coin is wider than xRange, the position
        // is 0.
        flake.x = RANDOM.nextFloat() * Math.max(0, xRange - flake.width);
        // Starts between one and two heights above the top edge, so the coin enters from out of
        // view.
        flake.y = 0 - (flake.height + RANDOM.nextFloat() * flake.height);
        // 每十分之一秒下落 20~60 像素（FlakeView 以十分之一秒计时）
        flake.speed = 20 + RANDOM.nextFloat() * 40;
        flake.angle = RANDOM.nextFloat() * 360;
        flake.bitmap = Bitmap.createScaledBitmap(original, flake.width, flake.height, true);
        return flake;
    }
}
