/*
 * Orders PhoneDto entries by their sort letters. Equal letters tie, the "#" group always goes
 * after every other group, and other groups follow String.compareTo order, so "A" comes before "B"
 * and "Z" comes before "#".
 */
package com.qualevik.app.FitHere.utils.contactsutil;

import java.util.Comparator;

public class PinyinComparator implements Comparator<PhoneDto> {

    @Override
    public int compare(PhoneDto o1, PhoneDto o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
