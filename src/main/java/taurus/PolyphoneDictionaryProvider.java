package taurus;

import java.util.Map;

/**
 * Gives PinyinUtil the readings of polyphonic words: each key is a word, its value the pinyin of
 * each of the word's characters in order.
 */
public interface PolyphoneDictionaryProvider {
    Map<String, String[]> getDictionary();
}
