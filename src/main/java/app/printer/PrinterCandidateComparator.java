/*
 * Serves two unrelated orderings, chosen by mode. For candidates, candidate2's score is passed
 * first to Integer.compare, which puts higher scores ahead; ties fall to a case-insensitive
 * comparison of names.
 */
package app.printer;

import androidx.annotation.NonNull;

import java.util.Comparator;

/// Mode 0 sorts printer candidates, best score first, then by name ignoring case.
/// Any other mode sorts byte arrays, shorter first, then byte by byte.
public final class PrinterCandidateComparator implements Comparator {
    public final int mode;

    public PrinterCandidateComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object o1, @NonNull Object o2) {
        switch (mode) {
            case 0: {
                PrinterCandidate candidate1 = (PrinterCandidate) o1;
                PrinterCandidate candidate2 = (PrinterCandidate) o2;
                int compareValue = Integer.compare(PrinterUtils.scoreCandidate(candidate2), PrinterUtils.scoreCandidate(candidate1));
                return compareValue == 0 ? candidate1.name.compareToIgnoreCase(candidate2.name) : compareValue;
            }
            default: {
                byte[] first = (byte[]) o1;
                byte[] second = (byte[]) o2;
                if (first.length == second.length) {
                    for (int i = 0; i < first.length; i++) {
                        byte firstByte = first[i];
                        byte secondByte = second[i];
                        if (firstByte != secondByte) {
                            // Bytes compare as signed values, so 0x80 (-128) sorts before 0x01.
                            // For example, {1,2} against {1,5} returns -3.
                            return firstByte - secondByte;
                        }
                    }
                    return 0;
                }
                // Length decides before content, so any shorter array sorts first; for example,
                // {9} comes before {0,0}.
                return first.length - second.length;
            }
        }
    }
}
