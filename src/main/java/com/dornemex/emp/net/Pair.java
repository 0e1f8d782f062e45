/*
 * Holds the name and string value of one request parameter, plus a Builder that collects pairs in
 * the order they are added.
 */
package com.dornemex.emp.net;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数键值对。Pair.p("a", x).p("b", y).get() 得到参数数组
 */
public class Pair {
    public String name;
    public String value;

    public Pair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Starts a new Builder each time, so every chain begun with Pair.p builds its own independent
     * array.
     */
    public static Builder p(String name, String value) {
        return new Builder().p(name, value);
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }

    public static class Builder {
        private List<Pair> pairs = new ArrayList<Pair>();

        public Builder p(String name, String value) {
            pairs.add(new Pair(name, value));
            return this;
        }

        public Pair[] get() {
            // Returns a new array sized to the pairs added; it is empty if none were added.
            return pairs.toArray(new Pair[pairs.size()]);
        }
    }
}
