/*
 * Stand-in for android-pickers' LineConfig (not served by Maven Central): the divider look.
 */
package cn.addapp.pickers.common;

public class LineConfig {
    private int mColor;

    public void setColor(int color) {
        mColor = color;
    }
}
