/*
 * Generic page of results: items of type T, plus metadata giving the limit, offset, total and the
 * first, last and self links.
 */
package com.evnovik.myparish.model;

import java.util.ArrayList;

public class GSONDTO<T> {

    // the actual objects
    public ArrayList<T> items;

    // info about the result set
    public Meta meta;

    public static class Meta {

        public static class Links {

            public String first;
            public String last;
            public String self;
        }

        public int limit;
        public Links links;
        public int offset;
        public int total;
    }

}
