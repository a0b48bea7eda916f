/*
 * Holds ARGB color ints as public static fields that any code can reassign at runtime. parse hands
 * string parsing to parseColorString, and toHexString splits a color into its alpha, red, green
 * and blue bytes and formats them with a leading "#". The nested Green class groups two more
 * shades.
 */
package net.velvilia.theme;

import android.graphics.Color;

import net.velvilia.ext.GraphicExtKt;
import net.velvilia.util.Hex;

public class Colors
{
    // Colors define

    public static int lightGray = 0xFFCCCCCC;
    public static int paleGray = 0xFFDDDDDD;
    public static int dividerGray = 0xFFDDDDDD;
    public static int green = 0xFF00DD00;
    public static int red = 0xFFDD0000;
    public static int teal = 0xFF34C4AA;
    public static int ashGray = 0xFFDDDDDD;
    public static int white = 0xFFFFFFFF;
    public static int orange = 0xFFFF8800;
    public static int darkGray = 0xFF333333;
    public static int dimGray = 0xFF555555;
    public static int mediumGray = 0xFF777777;

    /**
     * Copied from darkGray once, when the class initializes; reassigning darkGray later leaves
     * defaultText unchanged.
     */
    public static int defaultText = darkGray;
    public static int turquoise = 0xFF38C4B0;
    public static int crimson = 0xFFCF2C40;
    public static int seaGreen = 0xFF199055;
    public static int emerald = 0xFF00C864;
    public static int silver = 0xFFCCCCCC;
    public static int slate = 0xFF4C5563;
    public static int navy = 0xFF1F3A5F;
    public static int charcoal = 0xFF36454F;
    /** 按下时的背景 */
    public static int pressed = 0x22000000;

    public static int parse(String str)
    {
        return GraphicExtKt.parseColorString(str);
    }

    public static String toHexString(int color)
    {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Fully opaque colors are written as three components with no alpha byte; any other alpha,
        // such as the 0x22 in pressed, is written first as a fourth component.
        if (a == 0xFF)
        {
            return "#" + Hex.byteToHex((byte) r) + Hex.byteToHex((byte) g) + Hex.byteToHex((byte) b);
        } else
        {
            return "#" + Hex.byteToHex((byte) a) + Hex.byteToHex((byte) r) + Hex.byteToHex((byte) g) + Hex.byteToHex((byte) b);
        }
    }

    public static class Green
    {
        public static int moss = 0xFF54792A;
        public static int mossLight = 0xFF54792A;
    }

}
