/*
 * Mutable holder for one stamp's resource ID, bitmap size, current position, offset, rotation and
 * scale. The fields are read and written only through plain getters and setters, with no range
 * checks. Fields start at Java defaults, so a new instance reports a scale of 0 until setScale is
 * called.
 */
package info.androidx.stampnote2f;

/**
 * Stamp Note
 *
 * Movedata
 *
 * 編集画面のスタンプ1つ分の位置・回転・拡大率（ImageView のタグとして持ち回る）
 *
 */
public class Movedata {
    private int resid;
    private int bmpWidth;
    private int bmpHeight;
    private int currentX;
    private int currentY;
    private int offsetX;
    private int offsetY;
    /**
     * Stored as an int, so a caller with a fractional angle must round it before calling
     * setRotate.
     */
    private int rotate;
    private float scale;

    public int getResid() {
        return resid;
    }
    public void setResid(int resid) {
        this.resid = resid;
    }
    public int getBmpWidth() {
        return bmpWidth;
    }
    public void setBmpWidth(int bmpWidth) {
        this.bmpWidth = bmpWidth;
    }
    public int getBmpHeight() {
        return bmpHeight;
    }
    public void setBmpHeight(int bmpHeight) {
        this.bmpHeight = bmpHeight;
    }
    public int getCurrentX() {
        return currentX;
    }
    public void setCurrentX(int currentX) {
        this.currentX = currentX;
    }
    public int getCurrentY() {
        return currentY;
    }
    public void setCurrentY(int currentY) {
        this.currentY = currentY;
    }
    public int getOffsetX() {
        return offsetX;
    }
    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }
    public int getOffsetY() {
        return offsetY;
    }
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
    public int getRotate() {
        return rotate;
    }
    public void setRotate(int rotate) {
        this.rotate = rotate;
    }
    public float getScale() {
        return scale;
    }
    public void setScale(float scale) {
        this.scale = scale;
    }
}
