/*
 * getSelling spells Chinese characters as lowercase pinyin with no separator and keeps Latin
 * letters, spaces and digits as they are.
 */
package com.qualevik.app.FitHere.utils.contactsutil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CharacterParserTest {

    @Test
    public void spellsChineseNamesAndKeepsOtherText() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("zhangsan", parser.getSelling("张三"));
        assertEquals("Anna lv 2", parser.getSelling("Anna 吕 2"));
    }
}
