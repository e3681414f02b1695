package com.obranix.geigelapp.util;

public class MathHelper {

    /**
     * Berechnet n über r
     *
     * @param aN aN
     * @param aR aR
     * @return n über r
     */
    public static int nCr(int aN, int aR) {
        if (aN < aR) return 0;

        double theZaehler = 1;
        // Computes n!/r! as the product r+1..n, then divides by (n-r)!. For example, nCr(5,2) =
        // 3*4*5 / 2! = 10. Doubles keep the intermediate products from overflowing int.
        for (int theIndex = aR + 1; theIndex <= aN; theIndex++) {
            theZaehler *= theIndex;
        }

        return (int) (theZaehler / facultaet(aN - aR));
    }

    public static double facultaet(int aNumber) {
        // Negative input also returns 1, because the loop does not run.
        if (aNumber == 0) return 1;

        double theResult = 1;
        for (int i = 1; i <= aNumber; i++) {
            theResult *= i;
        }
        return theResult;
    }
}
