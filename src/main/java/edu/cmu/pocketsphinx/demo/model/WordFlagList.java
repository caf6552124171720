package edu.cmu.pocketsphinx.demo.model;

/**
 * The lesson words as a doubly linked list between a "head" and a "tail" sentinel. current
 * starts on the head sentinel.
 */
public class WordFlagList {
    public WordNode head;
    public WordNode tail;
    public volatile WordNode current;

    public WordFlagList() {
        head = new WordNode(null, "head");
        tail = new WordNode(null, "tail");
        head.next = tail;
        tail.pre = head;
        current = head;
    }

    /**
     * 在尾哨兵之前追加一个单词
     */
    public void addToLast(WordNode node) {
        node.pre = tail.pre;
        node.next = tail;
        tail.pre.next = node;
        tail.pre = node;
    }

    public void printAll() {
        for (WordNode node = head.next; node != tail; node = node.next) {
            System.out.println(node.word + " " + node.flag);
        }
    }

    public static class WordNode {
        public String word;
        public String flag;
        public WordNode next;
        public WordNode pre;

        public WordNode(String word, String flag) {
            this.word = word;
            this.flag = flag;
        }
    }
}
