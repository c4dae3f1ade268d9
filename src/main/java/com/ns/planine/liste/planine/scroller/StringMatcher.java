package com.ns.planine.liste.planine.scroller;

/** Objekt, ki preveri ali je trenutna črka v iteraciji vmesnega niza navpičnega drsnika enaka trenutni črki seznama
 *
 */
public class StringMatcher {

    private static final char SLO_ABECEDA_ZACETEK = 'a';
    private static final char SLO_ABECEDA_KONEC = 'ž';

    private static final char[] SLO_INITIAL = {
            'b', 'c', 'č', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'r', 's', 'š', 't', 'u',
            'v', 'z'};


    /**
     * @param theString String s seznama
     * @param theMatchText Vmesni niz navpičnega drsnika
     * @return true če se vmesni niz navpičnega drsnika ujema z nizom seznama
     */
    public static boolean match (String theString, String theMatchText) {
        if (theString == null || theMatchText == null)
            return false;

        // A match text longer than the list string can never be used up, so it fails before the
        // loop.
        if (theMatchText.length() > theString.length())
            return false;

        // Indeks trenutne črke v nizu seznama
        int i = 0;
        // Shranjevanje, koliko črk je preverjenih
        int j = 0;

        // Leading list characters are skipped until the first match; after that any mismatch stops
        // the check, so the match text must appear as one unbroken run. Example: "bar" with "a"
        // skips 'b', matches 'a' and returns true.
        do {
            // Črka seznama je v razponu slovenske abecede, črka vmesnega niza pa je začetna črka
            if (jeSlovenian(theString.charAt(i)) && jeInitialSound(theMatchText.charAt(j))) {
                // A SLO_INITIAL character matches only the same list character, so "ana" with
                // "n" returns true and "bar" with "c" false.
                if (theMatchText.charAt(j) == theString.charAt(i)) {
                    i ++;
                    j ++;
                }
                else if (j > 0)
                    break;
                else
                    i ++;
            }
            else if (theMatchText.charAt(j) == theString.charAt(i)) {
                i ++;
                j ++;
            }
            else {
                // Neujemanje po že začetem ujemanju prekine preverjanje
                if (j > 0)
                    break;

                i ++;
            }
        } while (i < theString.length() && j < theMatchText.length());

        return j == theMatchText.length();
    }

    /**
     * @param theString Znak s seznama
     * @return true če je znak v razponu slovenske abecede
     */
    private static boolean jeSlovenian(char theString) {
        // The test compares char codes, so every character between 'a' and 'ž' passes; uppercase
        // letters do not.
        return theString >= SLO_ABECEDA_ZACETEK && theString <=  SLO_ABECEDA_KONEC;
    }

    /**
     * @param theString Znak vmesnega niza navpičnega drsnika
     * @return true če je znak med začetnimi črkami SLO_INITIAL
     */
    private static boolean jeInitialSound(char theString) {

        boolean ustreza = false;

        for (char ch: SLO_INITIAL) {
            if (theString == ch){
                ustreza = true;
                break;
            }
        }

        return ustreza;
    }
}
