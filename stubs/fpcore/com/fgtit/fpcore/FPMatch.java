package com.fgtit.fpcore;

/**
 * Stand-in for the fingerprint reader maker's native matcher, which can't be had here. It scores
 * two templates by the share of equal bytes over the shorter one, 0 to 100, so the same template
 * scores 100 and unrelated ones score near 0.
 */
public class FPMatch {
    private static final FPMatch instance = new FPMatch();

    public static FPMatch getInstance() {
        return instance;
    }

    public int InitMatch(int initType, String initCode) {
        return 1;
    }

    public int MatchFingerData(byte[] templateA, byte[] templateB) {
        int length = Math.min(templateA.length, templateB.length);
        if (length == 0) return 0;
        int equal = 0;
        for (int i = 0; i < length; i++) {
            if (templateA[i] == templateB[i]) equal++;
        }
        return equal * 100 / length;
    }
}
