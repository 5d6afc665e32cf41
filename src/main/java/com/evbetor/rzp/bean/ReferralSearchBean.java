/*
 * Carries a list of words on top of what BaseBean holds, each entry a name paired with a type
 * string; the nested WordListBean is one entry.
 */
package com.evbetor.rzp.bean;

import java.util.List;

/**
 * The hot words (FIND_WORLD_LIST); type is progs, goods or lp.
 */
public class ReferralSearchBean extends BaseBean {
    /**
     * Starts as null, not an empty list, until setWordList is called.
     */
    private List<WordListBean> wordList;

    public List<WordListBean> getWordList() {
        return wordList;
    }

    public void setWordList(List<WordListBean> wordList) {
        this.wordList = wordList;
    }

    public static class WordListBean {
        private String name;
        /**
         * Kept as a plain string; nothing here checks it against the three types named above.
         */
        private String type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
