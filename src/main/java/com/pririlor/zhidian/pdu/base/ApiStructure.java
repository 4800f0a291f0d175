package com.pririlor.zhidian.pdu.base;

/** A page's view model: load() reads its data (the data pool, a reply) into fields. */
public abstract class ApiStructure {
    public abstract void load();

    public static class Button {
        public String text, cmd;

        public Button() {
        }
    }
}
