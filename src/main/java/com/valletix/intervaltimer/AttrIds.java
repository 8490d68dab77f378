package com.valletix.intervaltimer;

/**
 * The styleable arrays of res/values/attrs.xml, in the index order the custom views read them.
 */
public final class AttrIds {

    public static final class Styleables {

        /** 0 circle colour, 1 icon, 2 icon tint. */
        public static final int[] CircleIconView = R.styleable.CircleIconView;

        /** 0 counterId. */
        public static final int[] CounterView = R.styleable.CounterView;
    }
}
