package com.bytedance.ads.convert.c;

/**
 * Stand-in for ByteDance's ad-conversion SDK configuration (obfuscated name kept): four switches.
 */
public class a_2 {
    private final boolean[] switches = new boolean[4];

    public void a(boolean on) {
        switches[0] = on;
    }

    public void b(boolean on) {
        switches[1] = on;
    }

    public void c(boolean on) {
        switches[2] = on;
    }

    public void d(boolean on) {
        switches[3] = on;
    }

    @Override
    public String toString() {
        return java.util.Arrays.toString(switches);
    }
}
